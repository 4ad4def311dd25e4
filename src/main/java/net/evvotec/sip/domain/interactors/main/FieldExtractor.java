/*
 * Extracts one identifying value from an object, and the kind picks the input type. Kind 0 takes a
 * blocked number's phone number, 1 a chat contact's id, 2 a contact's id, and any other kind a
 * reflective Field's name.
 */
package net.evvotec.sip.domain.interactors.main;

import java.lang.reflect.Field;
import java.util.function.Function;

import net.evvotec.sip.domain.model.block.BlockedPhoneNumber;
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact;
import net.evvotec.sip.ui.mvp.model.contact.UiContact;

public final class FieldExtractor implements Function {
    public final int kind;

    public FieldExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object t) {
        // An input of the wrong type for the kind throws ClassCastException.
        switch (kind) {
            case 0:
                return ((BlockedPhoneNumber) t).getPhoneNumber();
            case 1:
                return ((UiChatContact) t).contactId;
            case 2:
                return ((UiContact) t).getId();
            default:
                return ((Field) t).getName();
        }
    }
}
