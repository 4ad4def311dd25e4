/*
 * Queries recent chats through the XMPP wrapper with an id and a count, then maps the raw IQ
 * result using the server domain read at call time.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult;

public final class RecentCallable implements Callable {
    public final SingleUserChatGateway gateway;
    public final long id;
    public final int count;

    public RecentCallable(SingleUserChatGateway gateway, long id, int count) {
        this.gateway = gateway;
        this.id = id;
        this.count = count;
    }

    @Override
    public final Object call() {
        Long boxedId = this.id;
        Integer boxedCount = this.count;
        SingleUserChatGateway gateway = this.gateway;
        // The id goes first and the count third, both boxed, with the middle argument null.
        RecentRequestIQResult result = gateway.xmppLibWrapper.queryRecent(boxedId, null, boxedCount);
        String domain = gateway.configurationHolder.getServerDomain();
        return gateway.messageDataMapper.mapRecentResult(result, domain);
    }
}
