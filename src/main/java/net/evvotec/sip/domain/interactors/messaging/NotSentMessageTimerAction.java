/*
 * Runs the dispatcher's not-sent-message timer steps as one Action chosen by variant. Variant 0
 * reacts to a status update. For SEND_ERROR or NOT_SENT it sets the dispatcher's
 * notSentTimerActive flag, and for NOT_SENT it also builds a chain from NotSentMessageSender
 * variant 7, subscribes to it and records the observer in notSentMessageTimers under the message
 * id. Variant 1 removes that entry and variant 2 logs completion; variant 0 passes both into the
 * chain, with NotSentTimerErrorHandler logging failures.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;

import net.evvotec.sip.domain.model.messaging.MessageStatus;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.rx.Rx3Schedulers;
import net.evvotec.sipdata.utils.log.Logger;

public final class NotSentMessageTimerAction implements Action {
    public final int variant;
    public final MessagingDispatcherInteractor interactor;
    public final MessageStatusUpdate update;

    public NotSentMessageTimerAction(MessagingDispatcherInteractor messagingDispatcherInteractor, MessageStatusUpdate messageStatusUpdate, int variant) {
        this.variant = variant;
        this.interactor = messagingDispatcherInteractor;
        this.update = messageStatusUpdate;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        int variant = this.variant;
        MessageStatusUpdate messageStatusUpdate = this.update;
        MessagingDispatcherInteractor messagingDispatcherInteractor = this.interactor;
        switch (variant) {
            case 0:
                messagingDispatcherInteractor.getClass();
                MessageStatus messageStatus = messageStatusUpdate.status;
                // Statuses other than SEND_ERROR and NOT_SENT leave all timer state untouched.
                if ((messageStatus == MessageStatus.SEND_ERROR || messageStatus == MessageStatus.NOT_SENT) ? false : true) {
                    return;
                }
                messagingDispatcherInteractor.notSentTimerActive = true;
                // SEND_ERROR sets the flag but starts no timer; only NOT_SENT goes on.
                if (messageStatus != MessageStatus.NOT_SENT) {
                    return;
                }
                String messageId = messageStatusUpdate.messageId;
                String chatJid = messageStatusUpdate.chatJid;
                String createdMessage = "MessagingDispatcherInteractor.startNotSentMessageTimerIfNeeded() [NotSentMessageTimer created for messageId:"
                        + messageId + ", chatJid:" + chatJid + "]";
                Logger logger = messagingDispatcherInteractor.logger;
                logger.info(createdMessage, null);
                // The chain starts from Single.j over this same update and gives
                // NotSentMessageSender variant 7 to SingleFlatMapCompletable. A new variant 1
                // action is handed to o among empty callbacks, and the computation scheduler is
                // given through v.
                Completable timer = new SingleFlatMapCompletable<>(Single.j(messageStatusUpdate), new NotSentMessageSender(messagingDispatcherInteractor, 7))
                        .o(Functions.d, Functions.d, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION, new NotSentMessageTimerAction(messagingDispatcherInteractor, messageStatusUpdate, 1), Functions.EMPTY_ACTION)
                        .v(Rx3Schedulers.computationScheduler());
                // The completion action is variant 2 and the error consumer is
                // NotSentTimerErrorHandler, both bound to the same update so their logs name its
                // message and chat.
                CallbackCompletableObserver observer = new CallbackCompletableObserver(new NotSentMessageTimerAction(messagingDispatcherInteractor, messageStatusUpdate, 2), new NotSentTimerErrorHandler(messagingDispatcherInteractor, messageStatusUpdate));
                timer.b(observer);
                // Map.put returns the observer stored before under this message id, or null when
                // there was none, and that value goes to RxExtensions.disposeQuietly. The map
                // keeps one observer per id, the newest.
                RxExtensions.disposeQuietly((Disposable) messagingDispatcherInteractor.notSentMessageTimers.put(messageId, observer));
                return;
            case 1:
                // Removal is by message id only, so if a newer timer has replaced this one, the
                // newer entry is removed.
                messagingDispatcherInteractor.notSentMessageTimers.remove(messageStatusUpdate.messageId);
                return;
            default:
                // The default covers variant 2 and any other value, and it only logs.
                String messageId2 = messageStatusUpdate.messageId;
                String chatJid2 = messageStatusUpdate.chatJid;
                messagingDispatcherInteractor.logger.info("MessagingDispatcherInteractor.startNotSentMessageTimerIfNeeded() [NotSentMessageTimer work completed for messageId:"
                        + messageId2 + ", chatJid:" + chatJid2 + "]", null);
                return;
        }
    }
}
