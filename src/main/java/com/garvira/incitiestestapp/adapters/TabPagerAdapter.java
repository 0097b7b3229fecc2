/*
 * Feeds a ViewPager one QueryDB fragment per tab title: the page count is the title list's size,
 * each page's title is read from that list, and getItem names a fresh QueryDB after its title.
 */
package com.garvira.incitiestestapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvira.incitiestestapp.fragment.QueryDB;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public List tabtitles = new ArrayList();

    public TabPagerAdapter(FragmentManager fm, List<String> tabtitle) {
        super(fm);
        tabtitles = tabtitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must lie in 0..size-1, and the list is copied into a new array on every call.
        return (CharSequence) tabtitles.toArray(new String[ tabtitles.size() ]) [position];
    }

    @Override
    public Fragment getItem(int position) {
        QueryDB tab2 = new QueryDB();
        tab2.setName((String) getPageTitle(position));
        return tab2;
    }

    @Override
    public int getCount() {
        return tabtitles.size();
    }
}
