/*
 * Serves a fixed array of BaseFragment pages to a FragmentPagerAdapter. The page count is the
 * array length, and each page is returned by its index.
 */
package com.vallelia.shadow.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vallelia.shadow.fragment.BaseFragment;

public class FragmentPgAdapter extends FragmentPagerAdapter {
    BaseFragment[] fragmentList;

    public FragmentPgAdapter(FragmentManager fm, BaseFragment[] fragmentData) {
        super(fm);
        fragmentList = fragmentData;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages, so the pager shows nothing instead of failing.
        return fragmentList != null ? fragmentList.length : 0;
    }

    @Override
    public Fragment getItem(int i) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return fragmentList[i];
    }
}
