/*
 * Applies one LiveData value to CalendarFragment's state, and the index fixed at construction
 * picks the branch. Indexes 0 to 3 copy a Boolean into one flag of the fragment's CalendarAdapter:
 * calendar connected, network available, sign-up available and meeting in progress. Index 4 drives
 * the loading progress dialog. CalendarFragment.onViewCreated registers one instance per
 * view-model field and passes itself as the target.
 */
package net.evvotec.calendar.ui.fragment;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.necam.mobileuc.R;

import shared.calendar.core.presentation.calendar.list.adapter.CalendarAdapter;
import shared.calendar.core.presentation.common.dialog.ProgressDialogFragment;

import u.n.c.k;

import y.t.c.j;

/**
 * Observer of the fragment's boolean state, dispatched by index.
 */
public final class IndexedObserver<T> implements Observer<T> {
    /**
     * Chooses the branch in onChanged; only the values 0 to 4 are handled.
     */
    public final int index;
    /**
     * Must be a CalendarFragment, because every branch casts it to that type.
     */
    public final Object target;

    public IndexedObserver(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(T t) {
        int i = this.index;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            // An index outside 0 to 4 reaches throw null, which raises a
                            // NullPointerException.
                            throw null;
                        } else if (t != null) {
                            boolean isLoading = (Boolean) t;
                            k progressDialog = ((CalendarFragment) this.target).progressDialog;
                            if (progressDialog != null) {
                                // Any earlier dialog is dismissed first, so this observer keeps at
                                // most one on screen; a false value only dismisses. For example,
                                // true, true, false shows one dialog, replaces it, and then
                                // dismisses the second.
                                progressDialog.dismiss();
                            }
                            if (isLoading) {
                                CalendarFragment calendarFragment = (CalendarFragment) this.target;
                                String string = calendarFragment.getString(R.string.dialog_progress_loading_text);
                                j.d(string, "getString(R.string.dialog_progress_loading_text)");
                                j.e(string, "text");
                                ProgressDialogFragment dialog = new ProgressDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("ARG_TEXT", string);
                                dialog.setArguments(bundle);
                                // The new dialog is stored before it is shown, so the next value
                                // can dismiss it.
                                calendarFragment.progressDialog = dialog;
                                CalendarFragment calendarFragment2 = (CalendarFragment) this.target;
                                k progressDialog2 = calendarFragment2.progressDialog;
                                if (progressDialog2 != null) {
                                    // The dialog is shown under DIALOG_TAG through the parent
                                    // fragment manager, the same manager that CalendarFragment
                                    // uses for alert dialogs.
                                    progressDialog2.show(calendarFragment2.getParentFragmentManager(), "DIALOG_TAG");
                                }
                            }
                        }
                    } else {
                        Boolean bool = (Boolean) t;
                        CalendarAdapter adapter = ((CalendarFragment) this.target).adapter;
                        j.d(bool, "it");
                        boolean booleanValue = bool.booleanValue();
                        // The adapter is redrawn only when the flag actually changes; a repeated
                        // true leaves the list untouched. The other three flags follow the same
                        // rule.
                        if (adapter.isMeetingInProgress != booleanValue) {
                            adapter.isMeetingInProgress = booleanValue;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Boolean bool2 = (Boolean) t;
                    CalendarAdapter adapter2 = ((CalendarFragment) this.target).adapter;
                    j.d(bool2, "it");
                    boolean booleanValue2 = bool2.booleanValue();
                    if (adapter2.isSignUpAvailable != booleanValue2) {
                        adapter2.isSignUpAvailable = booleanValue2;
                        adapter2.notifyDataSetChanged();
                    }
                }
            } else {
                Boolean bool3 = (Boolean) t;
                CalendarAdapter adapter3 = ((CalendarFragment) this.target).adapter;
                j.d(bool3, "it");
                boolean booleanValue3 = bool3.booleanValue();
                if (adapter3.isNetworkAvailable != booleanValue3) {
                    adapter3.isNetworkAvailable = booleanValue3;
                    adapter3.notifyDataSetChanged();
                }
            }
        } else {
            Boolean bool4 = (Boolean) t;
            CalendarAdapter adapter4 = ((CalendarFragment) this.target).adapter;
            j.d(bool4, "it");
            boolean booleanValue4 = bool4.booleanValue();
            if (adapter4.isCalendarConnected != booleanValue4) {
                adapter4.isCalendarConnected = booleanValue4;
                adapter4.notifyDataSetChanged();
            }
        }
    }
}
