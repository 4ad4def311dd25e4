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

    public ConnectionStatusFunction(Object obj, int variant) {
        this.variant = variant;
        this.target = obj;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        int variant = this.variant;
        Object target = this.target;
        switch (variant) {
            case 0:
                ConnectionStatus status = (ConnectionStatus) obj;
                return ((MessagingRepository) target).refreshIpsDomain(true);
            default:
                String value = (String) obj;
                // A non-empty value is emitted as is. Otherwise the captured Single is returned in
                // its place.
                return !value.isEmpty() ? Single.just(value) : (Single) target;
        }
    }
}
