/*
 * Settings screen that lists five options, edits player preferences through dialogs and shows a
 * banner ad. onCreateView first tries a Google Mobile Ads banner, then binds the list, creates the
 * PlayerPreferences objects, reads the stored resume, brightness and auto-play values into index
 * fields and wires the list clicks. Each dialog pre-checks the matching index field, writes the
 * pick back to preferences and updates the field, so the next time it opens it shows the new
 * value. If the Google banner fails to load, a Facebook banner is put in the same container.
 */
package com.solrilix.playervideomponess.bottomsheet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.playerrreclasses.HDMXP_MyAppClasshjjjkhfj;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;

public class SettingsFragment extends Fragment {


    /**
     * List order must match the positions handled in setItemClickListener.
     */
    private String[] settingNames = {"Resume Video", "Video Orientation", "Remember Brightness", "Auto Play Next Video", "Privacy Policy"};

    private ListView settingsList;
    private ImageView backButton;
    private AdView facebookAdView;
    private LinearLayout adContainer;

    /**
     * Index 0 means yes and 1 means no, the same values held in brightnessMode and autoPlayMode;
     * only the index is stored, never this text.
     */
    private CharSequence[] yesNoOptions = {" Yes", " NO "};
    /**
     * Indices 0, 1 and 2 map to the stored values "resume", "start" and "Ask" in both
     * showResumeDialog and parseResumeMode.
     */
    private CharSequence[] resumeOptions = {" Yes", " NO ", " Ask Me First"};

    /**
     * Stored values as strings; the matching *Mode ints are derived from them and used as the
     * checked index in the dialogs.
     */
    private String resumeSetting;
    private String brightnessSetting;
    private String autoPlaySetting;
    private PlayerPreferences prefs;
    private PlayerPreferences brightnessPrefs;
    private PlayerPreferences autoPlayPrefs;
    private android.support.v7.app.AlertDialog resumeDialog;
    private android.support.v7.app.AlertDialog brightnessDialog;
    private android.support.v7.app.AlertDialog autoPlayDialog;
    /**
     * Checked index for the resume dialog; it stays 0 when the stored string matches none of the
     * three values, so the dialog then checks " Yes".
     */
    private int resumeMode;
    private int brightnessMode;
    private int autoPlayMode;

    /**
     * A non-null value means a Google banner was already made for this fragment instance, and
     * loadBannerAd then adds none.
     */
    private com.google.android.gms.ads.AdView bannerAd;
    private android.support.v7.app.AlertDialog orientationDialog;
    /**
     * Assigned only in loadBannerAd; setupBannerAd reads it and is reached only from that method's
     * banner callback.
     */
    private HDMXP_MyAppClasshjjjkhfj app;

    public SettingsFragment() {
    }

    /**
     * Puts a 50dp Facebook banner in the ad container. It is called only from the Google banner's
     * failure callback, by which time app and adContainer have been set by loadBannerAd.
     */
    private void setupBannerAd() {

        if (getActivity() != null && AndroidUtil.isNetworkConnected(getActivity())) {


            facebookAdView = new AdView(getActivity(), app.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);

            // Clearing the container first leaves the Facebook banner as its only child.
            adContainer.removeAllViews();
            adContainer.addView(facebookAdView);

            if (facebookAdView != null) {
                facebookAdView.loadAd();
            }

            // Only onError acts: it hides the whole container so an empty ad slot takes no space.
            facebookAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adContainer.setVisibility(View.GONE);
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

    private void setupListAdapter() {

        if (getActivity() != null) {

            // Rows show settingNames in order, so a row's position equals its index in that array.
            settingsList.setAdapter(new ArrayAdapter(getActivity(), R.layout.hdmxplayerlist_item, settingNames));
        }
    }

    private void loadResumeSetting() {

        resumeSetting = prefs.getResumeMode();
        parseResumeMode();
    }

    private void loadBrightnessSetting() {

        // A boolean maps to "yes" or "no" and then to an index, e.g. true gives "yes" and
        // brightnessMode 0, the " Yes" entry.
        brightnessSetting = brightnessPrefs.isRememberBright() ? "yes" : "no";
        parseBrightnessMode();
    }

    private void loadAutoPlaySetting() {

        autoPlaySetting = autoPlayPrefs.isNextAutoSetting() ? "yes" : "no";
        parseAutoPlayMode();
    }

    private void parseResumeMode() {

        // Matching ignores case, e.g. a stored "start" gives resumeMode 1, the " NO " entry; a
        // value matching none leaves resumeMode unchanged.
        if (resumeSetting.equalsIgnoreCase("resume")) {

            resumeMode = 0;

        } else if (resumeSetting.equalsIgnoreCase("start")) {

            resumeMode = 1;

        } else if (resumeSetting.equalsIgnoreCase("Ask")) {

            resumeMode = 2;

        }
    }

    private void parseBrightnessMode() {

        if (brightnessSetting.equalsIgnoreCase("yes")) {

            brightnessMode = 0;

        } else if (brightnessSetting.equalsIgnoreCase("no")) {

            brightnessMode = 1;

        }
    }

    private void parseAutoPlayMode() {

        if (autoPlaySetting.equalsIgnoreCase("yes")) {

            autoPlayMode = 0;

        } else if (autoPlaySetting.equalsIgnoreCase("no")) {

            autoPlayMode = 1;

        }
    }

    /**
     * All three wrap the same activity; this must run before the load*Setting calls, which read
     * through them.
     */
    private void initPrefs() {

        prefs = new PlayerPreferences(getActivity());
        brightnessPrefs = new PlayerPreferences(getActivity());
        autoPlayPrefs = new PlayerPreferences(getActivity());
    }

    private void setItemClickListener() {

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // Cases follow the order of settingNames; adding or reordering a name needs the
                // matching case here.
                switch (pos) {

                    case 0: // resume

                        showResumeDialog(view);
                        break;

                    case 1: // orientation

                        showOrientationDialog();
                        break;

                    case 2: // brightness

                        showBrightnessDialog(view);
                        break;

                    case 3: // auto play next

                        showAutoPlayDialog(view);
                        break;

                    case 4: // privacy policy

                        openPrivacyPolicy();
                        break;

                }
            }
        });
    }

    private void openPrivacyPolicy() {

        if (getActivity() != null) {

            // The policy fragment is added over rl_container_main rather than replacing it and is
            // put on the back stack, so going back removes it and leaves this screen.
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.rl_container_main,
                            new PrivacyPolicyFragment(),
                            "privacy_fragment")
                    .addToBackStack(null).commit();
        }
    }

    /**
     * Builds a two-choice orientation dialog from a custom layout. Only a stored "landscape"
     * checks the landscape button; any other stored value counts as automatic.
     */
    private void showOrientationDialog() {

        if (getActivity() != null) {

            View resumeView = getLayoutInflater().inflate(R.layout.hdmxplayerorientation_dialog, null);
            final RadioButton landscape = resumeView.findViewById(R.id.tv_orDialog_landscape);
            TextView currentTv = resumeView.findViewById(R.id.tv_orDialog_current);
            final RadioButton automatic = resumeView.findViewById(R.id.tv_orDialog_automatic);

            automatic.setText(R.string.or_auto);
            landscape.setText(R.string.or_land);

            if (prefs.getScreen().equals("landscape")) {

                currentTv.setText(R.string.land_ori);
                landscape.setChecked(true);

            } else {

                currentTv.setText(R.string.land_or);
                automatic.setChecked(true);
            }

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setView(resumeView);

            // Both radio listeners close orientationDialog, which is assigned below before the
            // dialog is shown, so it is set by the time any click arrives.
            landscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    landscape.setChecked(true);
                    prefs.setScreen("landscape");
                    orientationDialog.dismiss();
                    // The snackbar is anchored on settingsList because the dialog has already been
                    // dismissed.
                    AndroidUtil.showSnackbar(getActivity(), settingsList, getString(R.string.landscape_or_selected));
                }
            });

            automatic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    automatic.setChecked(true);
                    prefs.setScreen("automatic");
                    orientationDialog.dismiss();
                    AndroidUtil.showSnackbar(getActivity(), settingsList, getString(R.string.automatic_or_selected));
                }
            });

            orientationDialog = builder.create();
            orientationDialog.show();
        }
    }

    /**
     * Makes a standard-size Google banner with the unit id from the application object, but only
     * with a network connection, a configured id and no banner made yet. It also finds adContainer
     * and stores app, which the Facebook fallback later reads, so it runs first in onCreateView
     * and takes the root view to find the container.
     */
    private void loadBannerAd(View rootView) {

        if (AndroidUtil.isNetworkConnected(getActivity()) && getActivity() != null) {

            app = ((HDMXP_MyAppClasshjjjkhfj)
                    getActivity().getApplicationContext());

            if (app != null) {

                if (app.getAdmobBannerId() != null && bannerAd == null) {

                    adContainer = rootView.findViewById(R.id.ll_banner_setting);

                    adContainer.setVisibility(View.VISIBLE);

                    bannerAd = new com.google.android.gms.ads.AdView(getActivity());

                    bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

                    bannerAd.setAdUnitId(app.getAdmobBannerId());

                    if (bannerAd != null) {

                        // The banner is requested, then put in the container, which was made
                        // visible above.
                        bannerAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                        adContainer.addView(bannerAd);

                        bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            // Loading failed: fall back to the Facebook banner
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);

                                // The failed banner is removed before the fallback; without a
                                // Facebook id, nothing replaces it.
                                adContainer.removeView(bannerAd);

                                if (app != null) {

                                    if (app.getFacebookBannerId() != null) {

                                        setupBannerAd();
                                    }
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
     * Single-choice dialog checked at autoPlayMode. A pick stores it, updates the field and shows
     * the saved message, e.g. tapping " NO " (which 1) stores false, and the next opening checks
     * index 1.
     */
    private void showAutoPlayDialog(View view) {
        android.support.v7.app.AlertDialog.Builder builder;

        if (getActivity() != null) {

            try {

                builder = new android.support.v7.app.AlertDialog.Builder(view.getContext());
                builder.setTitle(R.string.auto_play);
                builder.setSingleChoiceItems(yesNoOptions,
                        autoPlayMode,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {

                                    case 0:

                                        autoPlayMode = 0;
                                        showSavedMessage();
                                        prefs.setNextAutoSetting(true);

                                        break;

                                    case 1:

                                        autoPlayMode = 1;
                                        prefs.setNextAutoSetting(false);
                                        showSavedMessage();
                                        break;
                                }
                                // autoPlayDialog is assigned below before the dialog is shown, so
                                // it is set when this click handler runs.
                                autoPlayDialog.dismiss();
                            }
                        });

                autoPlayDialog = builder.create();
                autoPlayDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtil.showToast(getActivity(), "Some Error Occurs");
            }

        }
    }

    /**
     * The back image pops the fragment back stack only when it has an entry; with an empty stack
     * the tap does nothing.
     */
    private void setBackClickListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fragmentManager;

                if (getActivity() != null) {

                    fragmentManager = getActivity().getSupportFragmentManager();

                    if (fragmentManager.getBackStackEntryCount() > 0) {

                        fragmentManager.popBackStack();
                    }
                }
            }
        });
    }


    /**
     * Works like the auto-play dialog, storing the choice through brightnessPrefs and checking
     * brightnessMode; it builds from the clicked row's context, so it needs no activity check.
     */
    private void showBrightnessDialog(View view) {
        android.support.v7.app.AlertDialog.Builder builder;

        try {

            builder = new android.support.v7.app.AlertDialog.Builder(view.getContext());
            builder.setTitle("Remember Brightness of Video?");
            builder.setSingleChoiceItems(yesNoOptions,
                    brightnessMode,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {

                                case 0:

                                    brightnessMode = 0;
                                    brightnessPrefs.setRememberBright(true);
                                    showSavedMessage();
                                    break;

                                case 1:

                                    brightnessMode = 1;
                                    brightnessPrefs.setRememberBright(false);
                                    showSavedMessage();
                                    break;
                            }

                            brightnessDialog.dismiss();
                        }
                    });

            brightnessDialog = builder.create();
            brightnessDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getActivity(), "Some Error Occurs");
        }

    }

    /**
     * Three-choice dialog checked at resumeMode; a pick stores the matching string, e.g. which 2
     * stores "Ask" and sets resumeMode 2. Unlike the other dialogs it shows no saved message.
     */
    private void showResumeDialog(View view) {
        android.support.v7.app.AlertDialog.Builder builder;

        try {

            builder = new android.support.v7.app.AlertDialog.Builder(view.getContext());
            builder.setTitle("Resume");
            builder.setSingleChoiceItems(resumeOptions,
                    resumeMode,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {

                                case 0:

                                    prefs.setResumeMode("resume");
                                    resumeMode = 0;
                                    break;

                                case 1:

                                    prefs.setResumeMode("start");
                                    resumeMode = 1;
                                    break;

                                case 2:

                                    prefs.setResumeMode("Ask");
                                    resumeMode = 2;
                                    break;
                            }
                            resumeDialog.dismiss();
                        }
                    });

            resumeDialog = builder.create();
            resumeDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getActivity(), "Some Error Occurs");
        }
    }

    private void bindViews(View view) {
        settingsList = view.findViewById(R.id.lv_setting);
        backButton = view.findViewById(R.id.img_back_settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings,
                container,
                false);
        // Order matters: bindViews must come before the listener and adapter steps, and initPrefs
        // before the load*Setting calls. An exception at any step skips the rest, but the view is
        // still returned.
        try {

            loadBannerAd(view);
            bindViews(view);
            initPrefs();
            setBackClickListener();
            setupListAdapter();
            loadResumeSetting();
            loadBrightnessSetting();
            loadAutoPlaySetting();
            setItemClickListener();

        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(getActivity(), "Some Error Occurs");
        }

        return view;
    }

    /**
     * Shows the saved message as a snackbar anchored on the settings list.
     */
    public void showSavedMessage() {


        AndroidUtil.showSnackbar(getActivity(), settingsList, getString(R.string.sett_saved));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
