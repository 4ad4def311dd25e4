/*
 * Token field for plain contacts in which typed text never becomes a token, and p returns each
 * contact's locked flag.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import app.core.main.domain.contacts.Contact;

public class ContactsWithJidCompletionView extends ContactsCompletionView<Contact> {

    @SuppressWarnings("unused")
    public ContactsWithJidCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public ContactsWithJidCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Object i(String s) {
        // The result is ignored, so the call only notifies the listener. onInvalidInput follows
        // either way, and null is always returned.
        isTokenLimitReached(getObjects().size());
        if (errorListener != null) {
            errorListener.onInvalidInput();
        }
        return null;
    }

    @Override
    public boolean p(@NonNull Object object) {
        // Returns the contact's locked flag.
        return ((Contact) object).locked;
    }
}
