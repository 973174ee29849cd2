/*
 * Robolectric tests of the private folder screen, run against four videos that the setup locks
 * from the Trips folder list, so each test starts with .a.mp4 to .d.mp4 stored as private. The
 * hidden list keeps the expected dotted path of each video in order a to d, and tests index it to
 * check files on disk. The helpers open the screen, fetch a laid-out row, drive a row's bottom
 * sheet and read the stored private paths back. The tests combine them with selection mode, the
 * grid toggle and the player.
 */
package com.solrilix.playervideomponess;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_Player;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_PrivateList;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {

    /**
     * Expected locked path of each video, indexed 0 to 3 for a to d: the name prefixed with a dot,
     * in the same folder as the original.
     */
    private final ArrayList<File> hidden = new ArrayList<>();

    /** Locks every video of a folder of this many from the folder list's toolbar. */
    @Before
    public void lockFourVideos() throws Exception {
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4", "d.mp4"}) {
            File video = Device.putVideo(Device.SAMPLE, "Trips", name);
            hidden.add(new File(video.getParent(), "." + name));
        }
        Device.grantStorage();
        VideoPlayer_VideoList list = Device.folderList("Trips");
        list.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_list_select));
        Device.idle();
        RecyclerView rows = list.findViewById(R.id.rv_videoList);
        // Position 1 is left out, so the clicks at 0, 2, 3 and 4 select the four videos around the
        // slot the list holds at position 1.
        for (int position : new int[]{0, 2, 3, 4}) {
            rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ckb_row_videoList).performClick();
        }
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        Device.answer(Device.dialog(), null);
    }

    private static VideoPlayer_PrivateList open() {
        // setup() takes the activity through create, start and resume, and idling afterwards lets
        // its list fill and lay out before rows are looked up.
        VideoPlayer_PrivateList folder = Robolectric.buildActivity(VideoPlayer_PrivateList.class).setup().get();
        Device.idle();
        return folder;
    }

    private static View row(VideoPlayer_PrivateList folder, int position) {
        RecyclerView rows = folder.findViewById(R.id.rv_PrivateVideoList);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers must idle first and ask only for rows on screen.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void sheet(VideoPlayer_PrivateList folder, int position, int option) {
        row(folder, position).findViewById(R.id.img_row_more_videoList).performClick();
        // Idle so the bottom sheet fragment, added under the tag below, is committed before it is
        // looked up; the option is then clicked and its dialog answered.
        Device.idle();
        Fragment sheet = folder.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        sheet.getView().findViewById(option).performClick();
        Device.answer(Device.dialog(), null);
    }

    private static ArrayList<String> stored() {
        ArrayList<String> paths = new ArrayList<>();
        // A fresh PlayerPreferences reads what the screen saved, so the result reflects persisted
        // state rather than the adapter's rows.
        for (VideoItem item : new PlayerPreferences(RuntimeEnvironment.getApplication()).getPrivateVideoList()) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Test
    public void listsPlaysUnlocksAndDeletesTheLockedVideos() {
        for (File file : hidden) assertTrue(file.exists());
        VideoPlayer_PrivateList folder = open();
        assertEquals("a", ((TextView) row(folder, 0).findViewById(R.id.tv_row_videoList_name)).getText().toString());
        // Type 2 at position 1 is the slot after the first row; it shifts every later video down
        // by one adapter position.
        assertEquals(2, ((RecyclerView) folder.findViewById(R.id.rv_PrivateVideoList)).getAdapter().getItemViewType(1));

        row(folder, 2).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = Device.delivered(shadowOf(folder).getNextStartedActivity());
        assertEquals(VideoPlayer_Player.class.getName(), play.getComponent().getClassName());
        // Row 2 is video b; the extra gives its index among the videos only, adapter position 2
        // minus the one slot before it, which is 1.
        assertEquals(1, play.getIntExtra("video_position_private", -1));
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, play).setup().get();
        assertEquals("b", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());

        // Unlocking b must rename .b.mp4 back to b.mp4 and drop its path from the stored list; the
        // checks below cover both file names and the preferences.
        sheet(folder, 2, R.id.lv_unLockPrivate);
        assertFalse(hidden.get(1).exists());
        assertTrue(new File(hidden.get(1).getParent(), "b.mp4").exists());
        assertFalse(stored().contains(hidden.get(1).getPath()));
        // Time is advanced before rows are used again; with b gone, row 2 now holds c, and the
        // play intent must carry c's hidden path.
        Device.run(java.time.Duration.ofMillis(1500));
        row(folder, 2).findViewById(R.id.cv_row_videoList).performClick();
        assertEquals(hidden.get(2).getPath(), FolderListTest.playing(
                shadowOf(folder).getNextStartedActivity(), "video_list_private", "video_position_private"));

        Device.idle();
        // Deleting a removes the file itself and its stored entry: 4 locked, minus b unlocked,
        // minus a deleted, leaves 2.
        sheet(folder, 0, R.id.lv_deletePrivate);
        assertFalse(hidden.get(0).exists());
        assertEquals(2, stored().size());
    }

    @Test
    public void aBatchUnlockKeepsTheRowsItCouldNotUnlock() {
        // a folder stands where b's unlocked name would go, so only a is unlocked
        new File(hidden.get(1).getParent(), "b.mp4").mkdir();
        VideoPlayer_PrivateList folder = open();
        folder.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_list_select));
        Device.idle();
        row(folder, 0).findViewById(R.id.ckb_row_videoList).performClick();
        row(folder, 2).findViewById(R.id.ckb_row_videoList).performClick();
        // In selection mode this toolbar button acts on the checked rows: a at row 0 and b at row
        // 2, across the slot at 1.
        folder.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        Device.answer(Device.dialog(), null);
        Device.run(java.time.Duration.ofMillis(1500));
        assertFalse(hidden.get(0).exists());
        assertTrue(hidden.get(1).exists());
        // A count of 4 is b, c and d still locked plus the slot, so the row that failed to unlock
        // stays in the list.
        assertEquals(4, ((RecyclerView) folder.findViewById(R.id.rv_PrivateVideoList)).getAdapter().getItemCount());

        // a video at the root of a card's volume is routed by that volume
        VideoItem atRoot = new VideoItem();
        atRoot.setPath("/storage/1234-5678/.clip.mp4");
        atRoot.setName(".clip.mp4");
        ArrayList<VideoItem> one = new ArrayList<>();
        one.add(atRoot);
        // The stored list is replaced with this single entry and a new screen is opened so it
        // reads the list fresh. No grant for the volume is made in this test, and the entry must
        // still be stored after the unlock.
        new PlayerPreferences(folder).setPrivateVideoList(one);
        sheet(open(), 0, R.id.lv_unLockPrivate);
        assertTrue(stored().contains(atRoot.getPath()));
    }

    @Test
    public void aClosedSelectionIsNotDeletedOrUnlockedWithTheNextOne() {
        VideoPlayer_PrivateList folder = open();
        folder.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_list_select));
        Device.idle();
        row(folder, 0).findViewById(R.id.ckb_row_videoList).performClick();
        // Closing the selection must clear a's check, so the delete below removes only b.
        folder.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();

        folder.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_list_select));
        Device.idle();
        row(folder, 2).findViewById(R.id.ckb_row_videoList).performClick();
        folder.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        Device.answer(Device.dialog(), null);
        assertFalse(hidden.get(1).exists());
        assertTrue(hidden.get(0).exists());

        folder.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_list_select));
        Device.idle();
        // a is checked and the selection closed again, then row 2, now c after b's deletion, is
        // unlocked through its sheet; a must survive both actions.
        row(folder, 0).findViewById(R.id.ckb_row_videoList).performClick();
        folder.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        Device.idle();
        sheet(folder, 2, R.id.lv_unLockPrivate);
        assertFalse(hidden.get(2).exists());
        assertTrue(hidden.get(0).exists());
    }

    @Test
    public void gridPutsTheHeaderSlotAfterTheFirstRowOfThreeAndTheListAfterTheFirstRow() {
        VideoPlayer_PrivateList folder = open();
        // img_toolbar switches the list between grid and list layout on each click.
        folder.findViewById(R.id.img_toolbar).performClick();
        RecyclerView rows = folder.findViewById(R.id.rv_PrivateVideoList);
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        // In the grid, type 4 is a video cell and the slot moves to position 3, after the first
        // three cells, with a span of 3 so it fills a whole row.
        assertEquals(4, rows.getAdapter().getItemViewType(0));
        assertEquals(2, rows.getAdapter().getItemViewType(3));
        assertEquals(3, ((GridLayoutManager) rows.getLayoutManager()).getSpanSizeLookup().getSpanSize(3));

        folder.findViewById(R.id.img_toolbar).performClick();
        // Back in the list layout there are 5 items, four videos plus the slot at 1, and type 1
        // marks a list video row.
        assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals(2, rows.getAdapter().getItemViewType(1));
        assertEquals(1, rows.getAdapter().getItemViewType(3));

        // With no private videos, the toggle must leave the stored layout value at 0.
        new PlayerPreferences(folder).setPrivateVideoList(new ArrayList<VideoItem>());
        VideoPlayer_PrivateList empty = open();
        empty.findViewById(R.id.img_toolbar).performClick();
        assertEquals(0, new PlayerPreferences(folder).getGridView());
    }
}
