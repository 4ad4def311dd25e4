/*
 * Runs one of two channel requests through the wrapper's channel manager, chosen by the operation
 * code captured at construction: creating a company SMS chat, or updating a channel's name and
 * description. The constructor stores every argument, and invoke later reads them, never using the
 * connection it is passed. Smack's checked failures from either request are rethrown as
 * XmppOperationException, with the cause kept and a message naming the failed call. An update
 * result equal to the EMPTY sentinel becomes null; any other result becomes a ChatEntity that
 * prefers the server's non-empty name and description over the requested ones.
 */
package net.evvotec.sip.data.datasource.xmpp.wrappers;

import java.util.Collections;

import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard;
import net.evvotec.sip.data.datasource.xmpp.managers.carbons.CarbonExtensionFilter;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelModifyIQResult;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity;
import net.evvotec.sipdata.utils.TextUtil;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jxmpp.jid.DomainBareJid;

/**
 * Holds all request data in final fields, so one instance always repeats the same request each
 * time invoke runs.
 */
public final class ChannelOperationFunction implements XmppConnectionGuard.ThrowableFunction<AbstractXMPPConnection, Object> {
    // 0 creates a company SMS chat, any other value updates the channel info
    public final int operation;
    public final CommonXmppLibWrapper wrapper;
    public final DomainBareJid jid;
    public final String channelId;
    public final String name;
    public final String description;

    /**
     * Nothing is validated here; null or empty ids and names go straight to the channel manager.
     */
    public ChannelOperationFunction(CommonXmppLibWrapper commonXmppLibWrapper, DomainBareJid domainBareJid, String channelId, String name, String description, int operation) {
        this.operation = operation;
        this.wrapper = commonXmppLibWrapper;
        this.jid = domainBareJid;
        this.channelId = channelId;
        this.name = name;
        this.description = description;
    }

    @Override
    public final Object invoke(AbstractXMPPConnection obj) throws XmppOperationException {
        ChatEntity chatEntity;
        // Copying the fields into locals lets the update branch overwrite name and description for
        // one call without changing the instance.
        int i = this.operation;
        CommonXmppLibWrapper commonXmppLibWrapper = this.wrapper;
        String description = this.description;
        String name = this.name;
        String channelId = this.channelId;
        DomainBareJid domainBareJid = this.jid;
        // Only 0 selects the create branch; every other value, such as 1 or -3, runs the update
        // branch.
        switch (i) {
            case 0:
                CarbonExtensionFilter carbonExtensionFilter = CommonXmppLibWrapper.carbonExtensionFilter;
                commonXmppLibWrapper.getClass();
                try {
                    // Declares the checked exceptions for the catch clause below
                    if (false) {
                        throw (SmackException.NoResponseException) null;
                    }
                    if (false) {
                        throw (XMPPException.XMPPErrorException) null;
                    }
                    if (false) {
                        throw (SmackException.NotConnectedException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The created chat is returned as the channel manager built it, with no
                    // further mapping.
                    return commonXmppLibWrapper.channelManager.createCompanySmsChat(domainBareJid, channelId, name, description);
                } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
                    // All four checked failures, including an interrupt, are reported as the same
                    // XmppOperationException type.
                    throw new XmppOperationException("createCompanySmsChat() failed", e);
                }
            default:
                CarbonExtensionFilter carbonExtensionFilter2 = CommonXmppLibWrapper.carbonExtensionFilter;
                commonXmppLibWrapper.getClass();
                try {
                    // Declares the checked exceptions for the catch clause below
                    if (false) {
                        throw (SmackException.NoResponseException) null;
                    }
                    if (false) {
                        throw (XMPPException.XMPPErrorException) null;
                    }
                    if (false) {
                        throw (SmackException.NotConnectedException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    ChannelModifyIQResult result = commonXmppLibWrapper.channelManager.updateChannelInfo(domainBareJid, channelId, name, description);
                    ChannelModifyIQResult.Companion.getClass();
                    // An EMPTY result produces no entity, so invoke returns null rather than
                    // throwing.
                    if (result.equals(ChannelModifyIQResult.EMPTY)) {
                        chatEntity = null;
                    } else {
                        // The server's value wins only when it is non-empty: asking for "Sales"
                        // and getting back "" keeps "Sales", while getting back "Sales Team" uses
                        // "Sales Team".
                        if (!TextUtil.isEmpty(result.getName())) {
                            name = result.getName();
                        }
                        if (!TextUtil.isEmpty(result.getDescription())) {
                            description = result.getDescription();
                        }
                        // The id comes from the result's guid; the fourth argument is always an
                        // empty string and the list is always empty.
                        chatEntity = new ChatEntity(result.getGuid(), name, description, "", Collections.emptyList());
                    }
                    return chatEntity;
                } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e2) {
                    throw new XmppOperationException("updateChannelInfo() failed", e2);
                }
        }
    }
}
