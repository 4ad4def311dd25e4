/*
 * One object serves as an RxJava 3 SingleTransformer and Consumer and as an RxJava 1 Func1, and
 * the int selector fixed at construction picks the behaviour inside each of apply, call and
 * accept. apply wraps an upstream Single in a map or flatMap driven by a ChatInteractorMapper
 * built with another selector. call turns a list of UploadFileRecords, or a single record, into
 * Completables that cancel or retry uploads through the interactor. accept handles Throwables,
 * Messages and Chats by logging them, sending the message or checking participants. The only
 * shared state is the ChatInteractor reference, which every branch calls into or passes on.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;

import java.util.ArrayList;
import java.util.List;

import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.attachments.Slot;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sipdata.utils.log.AppFeature;

import rx.Completable;
import rx.Observable;
import rx.functions.Func1;

// The selector picks which of the ChatInteractor callbacks this instance performs.
public final class ChatInteractorHandler implements SingleTransformer, Consumer, Func1 {

    /**
     * Each of apply, call and accept switches on this value separately, so the same number means
     * unrelated work in each; for example, 1 maps a Single in apply but cancels every upload in
     * call.
     */
    public final int selector;
    public final ChatInteractor interactor;

    public ChatInteractorHandler(ChatInteractor interactor, int selector) {
        this.selector = selector;
        this.interactor = interactor;
    }

    @Override
    public SingleSource apply(Single single) {
        final int signature = this.selector;
        final ChatInteractor owner = this.interactor;
        // Selectors 0 and 2, and any value other than 1, flatMap into the Single the mapper
        // returns; only 1 maps each value directly.
        switch (signature) {
            case 0:
                return new SingleFlatMap(single, new ChatInteractorMapper(owner, 7));
            case 1:
                return new SingleMap(single, new ChatInteractorMapper(owner, 8));
            case 2:
                return new SingleFlatMap(single, new ChatInteractorMapper(owner, 4));
            default:
                return new SingleFlatMap(single, new ChatInteractorMapper(owner, 20));
        }
    }

    @Override
    public Object call(Object object) {
        final int signature = this.selector;
        final ChatInteractor owner = this.interactor;
        switch (signature) {
            case 1:
                // One cancel Completable is built per record. fromAction defers cancelLoad until
                // subscription, and Completable.concat subscribes to them one after another in
                // list order, so an empty list completes at once.
                ArrayList<Completable> arrayList = new ArrayList<>();
                for (UploadFileRecord uploadFileRecord : (List<UploadFileRecord>) object) {
                    String id = null;

                    // A null record or a record without a slot passes a null url to cancelLoad.
                    Slot slot = uploadFileRecord == null ? null : uploadFileRecord.slot;
                    if (slot != null) {
                        id = slot.url.toString();
                    }
                    // Copied into an effectively final local so the lambda below can capture it.
                    String url = id;
                    Completable completableValue = Completable.fromAction(() -> owner.attachmentsRepository.cancelLoad(url));
                    arrayList.add(completableValue);
                }

                return Completable.concat(arrayList);
            case 2:
                // Every record is retried through a selector 3 handler, and the resulting
                // Completables are merged. toList and toSingle turn their joint completion into
                // one emission, which MessagingFunctionAdapter maps together with the original
                // record list; an error from any record fails the Single.
                return Observable.from((List<UploadFileRecord>) object)
                        .flatMapCompletable(new ChatInteractorHandler(owner, 3))
                        .toList()
                        .toSingle()
                        .map(new MessagingFunctionAdapter((List) object, 3));
            case 3:
                // Records with no upload subscription start their upload; records that already
                // have one are published and complete at once (both in uploadFile).
                // A retried record starts again without the error of its failed upload.
                UploadFileRecord record = (UploadFileRecord) object;
                record.error = null;
                // The error is cleared as soon as call runs, but uploadFile runs only when the
                // returned Completable is subscribed.
                return Completable.fromAction(() -> owner.uploadFile(record.chatJid, record));
            default:
                // Any selector other than 1, 2 or 3 cancels one record; unlike selector 1, it
                // reads slot.url with no null check, so a record without a slot throws here
                // instead of passing a null url.
                String id2 = ((UploadFileRecord) object).slot.url.toString();
                return Completable.fromAction(() -> owner.attachmentsRepository.cancelLoad(id2));
        }
    }

    @Override
    public void accept(Object object) {
        final int signature = this.selector;
        final ChatInteractor owner = this.interactor;
        // Selectors 0, 6 and 8 log the Throwable with no feature, and 1 and 9 tag it with the
        // messaging search feature. Selectors 3, 4, 5 and 7 pass a Chat to checkParticipants with
        // a label naming its stream, and any other value only writes an info line.
        switch (signature) {
            case 0:
                owner.logger.error((Throwable) object, null, null);
                return;
            case 1:
                owner.logger.error((Throwable) object, null, AppFeature.User.Messaging.Search.INSTANCE);
                return;
            case 2: {
                Message message = (Message) object;
                // Each field of the Message is passed as its own argument, and isGroupChat decides
                // which kind of chat the repository is told about.
                owner.messagingRepository.sendMessage(message.isGroupChat(), message.chatJid, message.id, message.body,
                        message.timestamp, message.attachment, message.reply, message.mentions, message.textEntities);
                return;
            }
            case 3:
                owner.checkParticipants("getChatReactionsTagChanges", (Chat) object);
                return;
            case 4:
                owner.checkParticipants("getChatMuteStatusChanges", (Chat) object);
                return;
            case 5:
                owner.checkParticipants("getSubjectChanges", (Chat) object);
                return;
            case 6:
                owner.logger.error((Throwable) object, null, null);
                return;
            case 7:
                owner.checkParticipants("getAffiliationChanges", (Chat) object);
                return;
            case 8:
                owner.logger.error((Throwable) object, null, null);
                return;
            case 9:
                owner.logger.error((Throwable) object, null, AppFeature.User.Messaging.Search.INSTANCE);
                return;
            default:
                owner.logger.info("[ChatInteractor.checkNotSentMessages$doOnSubscribe]", null);
                return;
        }
    }
}
