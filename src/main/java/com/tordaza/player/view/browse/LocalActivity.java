/*
 * Shows a local file browser fragment, first for the path in the launch intent's data and then for
 * each directory passed to openLocalPath. Both build a LocalFragment with the path under the
 * "path" argument key and replace the single container. Only the later calls push onto the back
 * stack, so Back returns up through the directories that were visited.
 */
package com.tordaza.player.view.browse;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.ui.LocalFragment;

/**
 * Hosts the local filesystem browser.
 */
public class LocalActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_local);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LocalFragment();
        Bundle args = new Bundle();
        Uri data = getIntent().getData();
        // Without launch data, the fragment gets an argument bundle with no path in it.
        if (data != null) {
            args.putString("path", data.toString());
        }
        fragment.setArguments(args);
        transaction.replace(ViewIds.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Navigates into a local directory subpath, keeping the current fragment in the back-stack.
     *
     * @param path The directory path to navigate to.
     */
    public void openLocalPath(String path) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LocalFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        transaction.replace(ViewIds.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
