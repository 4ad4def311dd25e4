package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.utils.messaging.JidUtils;
import net.evvotec.sipdata.utils.TextUtil;

public final class ChatInteractionFunction implements Function {

    /** Selects which of the bundled functions this instance performs. */
    public final int kind;
    public final String jid;

    public ChatInteractionFunction(String str, int kind) {
        this.kind = kind;
        this.jid = str;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object value) {
        String str = this.jid;
        switch (this.kind) {
            case 0:
                // Kind 0 keeps interactions accepted by MentionPredicate kind 2 and reduces them
                // to one. An empty list or no match gives Unavailable, never null.
                ChatInteraction chatInteraction = (ChatInteraction) ((List) value).stream().filter(new MentionPredicate(str, 2)).reduce((previous, latest) -> latest).orElse(null);
                if (chatInteraction != null) {
                    return Observable.just(chatInteraction);
                }
                return Observable.just(ChatInteraction.Unavailable.INSTANCE);
            case 1:
                // Kind 1 passes the stored jid first and the incoming value second.
                // Whether the chat is on the SMS service (value): its uploads are compressed.
                return str.endsWith("@" + value);
            case 2:
                // Falls back to the SMS form of the address on error
                return JidUtils.isSmsJid(str);
            default:
                // The default kind ignores the value and returns the stored jid.
                return str;
        }
    }
}
