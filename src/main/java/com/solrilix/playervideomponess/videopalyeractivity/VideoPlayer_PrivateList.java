/*
 * Shows the videos kept in the private list as a list or a three-column grid, lets the user select
 * rows, and deletes or unlocks them. onCreate reads the stored private list from PlayerPreferences
 * and merges it with HistoryStore progress into videoList. It then inserts header rows (type 2)
 * and ad rows (type 3) and builds the adapter. An unlock renames each file to its name without the
 * first character, and a delete removes it. When plain file calls fail on the SD card, the action
 * is parked in static flags with selectedVideos kept. The document-tree picker's result then
 * resumes it through onActivityResult and handleGrantedUri.
 */
package com.solrilix.playervideomponess.videopalyeractivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.adapter.PlayerListAdapter;
import com.solrilix.playervideomponess.bottomsheet.VideoBottomSheet;
import com.solrilix.playervideomponess.model.AdEntry;
import com.solrilix.playervideomponess.model.VideoInfo;
import com.solrilix.playervideomponess.listener.VideoItemListener;
import com.solrilix.playervideomponess.database.HistoryStore;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.HDMXP_MyAppClasshjjjkhfj;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.playerrreclasses.VideoPlayer_FloatingServiceohfhg;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;
import com.solrilix.playervideomponess.videoplayerrutil.DocumentUriUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class VideoPlayer_PrivateList extends AppCompatActivity implements
        PopupMenu.OnMenuItemClickListener, VideoBottomSheet.BottomSheetListener, VideoItemListener {

    private TextView titleText;
    private TextView selectedCountText;
    private ImageView viewToggleButton;
    private ImageView moreButton;
    private ImageView hideMultipleButton;
    private ImageView actionMoreButton;
    private ImageView actionDeleteButton;
    private ImageView actionCloseButton;
    private ImageView backButton;
    private Toolbar toolbar;
    private RecyclerView videoRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private PlayerListAdapter adapter;
    /**
     * Set by enterSelectionMode and cleared by exitSelectionMode; both refresh the adapter after
     * changing it.
     */
    public boolean selectionMode = false;
    private RelativeLayout normalToolbar;
    private RelativeLayout actionModeToolbar;
    /**
     * Target of the last rename made by renameToHidden or unlockFile; the caller reads it straight
     * after a successful rename to media-scan the new path.
     */
    private File renamedFile;
    /**
     * Last volume segment found by getStorageName, returned again when canonicalising a later path
     * throws IOException; null before the first success.
     */
    private String storageName;

    private ArrayList<VideoInfo> folderBuffer;
    private ArrayList<VideoInfo> folderList;
    private String parentFolderPath;
    private ArrayList<VideoItem> otherFolderVideos;
    private ArrayList<VideoItem> sdCardVideos;
    private android.support.v7.app.AlertDialog unlockDialog;
    private ArrayList<String> hiddenNames;
    private ArrayList<String> folderPaths;
    /**
     * Both set to true in initState.
     */
    public static boolean isReady;
    public static boolean isLoaded;
    private LinearLayout bannerContainer;
    private com.google.android.gms.ads.AdView adMobBanner;
    private AdView facebookBanner;
    private HDMXP_MyAppClasshjjjkhfj appInstance;
    /**
     * Rows shown by the adapter: video rows carry type 1 in list mode and 4 in grid mode, plus
     * inserted header (2) and ad (3) rows.
     */
    private ArrayList<VideoItem> videoList;
    /**
     * Rebuilt from videoList on each findItemPosition call, so it holds only video rows in display
     * order.
     */
    private ArrayList<VideoItem> fullVideoList;
    private ArrayList<VideoItem> unlockedVideos;
    private ArrayList<AdEntry> adList;
    /**
     * Rows picked in selection mode, or the single row from the bottom sheet; exitSelectionMode
     * keeps it so a parked SD-card action can run on it after the grant.
     */
    private ArrayList<VideoItem> selectedVideos;
    /**
     * Counts ad rows inserted by either header builder; it is static and only ever incremented
     * here.
     */
    public static int sectionCount;
    private AndroidUtil mediaUtils;
    private HistoryStore videoLoader;
    /**
     * Index into selectedVideos of the last file whose plain delete failed.
     */
    private int pendingPosition;
    private String pendingPath;
    /**
     * Set by any successful delete in deleteFile or deleteWithUri; deleteSelected reads and resets
     * it after its loop.
     */
    public static boolean deleted;
    /**
     * True while a delete waits for the tree grant; it is static, so it stays set while the picker
     * activity is in front.
     */
    public static boolean pendingDelete;
    /**
     * True while an SD-card unlock waits for the tree grant; handleGrantedUri then unlocks
     * selectedVideos.
     */
    public static boolean pendingUnlock;
    /**
     * Set only by the bottom-sheet unlock action, so queueUnlock unlocks the single clicked row
     * instead of the whole selection.
     */
    public static boolean selectingForUnlock;
    private PlayerPreferences videoPrefs;
    /**
     * Private list as stored in PlayerPreferences, with marker rows stripped on load;
     * deleteSelected saves it back after a delete.
     */
    private ArrayList<VideoItem> privateVideos;
    /**
     * Display mode from preferences: 0 builds the list layout, 1 the grid; setupRecycler builds no
     * adapter for any other value.
     */
    private int viewMode;
    /**
     * Third path segment of the first SD card path, such as the volume folder under /storage; null
     * when no secondary storage is found.
     */
    private String sdCardRoot;
    private DocumentUriUtil sdCardChecker;
    private android.support.v7.app.AlertDialog sdCardDialog;
    /**
     * Number of checked rows shown in the action toolbar; onCheckChanged adjusts it by one per
     * check change and exitSelectionMode resets it.
     */
    private int selectedCount = 0;

    /**
     * The overflow button in the normal toolbar opens the list menu; showPopupMenu picks the menu
     * from the button id.
     */
    private void setupMoreButton() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });
    }

    /**
     * Runs after setupRecycler so the toggle can rely on adapter being null only when videoList
     * was empty.
     */
    private void setupClickListeners() {
        try {
            viewToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty list has no adapter and nothing to switch.
                    if (adapter == null) return;
                    // toggleListMode returns the new mode flag. When it is true the view
                    // switches to the list layout, otherwise to the 3-column grid.
                    if (adapter.toggleListMode()) {
                        insertListHeaders();
                        markListRows();
                        // The stored values match setupRecycler: 0 rebuilds the list layout on the
                        // next start, 1 the grid.
                        videoPrefs.setGridView(0);
                        viewToggleButton.setImageResource(R.drawable.ic_view_list);
                        linearLayoutManager = new LinearLayoutManager(
                                VideoPlayer_PrivateList.this);
                        videoRecyclerView.setLayoutManager(linearLayoutManager);
                        videoRecyclerView.setItemAnimator(
                                new DefaultItemAnimator());
                    } else {
                        // Markers are rebuilt for the grid spacing, and video rows are moved to
                        // type 4 before the new layout manager binds them.
                        insertGridHeaders();
                        markGridRows();
                        videoPrefs.setGridView(1);
                        viewToggleButton.setImageResource(R.drawable.ic_view_grid);
                        GridLayoutManager gridLayoutManager =
                                new GridLayoutManager(VideoPlayer_PrivateList.this, 3);
                        // Header and ad rows fill all three columns, so a row of three videos
                        // never straddles a marker.
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int viewType = adapter.getItemViewType(position);
                                // header and ad rows span the whole grid row
                                return (viewType == 2 || viewType == 3) ? 3 : 1;
                            }
                        });
                        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        videoRecyclerView.setLayoutManager(gridLayoutManager);
                        videoRecyclerView.setItemAnimator(
                                new DefaultItemAnimator());
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view);
                }
            });

            actionDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // false means the current selection is deleted, not one clicked row.
                    showDeleteConfirm(false, 0);
                }
            });

            actionCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitSelectionMode();
                }
            });

            hideMultipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is not read here: selectingForUnlock is false on this path, so
                    // queueUnlock sorts the whole selection.
                    confirmUnlock(0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Builds videoList from privateVideos, one type 1 row per video. History entries are matched
     * by their name holding the video's path; folderPaths collects those names. A video with a
     * matching entry takes its state, duration, progress and position, and a video without one
     * starts at progress 0 and state 0. In both cases the duration text comes from the private
     * list.
     */
    private void loadVideoList() {
        videoList.clear();
        videoLoader = new HistoryStore(this);
        // getAll is called on every pass; folderPaths is never cleared, so this relies on the
        // method running once per activity, from onCreate.
        for (int i = 0; i < videoLoader.getAll().size(); i++) {
            folderPaths.add(videoLoader.getAll().get(i).getName());
        }
        // With no history at all the rows get only name, path and duration text, with progress and
        // state left at their defaults.
        if (folderPaths.isEmpty()) {
            if (privateVideos != null && !privateVideos.isEmpty()) {
                for (int i = 0; i < privateVideos.size(); i++) {
                    VideoItem v = new VideoItem();
                    v.setName(privateVideos.get(i).getName());
                    v.setPath(privateVideos.get(i).getPath());
                    v.setDurationText(String.valueOf(privateVideos.get(i).getDuration()));
                    v.setViewType(1);
                    videoList.add(v);
                }
            }
        } else {
            if (privateVideos != null && !privateVideos.isEmpty()) {
                for (int i = 0; i < privateVideos.size(); i++) {
                    boolean found = false;
                    if (folderPaths.contains(privateVideos.get(i).getPath())) {
                        found = true;
                        // copy the stored history details of this video, if any
                        for (VideoItem video : videoLoader.getAll()) {
                            // The first entry whose name equals the path wins; the row's name
                            // becomes that path, not the file name.
                            if (video.getName() != null && video.getName().equals(
                                    privateVideos.get(i).getPath())) {
                                VideoItem v = new VideoItem();
                                v.setState(video.getState());
                                v.setName(video.getName());
                                v.setDuration(video.getDuration());
                                v.setProgress(video.getProgress());
                                v.setPosition(video.getPosition());
                                v.setPath(privateVideos.get(i).getPath());
                                v.setDurationText(String.valueOf(privateVideos.get(i).getDuration()));
                                v.setViewType(1);
                                videoList.add(v);
                                break;
                            }
                        }
                    }
                    if (!found) {
                        VideoItem v = new VideoItem();
                        v.setName(privateVideos.get(i).getName());
                        v.setProgress(0);
                        v.setPath(privateVideos.get(i).getPath());
                        v.setDurationText(String.valueOf(privateVideos.get(i).getDuration()));
                        v.setState(0);
                        v.setViewType(1);
                        videoList.add(v);
                    }
                }
            }
        }
        // Seeds fullVideoList, which bindViews created earlier in onCreate.
        addToFullList(videoList);
        for (int i = 0; i < videoList.size(); i++) {
        }
        for (int i = 0; i < videoLoader.getAll().size(); i++) {
            hiddenNames.contains(videoLoader.getAll().get(i).getName());
        }
    }

    private void enterSelectionMode() {
        if (videoList.isEmpty()) {
            AndroidUtil.showToast(VideoPlayer_PrivateList.this,
                    "No Folder available");
        } else {
            selectionMode = true;
            // A new selection starts empty, as every row is bound unchecked.
            selectedVideos.clear();
            // The two toolbars swap, so the delete, unlock and more buttons show only while
            // selecting.
            normalToolbar.setVisibility(View.GONE);
            actionModeToolbar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private void exitSelectionMode() {
        // Leaves selectedVideos untouched for an unlock or delete that waits for the SD card grant.
        // enterSelectionMode empties it for the next selection.
        selectedCount = 0;
        selectionMode = false;
        normalToolbar.setVisibility(View.VISIBLE);
        actionModeToolbar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the SD card hint with yes and cancel buttons; yes opens the tree picker, while
     * cancel or back clears the parked action. sdCardDialog is assigned before show, so both click
     * handlers can dismiss it.
     */
    private void showSdCardHintDialog() {
        try {
            LayoutInflater dialogInflater =
                    getLayoutInflater();
            View sdCardHintView =
                    dialogInflater.inflate(R.layout.hdmxplayerhint_sdcard_dialog,
                            null);
            android.support.v7.app.AlertDialog.Builder dialogBuilder =
                    new android.support.v7.app.AlertDialog.Builder(this);
            TextView yesButton =
                    sdCardHintView.findViewById(
                            R.id.tv_sdcard_hint_yes);
            TextView cancelButton =
                    sdCardHintView.findViewById(
                            R.id.tv_sdcard_hint_cancel);
            dialogBuilder.setView(sdCardHintView);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pending flag stays set, so onActivityResult can resume the action once
                    // the user picks the card root.
                    requestSdCardAccess();
                    sdCardDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sdCardDialog.dismiss();
                    // Cancelling drops the parked action, so the next grant runs only its own.
                    dropPendingAction();
                    Toast.makeText(VideoPlayer_PrivateList.this, "Failed",
                            Toast.LENGTH_SHORT).show();
                }
            });
            // Back drops the parked action as cancel does.
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dropPendingAction();
                }
            });
            sdCardDialog = dialogBuilder.create();
            sdCardDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Clears both parked actions; called on cancel, on back in the hint dialog, and when the
     * picker returns without RESULT_OK.
     */
    private void dropPendingAction() {
        pendingDelete = false;
        pendingUnlock = false;
    }

    /**
     * The result comes back to onActivityResult, which checks for the same request code 99.
     */
    private void requestSdCardAccess() {
        startActivityForResult(
                new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                99);
    }


    /**
     * Runs after persistUri has taken the grant. A parked delete reruns deleteSelected over the
     * kept selection: the plain delete fails again, but requestDeleteAccess now finds the
     * persisted grant and deletes through it. Only one parked action runs per grant, with delete
     * checked first.
     */
    private void handleGrantedUri(Uri treeUri) {
        if (pendingDelete) {
            pendingDelete = false;
            // the whole waiting selection is deleted again, now through the grant, then saved
            deleteSelected(false, 0);
        } else if (pendingUnlock) {
            pendingUnlock = false;
            unlockVideos(selectedVideos, treeUri);
        }
    }


    private void showPopupMenu(View buttonView) {
        try {
            PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(
                    this, R.style.PopupMenu), buttonView);
            popupMenu.setOnMenuItemClickListener(this);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            // Both popup menus report to onMenuItemClick; a view with any other id shows an empty
            // menu.
            if (buttonView.getId() == R.id.img_toolbarList_more) {
                menuInflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());
            } else if (buttonView.getId() == R.id.img_tbVideoList_actionMore) {
                menuInflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
            }
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Renames an SD card file through its DocumentFile to the name without its first character; a
     * File for the new path is kept only for the media scan. On success it drops the row at index
     * of videoItems from videoList, saves videoList to preferences and removes the path from
     * privateVideos. It then builds a new list-mode adapter over videoList.
     */
    private void unlockFile(File fileItem, android.support.v4.provider.DocumentFile docFile,
                            String filePath, int index, ArrayList<VideoItem> videoItems) {
        try {
            String parentPath = fileItem.getParent();
            // For clip.mp4 in /storage/card/Movies the new name is lip.mp4 in the same folder;
            // only the first character is removed.
            String fileName = fileItem.getName().substring(1);
            renamedFile = new File(parentPath, fileName + "");
            if (docFile.renameTo(renamedFile.getName())) {
                mediaUtils.scanMediaFile(renamedFile.getAbsolutePath(),
                        VideoPlayer_PrivateList.this);

                videoList.remove(videoItems.get(index));
                // The saved list includes the header and ad rows; removePrivateHeaders strips them
                // when the list is loaded again.
                videoPrefs.setPrivateVideoList(videoList);
                forgetPrivateVideo(filePath);

                adapter = new PlayerListAdapter(
                        videoList, VideoPlayer_PrivateList.this, true, adList);
                // The view cache is sized to the whole list, as setupRecycler does.
                videoRecyclerView.setItemViewCacheSize(videoList.size());
                videoRecyclerView.setAdapter(adapter);
                adapter.setClickListener(VideoPlayer_PrivateList.this);
                adapter.loadThumbnails(VideoPlayer_PrivateList.this);
                adapter.notifyDataSetChanged();
                AndroidUtil.showSnackbar(VideoPlayer_PrivateList.this, videoRecyclerView,
                        "Video is unlock");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * For each item, walks a fresh DocumentFile from the tree root down the path and unlocks the
     * file when every segment is found. If a segment is missing the walk ends on null and that
     * item is skipped without a message.
     */
    private void unlockVideos(ArrayList<VideoItem> videoItems, Uri treeUri) {
        for (int i = 0; i < videoItems.size(); i++) {
            try {
                // A new root per item, because the walk below replaces treeDoc with each child in
                // turn.
                android.support.v4.provider.DocumentFile treeDoc =
                        android.support.v4.provider.DocumentFile.fromTreeUri(this, treeUri);
                File currentFile = new File(videoItems.get(i).getPath());
                // A NumberFormatException here is caught below and ends the whole loop after an
                // error toast, so later items stay locked.
                Integer.parseInt(String.valueOf(videoItems.get(i).getDuration()));
                // For /storage/card/Movies/clip.mp4 the split gives "", storage, card, Movies,
                // clip.mp4; from index 3 the walk looks up Movies, then clip.mp4, under the card
                // root that onActivityResult checked.
                String[] pathSegments = currentFile.getPath().split("\\/");
                // walk the document tree down to the file, skipping the storage root segments
                for (int j = 3; j < pathSegments.length; j++) {
                    if (treeDoc != null) {
                        treeDoc = treeDoc.findFile(pathSegments[j]);
                    }
                }
                if (treeDoc != null) {
                    unlockFile(new File(videoItems.get(i).getPath()), treeDoc,
                            videoItems.get(i).getPath(), i, videoItems);
                }
            } catch (NumberFormatException nfeExc) {
                nfeExc.printStackTrace();
                showErrorToast();
                break;
            }
        }
    }

    /**
     * isSingle with singlePosition comes from the bottom sheet; false deletes selectedVideos.
     * Cancel leaves selection mode without deleting.
     */
    private void showDeleteConfirm(final boolean isSingle, final int singlePosition) {
        android.support.v7.app.AlertDialog.Builder alertBuilder =
                new android.support.v7.app.AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.delete_dialog);
        alertBuilder.setMessage(R.string.delete_message);
        alertBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected(isSingle, singlePosition);
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitSelectionMode();
            }
        });
        alertBuilder.create().show();
    }


    /**
     * Looks for the floating player among running services by comparing class names; a
     * SecurityException shows a toast and counts as not running.
     */
    private boolean isFloatingServiceRunning(Context ctx) {
        try {
            ActivityManager manager =
                    (ActivityManager) ctx.getSystemService(
                            Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(
                    Integer.MAX_VALUE)) {
                if (VideoPlayer_FloatingServiceohfhg.class.getName().equals(
                        runningService.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (SecurityException se) {
            se.printStackTrace();
            AndroidUtil.showToast(VideoPlayer_PrivateList.this.getApplicationContext(),
                    "Some Error Occurs");
            return false;
        }
    }

    /**
     * Renames the file in place to its name without the first character and keeps the new File in
     * renamedFile; a false return leaves the caller's list as it was.
     */
    private boolean renameToHidden(File itemFile) {
        String parentDir = itemFile.getParent();
        String baseName = itemFile.getName().substring(1);
        renamedFile = new File(parentDir, baseName + "");
        return itemFile.renameTo(renamedFile);
    }

    /**
     * Deletes one non-directory file with plain File.delete. On success it removes the path from
     * privateVideos, rescans it and sets deleted. On failure it hands the path to
     * requestDeleteAccess, which either deletes through a persisted tree grant or parks the
     * delete.
     */
    private void deleteFile(String filePath, int index) {
        try {
            File fileToDelete = new File(filePath);
            if (!fileToDelete.isDirectory()) {
                if (fileToDelete.delete()) {
                    // index is the file's position in selectedVideos, which removeFromPrivateList
                    // reads to find the path.
                    removeFromPrivateList(index);
                    mediaUtils.scanMediaFile(filePath,
                            VideoPlayer_PrivateList.this);
                    deleted = true;
                } else {
                    // plain delete failed, the file is on the SD card
                    pendingPosition = index;
                    requestDeleteAccess(filePath, index);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the list created in bindViews; findItemPosition rebuilds it later from videoList.
     */
    private void addToFullList(ArrayList<VideoItem> items) {
        try {
            fullVideoList.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Deletes every row in selectedVideos, or just the row at position when isSingle. One
     * successful delete saves privateVideos and removes the whole selection from the adapter.
     * Selection mode is left in every case except when building the single selection throws.
     */
    private void deleteSelected(boolean isSingle, int position) {
        try {
            if (isSingle) {
                if (selectedVideos != null) {
                    // The single row is taken from videoList at the adapter position, so position
                    // counts header and ad rows too.
                    if (privateVideos != null && !privateVideos.isEmpty()) {
                        selectedVideos.clear();
                        selectedVideos.add(videoList.get(position));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
            return;
        }
        if (selectedVideos != null && !selectedVideos.isEmpty()) {
            for (int i = 0; i < selectedVideos.size(); i++) {
                // A failure can park the delete here; the loop still goes on, and a second failure
                // does not show the hint again.
                deleteFile(selectedVideos.get(i).getPath(), i);
            }
            if (deleted) {
                deleted = false;
                // privateVideos already lost each deleted path in removeFromPrivateList, so the
                // saved list matches the files left.
                videoPrefs.setPrivateVideoList(privateVideos);
                adapter.removeItems(selectedVideos);
                AndroidUtil.showSnackbar(VideoPlayer_PrivateList.this, videoRecyclerView,
                        "Video is deleted");
            }
        } else {
            Toast.makeText(this,
                    "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        }
        // selectedVideos is not cleared here, so a delete parked for the SD card grant can still
        // read it in handleGrantedUri.
        exitSelectionMode();
    }

    /**
     * Keeps URI permission across restarts.
     */
    private void persistUri(Intent data) {
        try {
            // A null URI throws here and is reported by the catch with an error toast, so neither
            // the path nor the grant is stored.
            Uri uri = data.getData();
            // Saved so hasPersistedUri can check later that the first persisted grant is this one.
            videoPrefs.setValidPath(uri.toString());
            getContentResolver().takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Tries the first persisted tree grant when it equals the saved path, and otherwise asks for
     * one. With grants present but the first one not the saved path, neither branch runs and the
     * file is left in place.
     */
    private void requestDeleteAccess(String filePath, int position) {
        try {
            pendingPath = filePath;
            List<UriPermission> permissions =
                    getContentResolver().getPersistedUriPermissions();
            // With no persisted grant, the delete is parked in pendingDelete with the selection until
            // the tree picker returns. It resumes in handleGrantedUri.
            if (permissions.size() <= 0) {
                // one hint for the whole selection
                if (pendingDelete) return;
                pendingDelete = true;
                showSdCardHintDialog();
            } else if (hasPersistedUri(permissions)) {
                deleteWithUri(this, permissions.get(0).getUri(), pendingPath, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Sorts the selection by volume: rows on sdCardRoot go through unlockWithPermission, all
     * others through a plain rename. When sdCardRoot is null every row takes the plain route, as
     * no name equals null.
     */
    private void partitionByFolder(ArrayList<VideoItem> values) {
        sdCardVideos.clear();
        otherFolderVideos.clear();
        for (int i = 0; i < values.size(); i++) {
            // For /storage/emulated/0/Movies/a.mp4 the parent splits to a third segment of
            // emulated, which is compared without case to the SD card segment.
            String name = getStorageName(values.get(i).getPath());
            if (name.equalsIgnoreCase(sdCardRoot)) {
                sdCardVideos.add(values.get(i));
            } else {
                otherFolderVideos.add(values.get(i));
            }
        }
        if (otherFolderVideos != null && !otherFolderVideos.isEmpty()) {
            unlockFiles(otherFolderVideos);
        }
        if (sdCardVideos != null && !sdCardVideos.isEmpty()) {
            unlockWithPermission(sdCardVideos);
        }
    }

    /**
     * Routes an unlock by the volume of the first item only; queueUnlock calls it with a one-row
     * list.
     */
    private void dispatchUnlock(ArrayList<VideoItem> videoItems) {
        if (videoItems != null && !videoItems.isEmpty()) {
            File parentFile = new File(videoItems.get(0).getPath());
            parentFolderPath = String.valueOf(parentFile.getParentFile());
            if (getStorageName(parentFile.getPath()).equalsIgnoreCase(sdCardRoot)) {
                unlockWithPermission(videoItems);
            } else {
                unlockFiles(videoItems);
            }
        }
    }

    /**
     * OK queues the unlock and leaves selection mode. selectedVideos survives exitSelectionMode,
     * so a parked SD-card unlock keeps its rows.
     */
    private void confirmUnlock(final int position) {
        android.support.v7.app.AlertDialog.Builder alertBuilder =
                new android.support.v7.app.AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.unLock);
        alertBuilder.setMessage(R.string.unlock_des);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                queueUnlock(position);
                exitSelectionMode();
            }
        });
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unlockDialog.dismiss();
                exitSelectionMode();
            }
        });
        unlockDialog = alertBuilder.create();
        unlockDialog.show();
    }

    /**
     * Uses the first persisted grant without comparing it to the saved path, unlike
     * requestDeleteAccess; with none it parks the unlock and shows the hint.
     */
    private void unlockWithPermission(ArrayList<VideoItem> videoItems) {
        try {
            List<UriPermission> permissions =
                    getContentResolver().getPersistedUriPermissions();
            if (permissions.size() > 0) {
                unlockVideos(videoItems, permissions.get(0).getUri());
            } else {
                pendingUnlock = true;
                showSdCardHintDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * A bottom-sheet unlock replaces the selection with the clicked row and clears the flag; a
     * toolbar unlock sorts the whole selection by volume.
     */
    private void queueUnlock(int position) {
        if (selectingForUnlock) {
            selectingForUnlock = false;
            if (selectedVideos != null) {
                selectedVideos.clear();
                selectedVideos.add(videoList.get(position));
                dispatchUnlock(selectedVideos);
            }
        } else {
            partitionByFolder(selectedVideos);
        }
    }

    /**
     * Renames each non-SD file in place and, for each success, scans the new path, drops the row
     * from videoList and privateVideos, and saves videoList. Every success posts an adapter
     * refresh and shows a snackbar.
     */
    private void unlockFiles(ArrayList<VideoItem> videoItems) {
        try {
            // Holds only this call's successes; every posted refresh shares this one list, so each
            // refresh sees all renames made before it runs.
            unlockedVideos.clear();
            for (int i = 0; i < videoItems.size(); i++) {
                File itemFile = new File(videoItems.get(i).getPath());
                if (renameToHidden(itemFile)) {
                    // Adds the item whose rename succeeded.
                    unlockedVideos.add(videoItems.get(i));
                    mediaUtils.scanMediaFile(renamedFile.getAbsolutePath(),
                            VideoPlayer_PrivateList.this);

                    videoList.remove(videoItems.get(i));
                    videoPrefs.setPrivateVideoList(videoList);
                    forgetPrivateVideo(videoItems.get(i).getPath());
                    refreshAdapterDelayed(unlockedVideos);

                    AndroidUtil.showSnackbar(VideoPlayer_PrivateList.this, videoRecyclerView,
                            "Video is unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    // An unlocked video leaves privateVideos too, so a later delete does not save it back.
    private void forgetPrivateVideo(String path) {
        // Runs from the end so removing an element does not skip the one after it; every
        // case-insensitive match is removed.
        for (int i = privateVideos.size() - 1; i >= 0; i--) {
            if (path.equalsIgnoreCase(privateVideos.get(i).getPath())) privateVideos.remove(i);
        }
    }

    /**
     * Removes every privateVideos entry whose path matches, without case, the selectedVideos row
     * at position. Any exception, such as a position outside selectedVideos, stops the scan after
     * an error toast.
     */
    private void removeFromPrivateList(int position) {
        for (int i = 0; i < privateVideos.size(); i++) {
            try {
                if (privateVideos.get(i).getPath().equalsIgnoreCase(
                        selectedVideos.get(position).getPath())) {
                    privateVideos.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
                break;
            }
        }
    }

    /**
     * Creates an AdMob banner only when the network is up, the application object has a banner id
     * and no banner exists yet. The container is shown before the load result is known.
     */
    private void loadAdMobBanner() {
        if (AndroidUtil.isNetworkConnected(this)) {
            appInstance = (HDMXP_MyAppClasshjjjkhfj) getApplicationContext();
            if (appInstance != null && appInstance.getAdmobBannerId() != null) {
                if (adMobBanner == null) {
                    bannerContainer = findViewById(R.id.ll_banner_privateList);
                    bannerContainer.setVisibility(View.VISIBLE);

                    adMobBanner = new com.google.android.gms.ads.AdView(this);
                    adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adMobBanner.setAdUnitId(appInstance.getAdmobBannerId());

                    if (adMobBanner != null) {
                        com.google.android.gms.ads.AdRequest adRequest =
                                new com.google.android.gms.ads.AdRequest.Builder().build();
                        adMobBanner.loadAd(adRequest);
                        bannerContainer.addView(adMobBanner);

                        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // fall back to the Facebook banner
                                bannerContainer.removeView(adMobBanner);
                                // appInstance was set above, which loadFacebookBanner needs for
                                // its id.
                                if (appInstance != null && appInstance.getFacebookBannerId() != null) {
                                    loadFacebookBanner();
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
    }

    /**
     * Rebuilds the list markers: a header at index 1, after the first video, and an ad row every
     * 15 loop steps. The loop also counts the rows it inserts, so ads land at indices 14, 29, 44
     * and so on. A list of one or no rows gets no markers.
     */
    private void insertListHeaders() {
        removeSectionHeaders();
        if (videoList != null && videoList.size() > 1) {
            int position = 0;
            for (int i = 0; i < videoList.size(); i++) {
                if (i == 1) {
                    VideoItem sectionItem = new VideoItem();
                    sectionItem.setViewType(2);
                    // Inserted at i, so the next pass looks at the row that was at index 1 before.
                    videoList.add(1, sectionItem);
                }
                position++;
                // an ad row after every 15 items
                if (position == 15) {
                    sectionCount++;
                    VideoItem sectionItem = new VideoItem();
                    sectionItem.setViewType(3);
                    videoList.add(i, sectionItem);
                    position = 0;
                }
            }
        }
    }

    /**
     * Replaces any view in the banner container with a Facebook banner; a load error hides the
     * whole container.
     */
    private void loadFacebookBanner() {
        if (AndroidUtil.isNetworkConnected(this)) {
            facebookBanner = new AdView(this, appInstance.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
            bannerContainer.removeAllViews();
            bannerContainer.addView(facebookBanner);
            if (facebookBanner != null) {
                facebookBanner.loadAd();
            }
            facebookBanner.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    bannerContainer.setVisibility(View.GONE);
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
    }

    /**
     * Removes every header (2) and ad (3) row from videoList before the markers are rebuilt for
     * the other layout. A list of one row is left as it is.
     */
    private void removeSectionHeaders() {
        try {
            if (videoList != null && videoList.size() > 1) {
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).getViewType() == 2) {
                        videoList.remove(i);
                    } else if (videoList.get(i).getViewType() == 3) {
                        videoList.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The private list saved after an unlock includes marker rows, so they are stripped before the
     * list becomes rows again.
     */
    private void removePrivateHeaders() {
        try {
            if (privateVideos != null && privateVideos.size() >= 1) {
                for (int i = 0; i < privateVideos.size(); i++) {
                    if (privateVideos.get(i).getViewType() == 2) {
                        privateVideos.remove(i);
                    } else if (privateVideos.get(i).getViewType() == 3) {
                        privateVideos.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Must run after initState: that sets adList and privateVideos to empty lists, which these
     * lines then replace.
     */
    private void loadIntentData() {
        if (getIntent().getExtras() != null) {
            // An intent without ad_list in its extras leaves adList as whatever
            // getParcelableArrayList returns for a missing key.
            adList = getIntent().getExtras().getParcelableArrayList("ad_list");
        }
        privateVideos = videoPrefs.getPrivateVideoList();
        removePrivateHeaders();
    }

    /**
     * Needs bindViews first, as titleText is bound there.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_videoListPrivate);
        setSupportActionBar(toolbar);
        titleText.setText(R.string.private_video);
    }

    private void bindViews() {
        videoRecyclerView = findViewById(R.id.rv_PrivateVideoList);
        viewToggleButton = findViewById(R.id.img_toolbar);
        titleText = findViewById(R.id.tv_toolbar);
        moreButton = findViewById(R.id.img_toolbarList_more);
        normalToolbar = findViewById(R.id.rl_toolBarVideoList);
        actionModeToolbar = findViewById(R.id.rl_toolBarVideoList_actionMode);
        actionCloseButton = findViewById(R.id.img_toolBarVideoList_actionClose);
        actionDeleteButton = findViewById(R.id.img_tbVideoList_actionDelete);
        actionMoreButton = findViewById(R.id.img_tbVideoList_actionMore);
        backButton = findViewById(R.id.img_tbList_back);
        selectedCountText = findViewById(R.id.tv_tbSelected);
        // Created here rather than in initState; loadVideoList adds to it later in onCreate.
        fullVideoList = new ArrayList<>();
        hideMultipleButton = findViewById(R.id.img_tbVideoList_hideMultiple);
    }


    /**
     * Creates the working lists and helpers and reads the saved display mode; everything after it
     * in onCreate depends on these.
     */
    private void initState() {
        isReady = true;
        isLoaded = true;
        videoPrefs = new PlayerPreferences(this);
        hiddenNames = new ArrayList<>();
        folderPaths = new ArrayList<>();
        videoList = new ArrayList<>();
        privateVideos = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        mediaUtils = new AndroidUtil();
        folderList = new ArrayList<>();
        folderBuffer = new ArrayList<>();
        sdCardVideos = new ArrayList<>();
        otherFolderVideos = new ArrayList<>();
        sdCardChecker = new DocumentUriUtil();
        unlockedVideos = new ArrayList<>();
        viewMode = videoPrefs.getGridView();
        adList = new ArrayList<>();

    }

    /**
     * Builds the adapter and layout manager for the saved mode and returns early when videoList is
     * empty. Then adapter stays null, which the view toggle checks. The third adapter argument is
     * true for the list layout and false for the grid.
     */
    private void setupRecycler() {
        switch (viewMode) {
            case 1:
                // Markers and type 4 rows are set before the empty check; an empty list gains no
                // markers, as the builder needs more than one row.
                insertGridHeaders();
                markGridRows();
                if (videoList == null || videoList.isEmpty()) {
                    return;
                }
                adapter = new PlayerListAdapter(
                        videoList, this, false, adList);
                GridLayoutManager gridLayoutManager1 =
                        new GridLayoutManager(this, 3);
                gridLayoutManager1.setSpanSizeLookup(
                        new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int viewType = adapter.getItemViewType(position);
                                return (viewType == 2 || viewType == 3) ? 3 : 1;
                            }
                        });
                gridLayoutManager1.setOrientation(
                        RecyclerView.VERTICAL);
                videoRecyclerView.setItemViewCacheSize(
                        videoList.size());
                videoRecyclerView.setLayoutManager(gridLayoutManager1);
                break;
            case 0:
                if (videoList == null || videoList.isEmpty()) {
                    return;
                }
                insertListHeaders();
                adapter = new PlayerListAdapter(
                        videoList, this, true, adList);
                linearLayoutManager = new LinearLayoutManager(this);
                videoRecyclerView.setItemViewCacheSize(videoList.size());
                videoRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            default:
                return;
        }
        videoRecyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.loadThumbnails(this);
    }

    /**
     * Rebuilds the grid markers: a header at index 3, after the first row of three, then an ad at
     * index 22 and every 22 steps after it (44, 66, and so on). Counting the inserted rows too,
     * this leaves 18 and then 21 videos between markers, each a multiple of three, so every
     * full-width marker starts a new grid row.
     */
    private void insertGridHeaders() {
        removeSectionHeaders();
        if (videoList != null && videoList.size() > 1) {
            int modeCounter = 1;
            int position = 0;
            for (int i = 0; i < videoList.size(); i++) {
                if (i == 3) {
                    VideoItem headerItem = new VideoItem();
                    headerItem.setViewType(2);
                    videoList.add(3, headerItem);
                }
                ++position;
                // first ad row after 23 items, then after every 22
                if (modeCounter == 1) {
                    if (position == 23) {
                        sectionCount++;
                        VideoItem headerItem = new VideoItem();
                        headerItem.setViewType(3);
                        videoList.add(i, headerItem);
                        modeCounter = 2;
                        position = 0;
                    }
                } else if (position == 22) {
                    sectionCount++;
                    VideoItem headerItem = new VideoItem();
                    headerItem.setViewType(3);
                    videoList.add(i, headerItem);
                    position = 0;
                }
            }
        }
    }

    /**
     * Returns the third segment of the canonical parent path, the same segment resolveSdCardRoot
     * takes, so the two can be compared to find the volume.
     */
    public String getStorageName(String path) {
        try {
            String storageSegment =
                    new File(path).getCanonicalFile().getParent();
            return storageName =
                    storageSegment.split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
            return storageName;
        }
    }


    /**
     * Walks the granted tree from segment 3 of the path down to the file, as unlockVideos does,
     * and deletes it through the document provider. On success it rescans the path, drops the
     * selection entry at position from privateVideos and sets deleted for deleteSelected.
     */
    public void deleteWithUri(Context ctx, Uri treeUri,
                              String filePath, int position) {
        android.support.v4.provider.DocumentFile docTree =
                android.support.v4.provider.DocumentFile.fromTreeUri(ctx, treeUri);
        File deleteFile = new File(filePath);
        String[] pathParts = deleteFile.getPath().split("\\/");
        for (int j = 3; j < pathParts.length; j++) {
            if (docTree != null) {
                docTree = docTree.findFile(pathParts[j]);
            }
        }
        if (docTree != null && docTree.delete()) {
            mediaUtils.scanMediaFile(filePath,
                    VideoPlayer_PrivateList.this);
            removeFromPrivateList(position);
            deleted = true;
        }
    }


    @Override
    public void onItemClick(View v, int p) {
        try {
            // A row tap plays the video: a running floating player is stopped first, and selection
            // mode is closed.
            if (v.getId() == R.id.cv_row_videoList) {
                if (isFloatingServiceRunning(this)) {
                    stopService(new Intent(
                            this, VideoPlayer_FloatingServiceohfhg.class));
                }
                exitSelectionMode();
                Intent playerIntent =
                        new Intent(this, VideoPlayer_Player.class);
                // The player gets the full row list with the markers, plus an index counted
                // without them from findItemPosition.
                playerIntent.putExtra("video_list_private", videoList);
                playerIntent.putExtra("video_position_private", findItemPosition(p));
                playerIntent.putExtra("FROM", "private_list");
                startActivity(playerIntent);
            } else if (v.getId() == R.id.img_row_more_videoList) {
                // The more icon opens the bottom sheet with the row's name and its adapter
                // position, which onBottomSheetAction receives later.
                Bundle bottomSheetArgs = new Bundle();
                VideoBottomSheet bottomSheetFragment =
                        new VideoBottomSheet();
                bottomSheetArgs.putString("FROM", "private");
                bottomSheetArgs.putString("name", videoList.get(p).getName());
                bottomSheetArgs.putInt("click_position", p);
                bottomSheetFragment.setArguments(bottomSheetArgs);
                bottomSheetFragment.show(getSupportFragmentManager(),
                        "bottom_view_video_list");
            } else {
                v.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Handles the bottom-sheet action strings; properties_private and any unknown action do
     * nothing.
     */
    @Override
    public void onBottomSheetAction(String action, int position) {
        switch (action) {
            case "delete_private":
                showDeleteConfirm(true, position);
                break;
            case "unlock_private":
                // Set before confirmUnlock so queueUnlock takes the single-row path with this
                // position.
                selectingForUnlock = true;
                confirmUnlock(position);
                break;
            case "properties_private":
                break;
            default:
                break;
        }
    }

    /**
     * Removes the given rows from the adapter one second later, on the thread that called this,
     * which here is the UI thread. The list is read when the Runnable runs, not when it is posted.
     */
    public void refreshAdapterDelayed(final ArrayList<VideoItem> removedItems) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerListAdapter playerListAdapter = adapter;
                Log.d("zzz", "run: " + String.valueOf(removedItems));
                playerListAdapter.removeItems(removedItems);
                playerListAdapter.notifyDataSetChanged();

            }
        }, 1000L);
    }

    /**
     * Only the first persisted grant is checked; it must equal the tree URI that persistUri saved.
     */
    public boolean hasPersistedUri(List<UriPermission> permissions) {
        String persistedUriString =
                permissions.get(0).getUri().toString();
        return persistedUriString.equals(videoPrefs.getValidPath());
    }

    /**
     * Any long press starts selection mode without checking the pressed row.
     */
    @Override
    public void onItemLongClick(View v, int p) {
        enterSelectionMode();
    }


    /**
     * Turns an adapter position into the index of the same video with marker rows left out. For
     * rows v0, header, v1, v2, position 2 gives v1's path and index 1. A position outside
     * videoList or a path with no match gives 0.
     */
    public int findItemPosition(int index) {
        String filePath = "";
        if (videoList != null && !videoList.isEmpty() && index < videoList.size()) {
            filePath = videoList.get(index).getPath();
        }
        if (fullVideoList == null) {
            return 0;
        }
        // fullVideoList is taken afresh from the rows shown, less the marker rows as the player drops
        // them, so rows that an unlock or a delete removed no longer shift the index
        fullVideoList.clear();
        for (VideoItem item : videoList) if (item.getViewType() != 2 && item.getViewType() != 3) fullVideoList.add(item);
        for (int i = 0; i < fullVideoList.size(); i++) {
            try {
                if (filePath.equalsIgnoreCase(fullVideoList.get(i).getPath())) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
                break;
            }
        }
        return 0;
    }

    /**
     * Receives the row's CheckBox after its state changed, and adds or removes the videoList row
     * at index to match it.
     */
    public void onCheckChanged(View v, int index) {
        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            selectedVideos.add(videoList.get(index));
            selectedCount++;
        } else {
            selectedVideos.remove(videoList.get(index));
            selectedCount--;
        }
        updateSelectedCount(selectedCount);
    }

    /**
     * The zero case uses a string resource; other counts are formatted, such as 3 as "3  items
     * selected".
     */
    public void updateSelectedCount(int selectedCount) {
        if (selectedCount == 0) {
            selectedCountText.setText(R.string.zero_item);
        } else {
            selectedCountText.setText(MessageFormat.format(
                    "{0}  items selected", selectedCount));
        }
    }


    /**
     * Stores the SD card's third path segment when secondary storage is present; otherwise
     * sdCardRoot stays null and every unlock takes the plain rename route.
     */
    public void resolveSdCardRoot() {
        try {
            if (AndroidUtil.hasSecondaryStorage(this)) {
                String[] sdPaths =
                        Video_MainActivity.getSdcardPaths(this);
                String sdPath = sdPaths[0];
                sdCardRoot = sdPath.split(Pattern.quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Sets every grid row back to list type, which the list toggle does after rebuilding the list
     * markers.
     */
    public void markListRows() {
        // Undoes markGridRows by changing type 4 rows back to 1.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getViewType() == 4) {
                videoList.get(i).setViewType(1);
            }
        }
    }

    /**
     * Gives video rows type 4 for the grid while markers keep 2 and 3, which the grid span lookup
     * reads.
     */
    public void markGridRows() {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getViewType() == 1) {
                videoList.get(i).setViewType(4);
            }
        }
    }

    public void showErrorToast() {
        AndroidUtil.showToast(this, "Some error occurs "
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 99 is the request code used by requestSdCardAccess.
        // Results for any other request are ignored.
        if (resultCode == RESULT_OK && requestCode == 99) {
            if (data != null) {
                try {
                    Uri sdCardUri = data.getData();
                    // A result without a URI returns here with any parked action still set.
                    if (sdCardUri == null) return;

                    // Only a pick of the card's root is accepted, since the path walks start below
                    // the root.
                    if (sdCardChecker.isSdCardRoot(sdCardUri)) {
                        persistUri(data);
                        handleGrantedUri(sdCardUri);
                    } else {
                        AndroidUtil.showSnackbar(VideoPlayer_PrivateList.this, videoRecyclerView,
                                "Please select SDCARD");
                        // A wrong folder reopens the picker and keeps the parked action for the
                        // next result.
                        requestSdCardAccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast();
                }
            }
        }
        // A cancelled or failed picker clears the parked action, so a later grant does not run it.
        if (resultCode != RESULT_OK && requestCode == 99) dropPendingAction();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The steps run in a required order: views are bound, then state is set up, then the SD card
     * root is found. After that the private list is loaded, turned into rows, and given an
     * adapter, and the toggle listener needs that adapter. Any exception along the way ends the
     * rest of the setup with a toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_list);
        try {
            loadAdMobBanner();
            bindViews();
            initState();
            resolveSdCardRoot();
            setupToolbar();
            loadIntentData();
            setupMoreButton();
            loadVideoList();
            setupRecycler();
            setupClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Properties and share are consumed without action; select starts selection mode. Any other id
     * returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list_action_properties:
                return true;
            case R.id.action_list_action_share:
                return true;
            case R.id.action_list_select:
                enterSelectionMode();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
