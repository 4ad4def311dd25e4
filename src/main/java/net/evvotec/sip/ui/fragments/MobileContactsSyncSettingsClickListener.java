/*
 * Sends a click on the mobile contacts sync settings screen to one of two static fragment
 * handlers, passing the clicked view. Code 0 calls the contacts-source option handler and any
 * other code calls the action button handler.
 */
package net.evvotec.sip.ui.fragments;

import android.view.View;

public final class MobileContactsSyncSettingsClickListener implements View.OnClickListener {
    public final int id;
    public final MobileContactsSyncSettingsFragment fragment;

    public MobileContactsSyncSettingsClickListener(MobileContactsSyncSettingsFragment mobileContactsSyncSettingsFragment, int i) {
        this.id = i;
        this.fragment = mobileContactsSyncSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                MobileContactsSyncSettingsFragment.onContactsSourceOptionClick(this.fragment, view);
                return;
            default:
                MobileContactsSyncSettingsFragment.onActionButtonClick(this.fragment, view);
                return;
        }
    }
}
