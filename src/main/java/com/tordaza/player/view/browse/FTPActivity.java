package com.tordaza.player.view.browse;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.media.FtpConnections;
import app.media.TaskExecutor;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.ui.FtpFragment;

/**
 * Hosts the FTP remote browser.
 */
public class FTPActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_ftp);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new FtpFragment();
        Bundle args = new Bundle();
        Uri data = getIntent().getData();
        // Without intent data the fragment gets an empty bundle with no "path" key.
        if (data != null) {
            args.putString("path", data.toString());
        }
        // Arguments must be attached before the fragment is committed.
        fragment.setArguments(args);
        transaction.replace(ViewIds.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Navigates into an FTP sub-path while keeping the current fragment in the back-stack.
     *
     * @param path The new FTP path to navigate to.
     */
    public void openFtpPath(String path) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new FtpFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        transaction.replace(ViewIds.fragment_container, fragment);
        // Back pops to the previous FtpFragment. The first fragment from onCreate is not on the
        // back stack, so back from it finishes the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Disconnects FTP in the background when the activity is destroyed. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disconnect runs on TaskExecutor so onDestroy does not wait for it. The static method
        // reference holds no reference to this activity.
        TaskExecutor.getInstance().execute(FTPActivity::stopFtpService);
    }

    public static void stopFtpService() {
        FtpConnections.getInstance().disconnect();
    }
}
