/*
 * Hosts a three-page ViewPager2 under a TabLayout. BrowsePagerAdapter creates the page for each
 * index and bindTab labels the tab at the same index, so both must keep one mapping: 0 local, 1
 * network, 2 streaming. onCreateView sets the adapter before attaching the TabLayoutMediator,
 * which then calls bindTab once for each page.
 */
package app.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * 浏览页宿主，负责本地、网络、流媒体三个标签页切换。
 */
public class BrowseFragment extends Fragment {
    /**
     * 标签标题按页面顺序绑定，保证和 ViewPager 页面索引一致。
     *
     * @param tab 当前标签。
     * @param position 标签位置。
     */
    public final void bindTab(@NonNull TabLayout.Tab tab, int position) {
        // Any position other than 1 or 2 gets the local label. This matches createFragment, where
        // the same positions fall through to the local page.
        if (position == 1) {
            tab.setText(getString(StringIds.network));
        } else {
            tab.setText(getString(position == 2 ? StringIds.streaming : StringIds.local));
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_browse, container, false);
        TabLayout layout = root.findViewById(ViewIds.tab_container);
        ViewPager2 pager = root.findViewById(ViewIds.view_pager);

        // The adapter must be set before attach(), because TabLayoutMediator reads the pager's
        // adapter to decide how many tabs to create.
        pager.setAdapter(new BrowsePagerAdapter(this));
        new TabLayoutMediator(layout, pager, this::bindTab).attach();

        return root;
    }

    /**
     * 浏览页面适配器。
     *
     * <p>注释说明：模块入口只负责创建三个稳定页面，具体列表行为都封装在对应 Fragment 中。
     */
    public static class BrowsePagerAdapter extends FragmentStateAdapter {
        public BrowsePagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the number of pages handled by createFragment and labelled by
            // bindTab.
            return 3;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 1) {
                return new NetworkFragment();
            }
            if (position == 2) {
                return new StreamingFragment();
            }
            // Index 0, and any index other than 1 or 2, reaches here. The local page is told
            // through its arguments to open at the external storage root with its own toolbar
            // hidden.
            LocalFragment fragment = new LocalFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", Environment.getExternalStorageDirectory().getAbsolutePath());
            bundle.putBoolean("hideToolbar", true);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
