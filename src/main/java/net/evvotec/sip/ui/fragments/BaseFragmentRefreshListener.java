/*
 * Sends a pull-to-refresh gesture from a SwipeRefreshLayout to one of two fragments' static
 * refresh handlers, chosen by the integer code given at construction.
 */
package net.evvotec.sip.ui.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class BaseFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int id;
    public final BaseFragment fragment;

    public BaseFragmentRefreshListener(BaseFragment baseFragment, int i) {
        this.id = i;
        this.fragment = baseFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        switch (this.id) {
            case 0:
                CompanySmsRecentFragment.onRefreshRequested((CompanySmsRecentFragment) this.fragment);
                return;
            // Any code other than 0 casts the fragment to ContactsFragment, so a code that does
            // not match the fragment's class throws ClassCastException here.
            default:
                ContactsFragment.onRefreshRequested((ContactsFragment) this.fragment);
                return;
        }
    }
}
