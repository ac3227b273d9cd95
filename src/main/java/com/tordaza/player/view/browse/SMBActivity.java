/*
 * Shows an SMB browser fragment for the launch intent's data path and for each sub-path passed to
 * openSmbPath. Each one is an SmbFragment with the path under the "path" argument key, placed in
 * the single container. Sub-paths go onto the back stack so Back walks out again; the first
 * fragment does not, so Back from it leaves the activity. When the activity is destroyed, the
 * shared SMB client is disconnected.
 */
package com.tordaza.player.view.browse;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.media.SmbClient;
import app.media.TaskExecutor;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.ui.SmbFragment;

/**
 * Hosts the SMB/CIFS browser.
 */
public class SMBActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_smb);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SmbFragment();
        Bundle args = new Bundle();
        Uri data = getIntent().getData();
        if (data != null) {
            args.putString("path", data.toString());
        }
        fragment.setArguments(args);
        transaction.replace(ViewIds.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Navigates into an SMB sub-path while keeping the current fragment in the back-stack.
     *
     * @param path The new SMB path to navigate to.
     */
    public void openSmbPath(String path) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SmbFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        transaction.replace(ViewIds.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Disconnects SMB in the background when the activity is destroyed. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disconnect is handed to the shared TaskExecutor, so onDestroy returns without
        // waiting for it to finish.
        TaskExecutor.getInstance().execute(SMBActivity::stopSmbService);
    }

    private static void stopSmbService() {
        SmbClient.getInstance().disconnect();
    }
}
