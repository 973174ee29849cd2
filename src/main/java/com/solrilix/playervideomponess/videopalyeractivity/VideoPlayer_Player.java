/*
 * Runs a full-screen video player activity on an ExoPlayer SimpleExoPlayer. It reads what to play
 * from the launching intent or from preferences, builds one progressive media source per file, and
 * decides for each item whether to start from the beginning, resume, or ask through ResumeDialog,
 * based on the percent stored in HistoryStore. The player is built in onStart (when Util.SDK_INT
 * is above 23) or in onResume, and released in onPause and onStop; saveState records the window,
 * position and play flag so the next build can seek back to them. A self-rescheduling runnable
 * copies the position and percent into PlayerPreferences, and savePlaybackPosition writes them to
 * HistoryStore when the user changes item or presses Back. Touches on the player view become
 * brightness or volume drags, 7-second seek swipes, or taps that show and hide the controls, and
 * the popup menu opens an equalizer, shares the file, or hands playback to a floating service.
 */
package com.solrilix.playervideomponess.videopalyeractivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.bottomsheet.ResumeDialog;
import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.FilePathUtils;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.playerrreclasses.VideoPlayer_FloatingServiceohfhg;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

public class VideoPlayer_Player extends AppCompatActivity implements View.OnTouchListener,
        PopupMenu.OnMenuItemClickListener, ResumeDialog.ResumeClickListener, ResumeDialog.ResumeActionListener
{
    /**
     * Log tag used only by setLandscape and setPortrait.
     */
    private String TAG = "zzz";
    private ImageButton prevButton, nextButton, playButton, pauseButton, fullscreenButton, orientationButton, lockButton;
    private TextView durationText, positionText, scaleText, volumeText, titleText, brightnessPercText;
    private LinearLayout controlsLayout, volumeContainer, volumeCenterLayout, brightnessContainer, brightnessTextLayout, topLayout;
    private ProgressBar brightnessBar, volumeBar, loadingBar;
    private SeekBar progressSeek;
    private Handler hideHandler, controlsHandler;
    private ImageButton unlockButton;
    /**
     * Audio session id of the current player, set in setupPlayerListeners and kept current by the
     * analytics callback, then passed to the equalizer fragment.
     */
    private int audioSessionId;
    private PlayerView playerView;
    private ImageView moreButton, backButton, volumeIcon;


    private RelativeLayout rootLayout;

    /**
     * Items being played. A single video is also stored here as a one-item list, so window index 0
     * maps to it and code that indexes the playlist works in both modes. startPlayback writes the
     * list to preferences so a popUp launch or a relaunch without extras can rebuild it.
     */
    private ArrayList<VideoItem> playlist;
    private PlayerPreferences settings;
    private InterstitialAd interstitialAd;

    //exoplayer variables
    private String videoUrl;
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    /**
     * Play flag captured by saveState and restored when the playlist player is rebuilt at a saved
     * window; resetState sets it back to true.
     */
    private boolean playWhenReady;
    /**
     * Window index last reported by onPlayerStateChanged; savePlaybackPosition uses it to choose
     * which playlist item's path the saved position belongs to.
     */
    private int currentIndex;
    /**
     * Position to seek to when the playlist player is rebuilt; C.TIME_UNSET when the window was
     * not seekable or after resetState.
     */
    private long seekPosition;
    /**
     * Window to return to after a rebuild, or -1 when there is none; startPlayback checks it to
     * choose between seeking straight back and the resume decision in playCurrentItem.
     */
    private int resumeWindow;
    /**
     * isSingleVideo selects the one-file path through startPlayback, titles and saving.
     * resumeOnStart, fromPopup and isPrivate record how the activity was opened and are reset to
     * false by the code that acts on them. locked stops taps from showing the controls.
     */
    private boolean isSingleVideo, isPrivate, resumeOnStart, fromPopup, locked;

    //resume dialog variables
    private android.support.v7.app.AlertDialog resumeDialog;
    /**
     * rememberChoice mirrors the dialog checkbox and decides whether a dialog choice becomes the
     * stored resume mode. seekSwitched tells resumePlayback that playNext or playPrevious changed
     * the item. overlayRequested makes onResume recheck the overlay permission. startHandled and
     * resumeHandled stop onAction once a dialog choice has been carried out.
     */
    private boolean rememberChoice, seekSwitched, overlayRequested, startHandled, resumeHandled;

    //brightness and volume gesture variables
    private float endX, endY, startBrightness;
    /**
     * Time of ACTION_DOWN in milliseconds; ACTION_UP treats touches shorter than 150 ms from it as
     * taps.
     */
    private long startTouchTime;
    /**
     * screenBrightness is the system brightness read at creation for the brightness bar;
     * startVolume is the music stream volume at the moment a volume drag starts.
     */
    private int screenBrightness, startVolume;
    /**
     * changingVolume and changingBrightness bind a drag to one gesture for its whole length and
     * are both reset on ACTION_DOWN. menuOpen is true while the popup menu is treated as open.
     */
    private boolean changingVolume, changingBrightness, menuOpen;
    /**
     * Signed distance from the down point at the latest move, rounded up; compared to decide
     * whether the drag is mostly vertical.
     */
    private long deltaX, deltaY;
    private float downX, downY;
    private float screenWidth, screenHeight;
    /**
     * The half of the screen the current touch started on: the right half adjusts volume, the left
     * half brightness.
     */
    private boolean rightside, leftSide;
    private Display display;
    private Point size;
    private AudioManager audioManager;

    //handling player references and states
    private int lastWindow = -1;
    /**
     * elapsedRealtime of the last tap, used to tell whether a new tap comes within 2000 ms of it.
     */
    private long lastTapTime = 0;
    /**
     * playlistIndex is the item chosen to play and is moved by playNext and playPrevious.
     * scaleMode is the resize mode stepped by the fullscreen button through 1 to 4 and back.
     */
    private int playlistIndex, scaleMode = 0;

    //database variables
    private HistoryStore database;
    /**
     * Rows read from HistoryStore by savePlaybackPosition.
     */
    private ArrayList<VideoItem> dbPlaylist;
    /**
     * Rows read by playCurrentItem to find the current item's database id.
     */
    private ArrayList<VideoItem> savedPlaylist;
    /**
     * Database id of the current item as found by indexOfUrl, or 0 when it has no row;
     * getSavedPosition reads that row.
     */
    private int savedIndex;
    /**
     * Holds the saved percent played, not a time; playCurrentItem applies the resume mode only
     * when it lies strictly between 0 and 100.
     */
    private long savedPosition;

    //played percentage of the current video
    private int percentPlayed;

    //player orientation
    private String orientationPref;
    /**
     * autoRotate is true when the screen preference is automatic, and it keeps the orientation
     * button hidden. orientationForced is set by the orientation button and cleared by the
     * accelerometer listener.
     */
    private boolean autoRotate, orientationForced;
    /**
     * orientation holds the configuration orientation read by loadOrientation. videoOrientation is
     * 1 for a video taller than it is wide, 0 otherwise, and -1 until the size probe reports.
     */
    private int orientation, videoOrientation = -1;
    /**
     * Kept in a field so onDestroy can unregister this same listener.
     */
    private SensorEventListener orientationListener;


    /**
     * The updater reposts itself every 1000 ms only while player.getPlayWhenReady() is true. It mirrors the
     * position, the duration and the percent played into preferences on each tick.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                // The runnable can still be posted after releasePlayer has set the player to null,
                // so the chain stops here.
                if (player == null)
                    return;

                // Texts, seek bar and preferences are updated only while the player is set to
                // play.
                if (progressSeek != null && player != null && player.getPlayWhenReady()) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    settings.setVideoCurrent(position);
                    positionText.setText(formatTime(position));
                    durationText.setText(formatTime(duration));
                    progressSeek.setProgress((int) player.getCurrentPosition());
                    // Preferences receive the formatted total and the formatted current position,
                    // for example 65000 ms stored as 1:05, while setVideoCurrent above keeps the
                    // raw milliseconds.
                    settings.setVideoTotal(formatTime(duration));
                    settings.setVideoDuration(formatTime(position));
                    // Kept for savePlaybackPosition, which stores it together with the position.
                    percentPlayed = percentOf(position, duration);
                }
                // The chain stops once play-when-ready turns false; the STATE_READY case in
                // onPlayerStateChanged posts it again when playback resumes.
                if (player.getPlayWhenReady()) {
                    progressSeek.postDelayed(progressUpdater, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
            }
        }
    };

    /**
     * Reads the current configuration orientation; the orientation button reads the field right
     * after, to request the opposite orientation.
     */
    private void                                                                                                                                                                                                                                                                                                                                                loadOrientation()
    {
        orientation = getResources().getConfiguration().orientation;
    }


    /**
     * Attaches click and change listeners to the views found in findViews, so it must run after
     * findViews in onCreate. Buttons lead to play, pause, playNext, playPrevious, the resize
     * cycle, the orientation toggle, lock and unlock, the popup menu and Back.
     */
    private void                                                                                                                                                                                                                                                                                                                                                bindControls()
    {
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                play();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                playPrevious();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                playNext();
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is stepped before the call, and applyResizeMode sets it back to 0
                // after mode 4, so successive presses give 1, 2, 3, 4, 1 and so on.
                scaleMode++;
                applyResizeMode(scaleMode);
            }
        });

        orientationButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                loadOrientation();
                orientationForced = true;

                // Requests the orientation opposite to the current one; any other configuration
                // value leaves the request unchanged.
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;

                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
            }
        });

        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only drags by the user seek; the updater's own setProgress calls arrive with
                // fromUser false and are ignored here.
                if (b && player != null) {
                    player.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // All gestures on the video surface are handled in onTouch.
        playerView.setOnTouchListener(this);

        lockButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Locking hides the top bar, the controls and the orientation button and leaves
                // only the unlock button; onTouch refuses to show the controls while locked is
                // true.
                unlockButton.setVisibility(View.VISIBLE);
                locked = true;
                topLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                lockButton.setImageResource(R.drawable.ic_lock);
                orientationButton.setVisibility(View.GONE);
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Unlocking shows all three groups at once; the orientation button is shown here
                // even when autoRotate kept it hidden before.
                unlockButton.setVisibility(View.GONE);
                locked = false;
                topLayout.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);
                orientationButton.setVisibility(View.VISIBLE);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Set before the menu shows; onMenuItemClick clears it for the audio and others
                // entries.
                menuOpen = true;
                PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(VideoPlayer_Player.this,
                        R.style.PopupMenu), view);
                popupMenu.setOnMenuItemClickListener(VideoPlayer_Player.this);
                // The entries action_audio, action_share and action_others are handled in
                // onMenuItemClick.
                popupMenu.getMenuInflater().inflate(R.menu.hdmxplayermenu, popupMenu.getMenu());
                popupMenu.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the position is saved as the activity closes.
                onBackPressed();
            }
        });
    }

    /**
     * Hides the scale label one second after applyResizeMode showed it; each call posts its own
     * delayed hide on a new Handler bound to the calling thread's looper.
     */
    private void                                                                                                                                                                                                                                                                                                                                                hideTitle()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scaleText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * The buttons are swapped first; the player is started only if it is not already set to play,
     * and with a null player only the buttons change.
     */
    private void                                                                                                                                                                                                                                                                                                                                                play()
    {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Shows the play button and, if the player was playing, pauses it and drops every pending
     * hideHandler callback.
     */
    private void                                                                                                                                                                                                                                                                                                                                                pause()
    {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            if (hideHandler != null) {
                hideHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Moves back 7000 ms. At 5000 ms the target would be -2000, so no seek happens at all rather
     * than a seek to 0.
     */
    private void                                                                                                                                                                                                                                                                                                                                                seekBack()
    {
        if (player != null) {
            int newPos = (int) player.getCurrentPosition() - 7000;
            if (newPos >= 0) {
                player.seekTo(newPos);
            }
        }
    }

    /**
     * Moves ahead 7000 ms only if the target is within getDuration(); at 115000 of 120000 ms the
     * target 122000 lies beyond it, so nothing happens.
     */
    private void                                                                                                                                                                                                                                                                                                                                                seekForward()
    {
        if (player != null) {
            long newPos = (int) player.getCurrentPosition() + 7000;
            if (newPos <= player.getDuration()) {
                player.seekTo(newPos);
            }
        }
    }

    private void                                                                                                                                                                                                                                                                                                                                                playPrevious()
    {
        // Acts only when a previous item exists, that is when playlistIndex is above 0.
        if (player != null && playlistIndex > 0) {
            // The save runs before the seek, while the player position and currentIndex still
            // describe the outgoing item.
            savePlaybackPosition();
            // Tells resumePlayback to take the start position from the database row of the new
            // item.
            seekSwitched = true;
            // Jumps to the default position of the previous window and holds playback, so
            // playCurrentItem decides whether to start, resume or ask.
            player.seekTo(playlistIndex - 1, C.TIME_UNSET);
            player.setPlayWhenReady(false);
            // Decremented after the seek; playCurrentItem reads the new value to pick the item and
            // its saved row.
            playlistIndex--;
            playCurrentItem();
        }
    }

    private void                                                                                                                                                                                                                                                                                                                                                playNext()
    {
        // Mirrors playPrevious; on the last item, index size - 1, nothing happens.
        if (playlist != null && player != null && playlistIndex < playlist.size() - 1) {

            savePlaybackPosition();
            seekSwitched = true;
            player.seekTo(playlistIndex + 1, C.TIME_UNSET);
            player.setPlayWhenReady(false);
            playlistIndex++;
            playCurrentItem();
        }
    }

    private void                                                                                                                                                                                                                                                                                                                                                initHelpers()
    {
        // Creates the preference and database helpers, an empty playlist and the two handlers;
        // readIntent, startPlayback and the resume code rely on settings and database existing
        // from here on.
        settings = new PlayerPreferences(VideoPlayer_Player.this);
        playlist = new ArrayList<>();
        database = new HistoryStore(VideoPlayer_Player.this);
        dbPlaylist = new ArrayList<>();
        window = getWindow();
        hideHandler = new Handler();
        controlsHandler = new Handler();
    }

    /**
     * Builds a fresh player for either one file or the playlist, then attaches listeners. It runs
     * from onStart or onResume after any earlier player was released, so each call also builds new
     * factories. An exception ends in a toast.
     */
    private void                                                                                                                                                                                                                                                                                                                                                startPlayback()
    {
        try {
            if (isSingleVideo) {
                // The factories must exist before buildMediaSource and before the builder takes
                // trackSelector.
                initMediaFactories();

                // When readIntent found no path, no player is built and no listeners are attached.
                if (videoUrl == null) {
                    return;
                }

                // Probes the file's dimensions so the orientation preference can be applied.
                loadVideoSize(videoUrl);
                Uri contentUri = Uri.parse(videoUrl);
                MediaSource mediaSource = buildMediaSource(contentUri);

                player = new SimpleExoPlayer.Builder(VideoPlayer_Player.this).setTrackSelector(trackSelector).build();
                playerView.setPlayer(player);
                // The single file becomes a one-item playlist with url and path both set to the
                // path, so getCurrentPath, sharing and the floating service find it at window 0.
                VideoItem item = new VideoItem();
                item.setUrl(videoUrl);
                item.setPath(videoUrl);
                playlist.clear();
                playlist.add(item);
                settings.setVideoList(playlist);
                // prepare resets the position; playCurrentItem then seeks to playlistIndex and
                // picks start or resume. Unlike the playlist branch, this path ignores
                // resumeWindow and always goes through that decision.
                player.prepare(mediaSource, true, false);
                playCurrentItem();

            } else {
                if (playlist == null || playlist.isEmpty()) {
                    return;
                }
                // Filters out view types 2 and 3 before sources are built, so source indices match
                // the filtered list.
                removeDuplicateItems();
                initMediaFactories();

                MediaSource[] mediaSource = new MediaSource[playlist.size()];
                // The filtered list is stored for a later popUp launch or a relaunch without
                // extras.
                settings.setVideoList(playlist);

                // Probes the item at playlistIndex for its dimensions.
                loadVideoSize(playlist.get(playlistIndex).getPath());
                for (int i = 0; i < playlist.size(); i++) {
                    Uri contentUri = Uri.parse(playlist.get(i).getPath());
                    mediaSource[i] = buildMediaSource(contentUri);
                }

                // A single item is used directly. Two or more are wrapped together in one ConcatenatingMediaSource so the
                // player can move between them by window index.
                MediaSource contentSource = mediaSource.length == 1 ? mediaSource[0] :
                        new ConcatenatingMediaSource(mediaSource);

                //prepare player
                player = new SimpleExoPlayer.Builder(VideoPlayer_Player.this).setTrackSelector(trackSelector).build();
                playerView.setPlayer(player);
                // resumeWindow is -1 after resetState, so the first build goes through
                // playCurrentItem; a rebuild after releasePlayer seeks straight back to the saved
                // window and position and restores the saved play flag.
                boolean haveStartPosition = resumeWindow != -1;
                if (haveStartPosition) {
                    // Seeking before prepare sets where playback begins once the source is ready.
                    player.seekTo(resumeWindow, seekPosition);
                    player.prepare(contentSource, false, false);
                    player.setPlayWhenReady(playWhenReady);
                } else {
                    player.prepare(contentSource, false, false);
                    playCurrentItem();
                }
            }
            // Attaches listeners to the player built in whichever branch ran.
            setupPlayerListeners();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
        }
    }

    /**
     * Removes in place every entry whose view type is 2 or 3, leaving lists of 0 or 1 item
     * untouched. After a removal i steps back so the item that slid into slot i is checked too:
     * view types [1, 2, 3, 1] become [1, 1].
     */
    private void                                                                                                                                                                                                                                                                                                                                                removeDuplicateItems()
    {
            try {
                if (playlist != null && playlist.size() > 1)
                {
                    for (int i = 0; i < playlist.size(); i++) {
                        if (playlist.get(i).getViewType() == 2){
                            playlist.remove(i);
                            i--;
                        }else if (playlist.get(i).getViewType() == 3) {
                            playlist.remove(i);
                            i--;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Some error occurs remove", Toast.LENGTH_SHORT).show();
            }
    }

    private void                                                                                                                                                                                                                                                                                                                                                saveState()
    {
        // saveState must run before player.release() in releasePlayer, because it reads the player's
        // current window and position.
        playWhenReady = player.getPlayWhenReady();
        resumeWindow = player.getCurrentWindowIndex();
        // A non-seekable window stores C.TIME_UNSET so the rebuild starts at the default position;
        // a negative position is clamped to 0.
        seekPosition = player.isCurrentWindowSeekable()
                ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    /**
     * Defaults for a fresh start: play when ready, no window to restore and no position. onCreate
     * calls it last, and onPlayerError calls it so a later rebuild does not seek back into the
     * failed position.
     */
    private void                                                                                                                                                                                                                                                                                                                                                resetState()
    {
        playWhenReady = true;
        resumeWindow = -1;
        seekPosition = C.TIME_UNSET;
    }

    /**
     * Creates an adaptive track selector and a DefaultDataSourceFactory that can read file,
     * content and network URIs with the app's user agent; both fields are replaced on every call.
     */
    private void                                                                                                                                                                                                                                                                                                                                                initMediaFactories()
    {
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory adaptiveTrackSelection = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();

        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(adaptiveTrackSelection);

        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, Util.getUserAgent(this,
                "SongShakes"), new DefaultBandwidthMeter());
    }

    /**
     * Shows the current item's file name as the title and attaches the playback and analytics
     * listeners to the current player. The title is the file name cut at its first dot, so
     * my.clip.mp4 shows as my; a name with no dot is shown whole.
     */
    private void                                                                                                                                                                                                                                                                                                                                                setupPlayerListeners()
    {
        try {
            if (player != null) {
                //get file name to show in activity
                String videoTitle;

                if (isSingleVideo) {
                    // The single-video title comes straight from videoUrl, for example
                    // /x/holiday.v2.mp4 gives holiday.
                    File videoFile = new File(videoUrl);
                    videoTitle = videoFile.getName();
                    // A file name without a dot is shown whole.
                    if (videoTitle.contains("."))
                        videoTitle = videoTitle.substring(0, videoTitle.indexOf("."));
                    titleText.setText(videoTitle);

                } else if (isPrivate) {
                    // isPrivate is cleared here, so only the first title after a private-list
                    // launch drops the leading character; later rebuilds use the plain branch.
                    isPrivate = false;
                    File videoFile = new File(playlist.get(player.getCurrentWindowIndex()).getPath());
                    videoTitle = videoFile.getName();
                    // Drops the first character before cutting at the dot: xclip.mp4 becomes
                    // clip.mp4 and then clip.
                    videoTitle = videoTitle.substring(1);
                    if (videoTitle.contains("."))
                        videoTitle = videoTitle.substring(0, videoTitle.indexOf("."));
                    titleText.setText(videoTitle);
                } else {
                    // Plain playlist title, taken from the item in the player's current window.
                    File videoFile = new File(playlist.get(player.getCurrentWindowIndex()).getPath());
                    videoTitle = videoFile.getName();
                    if (videoTitle.contains("."))
                        videoTitle = videoTitle.substring(0, videoTitle.indexOf("."));
                    titleText.setText(videoTitle);
                }

                // Only position discontinuities, errors and state changes are acted on; the other
                // callbacks are empty.
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {
                        int window = player.getCurrentWindowIndex();
                        // When playback moves on by itself and the window has changed since the last
                        // time, the activity finishes unless auto-play-next is on.
                        // lastWindow makes this happen once per window.
                        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                            if (window != lastWindow) {
                                boolean pipEnabled = settings.isNextAutoSetting();
                                if (!pipEnabled) {
                                    finish();
                                }
                                lastWindow = window;
                            }
                        }

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Clears the saved window and position before showing the error dialog,
                        // whose button finishes the activity.
                        resetState();
                        showPlaybackError();

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Every state change records the current window and its path in
                        // preferences, which a relaunch without extras reads back in readIntent.
                        currentIndex = player.getCurrentWindowIndex();
                        settings.setVideoPosition(currentIndex);
                        if (isSingleVideo) {
                            settings.setVideoTitle(videoUrl);
                        } else {
                            if (playlist != null && !playlist.isEmpty()) {
                                settings.setVideoTitle(playlist.get(currentIndex).getPath());
                            }
                        }

                        // Buffering and idle change nothing; ended and ready are handled below.
                        switch (playbackState) {
                            case Player.STATE_BUFFERING: {
                                break;
                            }
                            case Player.STATE_ENDED: {
                                // The ended state finishes the activity. The loading bar is still hidden
                                // afterwards.
                                finish();
                                loadingBar.setVisibility(View.GONE);
                                break;
                            }
                            case Player.STATE_IDLE: {
                                //do nothing
                                break;
                            }
                            case Player.STATE_READY: {
                                loadingBar.setVisibility(View.GONE);
                                // The seek bar maximum is the int-cast value of player.getDuration(). The
                                // updater started here keeps rescheduling itself.
                                progressSeek.setMax((int) player.getDuration());
                                progressSeek.postDelayed(progressUpdater, 1000);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

                    }
                });


                // Keeps audioSessionId current for the equalizer fragment.
                player.addAnalyticsListener(new com.google.android.exoplayer2.analytics.AnalyticsListener() {
                    @Override
                    public void onAudioSessionIdChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, int sessionId) {
                        audioSessionId = sessionId;
                    }
                });
                // The player picks its audio session when it is built; the callback reports later changes.
                audioSessionId = player.getAudioSessionId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }
    }

    /**
     * Shows a non-cancelable alert whose only button finishes the activity; the dialog is held in
     * resumeDialog so that button can dismiss it.
     */
    private void                                                                                                                                                                                                                                                                                                                                                showPlaybackError()
    {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setMessage("Can't play this video");
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                resumeDialog.dismiss();
            }
        });
        resumeDialog = alertDialog.create();
        resumeDialog.setCancelable(false);
        resumeDialog.show();
    }

    /**
     * Binds every view field and the AudioManager; bindControls, applySavedScale,
     * updateBrightnessBar and onTouch all use these fields, so onCreate runs this before them.
     */
    private void                                                                                                                                                                                                                                                                                                                                                findViews()
    {
        playerView = findViewById(R.id.exo_player_view);
        nextButton = findViewById(R.id.imb_next);
        pauseButton = findViewById(R.id.imb_pause);
        playButton = findViewById(R.id.imb_play);
        prevButton = findViewById(R.id.imb_prev);
        fullscreenButton = findViewById(R.id.imb_full);
        durationText = findViewById(R.id.tv_exo_duration);
        positionText = findViewById(R.id.tv_exo_position);
        progressSeek = findViewById(R.id.exo_progress_seek);
        orientationButton = findViewById(R.id.imb_orientation);
        controlsLayout = findViewById(R.id.lv_player_control);
        brightnessContainer = findViewById(R.id.brightness_slider_container);
        brightnessBar = findViewById(R.id.brightness_slider);
        brightnessTextLayout = findViewById(R.id.brightness_center_text);
        brightnessPercText = findViewById(R.id.brigtness_perc_center_text);
        lockButton = findViewById(R.id.btn_lock);
        unlockButton = findViewById(R.id.btn_unlock);
        topLayout = findViewById(R.id.lv_top);
        titleText = findViewById(R.id.tv_title);
        volumeContainer = findViewById(R.id.lv_volume_container);
        volumeBar = findViewById(R.id.pb_volume);
        volumeIcon = findViewById(R.id.img_volumeCenter);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeCenterLayout = findViewById(R.id.lv_containerCenter_volume);
        volumeText = findViewById(R.id.tv_vol_centerText);
        moreButton = findViewById(R.id.img_more_player);
        backButton = findViewById(R.id.img_player_back);
        loadingBar = findViewById(R.id.pr_player);
        scaleText = findViewById(R.id.tv_player_screenScale);
        rootLayout =  findViewById(R.id.rl_player_root);
    }

/**
 * Reacts to focus changes for the request made in requestAudioFocus: regaining focus restores full
 * volume and resumes playback, a loss that allows ducking lowers the volume to 0.2, and full or
 * transient losses leave the player as it is.
 */
private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int i) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (i) {

            case (AudioManager.AUDIOFOCUS_GAIN): {
                if (player != null) {
                    player.setVolume(1f);
                    player.setPlayWhenReady(true);
                }
                break;
            }

            case (AudioManager.AUDIOFOCUS_LOSS): {
                break;
            }

            case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT): {
                break;
            }

            case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK): {
                if (player != null) {
                    player.setVolume(0.2f);
                }
                break;
            }
        }
    }
};

    /**
     * Decides what to play from the launching intent. A view intent with a video/ MIME type
     * becomes a single video when FilePathUtils resolves a local path. Otherwise the FROM extra
     * selects the source: videoList and private_list bring a list and a start index, popUp reloads
     * the list from preferences, and main_search brings one URL. With no extras at all, the item
     * and position last saved in preferences are resumed.
     */
    private void                                                                                                                                                                                                                                                                                                                                                readIntent()
    {
      try {
          Intent intent = getIntent();
          String action = intent.getAction();
          String type = intent.getType();
          Uri data = intent.getData();

          // A view intent without a MIME type falls to the extras branch; one with a non-video
          // type sets nothing, so startPlayback finds the empty playlist and returns without a
          // player.
          if (Intent.ACTION_VIEW.equals(action) && type != null) {
              if (Intent.ACTION_VIEW.equals(action) && type.startsWith("video/")) {
                  localPath = FilePathUtils.getPath(this, data);
                  if (localPath != null) {
                      isSingleVideo = true;
                      videoUrl = localPath;
                  }
              }
          } else {
              if (getIntent().getExtras() != null) {

                  String from = getIntent().getStringExtra("FROM");
                  if (from != null && from.equalsIgnoreCase("videoList")) {
                      isPrivate = false;
                      playlistIndex = getIntent().getIntExtra("video_position", 0);
                      playlist = getIntent().getParcelableArrayListExtra("video_list");
                      // currentIndex starts at the chosen item, so a save before the first state
                      // change refers to the right entry.
                      currentIndex = playlistIndex;
                  } else if (from != null && from.equalsIgnoreCase("popUp")) {
                      fromPopup = true;
                      isPrivate = false;
                      // Reuses the list that the previous startPlayback wrote to preferences.
                      playlist = settings.getVideoList();
                      playlistIndex = getIntent().getIntExtra("video_position_service", 0);

                  } else if (from != null && from.equalsIgnoreCase("main_search")) {
                      isSingleVideo = true;
                      isPrivate = false;
                      videoUrl = getIntent().getStringExtra("video_url_search");
                  }else if (from != null && from.equalsIgnoreCase("private_list")) {
                      isPrivate = true;
                      playlistIndex = getIntent().getIntExtra("video_position_private", 0);
                      playlist = getIntent().getParcelableArrayListExtra("video_list_private");
                      currentIndex = playlistIndex;
                  } else {
                      // An unknown FROM value keeps the empty playlist, so startPlayback builds
                      // nothing.
                      AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
                  }
              } else {
                  // No extras: resumeOnStart makes onAction or resumePlayback seek to
                  // resumePosition in the saved item.
                  resumeOnStart = true;
                  playlistIndex = settings.getVideoPosition();
                  playlist = settings.getVideoList();
                  resumePosition = settings.getVideoCurrent();
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
          AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
      }
    }

    /**
     * Display size in pixels from Display.getSize; onTouch splits the screen at half this width.
     */
    private int                                                                                                                                                                                                                                                                             displayWidth, displayHeight;
	private Window window;
	/**
	 * Path resolved from a view intent's URI.
	 */
	private String localPath;

    /**
     * Reads the system brightness setting, returning 0 when the setting is not found.
     */
    private int 														                                                                                                                                                                                                                                getScreenBrightness()
    {
        return Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    private boolean                                                                                                                                                                                                                                                                                                                                                 areControlsVisible()
    {
        // True only when all three groups are VISIBLE; the first clause always holds when the
        // others do, and a group left INVISIBLE counts as hidden.
        return (controlsLayout.getVisibility() != View.GONE
                || topLayout.getVisibility() != View.GONE
                || orientationButton.getVisibility() != View.GONE)
                && controlsLayout.getVisibility() == View.VISIBLE
                && topLayout.getVisibility() == View.VISIBLE
                && orientationButton.getVisibility() == View.VISIBLE;
    }

    private void                                                                                                                                                                                                                                                                                                                                                   cancelControlsHide()
   {
       // Drops every pending auto-hide posted by scheduleHideControls, since all of them share
       // controlsHandler.
       if (controlsHandler != null ) {
           controlsHandler.removeCallbacksAndMessages(null);
       }
   }

   /**
    * Called from onPause, onStop and onDestroy; only the first call after a build does anything,
    * later calls see null.
    */
   private void                                                                                                                                                                                                                                                                                                                                                    releasePlayer()
   {
       if(player != null)
       {
           saveState();
           player.release();
           player = null;
       }
   }

   /**
    * Sends the current file with ACTION_SEND through a FileProvider URI whose authority is the
    * package name; a file outside the provider's configured paths makes getUriForFile throw, which
    * ends in the toast.
    */
   private void                                                                                                                                                                                                                                                                                                                                                shareVideo()
   {
       try {
           Intent shareIntent = new Intent();
           shareIntent.setAction(Intent.ACTION_SEND);
           shareIntent.setType("video/*");
           shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                   getPackageName(),
                   new File(getCurrentPath())));
           startActivity(shareIntent);
       } catch (Exception e) {
           e.printStackTrace();
           AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
       }
   }

    /**
     * Path of the item in the player's current window; it needs a live player and a playlist that
     * covers that window index.
     */
    private String                                                                                                                                                                                                                                                                                                                                                  getCurrentPath()
    {
        return playlist.get(player.getCurrentWindowIndex()).getPath();
    }

    /**
     * Hands the current path, the position in milliseconds and the window index to the floating
     * service, then finishes this activity, whose onPause and onStop then release the player.
     */
    private void                                                                                                                                                                                                                                                                                                                                                    startFloatingService()
    {
        try {
            Intent startService = new Intent(this, VideoPlayer_FloatingServiceohfhg.class);
            startService.putExtra("video_url", playlist.get(player.getCurrentWindowIndex()).getPath());
            startService.putExtra("video_duration", player.getCurrentPosition());
            startService.putExtra("v_position", player.getCurrentWindowIndex());
            startService(startService);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }

    }

    /**
     * One progressive source per URI, using the current dataSourceFactory, so initMediaFactories
     * must run first.
     */
    private MediaSource                                                                                                                                                                                                                                                                                                                                                 buildMediaSource(Uri uri)
    {
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(uri);
    }

    /**
     * Seeks, starts playback and shows the root layout that playCurrentItem hid while it decided
     * how to start.
     */
    private void                                                                                                                                                                                                                                                                                                                                                    seekAndPlay(int index, long position)
    {
        player.seekTo(index, position);
        player.setPlayWhenReady(true);
        rootLayout.setVisibility(View.VISIBLE);
    }

    private void                                                                                                                                                                                                                                                                                                                                                    openEqualizer()
    {
        showEqualizerFragment();
    }

    private void                                                                                                                                                                                                                                                                                                                                                    showEqualizerFragment()
    {
        try {
            Bundle args = new Bundle();

            // The session id is read when the player's listeners are attached and follows the player's
            // audio session callback.
            args.putInt("session_id", audioSessionId);

            try {
                // Adds the fragment on top of rl_player_root and pushes it on the back stack under
                // equalizer, so Back removes it before leaving the activity.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.rl_player_root,
                                com.bullhead.equalizer.a.d()
                                        .b(Color.parseColor("#4caf50"))
                                        .a(audioSessionId)
                                        .a())
                        .addToBackStack("equalizer")
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtil.showToast(VideoPlayer_Player.this, "Some error occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }
    }

    /**
     * Stored position of the row with id savedIndex, which playCurrentItem set for the current
     * item.
     */
    private long                                                                                                                                                                                                                                                                                                                                                    getSavedPosition()
    {
       return database.getVideo(savedIndex).getPosition();
    }

    /**
     * Writes the current item's path, the player position and percentPlayed to HistoryStore. The
     * single-video branch clears isSingleVideo, so any later call takes the playlist branch, which
     * uses currentIndex.
     */
    private void                                                                                                                                                                                                                                                                                                                                                    savePlaybackPosition()
    {
        try {
            dbPlaylist = database.getAll();
            VideoItem currentVideo = new VideoItem();
            Integer isUpdated = 1;

            if (isSingleVideo) {
                isSingleVideo = false;
                for (VideoItem item : dbPlaylist) {
                    if (item.getUrl() == null) {
                        continue;
                    }
                    if (item.getUrl().equals(videoUrl)) {
                        currentVideo.setUrl(videoUrl);
                        currentVideo.setPosition(player.getCurrentPosition());
                        currentVideo.setId(item.getId());
                        currentVideo.setPercent(percentPlayed);
                        break;
                    }
                }
                database.savePosition(videoUrl, player.getCurrentPosition(), percentPlayed);
            } else {
                // The null and empty checks come after the single-video branch, which reads
                // player.getCurrentPosition() directly. That is why the order of these branches matters.
                if (player == null || playlist == null || playlist.isEmpty()) {
                    return;
                }
                for (VideoItem item : dbPlaylist) {
                    if (item.getUrl() == null) {
                        continue;
                    }
                    if (item.getUrl().equals(playlist.get(currentIndex).getUrl())) {
                        currentVideo.setUrl(playlist.get(currentIndex).getUrl());
                        currentVideo.setPosition(player.getCurrentPosition());
                        currentVideo.setId(item.getId());
                        currentVideo.setPercent(percentPlayed);
                        break;
                    }
                }
                // The row is keyed by the path of the item at currentIndex, the window last
                // reported by onPlayerStateChanged.
                database.savePosition(playlist.get(currentIndex).getPath(), player.getCurrentPosition(), percentPlayed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
        }
    }

    // cycles through the player view's resize modes
    private void                                                                                                                                                                                                                                                                                                                                                    applyResizeMode(int scaleMode)
    {
        // The parameter shadows the field; only this.scaleMode = 0 in case 4 and the default case
        // changes the field. Each case shows its label and hides it a second later through
        // hideTitle.
        switch (scaleMode) {
            case 1: {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_fill);
                hideTitle();
                break;
            }
            case 2: {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_crop);
                hideTitle();
                break;
            }
            case 3: {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                // Only this mode also sets the player's video scaling mode, when a player exists;
                // a player built later starts in that scaling mode.
                if (player != null)
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_stretch);
                hideTitle();
                break;
            }
            // Mode 4 resets the field, so the next button press gives mode 1 again.
            case 4: {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_FIT);
                hideTitle();
                this.scaleMode = 0;
                break;
            }
            // Any value outside 1 to 4, such as a saved mode of 0, restores FIT.
            default:
                try {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    scaleText.setVisibility(View.VISIBLE);
                    scaleText.setText(R.string.scale_FIT);
                    hideTitle();
                    this.scaleMode = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
                }
                break;
        }
    }


    /**
     * Parses the change//start string that onTouch saves, with the int change before // and the
     * float start after it, both on a 0 to 255 scale. For -20//148.0 the result is (148 - 20) /
     * 255, about 0.50; results at or above 1 become 1.0 and results at or below 0 become 0.01. A
     * string that does not split into exactly two parts is ignored, and a non-numeric part ends in
     * the toast.
     */
    private void                                                                                                                                                                                                                                                                                                                                                    setBrightnessFromString(String s)
    {
        try {
            String[] values;
            values = s.split(Pattern.quote("//"));
            if (values.length == 2) {
                float factor = Float.valueOf(values[1]);
                int offset = Integer.valueOf(values[0]);
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                float result = (factor + offset) / 255.0f;
                if (result >= 1.0f) {
                    layoutParams.screenBrightness = 1.0f;
                } else if (result <= 0.0f) {
                    layoutParams.screenBrightness = 0.01f;
                } else {
                    layoutParams.screenBrightness = result;
                }
                window.setAttributes(layoutParams);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, "some error occurs");
        }
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                     onAction(String action)
    {
        try {
            // ResumeDialog callback that does nothing once the dialog's resume or start button has
            // been handled; otherwise it starts at resumePosition for a relaunch without extras,
            // or at the default position of playlistIndex.
            if (!resumeHandled && !startHandled) {
                if (resumeOnStart) {
                    resumeOnStart = false;
                    if (player == null) {
                        return;
                    }
                    player.seekTo(playlistIndex, resumePosition);
                    player.setPlayWhenReady(true);
                    rootLayout.setVisibility(View.VISIBLE);
                } else {
                    if (player == null) {
                        return;
                    }
                    player.seekTo(playlistIndex, C.TIME_UNSET);
                    player.setPlayWhenReady(true);
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
        }
    }

	/**
	 * Position in milliseconds saved in preferences, read by readIntent for a relaunch without
	 * extras and used by onAction.
	 */
	private long resumePosition;

	/**
	 * Shows ResumeDialog titled with the file name cut at its first dot; for a private launch the
	 * first character is dropped first, as in setupPlayerListeners. The root layout stays hidden
	 * until a dialog choice or onAction seeks and plays.
	 */
	private void														                                                                                                                                                                                                                                                showResumeDialog(String videoUrl)
	{
	    Bundle args = new Bundle();
		String videoTitle;
		try {
		    if (isPrivate) {
                File videoFile = new File(videoUrl);
                videoTitle = videoFile.getName();
                videoTitle = videoTitle.substring(1);
            }else {
                File videoFile = new File(videoUrl);
                videoTitle = videoFile.getName();
            }

			// As in the title code, a name with no dot is kept whole.
			if (videoTitle.contains("."))
				videoTitle = videoTitle.substring(0, videoTitle.indexOf("."));
			args.putString("video_title", videoTitle);
			android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
			ResumeDialog resume = new ResumeDialog();
			resume.setArguments(args);
			resume.show(fm, "dialog_resume");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AndroidUtil.showToast(VideoPlayer_Player.this, "Some error occurs");
		}
	}

	/**
	 * Applies the saved resize mode when remembering is on; the field scaleMode is not changed by
	 * this, so the next button press still gives mode 1.
	 */
	private void														                                                                                                                                                                                                                                                applySavedScale()
	{
		if (settings.isRememberScale()) {
			applyResizeMode(settings.getScaleMode());
		}
	}

    /**
     * autoRotate is set only in applyOrientationPref, which runs from the size probe started by
     * startPlayback, so on a fresh activity this finds it false.
     */
    private void														                                                                                                                                                                                                                                                hideOrientationButton()
    {
        if (autoRotate) {
            orientationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the screen preference: automatic sets autoRotate, and landscape requests portrait for
     * a portrait video (videoOrientation 1) and landscape for a landscape one (0). Any other
     * value, or a video whose size is still unknown (-1), changes nothing.
     */
    private void														                                                                                                                                                                                                                                                applyOrientationPref()
    {
        orientationPref = settings.getScreen();
        if (orientationPref.equalsIgnoreCase("automatic")) {
            autoRotate = true;
        } else if (orientationPref.equalsIgnoreCase("landscape")) {
            if(videoOrientation == 1) {
                setPortrait();
            }else if (videoOrientation == 0) {
                setLandscape();
            }
        }
    }

    /**
     * From API 23 drawing over other apps needs the overlay permission: if it is granted the
     * floating service starts now; otherwise this package's settings page opens with request code
     * 2084 and overlayRequested makes onResume check again. Older versions start the service
     * directly.
     */
    private void														                                                                                                                                                                                                                                                requestOverlayPermission()
    {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(VideoPlayer_Player.this)) {
                    startFloatingService();
                } else {
                    String packageName = getPackageName();
                    Intent intentPermission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName));
                    startActivityForResult(intentPermission, 2084);
                    overlayRequested = true;
                }
            } else {
                startFloatingService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }
    }

    /**
     * Decides how the item at playlistIndex starts. It hides the root layout, looks up the item's
     * row id and reads its saved percent. A percent strictly between 0 and 100 follows the resume
     * mode: start, resume or ask. For example a row at 45 with mode resume goes to resumePlayback,
     * while 0 or 100 plays from the start.
     */
    private void                                                                                                                                                                                                                                                                                                                                                   playCurrentItem()
    {
       try {
           String videoUrl = null;
           rootLayout.setVisibility(View.INVISIBLE);
           savedPlaylist = database.getAll();

           if (isSingleVideo) {
               savedIndex = indexOfUrl(savedPlaylist, this.videoUrl);
               videoUrl = this.videoUrl;

           } else {
               if (playlist != null && !playlist.isEmpty()) {
                   videoUrl = playlist.get(playlistIndex).getPath();
                   savedIndex = indexOfUrl(savedPlaylist, videoUrl);
               }
           }

           // indexOfUrl returns 0 for an unknown URL, which is read here as no saved row.
           if (savedIndex != 0) {
               savedPosition = database.getVideo(savedIndex).getPercent();
           } else {
               savedPosition = 0;
           }
           if (savedPosition > 0 && savedPosition < 100) {
               // Mode names are compared ignoring case; with any other stored mode none of the
               // branches runs, and the layout stays hidden.
               if (settings.getResumeMode().equalsIgnoreCase("start")) {
                   if (player == null) {
                       return;
                   }
                   player.seekTo(playlistIndex, C.TIME_UNSET);
                   player.setPlayWhenReady(true);
                   rootLayout.setVisibility(View.VISIBLE);
               } else if (settings.getResumeMode().equalsIgnoreCase("resume")) {
                   resumePlayback();
               } else if (settings.getResumeMode().equalsIgnoreCase("Ask")) {
                   showResumeDialog(videoUrl);
               }
           } else {
               // No saved row, or a percent of 0 or at least 100, plays the item from its default
               // start.
               player.seekTo(playlistIndex, C.TIME_UNSET);
               player.setPlayWhenReady(true);
               rootLayout.setVisibility(View.VISIBLE);
           }
       } catch (Exception e) {
           e.printStackTrace();
           AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
       }
    }

    private void															                                                                                                                                                                                                                            setLandscape()
    {
        Log.d(TAG, "getOrientationFromShared: "+ videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    private void															                                                                                                                                                                                                                            setPortrait()
    {
        Log.d(TAG, "getOrientationFromShared: por"+ videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Picks the resume position by launch reason, in this order: a relaunch without extras uses
     * the preference position, an item switch or a popUp launch uses the database row, a single
     * video uses the database row, and a playlist item uses its own stored position. Each one-shot
     * flag is cleared when it is used, and resumeHandled stops onAction from acting later.
     */
    private void                                                                                                                                                                                                                                                                                                                                                    resumePlayback()
    {
        try {
            resumeHandled = true;
            int index = playlistIndex;
            long position;

            if (resumeOnStart) {
                resumeOnStart = false;
                position = settings.getVideoCurrent();

            } else if (seekSwitched) {
                seekSwitched = false;
                position = getSavedPosition();

            } else if (fromPopup) {
                fromPopup = false;
                position = getSavedPosition();

            } else if (isSingleVideo) {
                position = getSavedPosition();

            } else {
                if (playlist == null || playlist.isEmpty()) {
                    return;
                }
                position = playlist.get(playlistIndex).getPosition();
            }
            seekAndPlay(index, position);

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }
    }

    private void                                                                                                                                                                                                                                                                                                                                                    requestAudioFocus()
    {
            try {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Asks for lasting focus on the music stream with audioFocusListener; onDestroy
                // abandons focus with the same listener.
                @SuppressLint("WrongConstant") int result = audioManager.requestAudioFocus(audioFocusListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Listens to the accelerometer at game rate. A reading whose y value is at least 6.5 in either
     * direction falls in the band tagged landscape, any other in the band tagged portrait, and
     * lastOrientation records the band so work happens only when it changes. On each change, while
     * the screen is not locked, a forced orientation from the orientation button is cleared.
     */
    private void																		                                                                                                                                                                                                        registerOrientationSensor()
    {
        try {
            SensorManager orientationSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            if (orientationSensorManager != null) {
                orientationSensorManager.registerListener(
                        orientationListener = new SensorEventListener() {
                            int lastOrientation = -1;

                            @Override
                            public void onSensorChanged(SensorEvent sensorEvent) {
                                if (sensorEvent.values[1] >= 6.5 || sensorEvent.values[1] <= -6.5) {
                                    if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                        if (!locked && orientationForced) {
                                            orientationForced = false;
                                        }
                                        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                    }
                                } else {
                                    if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                        if (!locked && orientationForced) {
                                            orientationForced = false;
                                        }
                                        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    }
                                }
                            }

                            @Override
                            public void onAccuracyChanged(Sensor sensor, int i) {

                            }
                        },
                        orientationSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }
    }

    private void																		                                                                                                                                                                                                        updateBrightnessBar()
    {
        // Shows on the bar the system brightness read in loadInitialBrightness; it needs findViews
        // to have run.
        brightnessBar.setProgress(screenBrightness);

    }

    /**
     * Reads the display size for the side split in onTouch, then the metrics used to scale drag
     * distances.
     */
    private void																	                                                                                                                                                                                                                initDisplaySize() {
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        initScreenMetrics();
    }

    private void																	                                                                                                                                                                                              initScreenMetrics()
    {
        // screenHeight from the resource display metrics is the divisor that turns drag distance
        // into brightness and volume changes.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Display mdisp = getWindowManager().getDefaultDisplay();
        DisplayMetrics mdispMetrics = new DisplayMetrics();
        mdisp.getMetrics(mdispMetrics);
    }

    private void																	                                                                                                                                                                                               loadInitialBrightness()
    {
        // Read in onCreate before the views exist; updateBrightnessBar shows it afterwards.
        screenBrightness = getScreenBrightness();
    }

    /**
     * Touch position at ACTION_DOWN; move events measure diffX and diffY from it.
     */
    private float                                                                                                                                                                                                                                                                                                                                                   touchStartX;
    private float                                                                                                                                                                                                                                                                                                                                                   touchStartY;
    /**
     * Hides the controls, top bar and orientation button 4000 ms later unless cancelControlsHide
     * runs first.
     */
    private void																									                                                                                                                                                                                                   scheduleHideControls()
    {
        controlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlsLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                orientationButton.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Whole-second percent of position over duration, truncated: 30500 ms of 120000 ms gives 30 /
     * 120 * 100 = 25. With a duration under one second totalSeconds is 0, and the double division
     * gives NaN or infinity, which intValue turns into 0 or Integer.MAX_VALUE.
     */
    public int															                                                                                                                                                                                                                            percentOf(long currentDuration, long totalDuration)
    {
        Double percentage = 0.0;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        //calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Returns the id of the first row whose url equals name, or 0 when none matches;
     * playCurrentItem reads 0 as no saved row.
     */
    public int indexOfUrl(ArrayList<VideoItem> list, String name){
        for (VideoItem vi : list)
            if (vi.getUrl().equals(name))
                return vi.getId();
        return 0;
    }

    /**
     * Formats milliseconds as [h:]m:ss with unpadded minutes and hours shown only when positive:
     * 65000 gives 1:05 and 3725000 gives 1:2:05.
     */
    public String formatTime(long milliseconds) {
        String timerString = "";
        String secondsString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            timerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        timerString = timerString + minutes + ":" + secondsString;
        return timerString;
    }

    /**
     * Probes the file with a throwaway MediaPlayer. When a size callback arrives, a width below
     * the height sets videoOrientation to 1 and anything else to 0; the orientation preference is
     * then applied and the probe released. If the path cannot be set or prepared, the probe is
     * released at once and videoOrientation keeps its value.
     */
    public void															                                                                                                                                                                                                                           loadVideoSize(String videoPath)
    {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                    if(w < h) {
                        videoOrientation = 1;
                    }else{
                        videoOrientation = 0;
                    }
                    applyOrientationPref();
                    // the probe has told the size and is done
                    mediaPlayer.release();
                }
            });
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 2084 comes back from the overlay permission screen, and an OK result starts the
        // floating service; other codes go to the superclass.
        if (requestCode == 2084) {
            if (resultCode == RESULT_OK) {
                startFloatingService();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void					                                                                                                                                                                                                                                                             onBackPressed()
    {
        // The superclass finishes the activity first; the position save after it still runs within
        // this call.
        super.onBackPressed();
        savePlaybackPosition();
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                     onClicked(View view)
    {
        // Handles ResumeDialog clicks: resume and start each play the item and store the choice as
        // the resume mode when the checkbox is ticked, while the checkbox itself only updates
        // rememberChoice.
        try {
            switch (view.getId()) {
                case R.id.tv_res_resume_dialog:
                    if (rememberChoice) {
                        settings.setResumeMode("resume");
                    }
                    resumePlayback();
                    break;

                case R.id.tv_start_resume_dialog:
                    if (rememberChoice) {
                        settings.setResumeMode("start");
                    }
                    // Marks the choice as handled so a later onAction does nothing.
                    startHandled = true;
                    seekAndPlay(playlistIndex, C.TIME_UNSET);
                    break;

                case R.id.cb_resume_dialog:
                    if (((CheckBox) view).isChecked()) {
                        rememberChoice = true;
                    } else {
                        rememberChoice = false;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }

    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onCreate(Bundle savedInstanceState)
    {
        // Sets full screen and loads an interstitial ad that shows itself as soon as it loads,
        // then runs the setup steps in order: brightness, audio focus and display size, then
        // views, then helpers, which readIntent and applySavedScale need. resetState runs last so
        // the first startPlayback takes the non-resume path; playback itself begins in onStart or
        // onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_player);

        WindowManager.LayoutParams wmln=getWindow().getAttributes();
        wmln.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(wmln);

        // Ad failures reach only the empty error callback or the empty catch, so setup continues
        // either way.
        interstitialAd= new InterstitialAd(VideoPlayer_Player.this, getString(R.string.fb_inter));
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
                @Override
                public void onError(Ad ad, AdError adError) {

                }
                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }
                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();

        } catch (Exception e) {

        }

        try {
            loadInitialBrightness();
            requestAudioFocus();
            initDisplaySize();
            findViews();
            initHelpers();
            applySavedScale();
            hideOrientationButton();
            updateBrightnessBar();
            // A brightness string remembered from an earlier drag is applied again to this window.
            if (settings.isRememberBright()) setBrightnessFromString(settings.getBrightness());
            readIntent();
            bindControls();
            registerOrientationSensor();
            resetState();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
        }
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onDestroy()
    {
        super.onDestroy();
        releasePlayer();
        // the sensor and the audio focus taken in onCreate are given back
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationListener);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

	@Override
	public boolean										                                                                                                                                                                                                                                        onMenuItemClick(MenuItem item)
	{
		// The audio and others entries clear menuOpen and consume the click; share returns before
		// menuOpen is cleared; unknown items are not consumed.
		switch (item.getItemId()) {
			case R.id.action_audio:
                openEqualizer();
				break;

			case R.id.action_share:
                shareVideo();
				return true;

			case R.id.action_others:
                requestOverlayPermission();
				break;

			default:
				return false;
		}
		menuOpen = false;
		return true;
	}

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onPause()
    {
        // Releasing here stores the window and position through saveState; the next startPlayback
        // seeks back to them.
        super.onPause();
        releasePlayer();
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onRestart()
    {
        super.onRestart();
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onResume()
    {
        // Playback starts in onResume when Util.SDK_INT is 23 or less, or whenever the player is null.
        // onPause and onStop both call releasePlayer, so the player is always null again after the
        // activity returns from the background.
        if ((Util.SDK_INT <= 23 || player == null)) {
            startPlayback();
        }
        // Back from the overlay settings page: the floating service starts if the permission now
        // exists.
        if (overlayRequested) {
            overlayRequested = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                startFloatingService();
            } else {
                Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
            }
        }
        super.onResume();
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onStart()
    {
        super.onStart();
        // On API levels above 23 the player is built here; onResume covers older levels.
        if (Util.SDK_INT > 23) {
            startPlayback();
        }
    }

    @Override
    public void                                                                                                                                                                                                                                                                                                                                                  onStop()
    {
        super.onStop();
        // Second release point; it does nothing if onPause has already released the player.
        releasePlayer();
    }

    @Override
    public boolean										                                                                                                                                                                                                                                        onTouch(View v, MotionEvent event)
    {
        // Turns touches on the player view into gestures. A drag is bound at its start to
        // brightness on the left half or volume on the right half, once vertical motion outweighs
        // horizontal while both stay within 80 px of the down point. On release, a horizontal move
        // over 160 px seeks 7 s, and a touch shorter than 150 ms toggles the controls. Returning
        // true keeps the whole gesture for this view.
        try {
            float x = event.getX();
            float y = event.getY();

            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:

                    startTouchTime = Calendar.getInstance().getTimeInMillis();
                    downX = event.getX();
                    downY = event.getY();

                    touchStartX = x;
                    touchStartY = y;

                    changingVolume = false;
                    changingBrightness = false;

                    // Both tests reduce to x greater than half the width, computed with integer
                    // division: with a width of 1080, x = 540 counts as the left side.
                    if (event.getX() >= displayWidth / 2 && event.getX() > displayWidth / 2) {
                        rightside = true;
                        leftSide = false;
                    } else {
                        rightside = false;
                        leftSide = true;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    deltaX = (long) Math.ceil(event.getX() - downX);
                    deltaY = (long) Math.ceil(event.getY() - downY);

                    float currentX = x;
                    float currentY = y;

                    // diffY keeps its sign, with upward moves negative; diffX is an absolute
                    // value.
                    float diffY = currentY - touchStartY;
                    float diffX = Math.abs(currentX - touchStartX);

                    float diffYabs = Math.abs(diffY);

                    // set screen changehandler
                    if (changingVolume || changingBrightness || diffX > 80 || diffYabs > 80) {
                        // do nothing
                    } else if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        if (leftSide) {
                            changingBrightness = true;
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            // A negative window brightness means the window follows the system
                            // setting, so the system value is read; otherwise the window's 0 to 1
                            // value is scaled to 0 to 255.
                            if (lp.screenBrightness < 0) {
                                try {
                                    startBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                } catch (Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                startBrightness = lp.screenBrightness * 255;
                            }
                        } else if (rightside) {
                            changingVolume = true;
                            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }

                    // Three screen heights of drag span the full 0 to 255 range: on a 1920 px
                    // screen a 320 px upward drag gives (int)(320 * 765 / 1920) = 127, so a start
                    // of 100 becomes 227 / 255, about 0.89.
                    if (changingBrightness) {
                        //change the brightness here
                        int changeByBrightness = (int)((-diffY)*255*3/screenHeight);

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        if (((startBrightness + changeByBrightness)/255.0f) >= 1.0f) {
                            lp.screenBrightness =1.0f;
                        } else if (((startBrightness + changeByBrightness)/255.0f) <= 0.0f) {
                            lp.screenBrightness = 0.01f;
                        } else {
                            lp.screenBrightness = ((startBrightness + changeByBrightness)/255.0f);
                        }

                        // Saved as change//start so setBrightnessFromString can apply it again on
                        // the next launch.
                        String valuesify = String.valueOf(changeByBrightness) + "//" + String.valueOf(startBrightness);

                        settings.setBrightness(valuesify);

                        brightnessContainer.setVisibility(View.VISIBLE);
                        brightnessTextLayout.setVisibility(View.VISIBLE);
                        getWindow().setAttributes(lp);

                        // Bar value for the same drag: 100 * 100 / 255 is about 39.2, plus 320 *
                        // 300 / 1920 = 50, gives 89, then clamped to the range 1 to 100.
                        int progressPercentage = (int)((startBrightness*100/255.0f)+((-diffY)*3*100/screenHeight));

                        if(progressPercentage>100)
                            progressPercentage = 100;
                        else if(progressPercentage<1)
                            progressPercentage = 1;

                        brightnessBar.setProgress(progressPercentage);
                        brightnessPercText.setText(MessageFormat.format(" {0}", Integer.valueOf(progressPercentage)));
                    }

                    if (changingVolume) {
                        volumeCenterLayout.setVisibility(View.VISIBLE);

                        // With a maximum of 15 steps, a 320 px upward drag on 1920 px gives (int)
                        // 7.5 = 7 steps added to startVolume.
                        int changeByVolume = (int)((-diffY)*audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*3/screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,startVolume + changeByVolume, 0);

                        // startVolume * 100 / max uses integer division, so 5 * 100 / 15 = 33;
                        // adding 50 from the drag gives 83, clamped to the range 0 to 100.
                        int progressPercentage = (int)(startVolume*100/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+(-diffY)*3*100/screenHeight);

                        volumeContainer.setVisibility(View.VISIBLE);
                        if(progressPercentage>100)
                            progressPercentage = 100;
                        else if(progressPercentage<0)
                            progressPercentage = 0;

                        if (progressPercentage < 1)
                        {
                            volumeIcon.setImageResource(R.drawable.ic_volume_mute);
                            volumeText.setVisibility(View.GONE);
                        }else if(progressPercentage >= 1)
                        {
                            volumeIcon.setImageResource(R.drawable.ic_volume);
                            volumeText.setVisibility(View.VISIBLE);
                        }

                        // Player volume follows the same percentage, so 83 becomes 0.83 on top of
                        // the stream volume set above.
                        player.setVolume(progressPercentage / 100f);
                        volumeText.setText(MessageFormat.format(" {0}", Integer.valueOf(progressPercentage)));
                        volumeBar.setProgress(progressPercentage);



                    }
                    break;

                case MotionEvent.ACTION_UP:
                    endX = event.getX();
                    endY = event.getY();
                    // A positive diffX2 means the finger moved left.
                    float diffX2 = downX - endX;
                    float diffY2 = downY - endY;

                    long totalBrightnessTouchTime = Calendar.getInstance().getTimeInMillis() - startTouchTime;

                    brightnessContainer.setVisibility(View.GONE);
                    brightnessTextLayout.setVisibility(View.GONE);
                    volumeCenterLayout.setVisibility(View.GONE);
                    volumeContainer.setVisibility(View.GONE);

                    // A mostly horizontal release over 160 px seeks: a rightward swipe moves
                    // forward 7 s and a leftward one moves back.
                    if(Math.abs(diffX2) > Math.abs(diffY2))
                    {
                        if (Math.abs(diffX2) > 160)
                        {
                            if (diffX2 < 0)
                            {
                                seekForward();

                            } else if (diffX2 > 0)
                            {
                                seekBack();

                            }
                        }
                    }  else if (totalBrightnessTouchTime < 150)
                    {
                        // A tap within 2000 ms of the previous one first cancels any pending
                        // auto-hide; either way the tap then toggles the controls. Showing is
                        // skipped while locked, the orientation button stays hidden under
                        // autoRotate, and each show schedules a hide 4000 ms later.
                        if (SystemClock.elapsedRealtime() - lastTapTime < 2000)
                        {
                            cancelControlsHide();

                            if (!areControlsVisible()) {
                                if (!locked) {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    topLayout.setVisibility(View.VISIBLE);

                                    if (!autoRotate) {
                                        orientationButton.setVisibility(View.VISIBLE);
                                    }
                                    scheduleHideControls();
                                }

                            } else
                            {
                                controlsLayout.setVisibility(View.GONE);
                                topLayout.setVisibility(View.GONE);
                                orientationButton.setVisibility(View.GONE);
                            }

                        } else {
                            if (!areControlsVisible())
                            {
                                if (!locked) {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    topLayout.setVisibility(View.VISIBLE);
                                    if (!autoRotate) {
                                        orientationButton.setVisibility(View.VISIBLE);
                                    }
                                    scheduleHideControls();
                                }
                            } else
                                {
                                controlsLayout.setVisibility(View.GONE);
                                topLayout.setVisibility(View.GONE);
                                orientationButton.setVisibility(View.GONE);
                            }
                        }
                        // Updated after every tap, whether the controls were shown or hidden.
                        lastTapTime = SystemClock.elapsedRealtime();
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_Player.this, "Some Error Occurs");
        }
        return true;
    }
}
