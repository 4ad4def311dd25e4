/*
 * Sends a click on the company SMS chat search screen to a static fragment handler together with
 * the clicked view. Code 0 calls onBackClicked and any other code calls onClearClicked.
 */
package net.evvotec.sip.ui.fragments;

import android.view.View;

public final class SearchCompanySmsChatsClickListener implements View.OnClickListener {
    public final int id;
    public final SearchCompanySmsChatsFragment fragment;

    public SearchCompanySmsChatsClickListener(SearchCompanySmsChatsFragment searchCompanySmsChatsFragment, int i) {
        this.id = i;
        this.fragment = searchCompanySmsChatsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                SearchCompanySmsChatsFragment.onBackClicked(this.fragment, view);
                return;
            default:
                SearchCompanySmsChatsFragment.onClearClicked(this.fragment, view);
                return;
        }
    }
}
