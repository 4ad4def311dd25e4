/*
 * Click listener for three screens whose targets are held in two untyped slots; the type decides
 * both the handler and how first and second are cast. Types 0 and 1 act on a ChatFragment, 2
 * dismisses a Snackbar and emits on the contact card presenter's subject, 3 places a call from a
 * contact card, and any other type hands a top bar action to MainFragment.
 */
package net.evvotec.sip.ui.fragments.chats;

import android.text.Editable;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;

import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment;
import net.evvotec.sip.ui.fragments.main.MainFragment;
import net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter;

public final class ChatFragmentMultiClickListener implements View.OnClickListener {

    // Selects which click handler runs and how the two targets are cast
    public final int type;
    /**
     * Cast per type to ChatFragment, Snackbar, ContactCardFragment or MainFragment.
     */
    public final Object first;
    public final Object second;

    /**
     * Nothing is checked here; a mismatch between type and slot classes shows only as a
     * ClassCastException when the view is clicked.
     */
    public ChatFragmentMultiClickListener(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object second = this.second;
        Object first = this.first;
        switch (this.type) {
            case 0:
                ChatFragment.onAttachmentClick((ChatFragment) first, (String) second, view);
                return;
            case 1:
                ChatFragment.onInputClick((ChatFragment) first, (Editable) second, view);
                return;
            case 2:
                // The hunt group retry action: the snackbar goes and a reload event is emitted.
                ((Snackbar) first).dismiss();
                ((ContactCardFragment) second).contactCardFragmentPresenter.getPublishSubject().onNext(Unit.INSTANCE);
                return;
            case 3:
                // A null number calls the contact itself, as ContactCardFragment.setCallButton does.
                String number = (String) second;
                if (number != null) {
                    ((ContactCardFragment) first).contactCardFragmentPresenter.callNumberWithChecks(number, null);
                } else {
                    ((ContactCardFragment) first).contactCardFragmentPresenter.makeCall();
                }
                return;
            default:
                ((MainFragment) first).handleTopBarClickAction((MainFragmentPresenter.TopBarClickAction) second, view);
                return;
        }
    }

    /**
     * Builds the type 3 call listener; passing a null number makes the click call the contact
     * rather than a number.
     */
    public ChatFragmentMultiClickListener(String number, ContactCardFragment contactCardFragment) {
        this.type = 3;
        this.second = number;
        this.first = contactCardFragment;
    }
}
