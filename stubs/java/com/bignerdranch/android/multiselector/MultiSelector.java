// Stand-in for the recyclerview-multiselect library (not served by the registry): keeps which list
// rows are selected, by adapter position, and shows it on the bound holders.
package com.bignerdranch.android.multiselector;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.lang.ref.WeakReference;

public class MultiSelector {
    protected boolean mIsSelectable;
    private final SparseBooleanArray selections = new SparseBooleanArray();
    private final SparseArray<WeakReference<SelectableHolder>> holders = new SparseArray<>();

    public void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
        refreshAllHolders();
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public void clearSelections() {
        selections.clear();
        refreshAllHolders();
    }

    public void refreshAllHolders() {
        for (int i = 0; i < holders.size(); i++) {
            SelectableHolder holder = holders.valueAt(i).get();
            if (holder != null) refreshHolder(holder, holders.keyAt(i));
        }
    }

    public void bindHolder(SelectableHolder holder, int position, long id) {
        holders.put(position, new WeakReference<>(holder));
        refreshHolder(holder, position);
    }

    public void setSelected(long id, boolean isSelected, int position) {
        selections.put(position, isSelected);
        WeakReference<SelectableHolder> ref = holders.get(position);
        SelectableHolder holder = ref == null ? null : ref.get();
        if (holder != null) refreshHolder(holder, position);
    }

    public boolean isSelected(int position, long id) {
        return selections.get(position, false);
    }

    private void refreshHolder(SelectableHolder holder, int position) {
        holder.setSelectable(mIsSelectable);
        holder.setActivated(isSelected(position, holder.getItemId()));
    }
}
