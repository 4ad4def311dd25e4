/*
 * A stream filter whose test depends on the kind code. Kinds 0, 1 and 3 keep UiChatContacts whose
 * name is non-null. Kind 2 keeps any non-null element, and kind 4 keeps non-null Contacts. Any
 * other kind keeps strings that JidUtils.isValidJid accepts.
 */
package net.evvotec.sip.ui.mvp.presenters;

import java.util.Objects;
import java.util.function.Predicate;

import net.evvotec.sip.domain.model.contact.newcontact.Contact;
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact;
import net.evvotec.sip.utils.messaging.JidUtils;

public final class ContactFilterPredicate implements Predicate {
    public final int kind;

    public ContactFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // Starts as null and is set only when the name is non-null, so kinds 0 and 1 give the same
        // answer as the direct check in kind 3.
        UiChatContact uiChatContact = null;
        switch (this.kind) {
            case 0:
                UiChatContact visibleContact = (UiChatContact) obj;
                if (visibleContact.name != null) {
                    uiChatContact = visibleContact;
                }
                return uiChatContact != null;
            case 1:
                UiChatContact contact = (UiChatContact) obj;
                if (contact.name != null) {
                    uiChatContact = contact;
                }
                return uiChatContact != null;
            case 2:
                // Mentions are only null-checked.
                return obj != null;
            case 3:
                UiChatContact contact2 = (UiChatContact) obj;
                return contact2.name != null;
            case 4:
                return Objects.nonNull((Contact) obj);
            // The default branch casts to String, so an element of another type throws
            // ClassCastException. In kind 4, a null passes the cast and yields false.
            default:
                return JidUtils.isValidJid((String) obj);
        }
    }
}
