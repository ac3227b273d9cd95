/*
 * Hosts the media tabs in a ViewPager2 linked to a TabLayout: position 0 is video, 1 audio and 2
 * image. MediaPagerAdapter builds a new fragment for each position and configureTab labels the tab
 * at the same position, so the two switches must keep the same mapping.
 */
package app.ui.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class MediaPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_list, container, false);
        TabLayout tabContainer = view.findViewById(ViewIds.tab_container);

        ViewPager2 viewPager = view.findViewById(ViewIds.view_pager);
        // The adapter is set before attach because TabLayoutMediator reads it to create the tabs.
        viewPager.setAdapter(new MediaPagerAdapter(this));

        new TabLayoutMediator(
            tabContainer,
            viewPager,
            this::configureTab
        ).attach();
        return view;
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        // Any position other than 1 or 2 is labelled video, matching the default in
        // createFragment.
        switch (position) {
        case 1:
            tab.setText(getString(StringIds.audio));
            break;
        case 2:
            tab.setText(getString(StringIds.image));
            break;
        case 0:
        default:
            tab.setText(getString(StringIds.video));
            break;
        }
    }

    public static class MediaPagerAdapter extends FragmentStateAdapter {

        public MediaPagerAdapter(Fragment fragment) {
            // Passing the fragment ties the pages to its child fragment manager and lifecycle.
            super(fragment);
        }

        @Override
        public int getItemCount() {
            // Fixed at 3, so positions run 0 to 2, matching the tab labels.
            return 3;
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
            case 1:
                return new AudioListFragment();
            case 2:
                return new ImageListFragment();
            case 0:
            default:
                return new VideoListFragment();
            }
        }
    }
}
