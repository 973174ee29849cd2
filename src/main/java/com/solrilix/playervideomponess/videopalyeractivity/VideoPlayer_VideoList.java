/*
 * Shows the videos of one folder, chosen from the main page, and lets the user play, share,
 * rename, delete, hide ("lock") or inspect them. Data flows from a fresh VideoScanner scan into
 * folderVideos, then reloadRows merges it with HistoryStore entries into the VideoItem rows, and
 * applyLayout builds a new VideoListAdapter2 over those rows as a list or a three-column grid.
 * Files whose storage name matches the SD card root go through a Storage Access Framework document
 * tree. When no matching persisted grant exists, an awaiting flag records the pending action, a
 * hint dialog opens the tree picker, and onActivityResult resumes the action through
 * handlePickedUri. onCreate fixes the call order: views first, then lists and preferences, then
 * intent extras, rows and adapter.
 */
package com.solrilix.playervideomponess.videopalyeractivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.adapter.VideoListAdapter2;
import com.solrilix.playervideomponess.bottomsheet.VideoBottomSheet;
import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.listener.VideoItemListener;
import com.solrilix.playervideomponess.model.AdEntry;
import com.solrilix.playervideomponess.model.VideoInfo;
import com.solrilix.playervideomponess.playerrreclasses.HDMXP_MyAppClasshjjjkhfj;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.playerrreclasses.VideoPlayer_FloatingServiceohfhg;
import com.solrilix.playervideomponess.playerrreclasses.VideoScanner;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;
import com.solrilix.playervideomponess.videoplayerrutil.DocumentUriUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Receives three kinds of callbacks: popup menu clicks (onMenuItemClick), bottom sheet actions
 * (onBottomSheetAction), and row clicks and long clicks from the adapter (onItemClick,
 * onItemLongClick). Nearly all state lives in the fields below and is shared by those callbacks.
 */
public  class VideoPlayer_VideoList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, VideoBottomSheet.BottomSheetListener, VideoItemListener {
    public static boolean needsRefresh;
    /**
     * Raised by one each time insertHeaders adds a type-3 row; it is static, so the count is
     * shared by every instance of this activity.
     */
    public static int sectionCount;
    private ImageView layoutToggleButton;
    private TextView toolbarTitle;
    private TextView nameText;
    private boolean firstLaunch;
    private RelativeLayout toolbarLayout;
    private RelativeLayout actionModeLayout;
    private ImageView backButton;
    private ImageView actionCloseButton;
    private ImageView actionDeleteButton;
    private ImageView actionMoreButton;
    private Toolbar toolbar;
    private ImageView moreButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private VideoListAdapter2 adapter;
    private TextView selectedCountText;
    private View propertiesView;
    /**
     * Written and returned by getStorageName. If the canonical path lookup there throws, the value
     * left by the previous call is returned.
     */
    private String storageName;
    /**
     * Set to the dot-prefixed path by renameToHidden and by lockVideo; lockList reads it right
     * after renameToHidden succeeds to build the private-list entry.
     */
    private String renamedPath;
    private AndroidUtil messageUtil;
    /**
     * Every video the scanner found, across all folders; loadFolderVideos clears and refills it.
     */
    private ArrayList<VideoInfo> allVideos;
    /**
     * The subset of allVideos whose folder equals folderName, ignoring case, and whose file still
     * exists; reloadRows builds the rows from it.
     */
    private ArrayList<VideoInfo> folderVideos;
    private ArrayList<String> tempPaths;
    /**
     * Filled by reloadRows with the names of HistoryStore entries; those names are compared
     * against video paths.
     */
    private ArrayList<String> lockedPaths;
    private ImageView hideMultipleButton;
    /**
     * Set by the bottom sheet "hide" action so that lockItem locks only the row at the given
     * position instead of the current selection; lockItem resets it first.
     */
    private boolean pendingHide;
    private ArrayList<VideoItem> pendingRows;
    /**
     * Path and new base name of a rename kept across the SD card permission step; handlePickedUri
     * reads both back when awaitingPathUri is set.
     */
    private String pendingPath;
    private String newFileName;
    /**
     * Videos already moved to hidden names; updateRows removes them from the adapter after a
     * delay. lockList clears it at the start of every lock.
     */
    private ArrayList<VideoItem> movingVideos;
    /**
     * Set while a rename waits for the tree pick. handlePickedUri checks awaitingSingleUri, then
     * awaitingListUri, then this flag; dropPendingPick clears all three.
     */
    private boolean awaitingPathUri;
    private HistoryStore videoEntryStore;
    private AlertDialog hintDialog;
    private DocumentUriUtil storageHelper;
    /**
     * Set while a lock of the selection waits for the tree pick; confirmLock keeps the selection
     * alive as long as it is true.
     */
    private boolean awaitingListUri;
    /**
     * Path of the file whose direct delete failed, handed to deleteViaDocument once a matching
     * grant exists.
     */
    private String pendingLockName;
    /**
     * Set while deletes wait for the tree pick. It also makes checkPermissionThenPick show the
     * hint only once for a whole multi-file delete.
     */
    private boolean awaitingSingleUri;
    private String parentPath;
    /**
     * Reassigned from prefs.getPrivateVideoList on each lock, appended to, and written back, so
     * preferences hold the full list.
     */
    private ArrayList<VideoItem> lockedVideos;
    private TextView multiContainText;
    private TextView sizeText;
    private TextView dateText;
    private TextView locationText;
    private TextView multiTitleText;
    private TextView fileTypeText;
    private LinearLayout bannerLayout;
    private TextView multiSizeText;
    private LinearLayout multiLayout;
    private TextView dialogTitle;
    private LinearLayout singleLayout;
    /**
     * Name of the SD card volume segment, set by resolveStorageRoot, compared with getStorageName
     * results to choose the document-tree route.
     */
    private String storageRootName;
    private HDMXP_MyAppClasshjjjkhfj app;
    private AlertDialog singleDialog;
    private AlertDialog multiDialog;
    private com.google.android.gms.ads.AdView adViewAdMob;
    private PlayerPreferences prefs;
    /**
     * The rows the adapter shows: video rows of view type 1, plus in list mode placeholder rows of
     * view types 2 and 3.
     */
    private ArrayList<VideoItem> rows;
    /**
     * Video rows without placeholders, rebuilt by findRowIndex to map a shown position to the
     * index the player receives.
     */
    private ArrayList<VideoItem> originalRows;
    private AdView adViewFb;
    private String folderName;
    /**
     * 1 selects the grid and 0 selects the list in applyLayout; read from preferences in
     * initState.
     */
    private int viewMode;
    /**
     * Target file of the last rename built by buildNewFile or renameFile; read after a successful
     * rename to scan the new path.
     */
    private File renamedFile;
    private AlertDialog confirmDialog;
    /**
     * Reused buffer that collectSelectedPaths clears and refills; callers get this same list
     * object.
     */
    private ArrayList<String> selectedPaths;
    private int selectedCount = 0;
    /**
     * The checked rows, as references into rows; isSelected tests membership and the actions work
     * on it.
     */
    private ArrayList<VideoItem> selectedVideos;
    private boolean bannerLoaded = false;
    /**
     * True between enterActionMode and clearSelection; the toolbar and the action-mode bar swap
     * visibility with it.
     */
    public boolean inActionMode = false;
    private  ProgressBar progressBar ;
    /**
     * Ad entries from the intent, handed to every adapter that applyLayout builds.
     */
    private ArrayList<AdEntry> adData;
    private int clickedPosition;


    public static boolean refreshing ;

    // builds the adapter and layout manager for the current view mode (1 = grid, 0 = list)
    private void applyLayout() {
        // Both branches build a fresh adapter over the same rows list; the boolean argument is
        // false for the grid and true for the list.
        if (viewMode == 1) {

            adapter = new VideoListAdapter2(rows, this, false,adData);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            // In the grid, rows of view types 2 and 3 span all 3 columns and each video row takes
            // one cell; a type-3 row therefore sits alone on its line.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)){
                        case 3:return 3;
                        case 2:return 3;
                        default: return 1;
                    }
                }
            });
            manager.setOrientation(GridLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(manager);
        } else if (viewMode == 0) {

            // Only the list branch inserts placeholder rows, and it does so before the adapter is
            // built so that the adapter sees them.
            insertHeaders();
            adapter = new VideoListAdapter2(rows, this, true,adData);
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // A cache as large as the row count keeps a built view for every row; with no rows the
        // cache size is 0.
        recyclerView.setItemViewCacheSize(rows.size());
        recyclerView.setAdapter(adapter);
        // Every call creates a new adapter, so the click listener must be attached again each time
        // or row clicks would stop reaching this activity.
        adapter.setClickListener(this);
    }




    /**
     * Puts a view-type-2 row at index 1 and a view-type-3 row after every 15 loop passes. Because
     * rows grows while the loop runs and the bound is reread each pass, inserted rows are counted
     * too. For 20 video rows: at i = 1 a type-2 row goes to index 1, and at i = 14, the 15th pass,
     * a type-3 row goes to index 14 and the count restarts.
     */
    private void insertHeaders() {
        // Placeholders from an earlier call are taken out first, because applyLayout runs again
        // after every rename or lock.
        removeHeaders();
        // A list of zero or one rows gets no placeholders.
        if(rows != null && rows.size()>1){
           int count = 0;
            for (int i = 0; i <rows.size() ; i++) {
                if(i==1){
                    VideoItem adItem = new VideoItem();
                    adItem.setViewType(2);
                    rows.add(1,adItem);
                }
                count++;
                if(count == 15){
                    sectionCount++;
                    VideoItem adItem = new VideoItem();
                    adItem.setViewType(3);
                    rows.add(i,adItem);
                    count = 0;
                }

            }
        }

    }

    /**
     * Takes out rows of view types 2 and 3. Any exception is caught and reported as a short toast,
     * so a failure here never stops the layout rebuild.
     */
    private void removeHeaders() {

        try {
            if(rows != null && rows.size() > 1){
                for (int i = 0; i < rows.size(); i++) {
                    if(rows.get(i).getViewType() == 2){
                        rows.remove(i);
                    }else if(rows.get(i).getViewType() == 3){
                        rows.remove(i);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Folder name, ad entries and the first scan are taken from the intent only when it was
     * started with FROM set to main_page; otherwise the lists stay empty.
     */
    private void readIntentExtras() {
        if(getIntent().getExtras() != null){
            if(getIntent().getStringExtra("FROM")
                    //only when opened from the main page
                    .equalsIgnoreCase("main_page")){

                adData = new ArrayList<>();
                folderName = getIntent().getStringExtra("mName");
                // Replaces the empty list with whatever the intent carries under ad_data; Android
                // returns null when that extra is absent.
                adData = getIntent().getParcelableArrayListExtra("ad_data");
                toolbarTitle.setText(folderName);
                // Needs allVideos and folderVideos, which initState creates, and folderName, which
                // was set just above.
                loadFolderVideos();     //collect the videos of this folder
            }
        }
    }

    /**
     * Rebuilds folderVideos from a fresh scan. A video is kept when folderName matches, ignoring
     * case, the value its getFolder() returns, and it is then dropped if its file no longer exists
     * on disk.
     */
    private void loadFolderVideos() {
        allVideos.clear();
        folderVideos.clear();
        // The scanner fills allVideos with videos from every folder; filtering by folder happens
        // below.
        new VideoScanner().scanVideos(this, allVideos);
        if (allVideos != null && !allVideos.isEmpty()) {
            // An empty folder name leaves folderVideos empty, so no rows are shown.
            if (!folderName.isEmpty()) {
                int i = 0;
                for (i = 0; i < allVideos.size(); i++) {
                    if (folderName.equalsIgnoreCase(allVideos.get(i).getFolder())) {
                        folderVideos.add(allVideos.get(i));
                    }
                }
            }
            for (int i = 0; i < folderVideos.size(); i++) {
                File videoFile = new File(folderVideos.get(i).getPath());
                if(!videoFile.exists()){
                    folderVideos.remove(i);
                    // Stepping back makes the element that slid into index i get checked on the
                    // next pass.
                    i--;
                }
            }
        }
    }

    /**
     * Must run before readIntentExtras and reloadRows, which use these lists. In onCreate it runs
     * after findViews, so views already exist when the lists are set up.
     */
    private void initState() {
        needsRefresh = true;
        refreshing = true;

        //setting preferences
        prefs = new PlayerPreferences(this);

        //setting lists
        tempPaths = new ArrayList<>();
        lockedPaths = new ArrayList<>();
        rows = new ArrayList<>();
        folderVideos = new ArrayList<>(); // which have only folder vids
        allVideos = new ArrayList<>();
        selectedVideos = new ArrayList<>();

        //setting utilities classes
        messageUtil = new AndroidUtil();
        lockedVideos = new ArrayList<>();
        storageHelper = new DocumentUriUtil();

        //initializing paths
        selectedPaths = new ArrayList<>();
        movingVideos = new ArrayList<>();

        //setting layoutView mode;
        viewMode = prefs.getGridView();
        originalRows = new ArrayList<>();
        pendingRows = new ArrayList<>();

    }

    /**
     * Looks up the toolbar, action-mode and list views of the activity layout, then the views of
     * the properties dialog.
     */
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_videoList);
        //toolbar buttons
        layoutToggleButton = (ImageView) findViewById(R.id.img_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tv_toolbar);
        moreButton = (ImageView) findViewById(R.id.img_toolbarList_more);

        //layouts
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_toolBarVideoList);
        actionModeLayout = (RelativeLayout) findViewById(R.id.rl_toolBarVideoList_actionMode);

        //action mode buttons
        actionCloseButton = (ImageView) findViewById(R.id.img_toolBarVideoList_actionClose);
        actionDeleteButton = (ImageView) findViewById(R.id.img_tbVideoList_actionDelete);
        actionMoreButton = (ImageView) findViewById(R.id.img_tbVideoList_actionMore);
        backButton = (ImageView) findViewById(R.id.img_tbList_back);
        selectedCountText = (TextView) findViewById(R.id.tv_tbSelected);
        hideMultipleButton = (ImageView) findViewById(R.id.img_tbVideoList_hideMultiple);
        progressBar = (ProgressBar) findViewById(R.id.pb_videoList);
        findPropertyViews();
    }

    /**
     * Inflates the properties layout once with no parent. Both properties dialogs reuse this
     * single view, which is why they detach it from its old parent before calling setView.
     */
    private void findPropertyViews() {
        propertiesView = getLayoutInflater().inflate(R.layout.hdmxplayerdialog_properties, null);
        multiLayout = (LinearLayout) propertiesView.findViewById(R.id.ll_proDiaMul_layout);
        singleLayout = (LinearLayout) propertiesView.findViewById(R.id.ll_propDialog_video);
        nameText = (TextView) propertiesView.findViewById(R.id.tv_propDialog_valueName);
        locationText = (TextView) propertiesView.findViewById(R.id.tv_propDialog_valueLocation);
        dateText = (TextView) propertiesView.findViewById(R.id.tv_propDialog_valueDate);
        sizeText = (TextView) propertiesView.findViewById(R.id.tv_propDialog_valueSize);
        dialogTitle = (TextView) propertiesView.findViewById(R.id.tv_propDialog_title);
        fileTypeText = (TextView) propertiesView.findViewById(R.id.tv_propDialog_file_type);
        multiTitleText = (TextView) propertiesView.findViewById(R.id.tv_propDialogMultiple_title);
        multiContainText = (TextView) propertiesView.findViewById(R.id.tv_propDialMultiValueContain);
        multiSizeText = (TextView) propertiesView.findViewById(R.id.tv_propDialMultiValueSize);
    }


    /**
     * Swaps the normal toolbar for the action-mode bar and rebinds all rows with inActionMode now
     * true. Errors are caught and shown as a generic toast.
     */
    private void enterActionMode() {
        try {
            inActionMode = true;
            toolbarLayout.setVisibility(View.GONE);
            actionModeLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }

    // for getting root folder permision
    private void requestStoragePermission() {
        showSdCardHint();
    }

    /**
     * True only when there is at least one persisted grant and the first one matches the tree URI
     * saved in preferences. The size check runs first so get(0) is never reached on an empty list.
     */
    private boolean hasPersistedPermission() {
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        return permissions.size() > 0 && hasPermissionFor(permissions);
    }

    /**
     * collectSelectedPaths returns the selectedPaths field, so an empty selection passes an empty
     * path list to shareFiles.
     */
    private void shareSelected() {
        try {
            ArrayList<String> paths = null;
            paths = collectSelectedPaths();
            if (paths != null) shareFiles(paths);

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }

    private ArrayList<String> collectSelectedPaths() {
        // Cleared first so that paths from an earlier call are not shared again.
        selectedPaths.clear();
        if (selectedVideos != null && !selectedVideos.isEmpty()) {
            for (int i = 0; i < selectedVideos.size(); i++) {
                selectedPaths.add(selectedVideos.get(i).getPath());
            }
        }
        return selectedPaths;
    }

    /**
     * One selected video gives the single-file dialog with name, location, date and size. Two or
     * more give the multi dialog with the count and the summed byte size; for example, files of
     * 1,000,000 and 500,000 bytes sum to 1,500,000 before Formatter turns it into readable text.
     */
    private void showProperties() {
        try {
            if (selectedVideos != null && !selectedVideos.isEmpty()) {
                if (selectedVideos.size() < 2) {
                    // The row name holds the full path (reloadRows sets it so), so File.getName
                    // reduces it to the last path segment.
                    String name = new File(selectedVideos.get(0).getName()).getName();
                    String size = formatSize(selectedVideos.get(0).getPath());
                    String location = absolutePath(selectedVideos.get(0).getPath());
                    String date = formatDate(selectedVideos.get(0).getPath());
                    showSingleProperties(new String[]{name, location, date, size});
                } else {
                    long totalSize=0;
                    for (int i = 0; i < selectedVideos.size(); i++) {
                        totalSize += new File(selectedVideos.get(i).getPath()).length();
                    }
                    showPropertiesDialog(new String[]{String.valueOf(selectedVideos.size()), String.valueOf
                            (Formatter.formatFileSize(this,totalSize))});
                }
            } else AndroidUtil.showSnackbar(this, recyclerView, "No Video Selected");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Prefills an EditText with the current base name. "Rename" passes the typed text and the row
     * position to renameItem; cancel only shows a toast.
     */
    private void showRenameDialog(final int position, String oldName) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final EditText input = new EditText(this);
            input.setText(oldName);
            builder.setView(input);
            builder.setTitle("Rename to");
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    renameItem(input.getText().toString(),
                            position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(VideoPlayer_VideoList.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }

    // continues the pending operation once the tree uri was picked
    private void handlePickedUri(Uri data) {
        if (awaitingSingleUri) {
            awaitingSingleUri = false;
            // Deletes each selected file through the picked tree; getName holds the full path here
            // as well.
            for (VideoItem video : selectedVideos) deleteViaDocument(this, data, video.getName());
        } else if (awaitingListUri) {
            awaitingListUri = false;
            lockSelectedWithUri(selectedVideos, data);
        } else if (awaitingPathUri) {
            awaitingPathUri = false;
            // takePermission has just saved this tree URI as a string, so parsing
            // prefs.getValidPath() yields the same tree that was picked.
            renameViaDocument(Uri.parse(prefs.getValidPath()), pendingPath, newFileName);
        }
        // the selection waited for the pick
        clearSelection();
    }

    /**
     * Walks the tree from its root one path segment at a time, starting at segment 3.
     * "/storage/sdcard1/Movies/clip.mp4" splits into "", "storage", "sdcard1", "Movies",
     * "clip.mp4", so the walk visits "Movies" and then "clip.mp4". If findFile returns null for
     * any segment, the walk stops and nothing is renamed.
     */
    private void renameViaDocument(Uri data, String oldPath, String newName) {
        DocumentFile documentField = DocumentFile.fromTreeUri(this, data);
        String[] ss = new File(oldPath).getPath().split("\\/");
        for (int i = 3; i < ss.length; i++) {
            if (documentField != null) {
                documentField = documentField.findFile(ss[i]);
            }
        }
        if (documentField != null) renameDocument(documentField, oldPath, newName);
    }

    private void renameDocument(DocumentFile documentField, String oldPath, String newName) {
        // buildNewFile also sets renamedFile, and only its name is given to the document. On
        // success the new path is scanned and the list reloads; on failure nothing is shown.
        if (documentField.renameTo(buildNewFile(documentField, oldPath, newName).getName())) {
            messageUtil.scanMediaFile(renamedFile.getAbsolutePath(), this);
            progressBar.setVisibility(View.VISIBLE);
            refreshAfterRename();
        }
    }

    /**
     * The view id picks the menu: the toolbar's more button gets the list menu, the action-mode
     * more button gets the action menu, and any other view gets an empty menu. Clicks go to
     * onMenuItemClick.
     */
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), v);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        if (v.getId() == R.id.img_toolbarList_more) {
            menuInflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());
        } else if (v.getId() == R.id.img_tbVideoList_actionMore) {
            menuInflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
        }
        popupMenu.show();
    }

    /**
     * Renames the document to the same name with a leading dot. If that succeeds, it scans the old
     * path, appends an entry for the hidden path to the private list in preferences, then rescans
     * the folder and rebuilds rows and adapter.
     */
    private void lockVideo(File videoFile, DocumentFile documentField, String oldPath, int duration) {
        String folder = videoFile.getParent();
        String name = videoFile.getName();
        File file = new File(folder, "." + name);
        renamedPath = file.getPath();
        String newName = renamedPath;
        // Only the name after the last slash is passed to the document; for "/x/Movies/clip.mp4"
        // that is ".clip.mp4".
        if (documentField.renameTo(newName.substring(newName.lastIndexOf("/") + 1))) {
            messageUtil.scanMediaFile(oldPath, this);
            VideoItem videoItem = new VideoItem();
            videoItem.setDuration((long) duration);
            videoItem.setPath(renamedPath);
            videoItem.setName(new File(renamedPath).getName());
            lockedVideos.clear();
            // Read, append, write back: the stored private list grows by one entry per locked
            // video.
            lockedVideos = prefs.getPrivateVideoList();
            lockedVideos.add(videoItem);
            prefs.setPrivateVideoList(lockedVideos);
            loadFolderVideos();
            reloadRows();
            applyLayout();
            adapter.notifyDataSetChanged();

            AndroidUtil.showSnackbar(this, selectedCountText, "Video is locked");
        }
    }

    /**
     * Files on the SD card volume go through the document tree and its permission step; any other
     * file is renamed with java.io.
     */
    private void renameVideo(String path, String newName) {
        String storageName = getStorageName(path);
        if (storageName.equalsIgnoreCase(storageRootName)) {
            requestStorageAccess(path, newName);
        } else renamePlainFile(path, newName);
    }

    private void lockSelectedWithUri(ArrayList<VideoItem> selectedVideos, Uri data) {
        for (int i = 0; i < selectedVideos.size(); i++) {
            // A fresh root is taken for each video because the walk below reassigns documentField
            // down to the file.
            DocumentFile documentField = DocumentFile.fromTreeUri(this, data);
            File videoFile = new File(selectedVideos.get(i).getPath());
            // The duration passes through its decimal text into an int; a value above
            // Integer.MAX_VALUE throws NumberFormatException here.
            int duration = Integer.parseInt(String.valueOf(selectedVideos.get(i).getDuration()));

            String[] pathParts = videoFile.getPath().split("\\/");

            // Same walk as in renameViaDocument: segments from index 3 on, stopping if a segment
            // is not found.
            for (int j = 3; j < pathParts.length; j++) {
                if (documentField != null) {
                    documentField = documentField.findFile(pathParts[j]);
                }
            }
            if (documentField != null) {
                movingVideos.addAll(selectedVideos);
                lockVideo(new File(selectedVideos.get(i).getPath()), documentField, selectedVideos.get(i).getPath(), duration);
            }
        }
    }

    /**
     * Fills the multi-file section, detaches the shared properties view from any earlier dialog,
     * and shows it in a new dialog with an OK button that dismisses it.
     */
    private void showPropertiesDialog(String[] values) {
        fillMultiDialog(values);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (propertiesView.getParent() != null) {
            ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
        }
        builder.setView(propertiesView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                multiDialog.dismiss();
            }
        });
        multiDialog = builder.create();
        multiDialog.show();
    }

    /**
     * Compares the class name of each running service with the floating player service.
     * Integer.MAX_VALUE sets no limit on how many running services are returned.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningInfo : services) {
            if (VideoPlayer_FloatingServiceohfhg.class.getName().equals(runningInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the text after the last dot of the old path as the extension and joins it to the new
     * name in the same folder. For "/m/clip.old.mp4" and "trip" the result is "/m/trip.mp4".
     */
    private File buildNewFile(DocumentFile documentField, String oldPath, String newName) {
        String[] strings = oldPath.split("\\.");
        String format = strings[strings.length - 1];
        String parent = new File(oldPath).getParent();
        String renamed = newName + "." + format;
        renamedFile = new File(parent, renamed);
        return renamedFile;
    }

    private void deleteVideoFile(String path) {
        try {
            File file = new File(path);
            // A missing path or a directory is left alone, and no fallback is tried.
            if (file.exists() && !file.isDirectory()) {
                boolean deleted = file.delete();
                if (deleted) {
                    messageUtil.scanMediaFile(path, this);
                    // Takes the whole current selection out of the adapter, not only this file.
                    adapter.removeVideos(selectedVideos);
                } else checkPermissionThenPick(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank names and names equal to the row's name, ignoring case, are dropped without any
     * message. Exceptions give a generic toast.
     */
    private void renameItem(String newName, int position) {
        try {
            String path = rows.get(position).getPath();
            String name = rows.get(position).getName();
            if (newName.trim().length() != 0) {
                if (!newName.equalsIgnoreCase(name)) renameVideo(path, newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this,"Some error occurs");
        }
    }

    /**
     * Keeps both arguments in fields so handlePickedUri can finish the rename after the tree pick.
     * With a matching grant already persisted, the rename runs right away.
     */
    private void requestStorageAccess(String path, String newName) {
        pendingPath = path;
        newFileName = newName;
        if (hasPersistedPermission())
            renameViaDocument(Uri.parse(prefs.getValidPath()), pendingPath, newFileName);
        else {
            awaitingPathUri = true;
            requestStoragePermission();
        }
    }

    /**
     * Appends without clearing; findRowIndex rebuilds originalRows from rows before every use.
     */
    private void rememberRows(ArrayList<VideoItem> rows) {
        originalRows.addAll(rows);
    }

    /**
     * values[0] is the selected count and values[1] the formatted total size, as showProperties
     * builds them.
     */
    private void fillMultiDialog(String[] values) {
        singleLayout.setVisibility(View.GONE);
        multiLayout.setVisibility(View.VISIBLE);
        multiTitleText.setText(R.string.prop_multi_dialog);
        multiContainText.setText(values[0]);
        multiSizeText.setText(values[1]);
    }

    /**
     * The stored string is what hasPermissionFor later compares grants against. A persistable read
     * and write grant keeps SAF access to the tree after the app restarts.
     */
    private void takePermission(Intent result) {
        Uri treeUri = result.getData();
        prefs.setValidPath(treeUri.toString());
        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Called for a file whose direct delete failed. With no persisted grant, the hint is shown
     * only for the first such file of a delete. With grants, the delete goes ahead only when the
     * first grant matches the saved tree; otherwise nothing happens.
     */
    private void checkPermissionThenPick(String path) {
        pendingLockName = path;
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        if (permissions.size() <= 0) {
            // one hint for the whole selection, which is deleted after the pick
            if (awaitingSingleUri) return;
            awaitingSingleUri = true;
            showSdCardHint();
        } else if (hasPermissionFor(permissions))
            deleteViaDocument(this, permissions.get(0).getUri(), pendingLockName);
    }

    private void lockList(ArrayList<VideoItem> selectedVideos) {
        movingVideos.clear();
        if (selectedVideos != null && !selectedVideos.isEmpty()) {
            // The first selected video alone decides the route, so the whole selection goes either
            // through the document tree or through java.io.
            parentPath = String.valueOf(new File(selectedVideos.get(0).getPath()).getParentFile());
            String storageName = getStorageName(selectedVideos.get(0).getPath());
            if (storageName.equalsIgnoreCase(storageRootName)) lockWithPermission(selectedVideos);
            else {
                for (int i = 0; i < selectedVideos.size(); i++) {
                    // On success renameToHidden has set renamedPath to the dot-prefixed path used
                    // for the private-list entry below.
                    if (renameToHidden(new File(selectedVideos.get(i).getPath()))) {

                        movingVideos.add(selectedVideos.get(i));
                        messageUtil.scanMediaFile(selectedVideos.get(i).getPath(), this);
                        VideoItem videoItem = new VideoItem();
                        // The duration comes from the row's duration text, which reloadRows copied
                        // from the scan; non-numeric text throws NumberFormatException, which
                        // lockItem catches.
                        videoItem.setDuration(Long.parseLong(selectedVideos.get(i).getDurationText()));
                        videoItem.setPath(renamedPath);
                        videoItem.setName(new File(renamedPath).getName());
                        lockedVideos.clear();
                        lockedVideos = prefs.getPrivateVideoList();
                        lockedVideos.add(videoItem);
                        prefs.setPrivateVideoList(lockedVideos);
                        progressBar.setVisibility(View.VISIBLE);
                        // Called once per locked video; each call posts a delayed removal of every
                        // video moved so far.
                        updateRows(movingVideos);
                        AndroidUtil.showSnackbar(this, recyclerView, "Videos is Locked, watch in at private folder");
                    }
                }
            }
        }
    }

    /**
     * Fills the single-file section from values, detaches the shared view if an earlier dialog
     * still holds it, and shows a new dialog. Failures give a generic toast.
     */
    private void showSingleProperties(String[] values) {
        try {
            fillSingleProperties(values);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (propertiesView.getParent() != null) {
                ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
            }
            builder.setView(propertiesView);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    singleDialog.dismiss();
                }
            });
            singleDialog = builder.create();
            singleDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Renames in the same folder while keeping the old extension. For "/m/clip.mp4" and "trip" the
     * target is "/m/trip.mp4"; the result of File.renameTo is returned.
     */
    private boolean renameFile(String path, String newName) {
        String[] strings = path.split("\\.");
        String format = strings[strings.length - 1];
        File file = new File(path);
        if (file.exists()) {
            File item = new File(file.getParent(), newName + "." + format);
            renamedFile = item;
        }
        boolean success = file.renameTo(renamedFile);
        return success;
    }

    /**
     * Uses the file's last-modified time in the default locale's date format. File.lastModified
     * returns 0 for a missing file, which formats as the epoch date.
     */
    private String formatDate(String path) {
        Date date = new Date(new File(path).lastModified());
        DateFormat dateFormat = DateFormat.getDateInstance();
        return dateFormat.format(date);
    }

    private void renamePlainFile(String path, String newName) {
        // renameFile sets renamedFile, whose absolute path is then scanned so the media store sees
        // the new name.
        if (renameFile(path, newName)) {

            messageUtil.scanMediaFile(renamedFile.getAbsolutePath(), this);
            progressBar.setVisibility(View.VISIBLE);
            refreshAfterRename();       //hides the progress bar after reloading
        } else AndroidUtil.showSnackbar(this, recyclerView, "Some error occurs");
    }

    /**
     * With no persisted grant, the lock waits for the tree pick with awaitingListUri set. With
     * grants, it goes ahead only when the first grant matches the saved tree.
     */
    private void lockWithPermission(ArrayList<VideoItem> selectedVideos) {
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        if (permissions.size() <= 0) {
            awaitingListUri = true;
            showSdCardHint();
        } else if (hasPermissionFor(permissions)) {
            lockSelectedWithUri(selectedVideos, permissions.get(0).getUri());
        }
    }

    /**
     * Expects values in the order name, location, date, size, as buildPropertyValues and
     * showProperties build them; the name serves as both title and name field.
     */
    private void fillSingleProperties(String[] values) {
        singleLayout.setVisibility(View.VISIBLE);
        multiLayout.setVisibility(View.GONE);
        fileTypeText.setText(R.string.file_type_prop);
        dialogTitle.setText(values[0]);
        nameText.setText(values[0]);
        locationText.setText(values[1]);
        dateText.setText(values[2]);
        sizeText.setText(values[3]);
    }

    private String absolutePath(String path) {
        File file = new File(path);
        return file.getAbsolutePath();
    }

    /**
     * From the bottom sheet, pendingHide replaces the selection with the single row at position.
     * Otherwise the current selection is locked and position is ignored; an empty selection
     * returns without doing anything.
     */
    private void lockItem(int position) {
        try {
            ArrayList<VideoItem> videoItems = null;
            if (pendingHide) {
                pendingHide = false;
                if (selectedVideos != null) {
                    selectedVideos.clear();
                    selectedVideos.add(rows.get(position));
                    videoItems = selectedVideos;
                } else return;
            } else {
                if (selectedVideos != null && !selectedVideos.isEmpty())
                    videoItems = selectedVideos;
                else return;
            }
            lockList(videoItems);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each path becomes a content URI from the FileProvider whose authority is the package name,
     * and all are sent in one ACTION_SEND_MULTIPLE intent. A path the provider does not cover
     * throws IllegalArgumentException, which ends up as the generic toast.
     */
    private void shareFiles(ArrayList<String> paths) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.setType("video/*");
            ArrayList<Uri> fileUris = new ArrayList<>();
            for (String path : paths) {
                fileUris.add(FileProvider.getUriForFile(this,getPackageName(),new File(path)));
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }


    /**
     * File.length returns 0 for a missing file, so that file shows a size of 0.
     */
    private String formatSize(String path) {
        File file = new File(path);
        long length = file.length();
        return String.valueOf(Formatter.formatFileSize(this, length));
    }

    /**
     * Passes the whole rows list and the index that findRowIndex computed; the player is told it
     * was started from the video list.
     */
    private void openPlayer(final int position) {
        Intent intent = new Intent(this, VideoPlayer_Player.class);
        intent.putExtra("video_list", rows);
        intent.putExtra("video_position", position);
        intent.putExtra("FROM", "videoList");
        startActivity(intent);
    }

    /**
     * The row name holds a full path, so it is reduced to the file name before
     * DocumentUriUtil.stripExtension; the result prefills the rename dialog.
     */
    private String baseNameOf(int position) {
        File file = new File(rows.get(position).getName());
        String this_files_name = file.getName();
        return DocumentUriUtil.stripExtension(this_files_name);
    }

    private void shareOne(int position) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pathAt(position));
        shareFiles(paths);
    }


    private String pathAt(int position) {
        return rows.get(position).getPath();
    }

    /**
     * Builds the array in the order fillSingleProperties reads: name, location, date, size.
     */
    private String[] buildPropertyValues(int position) {
        String name = new File(rows.get(position).getName()).getName();
        String location = absolutePath(rows.get(position).getPath());
        String date = formatDate(rows.get(position).getPath());
        String size = formatSize(rows.get(position).getPath());
        return new String[]{name, location, date, size};
    }

    /**
     * OK locks through lockItem; cancel dismisses the dialog and clears the selection. Dialog
     * creation errors give a generic toast.
     */
    private void confirmLock(final int position) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.lock_conform);
            alert.setMessage(R.string.lock_conform_desc);
            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        lockItem(position);
                        // a lock that waits for the SD card pick keeps the selection until then
                        if (!awaitingListUri) clearSelection();
                }
            });
            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                    clearSelection();
                }
            });
            confirmDialog = alert.create();
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }

    private void onOverflowClicked() {
    }

    /**
     * Runs only when the network is connected and the application has an AdMob banner id. The null
     * check on adViewAdMob makes a second call add no second banner. If the banner fails to load,
     * it is removed and the com.facebook.ads banner is tried when that id exists.
     */
    private void loadBanner() {
        try {
            if (AndroidUtil.isNetworkConnected(VideoPlayer_VideoList.this)) {
                // load admob banner if internet available
                app = (HDMXP_MyAppClasshjjjkhfj) getApplicationContext();
                if (app != null && app.getAdmobBannerId() != null) {
                    if (adViewAdMob == null) {
                        bannerLayout = (LinearLayout) findViewById(R.id.ll_banner_videoList);
                        bannerLayout.setVisibility(View.VISIBLE);
                        adViewAdMob = new com.google.android.gms.ads.AdView(this);
                        adViewAdMob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                        adViewAdMob.setAdUnitId(app.getAdmobBannerId());
                        if (adViewAdMob != null) {
                            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                            adViewAdMob.loadAd(adRequest);
                            bannerLayout.addView(adViewAdMob);
                            adViewAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    // The failed banner is removed first so that the fallback
                                    // banner takes its place in the same layout.
                                    bannerLayout.removeView(adViewAdMob);
                                    if(app != null && app.getFacebookBannerId() != null){
                                        loadFbBanner();

                                    }
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Clears the banner layout, adds the com.facebook.ads banner and loads it. If it errors, the
     * whole banner layout is hidden. Only Resources.NotFoundException is caught, in which case a
     * toast is shown.
     */
    private void loadFbBanner() {
        try {
            if (AndroidUtil.isNetworkConnected(VideoPlayer_VideoList.this)) {
                adViewFb = new AdView(this, app.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                bannerLayout.removeAllViews();
                bannerLayout.addView(adViewFb);
                // Request an ad
                if(adViewFb != null){
                    adViewFb.loadAd();
                }
                adViewFb.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        bannerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * The toolbar's more button opens the list popup menu, whose items end up in onMenuItemClick.
     */
    private void bindMoreButton() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    /**
     * Rebuilds rows from folderVideos, one row of view type 1 per file, with both name and path
     * set to the file path and the duration text taken from the scan. A file found in HistoryStore
     * takes its state, duration, progress and position from that entry; a file not found starts at
     * zero.
     */
    private void reloadRows() {
        rows.clear();                                           //clearing the rows
        videoEntryStore = new HistoryStore(this);
        // collect the paths of the stored entries
        lockedPaths.clear();
        // Entry names are paths, so a plain contains test below tells whether a file has a stored
        // entry.
        for (int i = 0; i < videoEntryStore.getAll().size(); i++)
            lockedPaths.add(((VideoItem) videoEntryStore.getAll().get(i)).getName());

        if (lockedPaths.isEmpty()) {
            for(int i = 0; i < folderVideos.size(); i++) {
                VideoItem item = new VideoItem();
                item.setName(folderVideos.get(i).getPath()); // here name is set
                item.setDurationText(folderVideos.get(i).getDuration());
                item.setPath(folderVideos.get(i).getPath()); //here path is set
                item.setViewType(1);
                rows.add(item);               // data added to row to show
            }
        }else {
            for(int i=0;i < folderVideos.size(); i++) {

                // The contains check finds whether an entry exists, and the loop then fetches the
                // first entry with that exact name.
                if (lockedPaths.contains(folderVideos.get(i).getPath())) {
                    for(Object entry:videoEntryStore.getAll()){
                        VideoItem vi = (VideoItem) entry;
                        if(vi.getName()!=null && vi.getName().equals(folderVideos.get(i).getPath())){
                            VideoItem item = new VideoItem();
                            item.setState(vi.getState());
                            item.setName(vi.getName());        //setting the name
                            item.setPath(vi.getName());        //setting the path
                            item.setDuration(vi.getDuration());
                            item.setProgress(vi.getProgress());
                            item.setPosition(vi.getPosition());
                            item.setDurationText(folderVideos.get(i).getDuration());
                            item.setViewType(1);
                            rows.add(item);               // data added to row
                            break;
                        }
                    }

                } else {
                    VideoItem item = new VideoItem();
                    item.setName(folderVideos.get(i).getPath()); // here name is set
                    item.setDuration((long) 0);
                    item.setProgress(0);
                    item.setPath(folderVideos.get(i).getPath()); //here path is set
                    item.setDurationText(folderVideos.get(i).getDuration());
                    item.setState(0);
                    item.setViewType(1);
                    rows.add(item);               // data added to row
                }
            }

        }
        // Appends the new rows to originalRows.
        rememberRows(rows);

    }

    private void bindButtons() {
        layoutToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's toggleListMode() result picks the mode here: true switches to
                // the list manager, false to a 3-column grid. The choice is saved to preferences,
                // but the adapter itself is not rebuilt.
                if (adapter.toggleListMode()) {
                    prefs.setGridView(0);
                    layoutToggleButton.setImageResource(R.drawable.ic_view_list);
                    linearLayoutManager = new LinearLayoutManager(VideoPlayer_VideoList.this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    prefs.setGridView(1);
                    layoutToggleButton.setImageResource(R.drawable.ic_view_grid);
                    GridLayoutManager manager = new GridLayoutManager(VideoPlayer_VideoList.this, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            switch (adapter.getItemViewType(position)){
                                case 3:return 3;
                                case 2:return 3;
                                default: return 1;
                            }
                        }
                    });
                    manager.setOrientation(GridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(manager);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Delegates to onBackPressed, so the back arrow behaves like the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayer_VideoList.this.onBackPressed();
            }
        });
        actionMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        actionDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; deleteSelected runs only from the dialog's delete
                // button.
                confirmDelete();
            }
        });
        actionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        hideMultipleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is used only while pendingHide is set; otherwise lockItem locks the
                // current selection.
                confirmLock(0);
            }
        });
    }

    // delete all selected files
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes every selected video, falling back to the document tree for files
                // java.io cannot remove.
                deleteSelected();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel also leaves action mode and forgets the selection.
                clearSelection();
            }
        });
        builder.create().show();
    }

    private void deleteSelected() {
        // An empty selection only shows a toast, and the selection is still cleared below.
        if (selectedVideos.isEmpty())
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        else {
            for (int i = 0; i < selectedVideos.size(); i++) {
                // The row name holds the full path, so it serves as the file path here.
                deleteVideoFile(selectedVideos.get(i).getName());
            }
        }
        // a delete that waits for the SD card pick keeps the selection until then
        if (!awaitingSingleUri) clearSelection();
    }


    /**
     * Explains the SD card access step. Only "yes" opens the tree picker, while cancel drops the
     * pending action and the selection.
     */
    private void showSdCardHint() {
        View layout = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView yes = (TextView) layout.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(layout);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the tree picker before closing the hint; the answer arrives in
                // onActivityResult with request code 99.
                openDocumentTree();
                hintDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                // Clears all awaiting flags so that a later tree pick resumes nothing.
                dropPendingPick();
                Toast.makeText(VideoPlayer_VideoList.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        // back drops the waiting action as cancel does
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dropPendingPick();
            }
        });
        hintDialog = builder.create();
        hintDialog.show();
    }

    // the SD card step was cancelled: the waiting action and its selection are dropped
    private void dropPendingPick() {
        awaitingSingleUri = awaitingListUri = awaitingPathUri = false;
        clearSelection();
    }

    private void openDocumentTree() {
        // Request code 99 is the only one that onActivityResult handles.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 99);
    }

    /**
     * Empties the selection, resets the counter and action mode, brings back the normal toolbar
     * and rebinds every row.
     */
    private void clearSelection() {
        selectedVideos.clear();
        selectedCount = 0;
        inActionMode = false;
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void findToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_videoList);
    }

    /**
     * Returns the third slash-separated segment of the canonical parent folder. For
     * "/storage/sdcard1/Movies/clip.mp4" the parent is "/storage/sdcard1/Movies", which splits
     * into "", "storage", "sdcard1", "Movies", giving "sdcard1". A parent with fewer segments
     * throws ArrayIndexOutOfBoundsException, which this method does not catch.
     */
    public String getStorageName(String filePath) {
        try {
            storageName = new File(filePath).getCanonicalFile().getParent().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storageName;
    }

    /**
     * Walks the tree from segment 3 of the path as renameViaDocument does. Only if the file is
     * found and deleted does it scan the path, remove the selection from the adapter and report
     * the selection's size.
     */
    public void deleteViaDocument(Context context, Uri data, String path) {
        DocumentFile documentField = DocumentFile.fromTreeUri(context, data);
        String[] split = new File(path).getPath().split("\\/");
        for (int i = 3; i < split.length; i++) {
            if (documentField != null) {
                documentField = documentField.findFile(split[i]);
            }
        }
        if (documentField != null && documentField.delete()) {
            messageUtil.scanMediaFile(path, this);
            adapter.removeVideos(selectedVideos);
            AndroidUtil.showSnackbar(this, recyclerView, selectedVideos.size() + " video is Deleted");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.cv_row_videoList) {
            // The index is stored and passed to the player, so placeholder rows before the click
            // do not shift which video plays.
            clickedPosition = findRowIndex(position);
            clearSelection();
              // A running floating player service is stopped before the full-screen player opens.
              if(isServiceRunning(this)){
                  stopService(new Intent(this,VideoPlayer_FloatingServiceohfhg.class));
              }
            openPlayer(findRowIndex(position));
        } else if (view.getId() == R.id.img_row_more_videoList) {
            // The bottom sheet gets the raw row position, because every action it sends back
            // indexes rows directly.
            Bundle bundle = new Bundle();
            VideoBottomSheet bottomSheetFragment = new VideoBottomSheet();
            bundle.putString("FROM", "video_list");
            bundle.putString("name", rows.get(position).getName());
            bundle.putInt("click_position", position);
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.show(getSupportFragmentManager(), "bottom_view_video_list");
        } else if (view.getId() == R.id.img_toolbarList_more) {
            onOverflowClicked();
        }
    }

    //called from the bottom sheet
    @Override
    public void onBottomSheetAction(String value, int position) {
        try {
            if (value.equalsIgnoreCase("hide")) {
                // Set before the dialog so that lockItem, run from OK, locks only this row.
                pendingHide = true;
                confirmLock(position);
            } else if (value.equalsIgnoreCase("properties")) {
                showSingleProperties(buildPropertyValues(position));
            } else if (value.equalsIgnoreCase("rename_video_list")) {
                String name = baseNameOf(position);
                showRenameDialog(position, name);
            } else if (value.equalsIgnoreCase("share_video")) {
                shareOne(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * After one second on the Handler's looper, removes the moved videos from the adapter, rebinds
     * all rows and hides the progress bar that lockList showed.
     */
    public void updateRows(final ArrayList<VideoItem> movingVideos){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayer_VideoList.this.adapter.removeVideos(movingVideos);
                VideoPlayer_VideoList.this.adapter.notifyDataSetChanged();
                VideoPlayer_VideoList.this.progressBar.setVisibility(View.GONE);
            }
        },1000);
    }
    /**
     * Renames the file to the same name with a leading dot in the same folder and records the new
     * path in renamedPath for the caller.
     */
    public boolean renameToHidden(File file) {
        File newFile = null;
        if (file.exists()) {
            String folder = file.getParent();
            String name = file.getName();
            newFile= new File(folder, "." + name);
            renamedPath = newFile.getPath();
        }
        boolean success = file.renameTo(newFile);
        return success;
    }

    /**
     * Checks only the first persisted grant against the saved tree URI; callers must make sure the
     * list is not empty.
     */
    public boolean hasPermissionFor(List<UriPermission> permissions) {
        return permissions.get(0).getUri().toString().equals(prefs.getValidPath());
    }

    @Override
    public void onItemLongClick(View view, int position) {
        enterActionMode();
    }

    //maps a row position to the index of the same path in originalRows
    public int findRowIndex(int position) {
        // originalRows is taken afresh from the rows shown, less the placeholder rows as the player
        // drops them, so rows that a lock or a delete removed no longer shift the index
        originalRows.clear();
        // Example: rows v0, ad, v1, v2 give originalRows v0, v1, v2, so a click at position 2 (v1)
        // returns 1.
        for (VideoItem row : rows) if (row.getViewType() != 2 && row.getViewType() != 3) originalRows.add(row);
        String selected = "";
        if (rows != null && !rows.isEmpty() && position < rows.size()) {
            selected = rows.get(position).getPath();
        }
        if (originalRows != null) {
            for (int i = 0; i < originalRows.size(); i++) {
                // Paths are compared ignoring case; if no path matches, including an out-of-range
                // position, the method returns 0.
                if (selected.equalsIgnoreCase(originalRows.get(i).getPath())) return i;
            }
        }
        return 0;
    }

    /**
     * Membership is decided by the list's contains, which uses VideoItem.equals.
     */
    public boolean isSelected(VideoItem row) {
        return selectedVideos.contains(row);
    }

    /**
     * The checkbox state after the click decides whether the row is added to or removed from the
     * selection, and the counter follows.
     */
    public void onItemChecked(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            selectedVideos.add(rows.get(position));
            selectedCount++;
        } else {
            selectedVideos.remove(rows.get(position));
            selectedCount--;
        }
        updateSelectedCount(selectedCount);
    }

    /**
     * A count of 0 shows the zero-item string; any other count is formatted into "N  items
     * selected".
     */
    public void updateSelectedCount(int count) {
        if (count == 0) {
            selectedCountText.setText(R.string.zero_item);
        } else {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    /**
     * storageRootName is derived in the same way, from the first SD card path, so it can be
     * compared with getStorageName. It stays null when there is no secondary storage, and
     * equalsIgnoreCase(null) is then false, so every file goes the plain-file route.
     */
    public void resolveStorageRoot() {
        if (AndroidUtil.hasSecondaryStorage(this)) {
            storageRootName = Video_MainActivity.getSdcardPaths(this)[0].split(Pattern.quote("/"))[2];
        }
    }

    /**
     * After one second: rescans the folder, rebuilds rows and a new adapter, hides the progress
     * bar and reports the rename. Both rename routes end here.
     */
    public void refreshAfterRename() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFolderVideos();     //refresh the folder
                reloadRows();
                applyLayout();
                VideoPlayer_VideoList.this.adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                AndroidUtil.showSnackbar(VideoPlayer_VideoList.this, recyclerView, "Video is Renamed");
            }
        },1000);
    }

    /**
     * Shows the generic error toast that the banner loaders use when a resource is missing.
     */
    public void showError(){
        AndroidUtil.showToast(this,"Some error occurs");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            if (resultData != null) {
                Uri treeUri = resultData.getData();
                if (treeUri == null) return;
                boolean sdCard = storageHelper.isSdCardRoot(treeUri);
                if (sdCard) {
                    takePermission(resultData);
                    handlePickedUri(treeUri);
                } else {
                    openDocumentTree();
                    AndroidUtil.showSnackbar(this,recyclerView,"please select SDCARD");
                }
            }
        }
        // Backing out of the picker drops the waiting action and the selection, as the hint's
        // cancel does.
        if (resultCode != Activity.RESULT_OK && requestCode == 99) dropPendingPick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_video_list);
        firstLaunch = true;
        try {
            loadBanner();
            findToolbar();
            findViews();        //finds the views without setting their values
            initState();        //lists, preferences and helpers
            resolveStorageRoot();//root name of the sdcard, if there is one
            bindMoreButton();
            readIntentExtras();
            reloadRows();       // here data added to rows
            applyLayout();      // shows the rows
            bindButtons();      //setting all the buttons on the layout
        }catch (Exception e){
            e.printStackTrace();
            AndroidUtil.showToast(this,"Some Error Occurs");
        }
    }

    @Override
    public void onDestroy() {
        // Destroys whichever banner views were created so that they do not outlive the activity.
        super.onDestroy();
        if (adViewAdMob != null) adViewAdMob.destroy();
         if(adViewFb != null) {adViewFb.destroy();}

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list_select:
                enterActionMode();
                return true;
            case R.id.action_list_action_properties:
                showProperties();
                return true;
            case R.id.action_list_action_share:
                shareSelected();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the AdMob banner while the activity is not in front; onResume resumes it.
        if(adViewAdMob != null) adViewAdMob.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adViewAdMob != null) adViewAdMob.resume();
        if(firstLaunch){
            firstLaunch = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
