/*
 * Serves a fixed array of fragments to a ViewPager by position. The page count comes from the
 * fragment array, and each tab's title comes from the parallel titles array.
 */
package com.ralravo.huruf.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of the channel screen's tabs, each with its title.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] pages;
    /**
     * Read at the same index as pages, so it needs at least as many entries as pages or
     * getPageTitle throws on the last tabs.
     */
    private final String[] titles;

    public PagerAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
