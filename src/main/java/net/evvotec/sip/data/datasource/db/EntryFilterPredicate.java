/*
 * Filters stream items, with `kind` deciding what the input is. Kind 0 keeps chat-history entries
 * that have a last stanza, and any other kind takes a jid string and keeps it only when its local
 * part is not a phone number. Passing the other input type throws `ClassCastException`.
 */
package net.evvotec.sip.data.datasource.db;

import java.util.function.Predicate;

import net.evvotec.sip.data.model.messaging.db.ChatHistoryEntry;
import net.evvotec.sip.utils.messaging.JidUtils;
import net.evvotec.sipdata.utils.phone.PhoneUtils;

public final class EntryFilterPredicate implements Predicate {
    public final int kind;

    public EntryFilterPredicate(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.kind;
        switch (i) {
            case 0:
                return ((ChatHistoryEntry) obj).lastStanza != null;
            default:
                // Only the part returned by `getLocalPart` is tested, so any domain in the jid
                // does not affect the result.
                String strJ = JidUtils.getLocalPart((String) obj);
                return !PhoneUtils.isPhoneNumber(strJ);
        }
    }
}
