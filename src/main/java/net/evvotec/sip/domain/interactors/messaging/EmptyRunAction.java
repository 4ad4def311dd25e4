/*
 * An RxJava 3 Action whose run does nothing; the constructor's variant argument is never stored or
 * read.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Action;

public final class EmptyRunAction implements Action {
    public EmptyRunAction(int variant) {
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
    }
}
