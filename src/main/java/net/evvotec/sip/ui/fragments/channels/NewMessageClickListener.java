package net.evvotec.sip.ui.fragments.channels;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.necam.mobileuc.R;

/**
 * Three click targets on the new message screen: 0 is next, 1 creates the chat, and any other
 * value is navigation. Each runs what the fragment's own control does; the view is not used.
 */
public final class NewMessageClickListener implements View.OnClickListener {
    // Selects which click handler runs
    public final int type;
    public final NewMessageFragment fragment;

    public NewMessageClickListener(NewMessageFragment newMessageFragment, int i) {
        this.type = i;
        this.fragment = newMessageFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        NewMessageFragment newMessageFragment = this.fragment;
        switch (i) {
            case 0:
                newMessageFragment.newMessagePresenter.getTransitions().next();
                return;
            case 1:
                newMessageFragment.newMessagePresenter.onCreateChatClick();
                return;
            default:
                // As the fragment's toolbar navigation: an expanded search is collapsed first, else back.
                Toolbar toolbar = newMessageFragment.requireView().findViewById(R.id.toolbar);
                MenuItem searchItem = toolbar.getMenu().findItem(R.id.search);
                SearchView searchView = searchItem != null ? (SearchView) searchItem.getActionView() : null;
                if (searchView != null && !searchView.isIconified()) {
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                } else {
                    newMessageFragment.onBackPressed();
                }
                return;
        }
    }
}
