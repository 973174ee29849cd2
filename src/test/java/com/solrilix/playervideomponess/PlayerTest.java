/*
 * Robolectric tests of the full-screen player and its floating overlay service, run against real
 * playback of the sample files a, b and c in Trips. Most players are started with the intent a tap
 * in the folder list produces, so the list's header slot and position mapping feed into those
 * tests. Progress is read as the text of the position view and waited on with Device.runUntil
 * under a time limit, so checks follow playback time rather than fixed steps. Settings are written
 * to PlayerPreferences or HistoryStore before a player is built to choose how it starts, and read
 * back afterwards to see what it saved. A few private fields are read by reflection.
 */
package com.solrilix.playervideomponess;

import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.playerrreclasses.VideoPlayer_FloatingServiceohfhg;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_Player;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Three copies of the sample, so the folder list shows a at 0, the header slot at 1, b at 2
     * and c at 3.
     */
    private File a, b, c;

    @Before
    public void putVideos() throws Exception {
        a = Device.putVideo(Device.SAMPLE, "Trips", "a.mp4");
        b = Device.putVideo(Device.SAMPLE, "Trips", "b.mp4");
        c = Device.putVideo(Device.SAMPLE, "Trips", "c.mp4");
        Device.grantStorage();
    }

    /** Opens the folder list and taps the video row at this adapter position. */
    private Intent tapInFolder(int position) {
        // A fresh list is built on each call, and the row's card is tapped so the returned intent
        // is the one a user's tap produces, carrying the video list and a position.
        VideoPlayer_VideoList list = Device.folderList("Trips");
        RecyclerView rows = list.findViewById(R.id.rv_videoList);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_row_videoList).performClick();
        return Device.delivered(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void playsTheTappedVideoMovesThroughTheListAndSavesItsPosition() {
        // rows: a, the header slot, b, c
        ActivityController<VideoPlayer_Player> controller = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(2)).setup();
        VideoPlayer_Player player = controller.get();
        // Up to six seconds are allowed for the first second of b to show.
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= 1, Duration.ofSeconds(6));
        assertEquals("b", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        PlayerPreferences preferences = new PlayerPreferences(player);
        // getVideoTitle holds the full path of the playing file, so it tells which video is
        // current.
        assertEquals(b.getPath(), preferences.getVideoTitle());

        player.findViewById(R.id.imb_next).performClick();
        // After 300 ms of run time, next from b must have made c, the last video, current.
        Device.run(Duration.ofMillis(300));
        assertEquals(c.getPath(), preferences.getVideoTitle());
        player.findViewById(R.id.imb_prev).performClick();
        // Two steps back from c land on a: first c to b, then b to a.
        player.findViewById(R.id.imb_prev).performClick();
        // Three seconds of a are played so that its saved record has a clear position.
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= 3, Duration.ofSeconds(8));
        assertEquals(a.getPath(), preferences.getVideoTitle());

        player.onBackPressed();
        // Leaving the player writes a's history record: the position must reach 1000 ms, and a
        // part-watched video must have a percent strictly between 0 and 100.
        VideoItem saved = historyOf(a);
        assertTrue(saved.getPosition() >= 1000);
        assertTrue(saved.getPercent() > 0 && saved.getPercent() < 100);
    }

    /** Plays the tapped row and waits for the first progress tick; gives the seconds it shows. */
    private int firstTick(VideoPlayer_Player player) {
        // An empty text means no progress tick yet; the first non-empty reading is parsed to whole
        // seconds.
        Device.runUntil(() -> positionOf(player).length() > 0, Duration.ofSeconds(6));
        return Device.seconds(positionOf(player));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; each event is dispatched straight to the
        // view, with no touch slop handling by the test.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger down at the start, a short first step, then on to the end and up. */
    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // The first step moves 5 px across and 10 px along in the swipe's direction, Math.signum
        // giving -1, 0 or 1 per axis; a rightward 200 px swipe first steps by (+5, 0), then jumps
        // to the end point.
        touch(view, MotionEvent.ACTION_MOVE, fromX + Math.signum(toX - fromX) * 5, fromY + Math.signum(toY - fromY) * 10);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void controlsAndSwipesWork() {
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0)).setup().get();
        View video = player.findViewById(R.id.exo_player_view);
        float width = player.getResources().getDisplayMetrics().widthPixels;
        float height = player.getResources().getDisplayMetrics().heightPixels;
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= 1, Duration.ofSeconds(6));

        int before = Device.seconds(positionOf(player));
        // A 200 px rightward swipe from the left fifth at mid height must seek forward; at least 7
        // more seconds are required within 5 seconds of run time, so the jump cannot come from
        // playback alone.
        swipe(video, width * 0.2f, height / 2, width * 0.2f + 200, height / 2);
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= before + 7, Duration.ofSeconds(5));

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 2 so that an upward swipe on the right quarter, from 70% to 40% of the
        // height, must be seen to raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        swipe(video, width * 0.75f, height * 0.7f, width * 0.75f, height * 0.4f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        // An upward swipe on the left quarter sets a positive window brightness and stores it,
        // leaving a non-empty saved value.
        swipe(video, width * 0.25f, height * 0.7f, width * 0.25f, height * 0.6f);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0);
        assertFalse(new PlayerPreferences(player).getBrightness().isEmpty());

        player.findViewById(R.id.imb_full).performClick();
        assertEquals("Fill", ((TextView) player.findViewById(R.id.tv_player_screenScale)).getText().toString());
        // One press of the full button switches the scale to Fill, both in the label and in the
        // PlayerView's resize mode.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, ((PlayerView) video).getResizeMode());

        player.findViewById(R.id.btn_lock).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.lv_player_control).getVisibility());
        // A tap on the video while locked must not bring the controls back; only the unlock button
        // does.
        touch(video, MotionEvent.ACTION_DOWN, width / 2, height / 2);
        touch(video, MotionEvent.ACTION_UP, width / 2, height / 2);
        assertEquals(View.GONE, player.findViewById(R.id.lv_player_control).getVisibility());
        player.findViewById(R.id.btn_unlock).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.lv_player_control).getVisibility());

        player.findViewById(R.id.imb_orientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        player.findViewById(R.id.imb_pause).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.imb_play).getVisibility());
        String paused = positionOf(player);
        // Two seconds of run time while paused must leave the shown position unchanged.
        Device.run(Duration.ofSeconds(2));
        assertEquals(paused, positionOf(player));
    }

    @Test
    public void aPartWatchedVideoFollowsTheResumeSetting() {
        // b gets a saved record at 1500 before any player opens, so each start mode has a point to
        // resume from.
        new HistoryStore(RuntimeEnvironment.getApplication()).savePosition(b.getPath(), 1500, 50);
        PlayerPreferences preferences = new PlayerPreferences(RuntimeEnvironment.getApplication());

        preferences.setResumeMode("resume");
        // In resume mode b starts from the saved point, so the first tick already reads 2 seconds
        // or more; in start mode it reads at most 1.
        assertTrue(firstTick(Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(2)).setup().get()) >= 2);
        preferences.setResumeMode("start");
        assertTrue(firstTick(Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(2)).setup().get()) <= 1);

        // In Ask mode, a dialog tagged dialog_resume and titled with b's name lets the user
        // choose; each choice gets a fresh player and the same check as the matching fixed mode.
        preferences.setResumeMode("Ask");
        for (int choice : new int[]{R.id.tv_res_resume_dialog, R.id.tv_start_resume_dialog}) {
            VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(2)).setup().get();
            Device.idle();
            android.support.v4.app.Fragment dialog = player.getSupportFragmentManager().findFragmentByTag("dialog_resume");
            assertEquals("b", ((TextView) dialog.getView().findViewById(R.id.tv_title_resume_dialog)).getText().toString());
            dialog.getView().findViewById(choice).performClick();
            int tick = firstTick(player);
            assertTrue(choice == R.id.tv_res_resume_dialog ? tick >= 2 : tick <= 1);
        }
    }

    @Test
    public void autoPlayNextGoesOnOrFinishesAtTheEndOfAVideo() {
        PlayerPreferences preferences = new PlayerPreferences(RuntimeEnvironment.getApplication());
        preferences.setNextAutoSetting(false);
        VideoPlayer_Player stops = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0)).setup().get();
        // With auto-next off, the activity must finish once a plays out, within 13 seconds of run
        // time.
        Device.runUntil(stops::isFinishing, Duration.ofSeconds(13));

        preferences.setNextAutoSetting(true);
        VideoPlayer_Player goesOn = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0)).setup().get();
        // With auto-next on, the end of a moves on to b, the next video row, and the player stays
        // open.
        Device.runUntil(() -> b.getPath().equals(preferences.getVideoTitle()), Duration.ofSeconds(13));
        assertFalse(goesOn.isFinishing());
    }

    @Test
    public void startsAtTheBrightnessAndScaleSavedLastWhenRemembered() {
        PlayerPreferences preferences = new PlayerPreferences(RuntimeEnvironment.getApplication());
        preferences.setBrightness("50//100.0");
        // The scale settings are written straight into the player_preferences file; commit writes
        // synchronously, so they are stored before the player is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("player_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("remember_scale", true).putInt("scale_mode", 3).commit();
        VideoPlayer_Player remembers = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0)).setup().get();
        // Both the saved brightness and the saved scale must already be applied once setup
        // returns, before any playback.
        assertEquals(150 / 255f, remembers.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((PlayerView) remembers.findViewById(R.id.exo_player_view)).getResizeMode());
        Device.runUntil(() -> Device.seconds(positionOf(remembers)) >= 1, Duration.ofSeconds(6));

        preferences.setRememberBright(false);
        VideoPlayer_Player forgets = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0)).setup().get();
        // A negative screenBrightness leaves the window at the system's brightness, so with
        // remembering off no override is applied.
        assertTrue(forgets.getWindow().getAttributes().screenBrightness < 0);
    }

    @Test
    public void landscapeSettingTurnsTheScreenToTheWideVideo() {
        // the device's media framework prepares the file and reports its size, 160x90
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        java.util.ArrayList<ShadowMediaPlayer> probes = new java.util.ArrayList<>();
        // Every MediaPlayer the app creates is recorded, and a 160x90 size report is posted to the
        // main looper so it reaches whatever listener the app sets after creating the player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            probes.add(shadow);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    ((MediaPlayer.OnVideoSizeChangedListener) field(mediaPlayer, "mOnVideoSizeChangedListener"))
                            .onVideoSizeChanged(mediaPlayer, 160, 90);
                } catch (Exception e) {
                    // A failed reflective call is rethrown as AssertionError, so it fails the test
                    // when the looper runs the posted task.
                    throw new AssertionError(e);
                }
            });
        });
        PlayerPreferences preferences = new PlayerPreferences(RuntimeEnvironment.getApplication());
        ActivityController<VideoPlayer_Player> opened =
                Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0));
        // The accelerometer is added after the activity object exists but before setup, so it is
        // already present when the activity registers its listener.
        SensorManager sensors = (SensorManager) opened.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        VideoPlayer_Player automatic = opened.setup().get();
        Device.idle();
        // With no screen setting, even a wide video leaves the requested orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, automatic.getRequestedOrientation());
        // the size probe is let go once it has told the size, and the orientation sensor at the end
        assertEquals(ShadowMediaPlayer.State.END, probes.get(0).getState());
        // Exactly one sensor listener is registered while the player is open, and destroy must
        // unregister it.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        opened.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // With the landscape setting, the same 160x90 report must turn the screen to landscape.
        preferences.setScreen("landscape");
        VideoPlayer_Player landscape = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0)).setup().get();
        Device.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
    }

    @Test
    public void playsAVideoThatAnotherAppOpens() {
        // An ACTION_VIEW intent with a file Uri and a video type, as another app would send; it
        // carries no list and no position.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(c), "video/mp4");
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, view).setup().get();
        assertEquals("c", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= 1, Duration.ofSeconds(6));
        // A file opened this way is recorded as the current video, just like a list pick.
        assertEquals(c.getPath(), new PlayerPreferences(player).getVideoTitle());
    }

    /** Taps the player's menu button and picks this item. */
    private static void menu(VideoPlayer_Player player, int item) {
        player.findViewById(R.id.img_more_player).performClick();
        // The shadow keeps the popup shown last, here the one the button opened; the item is then
        // passed to the activity's listener directly instead of through a click in the popup.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        player.onMenuItemClick(popup.getMenu().findItem(item));
        Device.idle();
    }

    @Test
    public void floatingPlayerGoesOnFromTheSamePositionAndSavesTheHistoryOnClose() {
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(2)).setup().get();
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= 1, Duration.ofSeconds(6));
        // Overlay drawing is allowed only after playback has started, just before the menu action
        // that needs it.
        ShadowSettings.setCanDrawOverlays(true);
        menu(player, R.id.action_others);
        // Switching to the floating player finishes this activity and starts the service with the
        // current position, at least 1000, in the video_duration extra.
        assertTrue(player.isFinishing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        long from = start.getLongExtra("video_duration", 0);
        assertTrue(from >= 1000);

        // startCommand(0, 1) delivers the start intent as the first command, with no flags.
        ServiceController<VideoPlayer_FloatingServiceohfhg> controller = Robolectric.buildService(
                VideoPlayer_FloatingServiceohfhg.class, Device.delivered(start)).create().startCommand(0, 1);
        VideoPlayer_FloatingServiceohfhg service = controller.get();
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View overlay = null;
        // Among the windows the service added, the overlay is the view that holds
        // tv_floating_name.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.tv_floating_name) != null) overlay = view;
        }
        // The overlay shows the file name with its extension, unlike the player's title.
        assertEquals("b.mp4", ((TextView) overlay.findViewById(R.id.tv_floating_name)).getText().toString());
        SeekBar progress = overlay.findViewById(R.id.seek_popUp);
        Device.runUntil(() -> progress.getProgress() > 0, Duration.ofSeconds(6));
        // The first progress must already be past the handed-over position, so playback resumed
        // there and not from 0.
        assertTrue(progress.getProgress() > from);
        PlayerView video = overlay.findViewById(R.id.exo_popUp_playerView);
        Player first = video.getPlayer();
        // A second start command must leave the first player idle and start a new one that still
        // continues past the handed-over position.
        controller.startCommand(0, 2);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        Device.runUntil(() -> video.getPlayer().getCurrentPosition() > from, Duration.ofSeconds(6));

        overlay.findViewById(R.id.img_close_popUp).performClick();
        // Closing the overlay saves b's position to the history, beyond where the floating player
        // began.
        long closedAt = historyOf(b).getPosition();
        assertTrue(closedAt > from);

        // A second service instance is built from the same start intent to test the way back to
        // the full player.
        Robolectric.buildService(VideoPlayer_FloatingServiceohfhg.class, Device.delivered(start)).create().startCommand(0, 2);
        View again = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.tv_floating_name) != null) again = view;
        }
        SeekBar ready = again.findViewById(R.id.seek_popUp);
        // The wait for a seek bar maximum above 100 makes sure the new player is ready before the
        // back button is pressed.
        Device.runUntil(() -> ready.getMax() > 100, Duration.ofSeconds(5));
        again.findViewById(R.id.img_backToActivity_popUp).performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is started with FROM set to popUp, and the rebuilt player must show b and
        // resume past two seconds.
        assertEquals("popUp", back.getStringExtra("FROM"));
        VideoPlayer_Player full = Robolectric.buildActivity(VideoPlayer_Player.class, Device.delivered(back)).setup().get();
        assertEquals("b", ((TextView) full.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(firstTick(full) >= 2);
    }

    @Test
    public void equalizerOpensOverThePlayerOnItsAudioSession() throws Exception {
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(0)).setup().get();
        menu(player, R.id.action_audio);
        com.bullhead.equalizer.a equalizer = (com.bullhead.equalizer.a) player.getSupportFragmentManager().getFragments().get(0);
        // Private fields are read by reflection: the player's audio session id must be non-zero
        // and equal to the audioSessionId held by the fragment taken first from the manager.
        int session = ((SimpleExoPlayer) field(player, "player")).getAudioSessionId();
        assertTrue(session != 0);
        assertEquals(session, field(equalizer, "audioSessionId"));
        // That fragment's view must be attached directly to the player's root layout and must
        // contain a SeekBar.
        assertEquals(player.findViewById(R.id.rl_player_root), equalizer.getView().getParent());
        assertTrue(Device.find(equalizer.getView(), SeekBar.class) != null);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException; setAccessible lets private fields be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void formatsTimesAndPercents() {
        // The activity is only constructed, not set up, so these calls cannot depend on views
        // built in onCreate.
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class).get();
        // 3725000 ms is 1 h 2 min 5 s, giving 1:2:05 with only the seconds padded; 65000 ms gives
        // 1:05, and 9999 ms truncates to 0:09 instead of rounding.
        assertEquals("1:2:05", player.formatTime(3725000));
        assertEquals("1:05", player.formatTime(65000));
        assertEquals("0:09", player.formatTime(9999));
        assertEquals(49, player.percentOf(90500, 181000));
        // A position of zero gives 0 percent.
        assertEquals(0, player.percentOf(0, 500));
    }

    private static String positionOf(VideoPlayer_Player player) {
        return ((TextView) player.findViewById(R.id.tv_exo_position)).getText().toString();
    }

    private VideoItem historyOf(File video) {
        for (VideoItem item : new HistoryStore(RuntimeEnvironment.getApplication()).getAll()) {
            // Matches on the exact path string, so the history must store the same form that
            // File.getPath returns.
            if (item.getPath().equals(video.getPath())) return item;
        }
        // A missing record fails the test with the file named in the message.
        throw new AssertionError("no history record for " + video);
    }
}
