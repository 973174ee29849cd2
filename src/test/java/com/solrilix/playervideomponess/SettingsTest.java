/*
 * Robolectric tests of the settings list reached from the main screen's overflow menu, checking
 * that each row's dialog saves its own preference and that the privacy policy page opens and
 * closes. openSettings must run first in each test: it sets main, which the tests use for the
 * snackbar, strings and preferences, and it returns the settings ListView that tap drives by
 * position.
 */
package com.solrilix.playervideomponess;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solrilix.playervideomponess.bottomsheet.PrivacyPolicyFragment;
import com.solrilix.playervideomponess.bottomsheet.SettingsFragment;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Video_MainActivity main;

    private ListView openSettings() throws Exception {
        Device.putVideo(Device.SAMPLE, "Trips", "a.mp4");
        Device.grantStorage();
        main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        main.findViewById(R.id.img_toolbar_main).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item from the latest popup is passed straight to the main activity's listener, as a
        // real tap would; idling then commits the settings fragment into rl_container_main.
        main.onMenuItemClick(menu.getMenu().findItem(R.id.action_main_settings));
        Device.idle();
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main);
        assertTrue(settings instanceof SettingsFragment);
        return settings.getView().findViewById(R.id.lv_setting);
    }

    private static void tap(ListView list, int position) {
        // A fresh row view is built for the position and passed with the position as both index
        // and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachSettingKeepsItsOwnValue() throws Exception {
        ListView list = openSettings();
        // Rows map to settings through the assertions below: 0 resume mode, 1 screen orientation,
        // 2 remember brightness, 3 auto next. Choice 2 at row 0 gives Ask, and choice 1 turns both
        // switches off.
        tap(list, 0);
        Device.choose(Device.dialog(), 2);
        tap(list, 2);
        Device.choose(Device.dialog(), 1);
        TextView snackbar = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.sett_saved), snackbar.getText().toString());
        tap(list, 3);
        Device.choose(Device.dialog(), 1);
        tap(list, 1);
        Device.dialog().findViewById(R.id.tv_orDialog_landscape).performClick();

        PlayerPreferences preferences = new PlayerPreferences(main);
        assertEquals("Ask", preferences.getResumeMode());
        assertFalse(preferences.isRememberBright());
        assertFalse(preferences.isNextAutoSetting());
        assertEquals("landscape", preferences.getScreen());

        // Setting brightness back with choice 0 must turn it on without touching the resume mode
        // saved earlier.
        tap(list, 2);
        Device.choose(Device.dialog(), 0);
        assertTrue(preferences.isRememberBright());
        assertEquals("Ask", preferences.getResumeMode());
    }

    @Test
    public void privacyPolicyOpensFromTheListAndBackReturns() throws Exception {
        ListView list = openSettings();
        assertEquals("Privacy Policy", list.getAdapter().getItem(4));
        tap(list, 4);
        Device.idle();
        Fragment privacy = main.getSupportFragmentManager().findFragmentByTag("privacy_fragment");
        assertTrue(privacy instanceof PrivacyPolicyFragment);
        WebView page = privacy.getView().findViewById(R.id.wv_privacy);
        // The page comes from the app's bundled asset, checked through the last URL the shadow
        // WebView was asked to load.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());

        privacy.getView().findViewById(R.id.img_back_privacy).performClick();
        Device.idle();
        // The back button must remove the fragment, not merely hide it, and the settings list must
        // be visible again.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("privacy_fragment"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
