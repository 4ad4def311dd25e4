/*
 * Token completion view for email contacts: typed text becomes an EmailContact whose two fields
 * both hold the text. The text is rejected silently when the token limit is reached, and rejected
 * with a call to errorListener when it is not a valid email address.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;

import app.core.utils.ThemeColorResolver;
import app.core.main.domain.contacts.EmailContact;

public class ContactsWithEmailCompletionView extends ContactsCompletionView<EmailContact> {

    @SuppressWarnings("unused")
    public ContactsWithEmailCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public ContactsWithEmailCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Object i(String text) {
        // The limit is checked first, so a full view rejects input without an error callback.
        if (isTokenLimitReached(getObjects().size())) {
            return null;
        }

        boolean invalidInput = false;
        if (!isValidEmail(text)) {
            invalidInput = true;
            if (errorListener != null) {
                errorListener.onInvalidInput();
            }
        }
        // Returning null rejects the text.
        return invalidInput  ? null : new EmailContact(text, text);
    }

    public boolean isValidEmail(String text) {
        return ThemeColorResolver.isEmailAddress(text);
    }
}
