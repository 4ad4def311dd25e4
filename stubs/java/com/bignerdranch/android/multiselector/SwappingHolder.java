// Stand-in for the recyclerview-multiselect library (not served by the registry): a row holder that
// takes part in its MultiSelector's selection and shows it as the view's activated state.
package com.bignerdranch.android.multiselector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwappingHolder extends RecyclerView.ViewHolder implements SelectableHolder {
    private final MultiSelector multiSelector;
    private boolean selectable;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        this.multiSelector = multiSelector;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }

    @Override
    public boolean isActivated() {
        return itemView.isActivated();
    }
}
