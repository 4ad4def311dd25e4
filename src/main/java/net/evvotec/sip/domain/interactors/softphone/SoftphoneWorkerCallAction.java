package net.evvotec.sip.domain.interactors.softphone;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

/**
 * Per-call worker commands chosen by type: 0 unregister, 1 remove from conference, 2 hangup, 3
 * toggle hold, and any other type answer. Each logs its operation name, then sends its command
 * code with this call id.
 */
public final class SoftphoneWorkerCallAction implements Consumer {
    public final int type;
    public final int callId;

    /**
     * Argument order is (callId, type), the reverse of the field order. Swapping them silently
     * selects another command.
     */
    public SoftphoneWorkerCallAction(int callId, int type) {
        this.type = type;
        this.callId = callId;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                SoftphoneServiceWorker softphoneServiceWorker = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker.logger.log("[SoftphoneServiceWorker.unregister]");
                softphoneServiceWorker.sendCommand(2, this.callId);
                return;
            case 1:
                SoftphoneServiceWorker softphoneServiceWorker2 = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker2.logger.log("[SoftphoneServiceWorker.removeCallFromConference]");
                softphoneServiceWorker2.sendCommand(12, this.callId);
                return;
            case 2:
                SoftphoneServiceWorker softphoneServiceWorker3 = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker3.logger.log("[SoftphoneServiceWorker.hangup]");
                softphoneServiceWorker3.sendCommand(6, this.callId);
                return;
            case 3:
                SoftphoneServiceWorker softphoneServiceWorker4 = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker4.logger.log("[SoftphoneServiceWorker.toggleHold]");
                softphoneServiceWorker4.sendCommand(7, this.callId);
                return;
            default:
                SoftphoneServiceWorker softphoneServiceWorker5 = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker5.logger.log("[SoftphoneServiceWorker.answer]");
                softphoneServiceWorker5.sendCommand(5, this.callId);
                return;
        }
    }
}
