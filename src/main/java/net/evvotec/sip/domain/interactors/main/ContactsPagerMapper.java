/*
 * Supplies callbacks for ContactsPagerInteractor, chosen by mode. As a Func1, mode 1 turns a chat
 * update into a Single of the total unread count, and every other mode re-sends a presence through
 * the messaging repository. As a Func2 it ignores mode and builds a VoicemailsServiceInfo from two
 * counts.
 */
package net.evvotec.sip.domain.interactors.main;

import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate;
import net.evvotec.sip.domain.model.messaging.Presence;
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.functions.Func1;
import rx.functions.Func2;

public final class ContactsPagerMapper implements Func2, Func1  {
    public final ContactsPagerInteractor interactor;

    public final int mode;

    public ContactsPagerMapper(ContactsPagerInteractor interactor, int mode) {
        this.mode = mode;
        this.interactor = interactor;
    }

    @Override
    public final Object call(Object arg) {
        switch (mode) {
            case 1:
                UnreadCounterUpdate update = (UnreadCounterUpdate) arg;
                // The unread-count query takes no argument, so the result does not depend on which
                // update arrived.
                return RxExtensions.toRxJava1Single(interactor.chatRepository.getTotalUnreadCount());
            default:
                Presence presence = (Presence) arg;
                // Passes the current persistent state first and NONE second, and converts the
                // result to an RxJava 1 Single.
                return RxExtensions.toRxJava1Single(
                        interactor.messagingRepository.changePresence(
                                presence.persistentState,
                                Presence.PersistentState.NONE
                        )
                );
        }
    }

    @Override
    public final Object call(Object arg0, Object arg1) {
        // The two counts reach VoicemailsServiceInfo in the order zip supplies them.
        Integer voicemailsCount = (Integer) arg0;
        Integer voicemailsLimit = (Integer) arg1;
        interactor.logger.log("[ContactsPagerInteractor.convert]");
        return new VoicemailsServiceInfo(voicemailsCount, voicemailsLimit);
    }
}
