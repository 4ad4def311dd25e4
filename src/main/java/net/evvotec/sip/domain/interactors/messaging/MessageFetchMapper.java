/*
 * For each Boolean signal, builds a Completable that reads the attachment record keyed by
 * secondary. It passes the record through MessageUpdateFunction types 3 and 4 and through
 * UploadedMessageSender, which gets primary, secondary, the message and the enabled flag. The
 * background scheduler is handed in before the chain is converted to a Completable.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Function;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.rx.RxSchedulers;

public final class MessageFetchMapper implements Function {
    public final ChatInteractor interactor;
    public final boolean enabled;
    public final String primary;
    public final String secondary;
    public final Message message;

    public MessageFetchMapper(String str, String str2, ChatInteractor chatInteractor, Message message, boolean z) {
        this.interactor = chatInteractor;
        this.enabled = z;
        this.primary = str;
        this.secondary = str2;
        this.message = message;
    }

    @Override
    public final Object apply(Object obj) {
        Boolean ready = (Boolean) obj;
        return RxExtensions.toCompletable(this.interactor
                .attachmentsRepository
                .getRecord(this.secondary)
                .i(new MessageUpdateFunction(3))
                .h(new MessageUpdateFunction(4))
                .j(new UploadedMessageSender(this.primary, this.secondary, this.interactor, this.message, this.enabled))
                .z()
                .w(RxSchedulers.background()));
    }

}
