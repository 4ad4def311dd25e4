/*
 * Sends a click to the call blocking search fragment: code 0 calls its onBackClicked and any other
 * code calls its onClearClicked. These are instance methods, and the view is not passed to them.
 */
package net.evvotec.sip.ui.fragments;

import android.view.View;

public final class SearchCallBlockingClickListener implements View.OnClickListener {
    public final int id;
    public final SearchCallBlockingFragment fragment;

    public SearchCallBlockingClickListener(SearchCallBlockingFragment searchCallBlockingFragment, int i) {
        this.id = i;
        this.fragment = searchCallBlockingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                this.fragment.onBackClicked();
                return;
            default:
                this.fragment.onClearClicked();
                return;
        }
    }
}
