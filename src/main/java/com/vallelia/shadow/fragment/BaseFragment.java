package com.vallelia.shadow.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of MainActivity's ViewPager. MainActivity calls onFragmentShow on the page it selects and
 * onFragmentDismiss on the page it leaves.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void lazyLoad();

    public abstract void onFragmentDismiss();

    public abstract boolean onFragmentBackPress();

    /**
     * The page has become the shown tab: its lazy load runs now.
     */
    public void onFragmentShow() {
        lazyLoad();
    }
}
