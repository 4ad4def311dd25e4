package net.evvotec.sip.domain.interactors.softphone;

import android.os.Bundle;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

/**
 * Worker commands that carry a bundle: type 0 makes a call and any other type registers. The
 * bundle is passed through as given, so its keys must match what the receiving command reads.
 */
public final class SoftphoneWorkerBundleAction implements Consumer {
    public final Bundle arguments;
    public final int type;

    public SoftphoneWorkerBundleAction(int type, Bundle bundle) {
        this.type = type;
        this.arguments = bundle;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int type = this.type;
        Bundle bundle = this.arguments;
        switch (type) {
            case 0:
                SoftphoneServiceWorker softphoneServiceWorker = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker.logger.log("[SoftphoneServiceWorker.makeCall]");
                softphoneServiceWorker.sendBundleCommand(4, bundle);
                return;
            default:
                SoftphoneServiceWorker softphoneServiceWorker2 = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker2.logger.log("[SoftphoneServiceWorker.register]");
                softphoneServiceWorker2.sendBundleCommand(1, bundle);
                return;
        }
    }
}
