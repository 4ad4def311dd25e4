package net.evvotec.sip.ui.mvp.presenters;

import java.util.function.Predicate;

import net.evvotec.sip.ui.mvp.model.chat.UiChatContact;

public final class ContactPrefixPredicate implements Predicate {
    public final String text;
    public final int offset;

    public ContactPrefixPredicate(String str, int i) {
        this.text = str;
        this.offset = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // The name must be non-null, or startsWith throws. For example, with text "hi @ann" and
        // offset 3, matching starts at index 4, so "ann" passes. An offset at or past the end
        // never matches.
        UiChatContact item = (UiChatContact) obj;
        // the contact name is expected right after the character at offset
        return this.text.startsWith(item.name, this.offset + 1);
    }
}
