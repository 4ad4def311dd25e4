package net.evvotec.sip.ui.fragments.chats;

import android.text.Editable;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;

import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment;
import net.evvotec.sip.ui.fragments.main.MainFragment;
import net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter;

/**
 * Holds two untyped targets whose meaning depends on type. Each case casts them differently and
 * passes them in a different order.
 */
public final class ChatFragmentMultiClickListener implements View.OnClickListener {

    // Selects which click handler runs and how the two targets are cast
    public final int type;
    public final Object first;
    public final Object second;

    public ChatFragmentMultiClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        // The locals are crossed: obj holds second and obj2 holds first. Cases 2 and 3 put them in
        // opposite argument positions.
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i) {
            case 0:
                ChatFragment.onAttachmentClick((ChatFragment) obj2, (String) obj, view);
                return;
            case 1:
                ChatFragment.onInputClick((ChatFragment) obj2, (Editable) obj, view);
                return;
            case 2:
                // The hunt group retry action: the snackbar goes and a reload event is emitted.
                ((Snackbar) obj2).dismiss();
                ((ContactCardFragment) obj).contactCardFragmentPresenter.getPublishSubject().onNext(Unit.INSTANCE);
                return;
            case 3:
                // A null number calls the contact itself, as ContactCardFragment.setCallButton does.
                String number = (String) obj;
                if (number != null) {
                    ((ContactCardFragment) obj2).contactCardFragmentPresenter.callNumberWithChecks(number, null);
                } else {
                    ((ContactCardFragment) obj2).contactCardFragmentPresenter.makeCall();
                }
                return;
            default:
                ((MainFragment) obj2).handleTopBarClickAction((MainFragmentPresenter.TopBarClickAction) obj, view);
                return;
        }
    }

    /**
     * Call-button constructor. It fixes type 3 and stores the string as second and the fragment as
     * first, matching the casts in case 3.
     */
    public ChatFragmentMultiClickListener(String str, ContactCardFragment contactCardFragment) {
        this.type = 3;
        this.second = str;
        this.first = contactCardFragment;
    }
}
