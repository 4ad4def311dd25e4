/*
 * Consumer that sends a call id plus a string to a SoftphoneServiceWorker in a fresh Bundle. Type
 * 0 logs sendDtmfString and puts the string under dtmf_codes with command 16, the same command the
 * conference action uses for a single dtmf_code. Any other type logs blindTransfer and puts the
 * string under call_address with command 8. A null text is stored in the Bundle as is.
 */
package net.evvotec.sip.domain.interactors.softphone;

import android.os.Bundle;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

public final class SoftphoneWorkerDtmfTransferAction implements Consumer<SoftphoneServiceWorker> {
    public final int type;
    public final int callId;
    public final String text;

    public SoftphoneWorkerDtmfTransferAction(int callId, String text, int type) {
        this.type = type;
        this.callId = callId;
        this.text = text;
    }

    @Override // java.util.function.Consumer
    public final void accept(SoftphoneServiceWorker worker) {
        switch (type) {
            case 0:
                worker.logger.log("[SoftphoneServiceWorker.sendDtmfString]");
                Bundle bundle = new Bundle();
                bundle.putInt("call_id", callId);
                bundle.putString("dtmf_codes", text);
                worker.sendBundleCommand(16, bundle);
                return;
            default:
                worker.logger.log("[SoftphoneServiceWorker.blindTransfer]");
                Bundle bundle2 = new Bundle();
                bundle2.putInt("call_id", callId);
                bundle2.putString("call_address", text);
                worker.sendBundleCommand(8, bundle2);
                return;
        }
    }
}
