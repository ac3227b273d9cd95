package com.tordaza.player.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import app.media.AppSettings;
import app.media.FileRepository;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.ui.BrowseFragment;
import app.ui.media.MediaPagerFragment;

import preferences.SettingsFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Main activity hosting the bottom navigation tabs.
 *
 * <p>On Android 13+ the media read permissions are requested, on older versions
 * {@code READ_EXTERNAL_STORAGE}. Once the request is answered the <em>List</em> tab is selected.
 * An interstitial ad is loaded on resume when more than five minutes have passed since the last
 * one was shown, and shown on the next resume.</p>
 */
public class MainActivity extends AppCompatActivity implements NavigationBarView.OnItemSelectedListener {

    /** AdMob interstitial unit identifier. */
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /** Request code for the media permissions request (Android 13+). */
    private static final int REQUEST_CODE_MEDIA_PERMISSION = 1;

    /** Request code for the storage permission request. */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 2;

    /** Minimum interval between interstitial ads (5 minutes). */
    private static final long MIN_AD_FREQUENCY_MS = 5 * 60 * 1000L;

    /** Bottom navigation bar. */
    public NavigationBarView navigationBar;

    /** Loaded interstitial ad, or {@code null}. */
    public InterstitialAd interstitialAd;

    /** Time the last ad was shown or permissions were requested. */
    public long lastAdTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* Apply the persisted night-mode setting to AppCompatDelegate before super.onCreate() */
        AppSettings settings = AppSettings.getInstance();
        // Values 0, 1 and 2 map to follow-system, light and dark. Any other value leaves the
        // default night mode as it was.
        int theme = settings.getTheme();
        if (theme == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (theme == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (theme == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);

        // The SMB proxy runs while this screen is up (onDestroy stops it): start it again after a
        // recreation, as App starts it at launch.
        try {
            FileRepository.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Wire up bottom navigation */
        navigationBar = findViewById(ViewIds.navigation_bar);
        // The listener is set before the posted selection runs, so that selection goes through
        // onNavigationItemSelected and actually shows the list fragment.
        navigationBar.setOnItemSelectedListener(this);
        /* Select the list tab on a later pass of the main thread; a recreated screen keeps the
           tab and fragment it restored */
        if (savedInstanceState == null) {
            navigationBar.post(() -> selectListTab());
        }

        /* Request media permissions if not already granted */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // All three media permissions are requested together, even when only one of them
                // is missing.
                requestPermissions(new String[]{
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO},
                        REQUEST_CODE_MEDIA_PERMISSION);
                // Starting the ad window now means the resume after the permission dialog closes
                // loads no ad for the next five minutes.
                lastAdTime = System.currentTimeMillis();
            }
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE_PERMISSION);
                lastAdTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stops the file repository if it is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (FileRepository.getInstance().isRunning()) {
            FileRepository.getInstance().stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The media request selects the list tab whatever the user answered.
        if (requestCode == REQUEST_CODE_MEDIA_PERMISSION) {
            navigationBar.setSelectedItemId(ViewIds.list);
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // The storage request selects the tab only if nothing was denied. An empty
            // grantResults, which Android delivers for an interrupted request, passes this loop
            // and still selects it.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            navigationBar.setSelectedItemId(ViewIds.list);
        }
    }

    /**
     * Shows a previously loaded interstitial ad, or loads a new one when more than five minutes
     * have passed since the last ad was shown or permissions were requested.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The ad comes from a load started on an earlier resume, so an ad is shown one resume
        // after it loads. An interstitial can be shown only once, so it is cleared, and the
        // five-minute window restarts here.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd = null;
            lastAdTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastAdTime > MIN_AD_FREQUENCY_MS) {
            AdRequest request = new AdRequest.Builder().build();
            // The load is asynchronous. On success the ad waits in interstitialAd for the next
            // resume. On failure the field stays null, so a later resume past the window tries
            // again.
            InterstitialAd.load(this, INTERSTITIAL_AD_UNIT_ID, request,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            interstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Selects the list tab.
     */
    public final void selectListTab() {
        // Setting the selected item fires onNavigationItemSelected, which replaces the fragment.
        navigationBar.setSelectedItemId(ViewIds.list);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false for an unknown item keeps the bar from marking it as selected.
        if (item.getItemId() == ViewIds.list) {
            showListFragment();
        } else if (item.getItemId() == ViewIds.browse) {
            showBrowseFragment();
        } else if (item.getItemId() == ViewIds.settings) {
            showSettingsFragment();
        } else {
            return false;
        }
        return true;
    }

    /** Shows the "Browse" fragment. */
    public final void showBrowseFragment() {
        // replace without addToBackStack, so back leaves the activity instead of stepping through
        // tabs. Each selection builds a new fragment instance.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fragment_container, new BrowseFragment());
        transaction.commit();
    }

    /** Shows the "List" fragment. */
    public final void showListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fragment_container, new MediaPagerFragment());
        transaction.commit();
    }

    /** Shows the "Settings" fragment. */
    public final void showSettingsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fragment_container, new SettingsFragment());
        transaction.commit();
    }
}
