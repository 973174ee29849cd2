package com.solrilix.playervideomponess;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_Player;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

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
        VideoPlayer_VideoList list = Robolectric.buildActivity(VideoPlayer_VideoList.class, new Intent()
                .putExtra("FROM", "main_page").putExtra("mName", "Trips")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_videoList);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_row_videoList).performClick();
        return Device.delivered(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void playsTheTappedVideoMovesThroughTheListAndSavesItsPosition() {
        // rows: a, the header slot, b, c
        ActivityController<VideoPlayer_Player> controller = Robolectric.buildActivity(VideoPlayer_Player.class, tapInFolder(2)).setup();
        VideoPlayer_Player player = controller.get();
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= 1, Duration.ofSeconds(3));
        assertEquals("b", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        PlayerPreferences preferences = new PlayerPreferences(player);
        assertEquals(b.getPath(), preferences.getVideoTitle());

        player.findViewById(R.id.imb_next).performClick();
        Device.run(Duration.ofMillis(300));
        assertEquals(c.getPath(), preferences.getVideoTitle());
        player.findViewById(R.id.imb_prev).performClick();
        player.findViewById(R.id.imb_prev).performClick();
        Device.runUntil(() -> Device.seconds(positionOf(player)) >= 2, Duration.ofSeconds(3));
        assertEquals(a.getPath(), preferences.getVideoTitle());

        player.onBackPressed();
        VideoItem saved = historyOf(a);
        assertTrue(saved.getPosition() >= 1000);
        assertTrue(saved.getPercent() > 0 && saved.getPercent() < 100);
    }

    private static String positionOf(VideoPlayer_Player player) {
        return ((TextView) player.findViewById(R.id.tv_exo_position)).getText().toString();
    }

    private VideoItem historyOf(File video) {
        for (VideoItem item : new HistoryStore(RuntimeEnvironment.getApplication()).getAll()) {
            if (item.getPath().equals(video.getPath())) return item;
        }
        throw new AssertionError("no history record for " + video);
    }
}
