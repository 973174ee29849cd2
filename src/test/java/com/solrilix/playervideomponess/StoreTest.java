/*
 * Robolectric tests of the app's persistence and path helpers: the playback history database, the
 * private video list in preferences, recognition of a memory card's root tree URI, persisting that
 * grant from the main screen, and resolving a video URI to a file path. Each test builds its own
 * objects from the test application. The two tests that need a video on disk create it through
 * Device first.
 */
package com.solrilix.playervideomponess;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.FilePathUtils;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_PrivateList;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;
import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;
import com.solrilix.playervideomponess.videoplayerrutil.DocumentUriUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The Robolectric application, used as the context for stores, preferences and the content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historyKeepsOneRecordPerPathAndFindsItUnderEveryName() {
        HistoryStore store = new HistoryStore(app);
        store.savePosition("/v/a.mp4", 1000, 10);
        store.savePosition("/v/b.mp4", 500, 5);
        // Saving a again updates its record instead of adding one: three saves of two paths leave
        // 2 records, and a's record holds the last values, 4000 and 40.
        store.savePosition("/v/a.mp4", 4000, 40);
        ArrayList<VideoItem> all = store.getAll();
        assertEquals(2, all.size());
        VideoItem a = all.get(0);
        // Both the name and the url of a history record are the saved path.
        assertEquals("/v/a.mp4", a.getName());
        assertEquals("/v/a.mp4", a.getUrl());
        assertEquals(4000, store.getVideo(a.getId()).getPosition());
        assertEquals(40, store.getVideo(a.getId()).getPercent());

        store.deleteItem(a);
        assertEquals(1, store.getAll().size());
        // Looking up a deleted id returns an item with id 0 rather than null.
        assertEquals(0, store.getVideo(a.getId()).getId());
    }

    @Test
    public void thePrivateListReadsBackAsStored() {
        ArrayList<VideoItem> stored = new ArrayList<>();
        for (String name : new String[]{".a.mp4", ".b.mp4"}) {
            VideoItem item = new VideoItem();
            item.setName(name);
            item.setPath("/v/" + name);
            item.setDuration(6000);
            item.setViewType(1);
            stored.add(item);
        }
        // The list is written and read through separate PlayerPreferences instances, so it must
        // survive the store itself, in order, with name, path, duration and view type intact.
        new PlayerPreferences(app).setPrivateVideoList(stored);
        ArrayList<VideoItem> read = new PlayerPreferences(app).getPrivateVideoList();
        assertEquals(2, read.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(stored.get(i).getName(), read.get(i).getName());
            assertEquals(stored.get(i).getPath(), read.get(i).getPath());
            assertEquals(6000, read.get(i).getDuration());
            assertEquals(1, read.get(i).getViewType());
        }
    }

    @Test
    public void onlyTheRootOfARemovableVolumeIsAnSdCardRoot() {
        String authority = "com.android.externalstorage.documents";
        DocumentUriUtil util = new DocumentUriUtil();
        // Only a tree URI from the external storage provider counts, and only when its document id
        // names a volume other than primary with nothing after the colon. A subfolder, the primary
        // volume or another provider does not count.
        assertTrue(util.isSdCardRoot(DocumentsContract.buildTreeDocumentUri(authority, "1234-5678:")));
        assertFalse(util.isSdCardRoot(DocumentsContract.buildTreeDocumentUri(authority, "1234-5678:Movies")));
        assertFalse(util.isSdCardRoot(DocumentsContract.buildTreeDocumentUri(authority, "primary:")));
        assertFalse(util.isSdCardRoot(DocumentsContract.buildTreeDocumentUri("com.other.documents", "1234-5678:")));
    }

    @Test
    public void theSdCardGrantReadsBackOnEveryScreen() throws Exception {
        Device.putVideo(Device.SAMPLE, "Trips", "a.mp4");
        Device.grantStorage();
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        String authority = "com.android.externalstorage.documents";
        Uri folder = DocumentsContract.buildTreeDocumentUri(authority, "1234-5678:Movies");
        // A subfolder of the card is rejected: main asks again with ACTION_OPEN_DOCUMENT_TREE and
        // persists nothing.
        main.onActivityResult(99, Activity.RESULT_OK, new Intent().setData(folder));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertTrue(app.getContentResolver().getPersistedUriPermissions().isEmpty());

        Uri root = DocumentsContract.buildTreeDocumentUri(authority, "1234-5678:");
        // The card root is accepted and persisted as the first grant, and the check methods of all
        // three screens must find it in that list.
        main.onActivityResult(99, Activity.RESULT_OK, new Intent().setData(root));
        List<UriPermission> granted = app.getContentResolver().getPersistedUriPermissions();
        assertEquals(root, granted.get(0).getUri());
        assertTrue(main.hasPersistedUri(granted));
        assertTrue(Robolectric.buildActivity(VideoPlayer_PrivateList.class).setup().get().hasPersistedUri(granted));
        assertTrue(Robolectric.buildActivity(VideoPlayer_VideoList.class).setup().get().hasPermissionFor(granted));
    }

    @Test
    public void theFileOfAVideoUriIsFoundForFileAndMediaStoreUris() throws Exception {
        File video = Device.putVideo(Device.SAMPLE, "Trips", "a.mp4");
        assertEquals(video.getPath(), FilePathUtils.getPath(app, Uri.fromFile(video)));
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1");
        // The test expects row 1 of the external video table to be the video just created,
        // resolved to its absolute path.
        assertEquals(video.getAbsolutePath(), FilePathUtils.getPath(app, row));
        // A URI that is neither a file nor a media store row resolves to null.
        assertNull(FilePathUtils.getPath(app, Uri.parse("http://example.invalid/a.mp4")));
    }
}
