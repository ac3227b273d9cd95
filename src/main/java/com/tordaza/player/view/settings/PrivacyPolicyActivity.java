package com.tordaza.player.view.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.FileRepository;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Displays the privacy policy for the application.
 *
 * <p>Loads the bundled HTML into a {@link WebView} for display.</p>
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_privacy_policy);

        // The views exist only after setContentView has inflated the layout.
        MaterialToolbar toolbar = findViewById(ViewIds.toolbar);
        WebView webView = findViewById(ViewIds.web_view);

        toolbar.setTitle(getString(StringIds.settings_privacy_policy));
        // The toolbar's navigation button closes this screen rather than navigating up.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        /* Load the privacy policy HTML */
        String html = FileRepository.readAsset(this, "privacy_policy.html");
        // When readAsset returns null, an empty page is loaded rather than passing null to the
        // WebView.
        // loadDataWithBaseURL takes the page as it is; loadData would read '#' and '%' in it as
        // url encoding.
        webView.loadDataWithBaseURL(null, html != null ? html : "", "text/html", "UTF-8", null);
    }

    /**
     * Finishes the activity when the back/navigation button in the toolbar is pressed.
     *
     * @param view The clicked navigation button view.
     */
    private void onNavigationClick(View view) {
        finish();
    }
}
