/*
 * Two Func1 bodies, chosen by kind. Kind 0 takes a map from chat jid to MuteStatus, turns it into
 * a list of ChatMuteStatus and returns a Single that runs MuteStatusSyncCallable on that list and
 * on the collection passed as argument. Every other kind takes a downloaded File, stores its path
 * for an attachment and then emits that attachment marked as loaded.
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import net.evvotec.sip.domain.model.messaging.ChatMuteStatus;
import net.evvotec.sip.domain.model.messaging.MuteStatus;
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;

import rx.Single;
import rx.functions.Func1;

public final class InteractorFunction implements Func1 {

    /** Selects which of the bundled functions this instance performs. */
    public final int kind;
    public final Object owner;
    public final Object argument;

    public InteractorFunction(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // rx.functions.Func1
    public final Object call(Object value) {
        int kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                Collection collection = (Collection) argument;
                // Each entry becomes one ChatMuteStatus with the key as jid, e.g. {"a@x": status}
                // gives [ChatMuteStatus("a@x", status)]; list order follows the map's iteration
                // order.
                Collection collection2 = ((Map<String, MuteStatus>) value).entrySet().stream().map(status -> new ChatMuteStatus(status.getKey(), status.getValue())).collect(Collectors.toList());
                // fromCallable defers the sync until subscription, and it runs again for each
                // subscriber.
                return Single.fromCallable(new MuteStatusSyncCallable(collection2, collection, 0));
            default:
                ChatInteractor chatInteractor = (ChatInteractor) owner;
                MessageAttachment messageAttachment = (MessageAttachment) argument;
                File file = (File) value;
                // Owner must be a ChatInteractor and argument a MessageAttachment. The file's
                // absolute path is saved under the attachment's url, then the attachment is
                // passed on as loaded.
                return chatInteractor.localFilesRepository.savePath(messageAttachment.getUrl(), file.getAbsolutePath()).andThen(Single.fromCallable(() -> {
                    // Because of andThen, this runs only once savePath has completed; if saving
                    // the path fails, the error is passed on and the attachment keeps its old load
                    // status.
                    messageAttachment.setLoadStatus(new LoadFileStatus(LoadFileStatus.LoadState.LOADED, -1));
                    return messageAttachment;
                }));
        }
    }
}
