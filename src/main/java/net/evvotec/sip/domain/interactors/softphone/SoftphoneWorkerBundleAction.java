/*
 * Deferred command for a SoftphoneServiceWorker that carries a caller-built Bundle. Type 0 logs
 * the makeCall tag and sends bundle command 4; any other type logs the register tag and sends
 * bundle command 1. The Bundle is passed on as given, so its keys are whatever the caller put in.
 */
package net.evvotec.sip.domain.interactors.softphone;

import android.os.Bundle;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

public final class SoftphoneWorkerBundleAction implements Consumer<SoftphoneServiceWorker> {
    public final Bundle arguments;
    public final int type;

    public SoftphoneWorkerBundleAction(int type, Bundle bundle) {
        this.type = type;
        this.arguments = bundle;
    }

    @Override // java.util.function.Consumer
    public final void accept(SoftphoneServiceWorker worker) {
        switch (type) {
            case 0:
                worker.logger.log("[SoftphoneServiceWorker.makeCall]");
                worker.sendBundleCommand(4, arguments);
                return;
            default:
                worker.logger.log("[SoftphoneServiceWorker.register]");
                worker.sendBundleCommand(1, arguments);
                return;
        }
    }
}
