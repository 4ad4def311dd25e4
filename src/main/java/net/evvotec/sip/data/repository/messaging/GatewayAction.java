package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Action;

import net.evvotec.sip.data.datasource.xmpp.gateways.ISingleUserChatGateway;

/**
 * Runs after the rooms are rejoined: the single-user gateway sends the initial presence.
 */
public final class GatewayAction implements Action {
    public final ISingleUserChatGateway gateway;
    public final int kind;

    public GatewayAction(ISingleUserChatGateway gateway, int kind) {
        this.gateway = gateway;
        this.kind = kind;
    }

    @Override
    public final void run() {
        gateway.sendInitialPresence();
    }
}
