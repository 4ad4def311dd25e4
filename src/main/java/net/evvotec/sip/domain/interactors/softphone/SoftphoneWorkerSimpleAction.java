package net.evvotec.sip.domain.interactors.softphone;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

/**
 * Worker commands that need no argument, sent with -1 in place of a call id. Type 0 sends command
 * 3. Any other type logs and drops the conference.
 */
public final class SoftphoneWorkerSimpleAction implements Consumer {
    public final int type;

    public SoftphoneWorkerSimpleAction(int type) {
        this.type = type;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                SoftphoneServiceWorker softphoneServiceWorker = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker.sendCommand(3, -1);
                return;
            default:
                SoftphoneServiceWorker softphoneServiceWorker2 = (SoftphoneServiceWorker) obj;
                softphoneServiceWorker2.logger.log("[SoftphoneServiceWorker.dropConference]");
                softphoneServiceWorker2.sendCommand(13, -1);
                return;
        }
    }
}
