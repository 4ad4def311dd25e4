/*
 * Fetches recent-chat entries for one business id over XMPP. It turns the raw IQ result into
 * domain data with the gateway's message mapper and the server domain read at call time. The mode
 * picks between a request run through the wrapper's executor and a direct queryRecent call, and
 * both end in the same mapping step.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult;
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper;

public final class BusinessRecentCallable implements Callable {
    public final int mode;
    public final SingleUserChatGateway gateway;
    public final int businessId;

    public BusinessRecentCallable(SingleUserChatGateway gateway, int businessId, int mode) {
        this.mode = mode;
        this.gateway = gateway;
        this.businessId = businessId;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        SingleUserChatGateway gateway = this.gateway;
        int businessId = this.businessId;
        // mode 0 requests business recents, any other mode runs a plain recent query
        switch (mode) {
            case 0:
                {
                    Integer boxedId = businessId;
                    CommonXmppLibWrapper xmppLibWrapper = gateway.xmppLibWrapper;
                    // Checked before the request is built, so a wrapper without a recent manager
                    // fails fast with IllegalStateException; the default branch makes no such
                    // check here.
                    if (xmppLibWrapper.recentManager == null) {
                        throw new IllegalStateException("mRecentManager is null");
                    }
                    net.evvotec.sip.domain.interactors.login.LoginStepFunction callable = new net.evvotec.sip.domain.interactors.login.LoginStepFunction(10,
                            xmppLibWrapper, boxedId);
                    RecentRequestIQResult result = (RecentRequestIQResult) xmppLibWrapper.executor.execute("requestBusinessRecent()", callable);
                    String domain = gateway.configurationHolder.getServerDomain();
                    return gateway.messageDataMapper.mapRecentResult(result, domain);
                }
            default:
                {
                    Integer boxedId = businessId;
                    // The business id goes in the third argument, with the first two left null.
                    RecentRequestIQResult result = gateway.xmppLibWrapper.queryRecent(null, null, boxedId);
                    String domain = gateway.configurationHolder.getServerDomain();
                    return gateway.messageDataMapper.mapRecentResult(result, domain);
                }
        }
    }
}
