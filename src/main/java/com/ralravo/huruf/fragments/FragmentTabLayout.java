/*
 * Builds the channel screen's ViewPager from six list fragments in a fixed order, with the tab
 * titles taken from the tab_titles array.
 */
package com.ralravo.huruf.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralravo.huruf.R;
import com.ralravo.huruf.adapter.PagerAdapter;

/**
 * The channel screen: one titled tab for each list.
 */
public class FragmentTabLayout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        // This order sets each tab's position, so tab_titles must list titles in the same order
        // with at least six entries. The child fragment manager makes the pages belong to this
        // fragment.
        Fragment[] pages = {ChannelFragment.newInstance(), LirikListFragment.newInstance(),
                LirikListLocalFragment.newInstance(), LirikListSoundCFragment.newInstance(),
                ChannelFragmentSoundCloud.newInstance(), DownloadedFragment.newInstance()};
        ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getChildFragmentManager(), pages,
                getResources().getStringArray(R.array.tab_titles)));
        return view;
    }
}
