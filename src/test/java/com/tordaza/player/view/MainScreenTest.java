/*
 * Drives MainActivity under Robolectric through its navigation tabs, its settings screen, a
 * recreate, the privacy-policy link and an ad load, checking what the fragment container and the
 * stored settings show. setUp clears the cached AppSettings, grants the three media-read
 * permissions, then builds a new activity and waits for it, so each test starts from the same
 * screen. shown() waits before looking up the fragment, so a tab click's transaction has run
 * before any check. A test that replaces the activity must store the new one in the field before
 * calling tab() or shown(), since both read it.
 */
package com.tordaza.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tordaza.player.view.browse.LocalActivity;
import com.tordaza.player.view.settings.PrivacyPolicyActivity;

import app.Await;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.media.AppSettings;
import app.resources.ViewIds;
import app.ui.BrowseFragment;
import app.ui.media.MediaPagerFragment;
import preferences.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Robolectric's application: shadowOf(app) grants permissions on it, and new AppSettings(app)
     * reads back what the screens stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Drops the cached settings instance so that values an earlier test set through it can't
        // carry over into this one.
        AppSettings.instance = null;
        // Granted before setup() so the activity already holds them from its first lifecycle step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during setup() run before any test looks at the screen.
        Await.idle();
    }


    /**
     * Waits first because a fragment transaction from a tab click is committed asynchronously;
     * without it the lookup could still return the previous tab's fragment.
     */
    private Fragment shown() {
        Await.idle();
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    }

    /**
     * Clicks the item on whatever activity the field holds, so after a recreate the field has to
     * be updated first.
     */
    private void tab(int itemId) {
        activity.findViewById(itemId).performClick();
    }

    @Test
    public void theThreeTabsShowTheirScreens() throws Exception {
        assertTrue(shown() instanceof MediaPagerFragment);
        // Makes sure the storage root holds at least one folder, so the Local list below has a row
        // at position 0 to click.
        new File(Environment.getExternalStorageDirectory(), "Movies").mkdirs();
        tab(ViewIds.browse);
        assertTrue(shown() instanceof BrowseFragment);
        TabLayout tabs = shown().getView().findViewById(ViewIds.tab_container);
        assertEquals("Local", tabs.getTabAt(0).getText().toString());
        assertEquals("Network", tabs.getTabAt(1).getText().toString());
        assertEquals("Streaming", tabs.getTabAt(2).getText().toString());
        // The Local page lists the storage root without its toolbar; a folder opens a LocalActivity.
        Fragment local = shown().getChildFragmentManager().findFragmentByTag("f0");
        assertEquals(View.GONE, local.getView().findViewById(ViewIds.toolbar_container).getVisibility());
        RecyclerView files = local.getView().findViewById(ViewIds.recycler_view);
        // Until the list is laid out, findViewHolderForAdapterPosition returns null, so the click
        // below would fail.
        Await.laidOut(files);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts an activity instead of swapping a fragment, and Robolectric only
        // records that start, so it is read from the shadow's queue.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalActivity.class.getName(), opened.getComponent().getClassName());
        tab(ViewIds.settings);
        assertTrue(shown() instanceof SettingsFragment);
        tab(ViewIds.list);
        assertTrue(shown() instanceof MediaPagerFragment);
    }

    @Test
    public void settingsSwitchesPersistAndTheThemeApplies() {
        tab(ViewIds.settings);
        View settings = shown().getView();
        int[] switches = {ViewIds.resume_playback_switch, ViewIds.hardware_acceleration_switch,
                ViewIds.background_playback_switch, ViewIds.audio_coexistence_switch};
        // Toggles each switch once; the asserts below show the first three default to on and the
        // fourth to off, so a changed default breaks them.
        for (int id : switches) {
            ((CompoundButton) settings.findViewById(id)).toggle();
        }
        // A new AppSettings reads what the switches wrote, not the instance the screen may have
        // cached.
        AppSettings read = new AppSettings(app);
        assertFalse(read.isResumePlayback());
        assertFalse(read.isHardwareAcceleration());
        assertFalse(read.isBackgroundPlayback());
        assertTrue(read.isAudioCoexistence());

        settings.findViewById(ViewIds.theme_container).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third entry, index 2; the asserts show it is stored as 2, maps to
        // MODE_NIGHT_YES and is labelled Dark.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals(2, new AppSettings(app).getTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", ((TextView) settings.findViewById(ViewIds.theme_tv)).getText().toString());
        assertTrue(((TextView) settings.findViewById(ViewIds.version_tv)).getText().toString().endsWith("1.0"));
    }

    @Test
    public void aTurnedScreenKeepsItsTab() {
        // Builds its own controller instead of using setUp's activity, because recreate() needs
        // the controller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tab(ViewIds.settings);
        assertTrue(shown() instanceof SettingsFragment);
        // recreate() replaces the activity as a configuration change would.
        activity = controller.recreate().get();
        assertTrue(shown() instanceof SettingsFragment);
        // The navigation selection must be restored as well, not only the fragment.
        assertEquals(ViewIds.settings, activity.navigationBar.getSelectedItemId());
    }

    @Test
    public void thePrivacyPolicyShowsItsPage() {
        tab(ViewIds.settings);
        shown().getView().findViewById(ViewIds.privacy_policy_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is never launched, so the policy screen is built from it directly.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView webView = policy.findViewById(ViewIds.web_view);
        // The page is loaded with loadDataWithBaseURL, so the shadow's record of that call holds
        // the HTML.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Privacy policy</h1>"));
    }

    @Test
    public void anAdThatDoesNotFillLeavesTheScreenUsable() {
        // No permission was asked for, so the resume loaded an ad, which the stand-in did not fill.
        assertEquals(0, activity.lastAdTime);
        // InterstitialAd.load delivers onAdFailedToLoad through a main-looper Handler, so the
        // failure only arrives once the looper runs.
        Await.idle();
        assertNull(activity.interstitialAd);
        // Navigation still works after the failed load.
        tab(ViewIds.settings);
        assertTrue(shown() instanceof SettingsFragment);
    }
}
