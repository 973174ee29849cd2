/*
 * Builds the main screen: a list of video folders from a device scan, with search, a now-playing
 * bar, ads, and lock (hide), rename and delete actions on folders. loadVideos fills allVideos and
 * three index-aligned lists, folderNames, folderPaths and folderCounts, which the folder adapter,
 * the selection code and the option handlers all read by position. Each folder action picks one of
 * two routes by volume name. Paths on the volume named primaryStorageName go through a document
 * tree URI that is persisted in PlayerPreferences, and other paths use java.io.File directly. When
 * the tree grant is missing, a pending flag records the action, the tree picker opens, and
 * onActivityResult resumes the action through resumePendingAction. Most handlers catch exceptions,
 * print them and show a toast.
 */
package com.solrilix.playervideomponess.videopalyeractivity;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.adapter.FolderListAdapter;
import com.solrilix.playervideomponess.adapter.VideoListAdapter;
import com.solrilix.playervideomponess.bottomsheet.FileOptionsSheet;
import com.solrilix.playervideomponess.bottomsheet.SettingsFragment;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for both the support and the framework PopupMenu, the
 * FileOptionsSheet callbacks, and the folder and search rows. Folder rows come from
 * FolderListAdapter and search rows from VideoListAdapter, and both report back through
 * onItemClick.
 */
public class Video_MainActivity extends AppCompatActivity implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener, PopupMenu.OnMenuItemClickListener, FileOptionsSheet.FileOptionsListener, VideoItemListener {
    /**
     * Request code for the storage permission request. onRequestPermissionsResult and
     * onActivityResult both compare against it.
     */
    private int permissionRequestCode = 100;
    private AlertDialog lockDialog;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True while the folder list is in multi-select mode. enterActionMode sets it and
     * exitActionMode clears it, and each of them then notifies the folder adapter.
     */
    public boolean selectionMode = false;
    private HDMXP_MyAppClasshjjjkhfj appConfig;
    private LinearLayout bannerContainer;
    private ArrayList<AdEntry> adEntries;
    private VideoListAdapter searchAdapter;
    private Toolbar toolbar;
    private RelativeLayout actionModeLayout, toolbarLayout;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private TextView titleText;
    private TextView selectedCountText;
    /**
     * Video counts per folder, stored as strings and index-aligned with folderNames and
     * folderPaths. loadVideos rebuilds all three lists together.
     */
    private ArrayList<String> folderCounts;
    private ProgressBar loadingBar;
    private FolderListAdapter folderAdapter;
    private TextView durationText;
    private AndroidUtil mediaScanner;
    /**
     * getStorageName writes its result here and returns it. If the canonical lookup throws an
     * IOException, the caller gets whatever the previous call left in this field.
     */
    private String storageName;
    private ArrayList<String> folderPaths;
    private PlayerPreferences sharedPrefs;
    private ImageView openSearchButton;
    private ImageView searchBackButton;
    private ImageView searchCloseButton;
    private HistoryStore database;
    private DocumentUriUtil storageChecker;
    private AlertDialog sdcardDialog;
    private String currentFolderPath;
    /**
     * Set by updateNowPlaying. exitSearch reads it to decide whether to show the now-playing bar
     * again.
     */
    private boolean playerVisible;
    /**
     * Videos of the one folder chosen for locking, filled by loadFolderVideos.
     */
    private ArrayList<VideoInfo> folderVideos;
    /**
     * Number of checked folders. onCheckChanged keeps it in step with selectedPaths, and
     * exitActionMode resets it to 0.
     */
    private int selectedCount;
    private ArrayList<String> folderNames;
    private ArrayList<VideoInfo> searchResults;
    /**
     * True from openSearch until exitSearch. onResume skips the now-playing refresh while it is
     * set.
     */
    private boolean searchActive;
    private RecyclerView.LayoutManager layoutManager1;
    private boolean permissionsGranted;
    private DividerItemDecoration itemDecoration;
    private ImageView toolbarImage;
    private ImageView thumbnailView;
    private ImageView actionMoreButton;
    private ImageView privateFolderButton;
    private ImageView lockButton;
    private ImageView actionCloseButton;
    private ImageView actionDeleteButton;
    private RelativeLayout mainContainer;
    private com.google.android.gms.ads.AdView bannerAd;
    /**
     * The pending flags record which SD card action is waiting for the document tree picker.
     * resumePendingAction handles the first one that is set, checking move, then copy, then
     * rename.
     */
    private boolean pendingMove;
    private ArrayList<VideoInfo> allVideos;
    private ArrayList<VideoItem> lockedItems;
    private RelativeLayout playerLayout;
    private RecyclerView videoList;
    /**
     * Target of the last rename, set by buildRenamedFile or renameFile. The media scan after a
     * successful rename uses its absolute path.
     */
    private File renamedFile;
    private RecyclerView searchList;
    private boolean pendingCopy;
    /**
     * Folder path and new name (pendingFileName) of a rename that is waiting for SD card access.
     * The rename branch of resumePendingAction reads both.
     */
    private String pendingFolderPath;
    private FragmentManager fragmentManager;
    /**
     * False until the first onResume after setup. onResume and exitSearch use it to skip the
     * now-playing refresh during start-up.
     */
    private boolean isReady;
    private boolean pendingRename;
    /**
     * Folder paths checked in selection mode. filterLockedVideos rewrites the entries in place to
     * bare folder names.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Videos on the volume named primaryStorageName. resumePendingAction reads this list when a
     * move was pending, so callers fill it before requesting the grant.
     */
    private ArrayList<VideoInfo> primaryVideos;
    private ArrayList<VideoInfo> lockedVideos;
    /**
     * Videos on any other volume. These are hidden with a plain File rename and need no tree
     * grant.
     */
    private ArrayList<VideoInfo> secondaryVideos;
    private String pendingFileName;
    private String pendingSourcePath;
    /**
     * Folder paths whose delete waits for the tree grant. One hint dialog covers them all, and the
     * copy branch of resumePendingAction drains the list.
     */
    private ArrayList<String> pendingSourcePaths = new ArrayList<>();
    /**
     * Dot-prefixed path of the file last hidden by hideFile or lockFile. The caller reads it right
     * after the rename to build the private VideoItem.
     */
    private String hiddenPath;
    private AdView fbBannerAd;
    /**
     * Volume name of the first path that getSdcardPaths reports, set by detectStorage. It stays
     * null when no secondary storage is found, and then every equalsIgnoreCase comparison against
     * it is false, so all paths take the File route.
     */
    private String primaryStorageName;
    private InterstitialAd interstitialAd;
    private TextView noVideoText;

    private void findToolbar() {
        toolbar = findViewById(R.id.tb_main);
    }

    private void requestStoragePermission() {
        // The request is sent whenever write permission is not granted, so after a denial the
        // snackbar's OK and a new start ask again.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }

    private boolean hasReadPermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Pull-to-refresh hides the spinner at once and then reloads synchronously on the UI thread.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                reloadVideos();
            }
        });
    }

    /**
     * Rescans videos, rebuilds the folder adapter and refreshes the now-playing bar. The order
     * matters because updateFolderList and updateNowPlaying both read the lists that loadVideos
     * has just rebuilt.
     */
    private void reloadVideos() {
        videoList.removeItemDecoration(itemDecoration);
        loadVideos();
        updateFolderList();
        updateNowPlaying();
        try {
            // When the rebuilt folder list is empty, updateFolderList sets no new adapter, so the
            // notify is skipped.
            if (!(folderNames == null || folderNames.isEmpty()))
                folderAdapter.notifyDataSetChanged();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Setup that runs after the permission grant in onRequestPermissionsResult. It repeats the
     * granted branch of onCreate without the ad and app-folder steps. findViews and initData must
     * run before loadVideos, which clears the lists that initData creates.
     */
    private void initialize() {
        AndroidUtil.isNetworkConnected(this);
        showProgress();
        database = new HistoryStore(this);
        isReady = false;
        findToolbar();
        findViews();
        initData();
        setupMoreButton();
        setupClickListeners();
        loadVideos();
        updateFolderList();
        updateNowPlaying();
        syncDatabase();
        setupRefresh();
        detectStorage();
        setupSearchButtons();
    }

    private void showProgress() {
        loadingBar = findViewById(R.id.pb_main);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a dot-named folder at the external storage root when none exists yet. The result of
     * mkdir is not checked.
     */
    private void createAppFolder() {
        String str = String.valueOf(Environment.getExternalStorageDirectory());
        File file = new File(str + "/.MyVideoPlayer");
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Shows an indefinite snackbar whose OK runs requestStoragePermission again. mainContainer
     * must already be found (findContainer in onCreate), and any failure is only logged.
     */
    private void showPermissionSnackbar() {
        try {
            Snackbar.make(this.mainContainer, R.string.req_perm, Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestStoragePermission();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupClickListeners() {
        try {
            playerLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A running floating player service is stopped before the full player activity
                    // starts.
                    if (Video_MainActivity.this.isFloatingServiceRunning(Video_MainActivity.this)) {
                        Video_MainActivity.this.stopService(new Intent(Video_MainActivity.this, VideoPlayer_FloatingServiceohfhg.class));
                    }
                    Video_MainActivity.this.startActivity(new Intent(Video_MainActivity.this, VideoPlayer_Player.class));
                }
            });
            actionDeleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "action" tells handleActionMenu to delete every path in selectedPaths. The
                    // position argument is not read on that branch.
                    confirmDelete("action", 0);
                }
            });
            actionCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActionMode();
                }
            });
            actionMoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });
            privateFolderButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Video_MainActivity.this, VideoPlayer_PrivateList.class);
                    // The ad list is attached to the intent only when it holds entries.
                    if (adEntries != null && !adEntries.isEmpty())
                        intent.putParcelableArrayListExtra("ad_list", adEntries);
                    startActivity(intent);
                }
            });
            lockButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Video_MainActivity.this.showLockDialog();
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(Video_MainActivity.this, "Some Error Occurs");
        }
    }

    /**
     * Asks for confirmation before locking every selected folder. OK runs filterLockedVideos and
     * Cancel only dismisses, but both buttons end selection mode. The lockDialog field is shared
     * with confirmLock.
     */
    private void showLockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lock_conform);
        builder.setMessage(R.string.lock_conform_desc);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filterLockedVideos();
                exitActionMode();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lockDialog.dismiss();
                exitActionMode();
            }
        });
        lockDialog = builder.create();
        lockDialog.show();
    }

    /**
     * Locks the checked folders. It turns the selected paths into folder names, collects every
     * scanned video in those folders, and splits them by volume. Videos on the primaryStorageName
     * volume go to requestMoveVideos (document tree), and all others go to lockVideos (File
     * rename).
     */
    private void filterLockedVideos() {
        try {
            lockedVideos.clear();
            // Replaces each selected folder path by its folder name
            for (int i = 0, consecutive_number = 0; i < selectedPaths.size(); i++) {
                consecutive_number++;
                selectedPaths.add(selectedPaths.get(i).substring(selectedPaths.get(i).lastIndexOf("/") + 1));
                selectedPaths.remove(i);
                // i is pulled back to 0 while consecutive_number is below the shrinking size, so
                // each pass takes the front path and appends its name. For example, [/a/X, /a/Y]
                // becomes [/a/X, /a/Y, X], then [/a/Y, X], then [/a/Y, X, Y], then [X, Y]. Later
                // passes re-append and remove a name that is already short, which keeps the same
                // set.
                if (consecutive_number < selectedPaths.size()) {
                    i--;
                }
            }
            for (int k = 0; k < allVideos.size(); k++) {
                // After the loop above, selectedPaths holds folder names, which are compared with
                // getFolder() values. folderNames is built from the same getFolder() values in
                // loadVideos.
                if (selectedPaths.contains(allVideos.get(k).getFolder())) {
                    lockedVideos.add(allVideos.get(k));
                    File file = new File(allVideos.get(k).getPath());
                    String file_parent_name = String.valueOf(file.getParentFile());
                }
            }
            // Both volume lists are emptied so this lock run refills them from scratch.
            if (secondaryVideos != null && primaryVideos != null) {
                primaryVideos.clear();
                secondaryVideos.clear();
            }
            // Each video is sorted by the volume name that getStorageName takes from its parent
            // path.
            for (int k = 0; k < lockedVideos.size(); k++) {
                String storage_name = getStorageName(lockedVideos.get(k).getPath());
                if (storage_name.equalsIgnoreCase(this.primaryStorageName)) {
                    primaryVideos.add(lockedVideos.get(k));
                } else {
                    secondaryVideos.add(lockedVideos.get(k));
                }
            }
            // requestMoveVideos receives primaryVideos, which also stays in the field.
            // resumePendingAction reads that field if the tree grant has to be obtained first.
            if (!(primaryVideos == null || primaryVideos.isEmpty()))
                requestMoveVideos(primaryVideos);
            if (!(secondaryVideos == null || secondaryVideos.isEmpty()))
                lockVideos(secondaryVideos);
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * The result arrives in onActivityResult under request code 99, where the chosen tree is
     * checked to be an SD card root.
     */
    private void openDocumentTree() {
        try {
            /*Creates an Intent suitable for opening a document tree (directory) */
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"),
                    99);
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Explains that SD card access is needed. Yes opens the tree picker. Cancel and back both drop
     * the waiting action, and Cancel also ends selection mode and shows a failure toast.
     */
    private void showSdcardHintDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView yesButton = dialogView.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancelButton = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(dialogView);
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is launched before the dialog is dismissed. The pending flags stay
                // set for onActivityResult.
                openDocumentTree();
                sdcardDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sdcardDialog.dismiss();
                dropPendingActions();
                exitActionMode();
                Toast.makeText(Video_MainActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        // Back drops the waiting action as cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dropPendingActions();
            }
        });
        sdcardDialog = builder.create();
        sdcardDialog.show();
    }

    // A cancelled SD card step drops the waiting action; a later grant resumes only the next one.
    private void dropPendingActions() {
        pendingMove = pendingCopy = pendingRename = false;
        pendingSourcePaths.clear();
    }

    /**
     * Creates the lists and helpers used across the screen. It must run before loadVideos and
     * before any handler that touches these fields, since they start out null.
     */
    private void initData() {
        mediaScanner = new AndroidUtil();
        allVideos = new ArrayList<>();
        folderNames = new ArrayList<>();
        folderPaths = new ArrayList<>();
        sharedPrefs = new PlayerPreferences(this);
        lockedItems = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        folderVideos = new ArrayList<>();
        lockedVideos = new ArrayList<>();
        primaryVideos = new ArrayList<>();
        secondaryVideos = new ArrayList<>();
        // Vertical divider kept so that reloadVideos can detach it before each reload.
        itemDecoration = new DividerItemDecoration(this, LinearLayout.VERTICAL);
        storageChecker = new DocumentUriUtil();
        folderCounts = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
    }

    private void findViews() {
        videoList = findViewById(R.id.rv_main);
        refreshLayout = findViewById(R.id.srl_main);
        toolbarImage = findViewById(R.id.img_toolbar_main);
        playerLayout = findViewById(R.id.rl_player);
        titleText = findViewById(R.id.tv_videoTitle_main);
        durationText = findViewById(R.id.tv_duration_main);
        thumbnailView = findViewById(R.id.img_videoThumb_main);
        noVideoText = findViewById(R.id.tv_main_noVideo);
        actionModeLayout = findViewById(R.id.rl_tbMain_actionMode);
        toolbarLayout = findViewById(R.id.rl_tbMain);
        actionMoreButton = findViewById(R.id.img_tbMain_actionMore);
        actionCloseButton = findViewById(R.id.img_tbMainAction_Close);
        actionDeleteButton = findViewById(R.id.img_tbMain_actionDelete);
        selectedCountText = findViewById(R.id.tv_tbMainSelected);
        openSearchButton = findViewById(R.id.img_tbMain_OpenSearch);
        searchBackButton = findViewById(R.id.img_tbMainSearch_back);
        searchCloseButton = findViewById(R.id.img_tbMainSearch_close);
        searchLayout = findViewById(R.id.rl_tbMainSearch);
        searchInput = findViewById(R.id.et_tbMainSearch);
        searchList = findViewById(R.id.rv_search_main);
        privateFolderButton = findViewById(R.id.img_tbMainPrivateFolder);
        lockButton = findViewById(R.id.img_tbMain_hideMultiple);
    }

    private void setupSearch() {
        try {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text changes made while the field does not have focus, such as the reset in
                    // exitSearch, do not trigger a search.
                    if (getCurrentFocus() == searchInput) {
                        filterVideos(editable.toString());
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Restores the normal list. It clears the query and results, hides the search bar and results,
     * and shows the now-playing bar again only if updateNowPlaying last found the played video.
     */
    private void exitSearch() {
        searchActive = false;
        refreshLayout.setEnabled(true);
        searchInput.setText("");
        if (searchResults != null) {
            searchResults.clear();
        }
        videoList.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchList.setVisibility(View.GONE);
        AndroidUtil.hideKeyboard(this);
        if (playerVisible) {
            playerLayout.setVisibility(View.VISIBLE);
        }
        // Skipped during start-up, before the first onResume has set isReady.
        if (isReady) {
            updateNowPlaying();
        }
    }

    /**
     * Switches the toolbar to the search bar and gives it focus and the keyboard. Pull-to-refresh
     * stays off until exitSearch enables it again.
     */
    private void openSearch() {
        try {
            this.searchActive = true;
            this.refreshLayout.setEnabled(false);
            this.searchInput.requestFocus();
            this.toolbarLayout.setVisibility(View.GONE);
            this.searchLayout.setVisibility(View.VISIBLE);
            this.playerLayout.setVisibility(View.GONE);
            AndroidUtil.showKeyboard(this, this.searchInput);
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    private void updateFolderList() {
        try {
            // With no scanned folders, the progress bar is hidden and the empty text is shown, and
            // no adapter is created. This is why exitActionMode null-checks folderAdapter.
            if (folderNames == null || folderNames.isEmpty()) {
                loadingBar.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
                return;
            }
            noVideoText.setVisibility(View.GONE);
            // A new adapter is built over the same list objects on every call. The activity
            // receives its row events through the VideoItemListener callbacks.
            folderAdapter = new FolderListAdapter(folderNames, this.folderCounts, this);
            layoutManager1 = new LinearLayoutManager(this);
            videoList.setLayoutManager(layoutManager1);
            videoList.setAdapter(folderAdapter);
            folderAdapter.setClickListener(this);
            this.loadingBar.setVisibility(View.GONE);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void requestSdcardAccess() {
        showSdcardHintDialog();
    }

    /**
     * True only when at least one URI permission is persisted and the first one equals the tree
     * URI saved in PlayerPreferences. The size check runs first, so hasPersistedUri never reads
     * index 0 of an empty list from here.
     */
    private boolean hasSdcardPermission() {
        List<UriPermission> uriPerms = getContentResolver().getPersistedUriPermissions();
        if (uriPerms.size() <= 0 || !hasPersistedUri(uriPerms)) {
            return false;
        }
        return true;
    }

    /**
     * Adds the settings fragment over rl_container_main with a back-stack entry, so onBackPressed
     * pops it before finishing the activity.
     */
    private void openSettings() {
        try {
            SettingsFragment fragment = new SettingsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rl_container_main, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e2) {
            e2.printStackTrace();
            showError();
        }
    }

    /**
     * Shows a dialog whose text field is pre-filled with the folder name. Rename passes the typed
     * text and the row position to renameItem, and Cancel only shows a toast.
     */
    private void showRenameDialog(final int position, String itemName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final EditText input = new EditText(this);
            input.setText(itemName);
            builder.setView(input);
            builder.setTitle("Rename to");
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    renameItem(input.getText().toString(), position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(Video_MainActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Finishes at most one waiting action per tree grant, checked in the order move, copy, rename,
     * and clears that action's flag first. The move branch reads the primaryVideos field, and the
     * copy branch walks pendingSourcePaths and then empties it.
     */
    private void resumePendingAction(Uri treeUri) {
        if (pendingMove) {
            pendingMove = false;
            lockVideosWithUri(this.primaryVideos, treeUri);
        } else if (pendingCopy) {
            this.pendingCopy = false;
            for (String sourcePath : pendingSourcePaths) copyFilesToUri(this, treeUri, sourcePath);
            pendingSourcePaths.clear();
        } else if (this.pendingRename) {
            this.pendingRename = false;
            // The rename branch reads the saved tree URI, which saveUriPermission stores from the
            // same picker result just before this method runs.
            Uri savedUri = Uri.parse(this.sharedPrefs.getValidPath());
            moveFileToUri(savedUri, this.pendingFolderPath, this.pendingFileName);
        }
    }

    /**
     * Finds the folder's document by walking the granted tree one path segment at a time, then
     * renames it. If any segment is missing, tree becomes null and nothing is renamed.
     */
    private void moveFileToUri(Uri treeUri, String folderPath, String newName) {
        try {
            android.support.v4.provider.DocumentFile tree = android.support.v4.provider.DocumentFile.fromTreeUri(this, treeUri);
            String sourcePath = new File(folderPath).getPath();
            String[] dirs = sourcePath.split("\\/");
            // Index 3 skips the empty root segment, "storage" and the volume name. For example,
            // "/storage/sdcard1/Movies/Trips" splits into ["", "storage", "sdcard1", "Movies",
            // "Trips"], so the walk visits Movies, then Trips.
            for (int i = 3; i < dirs.length; i++) {
                String target = dirs[i];
                if (tree != null) {
                    tree = tree.findFile(target);
                }
            }

            if (tree != null) {
                renameDocumentFile(tree, folderPath, newName);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    private void renameDocumentFile(android.support.v4.provider.DocumentFile tree, String folderPath, String newName) {
        try {
            // DocumentFile.renameTo takes a display name only, so just the name from
            // buildRenamedFile is passed. The full path stays in renamedFile for the media scan.
            if (tree.renameTo(buildRenamedFile(tree, folderPath, newName).getName())) {
                mediaScanner.scanMediaFile(renamedFile.getAbsolutePath(), Video_MainActivity.this);
                loadingBar.setVisibility(View.VISIBLE);
                scheduleRefresh();
            } else {
                AndroidUtil.showSnackbar(this, videoList, "some Error occurs");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * The toolbar image opens the main menu, and any other anchor (the action-mode more button)
     * opens the action menu. Clicks return through onMenuItemClick.
     */
    private void showPopupMenu(View v) {
        PopupMenu menu = new PopupMenu(new ContextThemeWrapper(this,
                R.style.PopupMenu), v);
        menu.setOnMenuItemClickListener(this);
        MenuInflater inflater = menu.getMenuInflater();
        int menuRes;
        if (v.getId() == R.id.img_toolbar_main) {
            menuRes = R.menu.hdmxplayermenu_main;
        } else {
            menuRes = R.menu.hdmxplayermenu_action;
        }
        inflater.inflate(menuRes, menu.getMenu());
        menu.show();
    }

    /**
     * Hides one video on the SD volume by renaming its document to a dot-prefixed name. After a
     * successful rename it adds a VideoItem for the hidden path to the private list in
     * PlayerPreferences and refreshes the screen. A failed rename changes nothing else.
     */
    private void lockFile(File source, android.support.v4.provider.DocumentFile tree, final String folderPath, final int duration) {
        try {
            String hiddenFileName = source.getParent();
            String videoName = source.getName();

            // For example, "/storage/sdcard1/Movies/a.mp4" gives hiddenPath
            // "/storage/sdcard1/Movies/.a.mp4", and the document is renamed to ".a.mp4".
            File hiddenFile = new File(hiddenFileName, "." + videoName);
            hiddenPath = hiddenFile.getPath();
            String hiddenPath1 = hiddenPath.substring(hiddenPath.lastIndexOf("/") + 1);
            if (tree.renameTo(hiddenPath1)) {
                mediaScanner.scanMediaFile(folderPath, Video_MainActivity.this);

                VideoItem videoItem = new VideoItem();
                videoItem.setDuration(duration);
                videoItem.setPath(hiddenPath);
                videoItem.setName(new File(hiddenPath).getName());
                // The in-memory list is replaced by the stored private list, the new item is
                // appended, and the whole list is written back.
                lockedItems.clear();
                lockedItems = sharedPrefs.getPrivateVideoList();
                lockedItems.add(videoItem);
                sharedPrefs.setPrivateVideoList(lockedItems);

                AndroidUtil.showSnackbar(Video_MainActivity.this, videoList,
                        "Folder is locked");
                refreshList();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Chooses the rename route by volume. The primaryStorageName volume goes through the document
     * tree (asking for the grant if needed), and other volumes use File.renameTo.
     */
    private void moveFolder(String folderPath, String newName) {
        try {
            String storageName = getStorageName(folderPath);
            if (storageName.equalsIgnoreCase(this.primaryStorageName)) {
                startMoveToSdcard(folderPath, newName);
            } else {
                renameFolder(folderPath, newName);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Locks the folder that loadFolderVideos just collected. The route is chosen from
     * currentFolderPath, the parent of the folder's last matching video.
     */
    private void updateVideos(ArrayList<VideoInfo> videos) {
        try {
            String name = getStorageName(currentFolderPath);
            String path = getStorageName(currentFolderPath);

            if (path.equalsIgnoreCase(primaryStorageName)) {
                // The list is copied into primaryVideos because resumePendingAction locks from
                // that field if the grant is still missing.
                if (videos != null && primaryVideos != null) {
                    primaryVideos.clear();
                    primaryVideos.addAll(videos);
                }
                requestMoveVideos(videos);
            } else {
                lockVideos(videos);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Hides each video on the SD volume through the granted tree. Videos whose document is not
     * found are skipped. A non-numeric duration ends the loop, and the videos after it stay
     * unlocked.
     */
    private void lockVideosWithUri(ArrayList<VideoInfo> videos, Uri treeUri) {
        int i = 0;
        while (i < videos.size()) {
            try {
                // A fresh tree root is needed for every video because the walk below moves tree
                // down to that video's own document.
                android.support.v4.provider.DocumentFile tree = android.support.v4.provider.DocumentFile.fromTreeUri(this, treeUri);
                File source = new File(videos.get(i).getPath());
                int duration = Integer.parseInt(videos.get(i).getDuration());
                String sourcePath = source.getPath();
                String[] dirs = sourcePath.split("\\/");
                for (int j = 3; j < dirs.length; j++) {
                    String target = dirs[j];
                    if (tree != null) {
                        tree = tree.findFile(target);
                    }
                }
                if (tree != null) {
                    lockFile(new File(videos.get(i).getPath()), tree, videos.get(i).getPath(), duration);
                }
                i++;
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
                AndroidUtil.showToast(this, "Some Error Occurs");
                break;
            }
        }
    }

    /**
     * Lists the roots of storage volumes treated as SD cards. A root is kept when it is removable
     * (checked on Lollipop and later) or when it is a substring of the literal "/STORAGE/SDCARD1",
     * a case-sensitive test.
     */
    public static String[] getSdcardPaths(Context context) {
        List<String> sdcardPaths = new ArrayList<>();
        for (File file : context.getExternalFilesDirs(null)) {
            // The app-specific part is cut off. For example,
            // "/storage/emulated/0/Android/data/x/files" becomes "/storage/emulated/0".
            String path = file.getPath().split("/Android")[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file)
                    || "/STORAGE/SDCARD1".contains(path)) {
                sdcardPaths.add(path);
            }
        }
        return sdcardPaths.toArray(new String[0]);
    }

    /**
     * Stores and returns the sibling of folderPath named newName. For example,
     * "/storage/sdcard1/Movies" with "Films" gives "/storage/sdcard1/Films".
     */
    private File buildRenamedFile(android.support.v4.provider.DocumentFile tree, String folderPath, String newName) {
        File originalFile = new File(folderPath);
        File parentDir = new File(originalFile.getParent());
        renamedFile = new File(parentDir, newName);
        return renamedFile;
    }

    /**
     * Recurses into directories and passes only non-directory entries to delete(). After each
     * successful delete it rescans that file and prunes the selected folders from the folder
     * adapter.
     */
    private void deleteRecursive(File fileOrDirectory) throws IOException {

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        } else {
            if (fileOrDirectory.delete()) {
                mediaScanner.scanMediaFile(fileOrDirectory.getAbsolutePath(), Video_MainActivity.this);
                FolderListAdapter folderListAdapter = folderAdapter;
                // On the multi-select route, selectedPaths still holds the checked folder paths
                // here, because handleActionMenu calls exitActionMode only after the deletes.
                folderListAdapter.removeFolders(selectedPaths);
                folderListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Deletes one folder. A folder on the primaryStorageName volume goes through the document tree
     * via startCopy, and any other folder is deleted file by file and the list is then refreshed.
     */
    private void deleteFolder(String folderPath) {
        try {
            getStorageName(folderPath);
            String path = getStorageName(folderPath);
            if (path.equalsIgnoreCase(primaryStorageName)) {
                startCopy(folderPath);
            } else {
                try {
                    deleteRecursive(new File(folderPath));
                    refreshList();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    return;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Asks for confirmation before a delete. "action" deletes the current selection and "Bottom"
     * deletes the folder at position. Cancel only leaves selection mode.
     */
    private void confirmDelete(final String path, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_dialog);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handleActionMenu(path, position);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    exitActionMode();
                }
            });
            builder.create().show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The folder and new name are saved before the grant check, so that resumePendingAction can
     * finish the rename after the picker returns.
     */
    private void startMoveToSdcard(String folderPath, String newName) {
        try {
            pendingFolderPath = folderPath;
            pendingFileName = newName;
            if (hasSdcardPermission()) {
                Uri savedUri = Uri.parse(sharedPrefs.getValidPath());
                moveFileToUri(savedUri, folderPath, newName);
                return;
            }
            pendingRename = true;
            requestSdcardAccess();
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Hides each video on a non-SD volume by renaming it to a dot-prefixed sibling. It records
     * each one in the stored private list and refreshes after each success. A non-numeric duration
     * returns early, and the videos after it stay visible.
     */
    private void lockVideos(ArrayList<VideoInfo> videos) {
        for (int i = 0; i < videos.size(); i++) {
            try {
                File source = new File(videos.get(i).getPath());
                if (hideFile(source)) {
                    mediaScanner.scanMediaFile(videos.get(i).getPath(), Video_MainActivity.this);
                    VideoItem videoItem = new VideoItem();
                    // The duration text is parsed as a long here. A non-numeric value lands in the
                    // catch below.
                    videoItem.setDuration(Long.valueOf(videos.get(i).getDuration()));
                    videoItem.setPath(hiddenPath);
                    videoItem.setName(new File(hiddenPath).getName());
                    lockedItems.clear();
                    lockedItems = sharedPrefs.getPrivateVideoList();
                    lockedItems.add(videoItem);
                    sharedPrefs.setPrivateVideoList(lockedItems);

                    AndroidUtil.showSnackbar(Video_MainActivity.this, videoList,
                            "Folder is locked");
                    refreshList();
                }

            } catch (NumberFormatException e2) {
                e2.printStackTrace();
                AndroidUtil.showToast(this, "Some Error Occurs");
                return;
            }


        }
    }

    /**
     * Looks for the floating player service among the running services by comparing class names.
     */
    @SuppressLint("WrongConstant")
    private boolean isFloatingServiceRunning(Context context) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (VideoPlayer_FloatingServiceohfhg.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The URI is stored before the persistable grant is taken, so hasPersistedUri can later match
     * the first persisted permission against it. Both read and write access are requested.
     */
    private void saveUriPermission(Intent data) {
        try {
            Uri rootUri = data.getData();
            this.sharedPrefs.setValidPath(rootUri.toString());
            getContentResolver().takePersistableUriPermission(rootUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Deletes a folder on the SD volume through the document tree. When the grant exists and the
     * first persisted permission matches the saved URI, that permission's URI is walked at once.
     */
    private void startCopy(String folderPath) {
        try {
            pendingSourcePath = folderPath;
            List<UriPermission> uriPerms = getContentResolver().getPersistedUriPermissions();
            // This follows the same pending-flag pattern as requestMoveVideos, with each folder
            // kept in pendingSourcePaths for the resumed copy and one hint for them all.
            if (!hasSdcardPermission()) {
                pendingSourcePaths.add(folderPath);
                if (pendingCopy) return;
                pendingCopy = true;
                showSdcardHintDialog();
            } else if (hasPersistedUri(uriPerms)) {
                copyFilesToUri(this, uriPerms.get(0).getUri(), pendingSourcePath);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    private void handleActionMenu(String value, int position) {
        try {
            if (value.equalsIgnoreCase("action")) {
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                } else {
                    // Each selected path is deleted in turn. SD volume paths without a grant are
                    // queued by startCopy behind a single hint dialog.
                    for (int index = 0; index < selectedPaths.size(); index++) {
                        deleteFolder(selectedPaths.get(index));
                    }
                }
            } else if (value.equalsIgnoreCase("Bottom")) {
                deleteFolder(folderPaths.get(position));
            }
            // Selection is cleared once the deletes have started, while the paths queued in
            // pendingSourcePaths remain for the resumed delete.
            exitActionMode();
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Renames through java.io.File. On success it rescans the new path and shows the progress bar
     * until scheduleRefresh reloads one second later, and on failure it shows a snackbar.
     */
    private void renameFolder(String folderPath, String newName) {
        if (renameFile(folderPath, newName)) {
            mediaScanner.scanMediaFile(renamedFile.getAbsolutePath(), Video_MainActivity.this);
            loadingBar.setVisibility(View.VISIBLE);
            scheduleRefresh();
            return;
        }
        AndroidUtil.showSnackbar(Video_MainActivity.this, videoList, "Some error occurs");
    }

    /**
     * Locks SD volume videos through the document tree. If the grant is missing, the move is left
     * pending behind the hint dialog, and the list to lock is then read from primaryVideos.
     */
    private void requestMoveVideos(ArrayList<VideoInfo> videos) {
        try {
            List<UriPermission> uriPerms = getContentResolver().getPersistedUriPermissions();
            if (!hasSdcardPermission()) {
                // Without the SD card grant, the move is recorded as pending and finished in
                // onActivityResult after the user picks the SD card root.
                pendingMove = true;

                showSdcardHintDialog();
            } else if (hasPersistedUri(uriPerms)) {
                lockVideosWithUri(videos, uriPerms.get(0).getUri());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    // Folder properties are not shown.
    private void onPlaceholder(int position) {

    }

    /**
     * Case-insensitive substring match on video names over the whole scan. For example, the query
     * "Clip" matches "my clip.mp4". A new result list and adapter are built for every text change.
     */
    private void filterVideos(String query) {
        searchResults = new ArrayList<>();
        try {
            for (VideoInfo video : allVideos) {
                if (video.getName().toLowerCase().contains(query.toLowerCase())) {
                    searchResults.add(video);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }

        layoutManager1 = new LinearLayoutManager(this);
        searchAdapter = new VideoListAdapter(searchResults, this);
        // Results replace both the folder list and the now-playing bar until exitSearch restores
        // them.
        searchList.setVisibility(View.VISIBLE);
        playerLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
        searchList.setAdapter(searchAdapter);
        searchList.setLayoutManager(layoutManager1);
        searchAdapter.setClickListener(this);
    }

    /**
     * Blank names, and names equal to the current folder name ignoring case, are dropped without
     * any message. For example, renaming "Movies" to "movies" does nothing.
     */
    private void renameItem(String newName, int position) {
        try {
            String currentPath = folderPaths.get(position);
            File file = new File(folderPaths.get(position));
            String fileName = file.getName();
            if (newName.trim().length() != 0 && !newName.equalsIgnoreCase(fileName)) {
                moveFolder(currentPath, newName);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Points renamedFile at a sibling called newName and attempts the rename. For example,
     * "/storage/emulated/0/Movies" with "Films" targets "/storage/emulated/0/Films".
     */
    private boolean renameFile(String oldPath, String newName) {
        File originalFile = new File(oldPath);
        if (originalFile.exists()) {
            File newPathFile = new File(originalFile.getParent(), newName);
            this.renamedFile = newPathFile;
        }
        return originalFile.renameTo(this.renamedFile);
    }

    private void deleteItem(int position) {
        confirmDelete("Bottom", position);
    }

    /**
     * Counts the scanned videos whose folder name matches ignoring case and appends that count as
     * a string.
     */
    private void countFolderItems(String folderName) {
        String videoCount = "";
        try {
            int index = 1;
            for (int i = 0; i < allVideos.size(); i++) {
                if (folderName.equalsIgnoreCase(allVideos.get(i).getFolder())) {
                    // videoCount ends as the last index reached, which equals the number of
                    // matches. Three matches give "3".
                    videoCount = String.valueOf(index);
                    index++;
                }
            }
            // Appended in folderNames order, which keeps folderCounts index-aligned with
            // folderNames.
            folderCounts.add(videoCount);
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
            return;
        }
    }

    private String getFolderName(int position) {
        return this.folderNames.get(position);
    }

    /**
     * Collects the existing scanned videos of the folder at position and passes them to
     * updateVideos for locking. When the scan is empty, the list passed on is empty and
     * currentFolderPath keeps its previous value.
     */
    private void loadFolderVideos(int position) {
        try {
            folderVideos.clear();
            String name = folderNames.get(position);
            String folder_Name = name;
            if (!(this.allVideos == null || allVideos.isEmpty() || folder_Name.isEmpty())) {
                for (int i = 0; i < allVideos.size(); i++) {
                    if (folder_Name.equalsIgnoreCase(allVideos.get(i).getFolder())) {
                        folderVideos.add(allVideos.get(i));
                        File file = new File(allVideos.get(i).getPath());
                        // currentFolderPath ends as the parent of the last matching video.
                        // updateVideos chooses the storage route from it.
                        currentFolderPath = String.valueOf(file.getParentFile());
                    }
                }
                // j is stepped back after a remove because the next element shifts into index j.
                for (int j = 0; j < folderVideos.size(); j++) {
                    if (!new File(folderVideos.get(j).getPath()).exists()) {
                        folderVideos.remove(j);
                        j--;
                    }
                }
            }
            updateVideos(folderVideos);
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
    }

    /**
     * Asks for confirmation before locking a single folder. OK locks it through loadFolderVideos,
     * and Cancel dismisses the dialog through the shared lockDialog field.
     */
    private void confirmLock(final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.lock_conform);
            builder.setMessage(R.string.lock_conform_desc);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    loadFolderVideos(position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lockDialog.dismiss();
                }
            });
            lockDialog = builder.create();
            lockDialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
            return;
        }
    }

    private void findContainer() {
        mainContainer = findViewById(R.id.rl_container_main);
    }

    /**
     * Shows a Google Mobile Ads banner when the network is up and the application object supplies
     * a banner id.
     */
    private void loadBanner() {
        if (AndroidUtil.isNetworkConnected(this)) {
            try {
                // The bannerAd == null check allows one banner per activity instance.
                if (!(appConfig == null || appConfig.getAdmobBannerId() == null) && bannerAd == null) {
                    bannerContainer = findViewById(R.id.ll_banner_main);
                    bannerContainer.setVisibility(View.VISIBLE);

                    bannerAd = new com.google.android.gms.ads.AdView(this);
                    bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    bannerAd.setAdUnitId(appConfig.getAdmobBannerId());

                    if (bannerAd != null) {
                        bannerAd.loadAd(new AdRequest.Builder().build());
                        bannerContainer.addView(bannerAd);
                        bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            // On a load failure the banner view is removed. When a Facebook banner
                            // id is configured, loadFbBanner takes its place in the same
                            // container.
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                bannerContainer.removeView(bannerAd);
                                if (!(appConfig == null || appConfig.getFacebookBannerId() == null)) {
                                    loadFbBanner();
                                }
                            }

                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            public void onAdOpened() {
                                super.onAdOpened();
                            }

                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Fallback banner from the Facebook ads library. It replaces whatever the container holds, and
     * the container is hidden if this banner also fails.
     */
    private void loadFbBanner() {
        if (AndroidUtil.isNetworkConnected(this)) {
            try {
                fbBannerAd = new AdView(this, appConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                bannerContainer.removeAllViews();
                bannerContainer.addView(fbBannerAd);
                if (fbBannerAd != null) {
                    fbBannerAd.loadAd();
                }
                fbBannerAd.setAdListener(new AdListener() {
                    public void onAdClicked(Ad ad) {
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    public void onError(Ad ad, AdError adError) {
                        bannerContainer.setVisibility(View.GONE);
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } catch (Resources.NotFoundException e2) {
                e2.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Initialises Google Mobile Ads with the app id from the application object, but only when
     * online.
     */
    private void initAdMob() {
        try {
            if (AndroidUtil.isNetworkConnected(this)) {
                if (!(appConfig == null || appConfig.getAdmobAppId() == null)) {
                    MobileAds.initialize(this, this.appConfig.getAdmobAppId());
                }
            }
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
            showError();
        }
    }

    private void showError() {
        AndroidUtil.showToast(this, "Some error occur");
    }

    /**
     * Removes history entries whose path is no longer in the current scan. One VideoItem is reused
     * and only its id changes. For example, a stored path "/x/old.mp4" that is missing from
     * allVideos has its row deleted by id.
     */
    private void syncDatabase() {
        ArrayList<VideoItem> itemList = database.getAll();
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<String> originalFileNames = new ArrayList<>();
        for (VideoInfo item : allVideos) {
            originalFileNames.add(item.getPath());
        }
        for (VideoItem item2 : itemList) {
            fileNames.add(item2.getPath());
        }
        VideoItem value = new VideoItem();
        for (int x = 0; x < fileNames.size(); x++) {
            if (!originalFileNames.contains(fileNames.get(x))) {
                // findItemCount returns the id of the first stored item with this path, so with
                // duplicate paths the same id is deleted each time.
                value.setId(findItemCount(itemList, fileNames.get(x)));
                database.deleteItem(value);
            }
        }
    }

    /**
     * Shows the now-playing bar when the path stored in preferences is contained in the path of a
     * scanned video. Each non-matching video hides the bar until a match shows it and returns.
     * With an empty scan the loop never runs, so playerVisible stays true and the bar keeps its
     * current visibility.
     */
    private void updateNowPlaying() {
        if (!sharedPrefs.getVideoTitle().equalsIgnoreCase("")) {
            playerVisible = true;
            String path = sharedPrefs.getVideoTitle();
            int x = 0;
            while (x < allVideos.size()) {
                if (allVideos.get(x).getPath() == null || !allVideos.get(x).getPath().contains(path)) {
                    playerVisible = false;
                    playerLayout.setVisibility(View.GONE);
                    x++;
                } else {
                    searchList.getVisibility();
                    playerLayout.setVisibility(View.VISIBLE);
                    String title = new File(sharedPrefs.getVideoTitle()).getName();
                    // The title is cut at the first dot. For example, "clip.final.mp4" shows as
                    // "clip".
                    titleText.setText(title.contains(".") ? title.substring(0, title.indexOf(".")) : title);
                    com.bumptech.glide.Glide.with(this).load(sharedPrefs.getVideoTitle()).into(thumbnailView);
                    // Shows the stored played position and total, joined as "position/total".
                    durationText.setText(String.format("%s/%s",
                            new Object[]{sharedPrefs.getVideoDuration(), sharedPrefs.getVideoTotal()}));
                    return;
                }
            }
        }
    }

    /**
     * Starts multi-select for folders. An empty folderCounts, which is rebuilt alongside
     * folderNames, means there is nothing to select.
     */
    private void enterActionMode() {
        try {
            if (folderCounts.isEmpty()) {
                AndroidUtil.showToast(this, "No Folder Available");
                return;
            }
            selectionMode = true;
            actionModeLayout.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.GONE);
            folderAdapter.notifyDataSetChanged();
        } catch (Exception e2) {
            e2.printStackTrace();
            showError();
            return;
        }
    }

    private void setupMoreButton() {
        toolbarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Video_MainActivity.this.showPopupMenu(v);
            }
        });
    }

    /**
     * Returns the id of the first stored item whose path equals name exactly, or 0 when there is
     * none.
     */
    public int findItemCount(ArrayList<VideoItem> dbItems, String name) {
        for (VideoItem item : dbItems) {
            if (item.getPath().equals(name)) {
                return item.getId();
            }
        }
        return 0;
    }

    // Returns the third segment of the parent path, i.e. the storage volume name.
    public String getStorageName(String storagePath) {
        String file_oath = storagePath;
        try {
            File file = new File(file_oath);
            // Takes the third segment of the canonical parent path. For example,
            // "/storage/sdcard1/Movies/a.mp4" has parent "/storage/sdcard1/Movies", which splits
            // into ["", "storage", "sdcard1", "Movies"], giving "sdcard1".
            storageName = file.getCanonicalFile().getParent().split(Pattern.quote("/"))[2];

        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return storageName;
    }

    /**
     * Walks the granted tree to the document for folderPath and deletes that document. It toasts
     * and refreshes on success. Any exception is only printed.
     */
    public void copyFilesToUri(Context context, Uri treeUri, String folderPath) {
        try {
            android.support.v4.provider.DocumentFile tree = android.support.v4.provider.DocumentFile.fromTreeUri(context, treeUri);
            String sourcePath = new File(folderPath).getPath();
            String[] dirs = sourcePath.split("\\/");
            for (int i = 3; i < dirs.length; i++) {
                String target = dirs[i];
                if (tree != null) {
                    tree = tree.findFile(target);
                }
            }
            if (tree != null) {
                if (tree.delete()) {
                    Toast.makeText(this, new File(folderPath).getName() + " Is Deleted", Toast.LENGTH_SHORT).show();
                    refreshList();
                }

                // The selected folders are pruned from the adapter whenever the document was
                // found, whether or not delete succeeded.
                FolderListAdapter folderListAdapter = folderAdapter;
                folderListAdapter.removeFolders(selectedPaths);
                folderListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Routes row clicks by view id. The more icon opens the options sheet with the position and
     * folder name. A folder card ends selection and opens that folder's video list. A search row
     * plays the matching entry of searchResults, whose indices match the search adapter.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            if (view.getId() == R.id.img_row_more) {
                FileOptionsSheet fileOptionsSheet = new FileOptionsSheet();
                Bundle args = new Bundle();
                args.putInt("pos", position);
                args.putString("name_file", folderNames.get(position));
                fileOptionsSheet.setArguments(args);
                fileOptionsSheet.show(getSupportFragmentManager(), "exampleBottomSheet");
            } else if (view.getId() == R.id.cv_roe_main) {
                exitActionMode();
                try {
                    String folderName = folderNames.get(position);
                    Intent intent = new Intent(this, VideoPlayer_VideoList.class);
                    intent.putExtra("FROM", "main_page");
                    intent.putExtra("mName", folderName);
                    if (adEntries != null && !adEntries.isEmpty())
                        intent.putParcelableArrayListExtra("ad_data", adEntries);

                    startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (view.getId() == R.id.cv_row_videoList) {
                Intent intent1 = new Intent(this, VideoPlayer_Player.class);
                intent1.putExtra("FROM", "main_search");
                intent1.putExtra("video_url_search", searchResults.get(position).getPath());
                startActivity(intent1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Dispatches the options sheet's choice for the folder at position: hide (lock), properties,
     * rename or delete. An unknown value does nothing.
     */
    @Override
    public void onOptionSelected(String value, int position) {
        try {
            if (value.equalsIgnoreCase("for_hide")) {
                confirmLock(position);
            } else if (value.equalsIgnoreCase("properties_main")) {
                onPlaceholder(position);
            } else if (value.equalsIgnoreCase("rename_main")) {
                showRenameDialog(position, getFolderName(position));
            } else if (value.equalsIgnoreCase("delete_main")) {
                deleteItem(position);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    // Hides the file by renaming it to a dot-prefixed name in the same folder.
    public boolean hideFile(File source) {
        File hiddenFile = null;

        try {
            // hiddenPath is updated only when the source exists.
            if (source.exists()) {
                String hiddenFileName = source.getParent();
                String videoName = source.getName();
                hiddenFile = new File(hiddenFileName, "." + videoName);
                hiddenPath = hiddenFile.getPath();

            }

        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");

        }

        return source.renameTo(hiddenFile);
    }

    /**
     * Compares only the first persisted permission with the saved tree URI. Callers must make sure
     * the list is non-empty, as hasSdcardPermission does.
     */
    public boolean hasPersistedUri(List<UriPermission> uriPerms) {
        return uriPerms.get(0).getUri().toString().equals(this.sharedPrefs.getValidPath());
    }

    @Override
    public void onItemLongClick(View view, int position) {
        enterActionMode();
    }

    /**
     * Zero shows the zero_item string. Any other count is formatted, so 2 becomes "2  items
     * selected".
     */
    public void updateSelectedCount(int selected) {
        if (selected == 0) {
            try {
                selectedCountText.setText(R.string.zero_item);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                AndroidUtil.showToast(this, "Some Error Occurs");
                return;
            }
        }
        selectedCountText.setText(MessageFormat.format("{0}  items selected", new Object[]{selected}));
    }

    /**
     * Selection is stored as folder paths, so a row is checked when its folderPaths entry is in
     * selectedPaths.
     */
    public boolean isFolderSelected(int position) {
        return selectedPaths.contains(folderPaths.get(position));
    }

    /**
     * A checked box adds the row's folder path and an unchecked one removes it. Either way
     * selectedCount and the header are updated.
     */
    public void onCheckChanged(View view, int position) {
        try {
            if (((CheckBox) view).isChecked()) {
                selectedPaths.add(folderPaths.get(position));
                selectedCount++;
                updateSelectedCount(selectedCount);
                return;
            }
            selectedPaths.remove(folderPaths.get(position));
            selectedCount--;
            updateSelectedCount(selectedCount);
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
            return;
        }
    }

    /**
     * Sets primaryStorageName from the first SD card root. For example, "/storage/sdcard1" splits
     * into ["", "storage", "sdcard1"], so it becomes "sdcard1".
     */
    public void detectStorage() {
        try {
            if (AndroidUtil.hasSecondaryStorage(this)) {
                primaryStorageName = getSdcardPaths(this)[0].split(Pattern.quote("/"))[2];
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    public void exitActionMode() {
        selectedCount = 0;
        selectionMode = false;
        selectedCountText.setText(R.string.zero_item);
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        selectedPaths.clear();
        // With no videos the folder adapter was never made.
        if (folderAdapter != null) folderAdapter.notifyDataSetChanged();
    }

    /**
     * Posted to refreshLayout so the reload runs on the UI thread after the current work. The
     * spinner is shown only around the synchronous reloadVideos call.
     */
    public void refreshList() {
        refreshLayout.post(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
                reloadVideos();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void setupSearchButtons() {
        try {
            openSearchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });
            searchCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only empties the field, and search stays open. Back runs exitSearch.
                    searchInput.setText("");
                }
            });
            searchBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSearch();
                }
            });
            setupSearch();
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Handles the result of the tree picker (request 99). A tree that storageChecker accepts as an
     * SD card root is saved and resumes the waiting action. Any other tree reopens the picker with
     * a hint.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 99 && data != null) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                if (this.storageChecker.isSdCardRoot(treeUri)) {
                    // Saving first lets the rename branch of resumePendingAction read the new URI
                    // from preferences.
                    saveUriPermission(data);
                    resumePendingAction(treeUri);
                } else {
                    AndroidUtil.showSnackbar(this, videoList,
                            "Please select SDCARD");
                    openDocumentTree();
                }
            }
        }
        // A cancelled or failed picker drops all waiting actions, so none runs after a later
        // grant.
        if (resultCode != Activity.RESULT_OK && requestCode == 99) dropPendingActions();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == permissionRequestCode) {
            Settings.System.canWrite(this);
        }
    }

    /**
     * Pops the settings fragment when one is on the back stack, and otherwise finishes the
     * activity.
     */
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Sets up the screen in the same order as initialize, plus ads and the app folder, when read
     * permission is already granted. Otherwise it requests the permission, and
     * onRequestPermissionsResult later runs initialize.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hdmxplayeractivity_main);
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        try {
            findContainer();
            if (hasReadPermission()) {
                appConfig = (HDMXP_MyAppClasshjjjkhfj) getApplicationContext();
                initAdMob();
                loadBanner();
                createAppFolder();

                AndroidUtil.isNetworkConnected(this);
                permissionsGranted = true;
                showProgress();
                database = new HistoryStore(this);
                isReady = false;
                findToolbar();
                findViews();
                initData();
                setupMoreButton();
                setupClickListeners();
                loadVideos();
                updateFolderList();
                updateNowPlaying();
                syncDatabase();
                setupRefresh();
                detectStorage();
                setupSearchButtons();
                // This return ends onCreate, so the interstitial listener and loadAd below run
                // only when read permission is missing or setup threw.
                return;
            } else {
                permissionsGranted = false;
                requestStoragePermission();
            }
        } catch (Exception ex) {
            AndroidUtil.showToast(Video_MainActivity.this, "Some Error Occurs");
            ex.printStackTrace();
        }

        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                public void onAdClicked(Ad ad) {
                }

                // The interstitial is shown as soon as it finishes loading.
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                public void onError(Ad ad, AdError adError) {
                }

                public void onInterstitialDismissed(Ad ad) {
                }

                public void onInterstitialDisplayed(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        } catch (Exception ex) {
        }
    }

    /**
     * Releases whichever banners were created. The interstitial is created in onCreate, so it
     * exists by this point.
     */
    public void onDestroy() {
        super.onDestroy();
        com.google.android.gms.ads.AdView adView = bannerAd;
        if (adView != null) {
            adView.destroy();
        }
        AdView facebook_adview = fbBannerAd;
        if (facebook_adview != null) {
            facebook_adview.destroy();
        }
        interstitialAd.destroy();
    }

    /**
     * Properties and share are consumed without action. The main action item enters selection
     * mode, and settings opens the settings fragment.
     */
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list_action_properties:
            case R.id.action_list_action_share:
                return true;
            case R.id.action_main_:
                enterActionMode();
                return true;
            case R.id.action_main_settings:
                try {
                    openSettings();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtil.showToast(this, "Some Error Occurs");
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Pauses the Google banner if one was created. onResume resumes it.
     */
    public void onPause() {
        super.onPause();
        com.google.android.gms.ads.AdView adView = bannerAd;
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * For this request, each permission that still needs a rationale gets the snackbar. The
     * results are read by index in the order requestStoragePermission asked: write, then read.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == permissionRequestCode) {
                for (String permission1 : permissions) {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission1)) {
                        showPermissionSnackbar();
                    }
                }
                // Index 0 is the write grant, which allows creating the app folder.
                if (requestCode == permissionRequestCode && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                }
                // Index 1 is the read grant, which starts the full setup through initialize.
                if (requestCode == permissionRequestCode && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = true;
                    initialize();
                    return;
                }
                return;
            }
            // For any other request code, only the first such result shows the snackbar.
            permissionDenials++;
            if (permissionDenials == 1) {
                showPermissionSnackbar();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(Video_MainActivity.this, getString(R.string.some_error));
        }
    }

    /**
     * Resumes the banner. The first resume after setup only sets isReady. Later resumes refresh
     * the now-playing bar unless search is open or permission was never granted.
     */
    public void onResume() {
        super.onResume();
        try {
            if (bannerAd != null) {
                bannerAd.resume();
            }
            if (!isReady) {
                isReady = true;
            } else if (!searchActive) {
                if (permissionsGranted) {
                    updateNowPlaying();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Counts permission results for request codes other than permissionRequestCode.
     */
    private int permissionDenials = 0;

    /**
     * Rebuilds allVideos from a fresh scan, drops entries whose file no longer exists, and derives
     * one entry per folder name in folderNames, folderPaths and folderCounts.
     */
    public void loadVideos() {
        try {
            this.allVideos.clear();
            this.folderNames.clear();
            this.folderPaths.clear();
            this.folderCounts.clear();
            this.loadingBar.setVisibility(View.VISIBLE);
            new VideoScanner().scanVideos(this, this.allVideos);
            for (int i = 0; i < allVideos.size(); i++) {
            }

            // i is stepped back after a remove because the next element shifts into index i.
            for (int i = 0; i < this.allVideos.size(); i++) {
                if (!new File(allVideos.get(i).getPath()).exists()) {
                    allVideos.remove(i);
                    i--;
                }
            }

            // Folder names are deduplicated ignoring case. For example, videos in "Movies" and
            // "movies" give one entry "Movies", whose path is the parent of the first such video.
            for (int i = 0; i < this.allVideos.size(); i++) {
                int j;
                for (j = 0; j < folderNames.size() && !folderNames.get(j).equalsIgnoreCase(allVideos.get(i).getFolder()); j++) {
                }
                if (j == this.folderNames.size()) {
                    folderNames.add(allVideos.get(i).getFolder());
                    File file = new File(allVideos.get(i).getPath());
                    folderPaths.add(String.valueOf(file.getParentFile()));
                }
            }

            for (String folderName : folderNames) {
                countFolderItems(folderName);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * After 1000 ms on a Handler bound to the calling thread's looper, reloads the list, hides the
     * progress bar that the rename step showed, and shows the renamed message.
     */
    public void scheduleRefresh() {
        try {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    refreshList();
                    loadingBar.setVisibility(View.GONE);
                    AndroidUtil.showSnackbar(Video_MainActivity.this, videoList, "Folder is Renamed");
                }
            }, 1000L);
        } catch (Exception e2) {
            e2.printStackTrace();
            AndroidUtil.showToast(this, "Some Error Occurs");
        }
    }
}
