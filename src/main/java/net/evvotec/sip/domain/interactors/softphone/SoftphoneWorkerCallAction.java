/*
 * Consumer that forwards a single call id to a SoftphoneServiceWorker as a plain command, logging
 * a method tag first. The type picks the pair: 0 is unregister with command 2, 1 is
 * removeCallFromConference with 12, 2 is hangup with 6, 3 is toggleHold with 7, and any other
 * value is answer with 5.
 */
package net.evvotec.sip.domain.interactors.softphone;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

public final class SoftphoneWorkerCallAction implements Consumer<SoftphoneServiceWorker> {
    public final int type;
    public final int callId;

    /**
     * Parameters come in the order callId, then type, the reverse of the order the fields are
     * assigned. Swapping them silently selects a different command.
     */
    public SoftphoneWorkerCallAction(int callId, int type) {
        this.type = type;
        this.callId = callId;
    }

    @Override // java.util.function.Consumer
    public final void accept(SoftphoneServiceWorker worker) {
        switch (this.type) {
            case 0:
                worker.logger.log("[SoftphoneServiceWorker.unregister]");
                worker.sendCommand(2, this.callId);
                return;
            case 1:
                worker.logger.log("[SoftphoneServiceWorker.removeCallFromConference]");
                worker.sendCommand(12, this.callId);
                return;
            case 2:
                worker.logger.log("[SoftphoneServiceWorker.hangup]");
                worker.sendCommand(6, this.callId);
                return;
            case 3:
                worker.logger.log("[SoftphoneServiceWorker.toggleHold]");
                worker.sendCommand(7, this.callId);
                return;
            default:
                worker.logger.log("[SoftphoneServiceWorker.answer]");
                worker.sendCommand(5, this.callId);
                return;
        }
    }
}
