/*
 * Handles a menu item click on the recent company SMS screen by calling one of two
 * CompanySmsRecentFragment static methods, chosen by the code given at construction. The boolean
 * that method returns tells the menu whether the click was consumed.
 */
package net.evvotec.sip.ui.fragments;

import android.view.MenuItem;

public final class CompanySmsRecentMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final int id;
    public final CompanySmsRecentFragment fragment;

    public CompanySmsRecentMenuItemListener(CompanySmsRecentFragment companySmsRecentFragment, int i) {
        this.id = i;
        this.fragment = companySmsRecentFragment;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.id) {
            case 0:
                return CompanySmsRecentFragment.openCreateChat(this.fragment, menuItem);
            default:
                return CompanySmsRecentFragment.openSearchCompanySmsChats(this.fragment, menuItem);
        }
    }
}
