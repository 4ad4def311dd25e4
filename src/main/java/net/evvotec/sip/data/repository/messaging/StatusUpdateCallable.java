package net.evvotec.sip.data.repository.messaging;

import java.util.concurrent.Callable;

import net.evvotec.sip.domain.model.messaging.MessageStatus;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;

/**
 * Tells whether a status update moves its chat's displayed mark: only a DISPLAYED status does.
 */
public final class StatusUpdateCallable implements Callable<Boolean> {
    public final MessageStatusUpdate update;
    public final int kind;

    public StatusUpdateCallable(MessageStatusUpdate update, int kind) {
        this.update = update;
        this.kind = kind;
    }

    @Override
    public final Boolean call() {
        return update.status == MessageStatus.DISPLAYED;
    }
}
