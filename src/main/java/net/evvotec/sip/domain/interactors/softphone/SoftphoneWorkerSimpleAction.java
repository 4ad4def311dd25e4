/*
 * Consumer for commands with no target call, so -1 is sent as the call id. Type 0 sends command 3
 * without logging; any other type logs the dropConference tag and sends command 13.
 */
package net.evvotec.sip.domain.interactors.softphone;

import java.util.function.Consumer;

import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker;

public final class SoftphoneWorkerSimpleAction implements Consumer<SoftphoneServiceWorker> {
    public final int type;

    public SoftphoneWorkerSimpleAction(int type) {
        this.type = type;
    }

    @Override // java.util.function.Consumer
    public final void accept(SoftphoneServiceWorker worker) {
        switch (this.type) {
            case 0:
                worker.sendCommand(3, -1);
                return;
            default:
                worker.logger.log("[SoftphoneServiceWorker.dropConference]");
                worker.sendCommand(13, -1);
                return;
        }
    }
}
