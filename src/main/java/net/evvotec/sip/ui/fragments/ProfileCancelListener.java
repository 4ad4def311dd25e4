/*
 * Handles the cancelling of a dialog that belongs to either the profile or the settings fragment,
 * picked by the code given at construction. For code 0 it disposes the profile presenter's pending
 * action subscription and resets part of the presenter's Compose view state. Any other code hands
 * the dialog to the settings fragment's dismiss handler.
 */
package net.evvotec.sip.ui.fragments;

import android.content.DialogInterface;

import androidx.compose.runtime.SnapshotMutableStateImpl;

import com.arellomobile.mvp.MvpAppCompatFragment;

import net.evvotec.sip.ui.mvp.presenters.ProfilePresenter;
import net.evvotec.sip.ui.mvp.views.ProfileViewState;
import net.evvotec.sip.utils.extensions.RxExtensions;

public final class ProfileCancelListener implements DialogInterface.OnCancelListener {
    public final int id;
    public final MvpAppCompatFragment fragment;

    public ProfileCancelListener(MvpAppCompatFragment mvpAppCompatFragment, int i) {
        this.id = i;
        this.fragment = mvpAppCompatFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        ProfilePresenter profilePresenter;
        switch (this.id) {
            case 0:
                // The fragment must be a ProfileFragment for code 0, or the cast throws
                // ClassCastException.
                profilePresenter = ((ProfileFragment) this.fragment).getProfilePresenter();
                RxExtensions.unsubscribeQuietly(profilePresenter.pendingActionDisposable);
                SnapshotMutableStateImpl snapshotMutableStateImpl = profilePresenter.viewState;
                // Replaces the view state with a copy of the current value rather than mutating
                // it, so readers of the snapshot state see the change.
                snapshotMutableStateImpl.setValue(ProfileViewState.copy$default((ProfileViewState) snapshotMutableStateImpl.getValue(), false, null, false, false, false, false, false, false, false, null, null, null, null, null, null, 65534));
                break;
            default:
                SettingsFragment.onDurationDialogDismissed((SettingsFragment) this.fragment, dialogInterface);
                return;
        }
    }
}
