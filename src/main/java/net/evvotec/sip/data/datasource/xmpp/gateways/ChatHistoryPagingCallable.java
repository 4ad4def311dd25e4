/*
 * Fetches one page of chat history for a chat, sub-type and thread through the XMPP wrapper's
 * executor, and maps the HistoryResult with the gateway's message mapper. Data-layer XMPP failures
 * are logged and rethrown as the domain MessagingOperationException, so callers deal with that one
 * checked type.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.xmpp.wrappers.ChatHistoryPageRequest;
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper;
import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;
import net.evvotec.sip.data.model.messaging.xmpp.HistoryResult;
import net.evvotec.sip.domain.model.messaging.exceptions.MessagingOperationException;

public final class ChatHistoryPagingCallable implements Callable {
    public final SingleUserChatGateway gateway;
    public final String chatId;
    public final ChatSubType subType;
    public final String threadId;
    /**
     * Passed through unchanged to ChatHistoryPageRequest along with the page size; this class does
     * not read it.
     */
    public final boolean flag;
    public final int pageSize;

    public ChatHistoryPagingCallable(SingleUserChatGateway gateway, String chatId, ChatSubType subType, String threadId, boolean flag, int pageSize) {
        this.gateway = gateway;
        this.chatId = chatId;
        this.subType = subType;
        this.threadId = threadId;
        this.flag = flag;
        this.pageSize = pageSize;
    }

    @Override
    public final Object call() throws MessagingOperationException {
        String chatId = this.chatId;
        ChatSubType subType = this.subType;
        String threadId = this.threadId;
        boolean flag = this.flag;
        int pageSize = this.pageSize;
        SingleUserChatGateway gateway = this.gateway;
        // Fails with NullPointerException on a null gateway before the try block is entered.
        gateway.getClass();
        try {
            if (false) {
                throw (XmppOperationException) null;
            }
            CommonXmppLibWrapper xmppLibWrapper = gateway.xmppLibWrapper;
            xmppLibWrapper.getClass();
            ChatHistoryPageRequest callable = new ChatHistoryPageRequest(xmppLibWrapper,
                    chatId, subType, threadId, flag, pageSize);
            HistoryResult result = (HistoryResult) xmppLibWrapper.executor.execute("getChatHistory() [paging]", callable);
            return gateway.messageDataMapper.mapHistoryResult(result);
        } catch (XmppOperationException e) {
            // Logged before wrapping, so the failure is recorded even if a caller drops the
            // exception; the second argument is null.
            gateway.logger.logError(e, null);
            throw new MessagingOperationException(e);
        }
    }
}
