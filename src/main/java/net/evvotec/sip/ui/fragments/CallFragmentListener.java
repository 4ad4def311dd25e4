/*
 * Adapts a CallFragment to two callback interfaces. A popup menu dismissal goes to the fragment's
 * static speaker-popup handler, and a switch-to-carrier request from the dial pad fragment goes
 * with its string argument to the fragment's own method.
 */
package net.evvotec.sip.ui.fragments;

import androidx.appcompat.widget.PopupMenu;

public final class CallFragmentListener implements PopupMenu.OnDismissListener, DialPadSwitchToCarrierFragment.ICallback {
    public final CallFragment fragment;

    public CallFragmentListener(CallFragment callFragment) {
        this.fragment = callFragment;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnDismissListener
    public final void onDismiss(PopupMenu popupMenu) {
        CallFragment.onSpeakerPopupDismissed(this.fragment, popupMenu);
    }

    @Override // net.evvotec.sip.ui.fragments.DialPadSwitchToCarrierFragment.ICallback
    public final void onInitiateSwitchToCarrier(String str) {
        this.fragment.onInitiateSwitchToCarrier(str);
    }
}
