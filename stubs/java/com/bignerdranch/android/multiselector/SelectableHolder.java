// Stand-in for the recyclerview-multiselect library (not served by the registry): a list row that
// can be put in selection mode and shown selected, with only the members the app calls.
package com.bignerdranch.android.multiselector;

public interface SelectableHolder {
    void setSelectable(boolean selectable);

    boolean isSelectable();

    void setActivated(boolean activated);

    boolean isActivated();

    int getAdapterPosition();

    long getItemId();
}
