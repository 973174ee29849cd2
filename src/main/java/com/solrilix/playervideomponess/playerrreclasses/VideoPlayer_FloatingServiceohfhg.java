/*
 * Runs a draggable floating video window over other apps that plays one file with ExoPlayer and
 * records how far playback got. onCreate inflates the overlay, adds it to the window manager at
 * the top left, and installs a touch handler that drags the window and toggles the controls on
 * short taps. Each onStartCommand then reads the path, start position and list index from the
 * intent, binds the views, and builds a new player in place of any earlier one. The back and close
 * buttons both save the position and percentage to the history store before stopping the service,
 * and onDestroy then removes the overlay and releases the player.
 */
package com.solrilix.playervideomponess.playerrreclasses;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_Player;

import java.io.File;
import java.util.Calendar;

public class VideoPlayer_FloatingServiceohfhg extends Service {

    private RelativeLayout rootContainer, controlLayout;
    private FrameLayout fillLayout;
    private PlayerView playerView;
    private ImageView backButton, pauseButton, playButton, closeButton, screenSizeButton;
    private TextView fileNameText;
    private SeekBar progressSeekBar, volumeSeekBar;
    private LinearLayout volumeLayout;
    /**
     * Display size in pixels, filled by updateScreenSize.
     */
    private int screenHeight, screenWidth;
    /**
     * Compact width of the overlay in pixels, taken from the measured floating view; the screen
     * size button restores the window to this width when leaving full width.
     */
    private int viewWidth;
    private AudioManager audioManager;
    private View floatingView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private HistoryStore historyStore;
    private String videoUrl;
    /**
     * Holds the video_duration extra; setupPlayer seeks to it before playback, so it acts as the
     * start position in milliseconds.
     */
    private long videoDuration;
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    /**
     * Index received as v_position and handed back unchanged to the player activity by the back
     * button.
     */
    private int videoPosition;
    private DataSource.Factory dataSourceFactory;
    private ServiceState serviceState;
    /**
     * False while the window is at its compact width; flipped by the screen size button and read
     * by the tap handler to decide whether the volume bar shows along with the controls.
     */
    private boolean isFullWidth;
    private int savedVolume;
    private int progressPercent;
    /**
     * Set on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
     */
    private long lastTouchTime;
    /**
     * Moves the seek bar to the player's position in milliseconds and reposts itself every 1000 ms
     * while playWhenReady is set. Once playback is paused it stops rescheduling, and the
     * STATE_READY callback posts it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    if (progressSeekBar != null && player.getPlayWhenReady())
                        progressSeekBar.setProgress((int) player.getCurrentPosition());
                    if (player.getPlayWhenReady())
                        progressSeekBar.postDelayed(progressUpdater, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtil.showToast(getApplicationContext(), "Some Error Occurs");
            }
        }
    };

    public VideoPlayer_FloatingServiceohfhg() {
    }

    /**
     * Wraps the URI in a progressive single-file source read through dataSourceFactory, so
     * setupPlayer must create that factory before calling this; DefaultExtractorsFactory lets
     * ExoPlayer probe the container format.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(uri);
    }

    /**
     * When the window manager is missing, the metrics object is never filled and both sizes remain
     * 0.
     */
    private void updateScreenSize() {
        try {
            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (wm != null)
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getApplicationContext(), "Some Error Occurs");
        }
    }

    /**
     * Must run first in onCreate, because serviceState is used right after it and audioManager is
     * read by the volume seek bar.
     */
    private void initComponents() {
        historyStore = new HistoryStore(getApplicationContext());
        serviceState = new ServiceState(getApplicationContext());

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * Links the volume seek bar to the music stream: each change, from the user or from code, sets
     * the stream volume to the bar's progress as a raw index, with flags 0 so no system volume
     * panel appears.
     */
    private void setupVolumeSeek() {
        try {
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The current volume is read after the listener is attached, so setting the progress
            // below writes that same value back to the stream. A volume of 0 leaves the bar at
            // whatever progress the layout gave it.
            if (audioManager != null)
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (savedVolume > 0) {
                volumeSeekBar.setProgress(savedVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for VISIBLE; INVISIBLE counts as hidden, so a tap then shows the controls.
     */
    private boolean isControlVisible() {
        return controlLayout.getVisibility() != View.GONE && controlLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The view may not have been measured when onStartCommand runs, so this captures the width
     * after the next layout pass and removes itself so it runs just once.
     */
    private void waitForLayoutWidth() {
        floatingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = floatingView.getMeasuredWidth();
            }
        });
    }

    private void hideControls() {
        controlLayout.setVisibility(View.GONE);
    }

    /**
     * Play and pause each act only when playWhenReady differs from the wanted state, and they swap
     * which of the two buttons is shown so only one is visible at a time.
     */
    private void setClickListeners() {

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Toggles between the compact width and full screen width. The window, the fill layout and
        // the root container are each set explicitly in both branches, and the volume bar is shown
        // only at full width.
        screenSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullWidth) {
                    volumeLayout.setVisibility(View.GONE);
                    layoutParams.width = viewWidth;
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    ViewGroup.LayoutParams fillParams = fillLayout.getLayoutParams();
                    fillParams.width = viewWidth;
                    fillLayout.setLayoutParams(fillParams);

                    ViewGroup.LayoutParams rootParams = rootContainer.getLayoutParams();
                    rootParams.width = viewWidth;
                    rootContainer.setLayoutParams(rootParams);

                    isFullWidth = false;
                } else {
                    volumeLayout.setVisibility(View.VISIBLE);
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    ViewGroup.LayoutParams fillParams = fillLayout.getLayoutParams();
                    fillParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    fillLayout.setLayoutParams(fillParams);

                    ViewGroup.LayoutParams rootParams = rootContainer.getLayoutParams();
                    rootParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    rootContainer.setLayoutParams(rootParams);

                    isFullWidth = true;
                }
            }
        });

        // Saves progress, then reopens the full player activity with the FROM marker popUp and the
        // list index. FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to
        // start into. stopSelf then leads to onDestroy, which removes the overlay.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistory();
                Intent intent = new Intent(getApplicationContext(), VideoPlayer_Player.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", videoPosition);
                startActivity(intent);
                stopSelf();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Saves progress and stops without opening any screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistory();
                stopSelf();
            }
        });
    }

    /**
     * Records the current position and percentage for videoUrl. A history row with the same path
     * is rewritten with its id kept; otherwise savePosition adds one. Any failure, including a
     * null player, is caught and shown as a toast.
     */
    private void saveHistory() {
        try {
            progressPercent = calculatePercent(player.getCurrentPosition(), player.getDuration());

            // Set when a matching row is found, which selects update over savePosition below.
            boolean needsInsert = false;

            VideoItem updateVideoItem = new VideoItem();

            // Entries are matched by their whole path, so the stored path equal to videoUrl is
            // the one updated. When none matches, a new row is inserted instead.
            for (VideoItem item : historyStore.getAll()) {
                if (item.getPath() != null && item.getPath().equals(videoUrl)) {
                    needsInsert = true;
                    updateVideoItem.setPath(videoUrl);
                    updateVideoItem.setPosition(player.getCurrentPosition());
                    updateVideoItem.setId(item.getId());
                    updateVideoItem.setPercent(progressPercent);
                    break;
                }
            }

            if (needsInsert)
                historyStore.update(updateVideoItem);
            else
                historyStore.savePosition(videoUrl, player.getCurrentPosition(), progressPercent);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getApplicationContext(), "Some error Occurs");
        }
    }

    private void setupPlayer() {
        try {
            File file = new File(videoUrl);
            // Shows only the last path segment, so a path ending in /Movies/clip.mp4 displays
            // clip.mp4.
            this.fileNameText.setText(file.getName());

            // A new start replaces the popup's video, so the player playing it is released first.
            releasePlayer();
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());

            // DefaultDataSourceFactory reads local files and content URIs as well as HTTP, sending
            // the given user agent on network requests.
            dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "SongShakes"), new DefaultBandwidthMeter());

            Uri videoUri = Uri.parse(videoUrl);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            playerView.setPlayer(player);

            MediaSource videoSource = buildMediaSource(videoUri);
            // resetPosition true and resetState false: the player starts from the default
            // position, and the seek right after moves it to the start time from the intent.
            player.prepare(videoSource, true, false);
            player.seekTo(videoDuration);
            // Starts playback once enough is buffered; progressUpdater is first posted from the
            // STATE_READY callback.
            player.setPlayWhenReady(true);
            addPlayerListeners();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    /**
     * Only playback state and track changes have effects; the other callbacks are left empty.
     */
    private void addPlayerListeners() {
        try {
            if (player != null)
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        switch (playbackState) {
                            // ready
                            case Player.STATE_READY:
                                // Duration in milliseconds becomes the seek bar's max, matching
                                // the millisecond progress written by progressUpdater. This runs
                                // on every transition to READY, for example after a seek.
                                progressSeekBar.setMax((int) player.getDuration());
                                progressSeekBar.postDelayed(progressUpdater, 1000);
                                break;
                            // ended: back to the start
                            case Player.STATE_ENDED:
                                // C.TIME_UNSET asks for the default start position of window 0, so
                                // a finished video rewinds; playWhenReady is left as it was.
                                if (player != null)
                                    player.seekTo(0, C.TIME_UNSET);
                                break;
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                        // Playback starts on its own, so the play button is hidden once tracks are
                        // known.
                        playButton.setVisibility(View.GONE);
                    }
                });
            // Only user drags seek; the updater's setProgress calls arrive with fromUser false, so
            // they do not feed back into seekTo.
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (player != null) {
                            player.seekTo(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    /**
     * Nulls the player after release so later calls, including a second releasePlayer from
     * onDestroy, find no player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Both times are cut to whole seconds before dividing. Example: 90,500 ms of 181,000 ms gives
     * 90 / 181 = 0.497, times 100 is 49.7, truncated to 49. When both are under one second, 0.0 /
     * 0.0 is NaN, which intValue turns into 0.
     */
    public int calculatePercent(long mCurrentPosition, long mCurrentDuration) {
        Double d = 0.0;
        d = 100 * ((double) (int) (mCurrentPosition / 1000) / (double) (int) (mCurrentDuration / 1000));
        return (int) d.intValue();
    }

    /**
     * Started service only; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the overlay once per service instance; the views inside it are bound later, in
     * onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            initComponents();

            updateScreenSize();

            // Marks the popup as running; onDestroy clears it.
            serviceState.setService(true);

            // Inflated with no parent, so size and position come from layoutParams rather than
            // from the layout's root attributes.
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_service_layout, null);
            int ll = WindowManager.LayoutParams.WRAP_CONTENT;

            // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; older versions use
            // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                layoutParams = new WindowManager.LayoutParams(ll, ll, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            else
                layoutParams = new WindowManager.LayoutParams(ll, ll, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, so the
            // window starts at the left edge, 100 pixels down.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 100;

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            if (windowManager != null)
                windowManager.addView(floatingView, layoutParams);

            // startX, startY and the raw down point are kept per gesture, so each move is measured
            // from where the finger first went down.
            floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                private int startX;
                private int startY;
                private float downRawX;
                private float downRawY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchTime = Calendar.getInstance().getTimeInMillis();

                            startX = layoutParams.x;
                            startY = layoutParams.y;
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();

                            return true;

                        case MotionEvent.ACTION_UP:
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();

                            // Only elapsed time marks a tap: an up within 150 ms of the down
                            // toggles the controls even if the finger moved, while a longer press
                            // only drags.
                            boolean isTap = (Calendar.getInstance().getTimeInMillis() - lastTouchTime) < 150;

                            if (isTap) {
                                if (isControlVisible()) {
                                    controlLayout.setVisibility(View.GONE);
                                    if (isFullWidth)
                                        volumeLayout.setVisibility(View.GONE);
                                } else {
                                    controlLayout.setVisibility(View.VISIBLE);
                                    if (isFullWidth)
                                        volumeLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            return true;

                        // Raw coordinates are screen-based, so the offset stays correct while the
                        // window moves under the finger. Example: down at raw (300, 500) with the
                        // window at (0, 100), then moving to (340, 520), puts it at (40, 120).
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - downRawX;
                            float dy = event.getRawY() - downRawY;

                            layoutParams.x = startX + (int) dx;
                            layoutParams.y = startY + (int) dy;

                            windowManager.updateViewLayout(floatingView, layoutParams);

                            return true;

                        // Other actions, such as CANCEL, return false and stay unhandled.
                        default:
                            return false;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getApplicationContext(), "Some error occurs");
        }
    }

    /**
     * Clears the running flag, removes the overlay and frees the player; the back and close
     * buttons both reach this through stopSelf.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            serviceState.setService(false);

            if (floatingView != null)
                windowManager.removeView(floatingView);

            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getApplicationContext(), "Some error Occurs");
        }
    }

    /**
     * Can run more than once for one service; each call re-reads the extras, rebinds the views and
     * builds a new player in place of the one that was playing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        waitForLayoutWidth();

        viewWidth = floatingView.getMeasuredWidth();

        serviceState.setService(true);

        // Without extras, videoUrl and both positions keep their earlier values.
        if (intent != null) {
            if (intent.getExtras() != null) {
                videoUrl = intent.getStringExtra("video_url");
                videoDuration = intent.getLongExtra("video_duration", 0);
                videoPosition = intent.getIntExtra("v_position", 0);
            }
        }

        // Views are looked up before the setup calls below, which all use these fields.
        fillLayout = (FrameLayout) floatingView.findViewById(R.id.fl_floating);
        playerView = (PlayerView) floatingView.findViewById(R.id.exo_popUp_playerView);
        controlLayout = (RelativeLayout) floatingView.findViewById(R.id.rl_control_popUp);
        rootContainer = (RelativeLayout) floatingView.findViewById(R.id.root_container);
        backButton = (ImageView) floatingView.findViewById(R.id.img_backToActivity_popUp);
        screenSizeButton = (ImageView) floatingView.findViewById(R.id.img_screenSize_popUp);
        playButton = (ImageView) floatingView.findViewById(R.id.img_play_popUp);
        pauseButton = (ImageView) floatingView.findViewById(R.id.img_pause_popUp);
        closeButton = (ImageView) floatingView.findViewById(R.id.img_close_popUp);

        fileNameText = (TextView) floatingView.findViewById(R.id.tv_floating_name);
        progressSeekBar = (SeekBar) floatingView.findViewById(R.id.seek_popUp);
        volumeSeekBar = (SeekBar) floatingView.findViewById(R.id.seek_volume_popUp);

        volumeLayout = (LinearLayout) floatingView.findViewById(R.id.ll_volume_seek);

        setupVolumeSeek();

        setupPlayer();

        setClickListeners();

        // Controls start hidden; a tap on the root container shows them.
        hideControls();

        // If the system kills the service, it is not recreated until it is started again.
        return START_NOT_STICKY;
    }

}
