package net.evvotec.sip.domain.interactors.messaging;

import java.util.function.Predicate;

import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;

/**
 * Matches records with no upload subscription, the same test ChatInteractorHandler selector 3 uses.
 */
public final class NotUploadedPredicate implements Predicate {
    @Override
    public final boolean test(Object object) {
        return ((UploadFileRecord) object).uploadSubscription == null;
    }
}
