/*
 * Consumer that puts two ints into a fresh Bundle and sends it to a SoftphoneServiceWorker as a
 * bundle command. The first int always goes under call_id, and the type decides the key and the
 * command for the second. Type 0 (createConference) puts it under hold_call_id with command 10,
 * type 1 (sendDtmf) under dtmf_code with 16, and anything else (warmTransfer) under dest_call_id
 * with 9.
 */
package net.evvotec.sip.domain.interactors.softphone;

import android.os.Bundle;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

public final class SoftphoneWorkerConferenceAction implements Consumer<SoftphoneServiceWorker> {
    public final int type;
    public final int callId;
    /**
     * When type is 1, this field holds a DTMF code rather than a call id.
     */
    public final int otherCallId;

    public SoftphoneWorkerConferenceAction(int callId, int otherCallId, int type) {
        this.type = type;
        this.callId = callId;
        this.otherCallId = otherCallId;
    }

    @Override // java.util.function.Consumer
    public final void accept(SoftphoneServiceWorker worker) {
        switch (type) {
            case 0:
                worker.logger.log("[SoftphoneServiceWorker.createConference]");
                Bundle bundle = new Bundle();
                bundle.putInt("call_id", callId);
                bundle.putInt("hold_call_id", otherCallId);
                worker.sendBundleCommand(10, bundle);
                return;
            case 1:
                worker.logger.log("[SoftphoneServiceWorker.sendDtmf]");
                Bundle bundle2 = new Bundle();
                bundle2.putInt("call_id", callId);
                bundle2.putInt("dtmf_code", otherCallId);
                worker.sendBundleCommand(16, bundle2);
                return;
            default:
                worker.logger.log("[SoftphoneServiceWorker.warmTransfer]");
                Bundle bundle3 = new Bundle();
                bundle3.putInt("call_id", callId);
                bundle3.putInt("dest_call_id", otherCallId);
                worker.sendBundleCommand(9, bundle3);
                return;
        }
    }
}
