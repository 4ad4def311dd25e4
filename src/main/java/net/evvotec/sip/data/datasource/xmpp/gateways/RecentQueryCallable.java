/*
 * Queries recent entries for a collection of jids over XMPP and maps the raw IQ result with the
 * gateway's message mapper and the server domain. Both modes build a FederatedRecentRequest from
 * the same jids and run it through the wrapper's executor. They differ only in the request's
 * trailing code and the operation label.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import java.util.Collection;
import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult;
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper;
import net.evvotec.sip.data.datasource.xmpp.wrappers.FederatedRecentRequest;

public final class RecentQueryCallable implements Callable {
    public final int mode;
    public final SingleUserChatGateway gateway;
    /**
     * Held by reference and passed to the request unchanged; the collection is raw, so element
     * types are not checked here.
     */
    public final Collection jids;

    public RecentQueryCallable(SingleUserChatGateway gateway, Collection jids, int mode) {
        this.mode = mode;
        this.gateway = gateway;
        this.jids = jids;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        Collection jids = this.jids;
        SingleUserChatGateway gateway = this.gateway;
        // mode 0 queries recent entries on demand, any other mode queries group recents
        switch (mode) {
            case 0:
                {
                    CommonXmppLibWrapper xmppLibWrapper = gateway.xmppLibWrapper;
                    // Each branch checks this before building the request, so a missing recent
                    // manager throws IllegalStateException without calling the server.
                    if (xmppLibWrapper.recentManager == null) {
                        throw new IllegalStateException("mRecentManager is null");
                    }
                    // Trailing code 2 goes with the queryRecentByDemand() label, and 1 with
                    // queryGroupsRecent().
                    FederatedRecentRequest request = new FederatedRecentRequest(xmppLibWrapper,
                            jids, 2);
                    RecentRequestIQResult result = (RecentRequestIQResult) xmppLibWrapper.executor.execute("queryRecentByDemand()", request);
                    // Read after the query returns, so each call uses the current domain.
                    String domain = gateway.configurationHolder.getServerDomain();
                    return gateway.messageDataMapper.mapRecentResult(result, domain);
                }
            default:
                {
                    CommonXmppLibWrapper xmppLibWrapper = gateway.xmppLibWrapper;
                    if (xmppLibWrapper.recentManager == null) {
                        throw new IllegalStateException("mRecentManager is null");
                    }
                    FederatedRecentRequest request = new FederatedRecentRequest(xmppLibWrapper,
                            jids, 1);
                    RecentRequestIQResult result = (RecentRequestIQResult) xmppLibWrapper.executor.execute("queryGroupsRecent()", request);
                    String domain = gateway.configurationHolder.getServerDomain();
                    return gateway.messageDataMapper.mapRecentResult(result, domain);
                }
        }
    }
}
