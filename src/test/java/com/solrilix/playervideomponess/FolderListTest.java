/*
 * Robolectric tests of the folder video list screen. Each test drives the screen through its rows,
 * toolbar, selection menu and per-row bottom sheet. It then checks files on disk, the intents the
 * screen starts, its dialogs and its saved preferences. open places sample clips in a Trips
 * folder, grants storage and opens the list, recording the files in videos so each test can check
 * what happened to them. Adapter positions include a header slot at 1, so rows after the first
 * video are shifted: with three clips, 0 is clipa, 2 is clipb and 3 is clipc.
 */
package com.solrilix.playervideomponess;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_Player;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_PrivateList;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;
import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderListTest {

    /**
     * Files made by open, in creation order, so index 0 is clipa, 1 is clipb and 2 is clipc; a
     * test that adds its own file first gives that file index 0 instead.
     */
    private final ArrayList<File> videos = new ArrayList<>();

    /**
     * The clips are created before the screen is built so the list sees them when it opens; a
     * count of 0 creates nothing and only opens the screen.
     */
    private VideoPlayer_VideoList open(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // (char) ('a' + i) yields the names clipa.mp4, clipb.mp4 and clipc.mp4 for i = 0, 1
            // and 2, all copies of the same Device.SAMPLE.
            videos.add(Device.putVideo(Device.SAMPLE, "Trips", "clip" + (char) ('a' + i) + ".mp4"));
        }
        Device.grantStorage();
        VideoPlayer_VideoList list = Device.folderList("Trips");
        Device.idle();
        return list;
    }

    private static RecyclerView rows(VideoPlayer_VideoList list) {
        return list.findViewById(R.id.rv_videoList);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so a
     * missing or off-screen row fails here with a NullPointerException; positions count the header
     * slot at 1.
     */
    private static View row(VideoPlayer_VideoList list, int position) {
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's bottom sheet and taps one of its options. */
    private static void sheet(VideoPlayer_VideoList list, int position, int option) {
        // The sheet is found by its tag only after the idle lets the click's work finish; if no
        // sheet was shown, getView fails on a null fragment.
        row(list, position).findViewById(R.id.img_row_more_videoList).performClick();
        Device.idle();
        Fragment sheet = list.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        sheet.getView().findViewById(option).performClick();
    }

    private static void check(VideoPlayer_VideoList list, int... positions) {
        // Selection mode is entered through the toolbar overflow and its select item before any
        // checkbox is tapped; positions are adapter positions, so 0 and 2 tick clipa and clipb.
        list.findViewById(R.id.img_toolbarList_more).performClick();
        list.onMenuItemClick(new RoboMenuItem(R.id.action_list_select));
        Device.idle();
        for (int position : positions) {
            row(list, position).findViewById(R.id.ckb_row_videoList).performClick();
        }
    }

    /** The path of the video that the player is asked to start with. */
    static String playing(Intent play, String list, String position) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (VideoItem item : play.<VideoItem>getParcelableArrayListExtra(list)) {
            // View types 2 and 3 are the header and ad slots seen in the adapter test; dropping
            // them leaves only video rows, which is what the position extra indexes. Example: rows
            // clipa, header, clipc give [clipa, clipc], so position 1 is clipc.
            if (item.getViewType() != 2 && item.getViewType() != 3) videos.add(item);
        }
        // A missing position extra falls back to -1, and get then throws
        // IndexOutOfBoundsException, failing the test.
        return videos.get(play.getIntExtra(position, -1)).getPath();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void toggleSwitchesBetweenListAndGridAndIsRemembered() throws Exception {
        VideoPlayer_VideoList list = open(2);
        assertFalse(rows(list).getLayoutManager() instanceof GridLayoutManager);
        list.findViewById(R.id.img_toolbar).performClick();
        assertTrue(rows(list).getLayoutManager() instanceof GridLayoutManager);
        // The choice is stored in PlayerPreferences at once, with 1 standing for grid.
        assertEquals(1, new PlayerPreferences(list).getGridView());
        list.findViewById(R.id.img_toolbar).performClick();
        assertFalse(rows(list).getLayoutManager() instanceof GridLayoutManager);
        // The third click leaves grid on, so the freshly built screen below can only show a grid
        // by reading the saved preference.
        list.findViewById(R.id.img_toolbar).performClick();

        VideoPlayer_VideoList again = Device.folderList("Trips");
        assertTrue(rows(again).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void listPutsAHeaderSlotSecondAndAnAdSlotAfterFifteenRows() throws Exception {
        RecyclerView.Adapter adapter = rows(open(16)).getAdapter();
        // 16 videos plus one header slot and one ad slot give 18 items: 0 is a video, 1 the
        // header, 2 to 13 twelve videos, 14 the ad, and 15 to 17 the last three videos.
        assertEquals(18, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(14));
        assertEquals(1, adapter.getItemViewType(15));
    }

    @Test
    public void sharesTheCheckedVideosThroughTheFileProvider() throws Exception {
        VideoPlayer_VideoList list = open(3);
        check(list, 0, 2);
        list.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_share));
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // Shared files go out as content Uris whose authority is the package name, not as raw file
        // paths.
        assertEquals(list.getPackageName(), files.get(0).getAuthority());
        assertTrue(files.get(0).getPath().endsWith("/Trips/clipa.mp4"));

        // Position 3 is clipc, the third video after the header slot; sharing from its bottom
        // sheet sends only that row, still as a one-element EXTRA_STREAM list.
        sheet(list, 3, R.id.lv_share_vList);
        ArrayList<Uri> one = shadowOf(list).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, one.size());
        assertTrue(one.get(0).getPath().endsWith("/Trips/clipc.mp4"));
    }

    @Test
    public void showsThePropertiesOfOneVideoAndOfSeveral() throws Exception {
        VideoPlayer_VideoList list = open(2);
        sheet(list, 0, R.id.lv_properties_main);
        Dialog one = Device.dialog();
        assertEquals("clipa.mp4", text(one, R.id.tv_propDialog_valueName));
        assertEquals(videos.get(0).getAbsolutePath(), text(one, R.id.tv_propDialog_valueLocation));
        // The size is compared with the framework formatter's own text, so the check does not
        // depend on locale or the unit chosen.
        assertEquals(Formatter.formatFileSize(list, videos.get(0).length()), text(one, R.id.tv_propDialog_valueSize));
        assertFalse(text(one, R.id.tv_propDialog_valueDate).isEmpty());
        one.dismiss();

        check(list, 0, 2);
        list.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_properties));
        Dialog several = Device.dialog();
        assertEquals("2", text(several, R.id.tv_propDialMultiValueContain));
        // clipa and clipb are both copies of Device.SAMPLE, so the expected total is twice the
        // first file's length.
        assertEquals(Formatter.formatFileSize(list, 2 * videos.get(0).length()), text(several, R.id.tv_propDialMultiValueSize));
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        VideoPlayer_VideoList list = open(2);
        sheet(list, 0, R.id.lv_bottomSheet_rename);
        // Only the base name is typed, so the .mp4 extension must be carried over from the old
        // name.
        Device.answer(Device.dialog(), "holiday");
        assertFalse(videos.get(0).exists());
        assertTrue(new File(videos.get(0).getParent(), "holiday.mp4").exists());
    }

    @Test
    public void deletesTheCheckedVideosAndSaysSoWhenNoneIsChecked() throws Exception {
        VideoPlayer_VideoList list = open(3);
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        // With nothing checked, confirming the delete removes no file and only shows this toast.
        Device.answer(Device.dialog(), null);
        assertEquals("No video selected, no video delete", ShadowToast.getTextOfLatestToast());

        check(list, 0, 3);
        // Rebinding every row tests that the ticks live in the adapter's state and not only in the
        // recycled CheckBox views.
        rows(list).getAdapter().notifyDataSetChanged();
        Device.idle();
        assertTrue(((android.widget.CheckBox) row(list, 0).findViewById(R.id.ckb_row_videoList)).isChecked());
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        Device.answer(Device.dialog(), null);
        // Positions 0 and 3 were clipa and clipc, so clipb must survive.
        assertFalse(videos.get(0).exists());
        assertTrue(videos.get(1).exists());
        assertFalse(videos.get(2).exists());
    }

    @Test
    public void aNameWithoutADotShowsWholeInTheListThePlayerAndThePrivateList() throws Exception {
        // Created before open(0), so the list holds only this dot-less file, at position 0.
        videos.add(Device.putVideo(Device.SAMPLE, "Trips", "clip"));
        VideoPlayer_VideoList list = open(0);
        assertEquals("clip", ((TextView) row(list, 0).findViewById(R.id.tv_row_videoList_name)).getText().toString());
        row(list, 0).findViewById(R.id.cv_row_videoList).performClick();
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class,
                Device.delivered(shadowOf(list).getNextStartedActivity())).setup().get();
        assertEquals("clip", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        TextView position = player.findViewById(R.id.tv_exo_position);
        // At least one second must play within six before leaving, so the main screen has a
        // last-played video to show.
        Device.runUntil(() -> Device.seconds(position.getText().toString()) >= 1, Duration.ofSeconds(6));
        player.onBackPressed();
        // A new main screen shows the last video's title in its now-playing bar, and a name with
        // no dot must appear in full.
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        Device.idle();
        assertEquals("clip", ((TextView) main.findViewById(R.id.tv_videoTitle_main)).getText().toString());

        // The earlier list screen is used again: its row 0 is hidden through the same confirmation
        // dialog as in the lock test.
        sheet(list, 0, R.id.lv_hide_bottom_main);
        Device.answer(Device.dialog(), null);
        VideoPlayer_PrivateList locked = Robolectric.buildActivity(VideoPlayer_PrivateList.class).setup().get();
        Device.idle();
        RecyclerView lockedRows = locked.findViewById(R.id.rv_PrivateVideoList);
        assertEquals("clip", ((TextView) lockedRows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_row_videoList_name)).getText().toString());
    }

    @Test
    public void lockHidesTheVideoAndListsItAsPrivate() throws Exception {
        VideoPlayer_VideoList list = open(3);
        sheet(list, 2, R.id.lv_hide_bottom_main);
        Device.answer(Device.dialog(), null);
        assertFalse(videos.get(1).exists());
        File hidden = new File(videos.get(1).getParent(), ".clipb.mp4");
        assertTrue(hidden.exists());
        // The hidden file stays in its folder under a dot-prefixed name, and that path becomes the
        // first entry of the private list.
        assertEquals(hidden.getPath(), new PlayerPreferences(list).getPrivateVideoList().get(0).getPath());

        // the locked row leaves the list, and a tap on the row now below the header plays its video
        Device.run(Duration.ofMillis(1500));
        // Three adapter items remain: clipa, the header slot and clipc.
        assertEquals(3, rows(list).getAdapter().getItemCount());
        row(list, 2).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        // playing skips the header, so the position the player receives must point at clipc, not
        // at the locked clipb.
        assertEquals(videos.get(2).getPath(), playing(play, "video_list", "video_position"));
    }
}
