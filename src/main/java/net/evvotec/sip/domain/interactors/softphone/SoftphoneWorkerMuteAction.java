package net.evvotec.sip.domain.interactors.softphone;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

/**
 * Unlike the other worker actions, this calls the controller's setMute directly rather than
 * going through sendCommand, so nothing is logged.
 */
public final class SoftphoneWorkerMuteAction implements Consumer<SoftphoneServiceWorker> {
    public final int callId;
    public final boolean muted;

    public SoftphoneWorkerMuteAction(int callId, boolean muted) {
        this.callId = callId;
        this.muted = muted;
    }

    @Override // java.util.function.Consumer
    public final void accept(SoftphoneServiceWorker worker) {
        worker.getController().setMute(callId, muted);
    }
}
