/*
 * Rx predicate that logs each connection status it receives and then passes only some of the
 * states, chosen by enum ordinal.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Predicate;

import net.evvotec.sip.domain.model.messaging.ConnectionStatus;

public final class ConnectionStatusFilter implements Predicate {

    public final MessagingRepository repository;

    public ConnectionStatusFilter(MessagingRepository messagingRepository) {
        this.repository = messagingRepository;
    }

    @Override
    public final boolean test(Object value) {
        ConnectionStatus connectionStatus = (ConnectionStatus) value;
        // Logging runs before the check, so rejected statuses are logged too.
        repository.logger.log("[status:" + connectionStatus.status + "]", null);
        // Only the states with ordinals 1 to 3 pass
        switch (connectionStatus.status.ordinal()) {
            // Matching is by position, so reordering the enum's constants changes which states
            // pass.
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
}
