package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import net.evvotec.sip.domain.model.messaging.ConnectionStatus;

/**
 * Variant 0 ignores the status and refreshes the IPS domain at once (refreshIpsDomain with true).
 */
public final class ConnectionStatusFunction implements Function {
    // Selects how the captured value is used.
    public final int variant;
    public final Object target;

    public ConnectionStatusFunction(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        switch (variant) {
            case 0:
                ConnectionStatus status = (ConnectionStatus) input;
                return ((MessagingRepository) target).refreshIpsDomain(true);
            default:
                String value = (String) input;
                // A non-empty value is emitted as is. Otherwise the captured Single is returned in
                // its place.
                return !value.isEmpty() ? Single.just(value) : (Single) target;
        }
    }
}
