/*
 * Pager adapter that supplies the protocol and privacy text pages from a map of string lists and
 * caches each created fragment by position.
 */
package com.lorriria.hsjx;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PageAdapter extends FragmentPagerAdapter {
    private int mCount;
    private Map<String, ArrayList<String>> mContent;
    public PageAdapter(@NonNull FragmentManager fm, int count, Map<String, ArrayList<String>> content) {
        super(fm);
        mCount = count;
        mContent = content;

    }
    /**
     * Fragments keyed by position; createFragment returns the cached one, so each position is
     * built at most once.
     */
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return mCount;
    }
    private Fragment createFragment(int position) {
        Fragment result = mFragmentHashMap.get(position);
        if (result== null) {
            // Position 0 reads the "protocol" list and position 1 the "privacy" list; getCount
            // returns the count given to the constructor.
            switch (position)

            {
                case 0:
                    result = PrivacyFragment.newInstance(mContent.get("protocol"));
                    break;
                case 1:
                    result = PrivacyFragment.newInstance(mContent.get("privacy"));
                    break;
            }

            mFragmentHashMap.put(position, result);
        }
        return result;
    }

}
