/*
 * Robolectric tests of the main screen that lists video folders. They cover folder rows and
 * counts, the storage permission flow, history pruning, search and the now-playing bar. They also
 * cover opening the list and private screens, and renaming, deleting and locking folders from a
 * row's bottom sheet or from selection mode. Before each test three sample files are placed, so
 * row 0 is Trips with two videos and row 1 is Family with one. Each test builds its own screen
 * with open and acts through views, menus or a confirmation dialog answered by Device.answer. It
 * then checks the files on disk, the stored history or preferences, or the next started activity.
 */
package com.solrilix.playervideomponess;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrilix.playervideomponess.adapter.FolderListAdapter;
import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_Player;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_PrivateList;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;
import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Made fresh before each test: Trips gets beach and hills, Family gets party, which fixes the
     * folder rows and their counts.
     */
    private File beach, hills, party;

    @Before
    public void putVideos() throws Exception {
        beach = Device.putVideo(Device.SAMPLE, "Trips", "Beach.mp4");
        hills = Device.putVideo(Device.SAMPLE, "Trips", "hills.mp4");
        party = Device.putVideo(Device.SAMPLE, "Family", "party.mp4");
        // Storage is granted after the files exist and before any screen is built; the permission
        // test denies it again itself.
        Device.grantStorage();
    }

    private Video_MainActivity open() {
        // setup takes the activity through create, start and resume so its views exist; the idle
        // that follows lets pending UI work finish before rows are looked up.
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        Device.idle();
        return main;
    }

    private View row(Video_MainActivity main, int position) {
        RecyclerView folders = main.findViewById(R.id.rv_main);
        // Throws a NullPointerException when no row is bound at this position.
        return folders.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachFolderWithItsCount() {
        Video_MainActivity main = open();
        assertEquals("Trips", text(row(main, 0), R.id.tv_row_main));
        // Counts are rendered as text, so they are compared as strings.
        assertEquals("2", text(row(main, 0), R.id.tv_row_main_videoCount));
        assertEquals("Family", text(row(main, 1), R.id.tv_row_main));
        assertEquals("1", text(row(main, 1), R.id.tv_row_main_videoCount));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_main)).getAdapter().getItemCount());

        FolderListAdapter adapter = (FolderListAdapter) ((RecyclerView) main.findViewById(R.id.rv_main)).getAdapter();
        // removeFolders takes folder names; after the rebind Family moves up to position 0 with
        // its count unchanged.
        adapter.removeFolders(new ArrayList<>(Collections.singletonList("Trips")));
        adapter.notifyDataSetChanged();
        Device.idle();
        assertEquals("Family", text(row(main, 0), R.id.tv_row_main));
        assertEquals("1", text(row(main, 0), R.id.tv_row_main_videoCount));
    }

    /** Hands the activity the user's answer to its permission request, as the system does. */
    private static void answer(Video_MainActivity main, int code, String[] permissions, int result) {
        // The answer travels as an Intent carrying the permission names and their results; the
        // results array always holds two copies of result, one for each of the two storage
        // permissions the test passes.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        // dispatchRequestPermissionsResult is not public, so it is reached through
        // ReflectionHelpers with its int and Intent parameter types named explicitly.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, data));
        Device.idle();
    }

    @Test
    public void asksAgainForStorageAfterADenialAndBuildsTheScreenOnTheGrant() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both storage permissions start out denied, so opening the screen must issue a request
        // whose first entry is WRITE_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        Video_MainActivity main = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        // With a rationale to show, the denial (-1, PackageManager.PERMISSION_DENIED) must raise a
        // snackbar whose action asks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        answer(main, asked.requestCode, storage, -1);
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // A new request object shows that the snackbar action issued a second request, not that
        // the first one was left in place.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());

        Device.grantStorage();
        // 0 is PackageManager.PERMISSION_GRANTED; only after this answer are the folder rows
        // expected, with Trips first.
        answer(main, asked.requestCode, storage, 0);
        assertEquals("Trips", text(row(main, 0), R.id.tv_row_main));
    }

    @Test
    public void forgetsTheHistoryOfVideosThatAreGone() {
        HistoryStore history = new HistoryStore(RuntimeEnvironment.getApplication());
        history.savePosition(party.getPath(), 1000, 10);
        // A record for a file that does not exist on disk; opening the main screen must drop it
        // and keep party's record.
        history.savePosition(new File(party.getParent(), "gone.mp4").getPath(), 1000, 10);
        open();
        assertEquals(1, history.getAll().size());
        assertEquals(party.getPath(), history.getAll().get(0).getPath());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndPlaysAResult() {
        Video_MainActivity main = open();
        main.findViewById(R.id.img_tbMain_OpenSearch).performClick();
        EditText search = main.findViewById(R.id.et_tbMainSearch);
        // the host's activity reports the focus only when told; openSearch focused the field
        shadowOf(main).setCurrentFocus(search.isFocused() ? search : null);
        // BEA matches Beach.mp4 only when case is ignored, and neither hills nor party contains
        // it, so exactly one result is expected.
        search.setText("BEA");
        Device.idle();
        RecyclerView results = main.findViewById(R.id.rv_search_main);
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayer_Player.class.getName(), play.getComponent().getClassName());
        // A search result starts the player with the file path in the video_url_search extra.
        assertEquals(beach.getPath(), play.getStringExtra("video_url_search"));
    }

    @Test
    public void folderTapOpensItsListAndPrivateButtonOpensThePrivateFolder() {
        Video_MainActivity main = open();
        // Row 1 is Family, and the list screen receives the folder name in mName.
        row(main, 1).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayer_VideoList.class.getName(), list.getComponent().getClassName());
        assertEquals("Family", list.getStringExtra("mName"));
        main.findViewById(R.id.img_tbMainPrivateFolder).performClick();
        assertEquals(VideoPlayer_PrivateList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nowPlayingBarShowsTheLastVideoAndReopensThePlayer() {
        ArrayList<VideoItem> one = new ArrayList<>();
        VideoItem item = new VideoItem();
        item.setPath(party.getPath());
        one.add(item);
        // A one-item list with FROM set to videoList starts the player on party the same way the
        // folder list does.
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, new Intent()
                .putExtra("FROM", "videoList").putExtra("video_list", one)).setup().get();
        // At least one second of party must play before leaving, so the bar has a position to
        // show.
        Device.runUntil(() -> Device.seconds(text(player.getWindow().getDecorView(), R.id.tv_exo_position)) >= 1, Duration.ofSeconds(6));
        player.onBackPressed();

        Video_MainActivity main = open();
        View bar = main.findViewById(R.id.rl_player);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The title is shown without the .mp4 extension.
        assertEquals("party", text(main.getWindow().getDecorView(), R.id.tv_videoTitle_main));
        // The bar shows position over length; the pattern accepts 0:01 or 0:02 because playback
        // may pass two seconds before the back press, and 0:10 is the sample's length as the bar
        // formats it.
        assertTrue(text(main.getWindow().getDecorView(), R.id.tv_duration_main).matches("0:0[12]/0:10"));
        bar.performClick();
        assertEquals(VideoPlayer_Player.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private Fragment optionsOf(Video_MainActivity main, int position) {
        // The bottom sheet is looked up by tag only after the idle lets the click's fragment
        // transaction run.
        row(main, position).findViewById(R.id.img_row_more).performClick();
        Device.idle();
        return main.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
    }

    @Test
    public void renamesAFolderAndIgnoresABlankName() {
        Video_MainActivity main = open();
        optionsOf(main, 1).getView().findViewById(R.id.lv_bottomSheet_rename).performClick();
        // A name of only spaces is ignored, so Family and party stay where they were.
        Device.answer(Device.dialog(), "   ");
        assertTrue(party.exists());

        optionsOf(main, 1).getView().findViewById(R.id.lv_bottomSheet_rename).performClick();
        Device.answer(Device.dialog(), "Friends");
        assertFalse(party.exists());
        // The folder itself is renamed under the storage root, carrying party.mp4 into Friends.
        assertTrue(new File(Device.storage(), "Friends/party.mp4").exists());
    }

    @Test
    public void deletesAFolderFromItsOptionsAndTheCheckedOnesInActionMode() {
        Video_MainActivity main = open();
        // In this folder sheet, the option with id lv_share_vList deletes the whole folder after
        // the confirmation dialog: both Trips files go and Family's stays.
        optionsOf(main, 0).getView().findViewById(R.id.lv_share_vList).performClick();
        Device.answer(Device.dialog(), null);
        assertFalse(beach.exists());
        assertFalse(hills.exists());
        assertTrue(party.exists());

        // With Trips gone, Family is row 0; this menu item switches the screen to selection mode
        // before its checkbox is tapped.
        main.onMenuItemClick(new RoboMenuItem(R.id.action_main_));
        Device.idle();
        row(main, 0).findViewById(R.id.ckb_row_main).performClick();
        ((RecyclerView) main.findViewById(R.id.rv_main)).getAdapter().notifyDataSetChanged();
        Device.idle();
        // The tick must survive the rebind, so it is held by the adapter and not only by the
        // recycled CheckBox.
        assertTrue(((android.widget.CheckBox) row(main, 0).findViewById(R.id.ckb_row_main)).isChecked());
        main.findViewById(R.id.img_tbMain_actionDelete).performClick();
        Device.answer(Device.dialog(), null);
        assertFalse(party.exists());
    }

    @Test
    public void locksAWholeFolderIntoThePrivateList() {
        Video_MainActivity main = open();
        // Locking Trips hides both of its files behind a leading dot and records each one in the
        // private list, hence the size of 2.
        optionsOf(main, 0).getView().findViewById(R.id.lv_hide_bottom_main).performClick();
        Device.answer(Device.dialog(), null);
        assertFalse(beach.exists());
        assertTrue(new File(beach.getParent(), ".Beach.mp4").exists());
        assertEquals(2, new PlayerPreferences(main).getPrivateVideoList().size());
    }

    @Test
    public void storageNameIsTheVolumeOfThePathOnEveryScreen() {
        Video_MainActivity main = open();
        // The name is the path segment right after /storage/, and all three screens must give the
        // same answer for the same path.
        assertEquals("1234-5678", main.getStorageName("/storage/1234-5678/Movies/a.mp4"));
        assertEquals("1234-5678", Device.folderList("Trips").getStorageName("/storage/1234-5678/Movies/a.mp4"));
        assertEquals("1234-5678", Robolectric.buildActivity(VideoPlayer_PrivateList.class).setup().get()
                .getStorageName("/storage/1234-5678/Movies/a.mp4"));
    }
}
