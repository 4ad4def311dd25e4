/*
 * Sends a click to one of two E911PortalFragment static handlers chosen by the code given at
 * construction: 0 runs the action handler and any other code runs the close handler.
 */
package net.evvotec.sip.ui.fragments;

import android.view.View;

public final class E911PortalClickListener implements View.OnClickListener {
    public final int id;
    public final E911PortalFragment fragment;

    public E911PortalClickListener(E911PortalFragment e911PortalFragment, int i) {
        this.id = i;
        this.fragment = e911PortalFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                E911PortalFragment.onActionClicked(this.fragment, view);
                return;
            default:
                E911PortalFragment.onCloseClicked(this.fragment, view);
                return;
        }
    }
}
