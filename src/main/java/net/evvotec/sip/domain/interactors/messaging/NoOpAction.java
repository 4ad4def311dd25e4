/*
 * An RxJava 1 Action0 whose call does nothing, for use wherever such a callback is required.
 */
package net.evvotec.sip.domain.interactors.messaging;

import rx.functions.Action0;

public final class NoOpAction implements Action0 {
    @Override // rx.functions.Action0
    public final void call() {
    }
}
