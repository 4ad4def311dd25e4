package net.evvotec.sip.domain.interactors.softphone;

import rx.functions.Action1;

/**
 * The type is stored, but every value takes the same path: the error is forwarded to the state
 * manager's reportError.
 */
public final class SoftphoneStateErrorHandler implements Action1<Throwable> {
    public final ISoftphoneStateManager stateManager;
    public final int type;

    public SoftphoneStateErrorHandler(ISoftphoneStateManager iSoftphoneStateManager, int type) {
        this.type = type;
        this.stateManager = iSoftphoneStateManager;
    }

    @Override // rx.functions.Action1
    public final void call(Throwable error) {
        switch (type) {
            default:
                stateManager.reportError(error);
                return;
        }
    }
}
