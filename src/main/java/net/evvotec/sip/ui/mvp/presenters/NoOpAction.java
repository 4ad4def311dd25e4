/*
 * An RxJava 1 action that does nothing; the int constructor argument is ignored.
 */
package net.evvotec.sip.ui.mvp.presenters;

import rx.functions.Action0;

public final class NoOpAction implements Action0 {
    public NoOpAction(int i) {
    }

    @Override // rx.functions.Action0
    public final void call() {
    }
}
