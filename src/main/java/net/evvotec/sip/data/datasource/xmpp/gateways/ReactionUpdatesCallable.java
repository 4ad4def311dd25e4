/*
 * Asks the server over XMPP for updates on one chat since a timestamp. In mode 0 it fetches
 * message reaction updates through the wrapper's executor and returns a MessageReactionUpdate;
 * otherwise it asks for chat history updates and returns null. Each branch converts data-layer
 * XMPP failures into the domain exceptions that call() declares, so callers see only
 * ChatOperationException or TooMuchReactionUpdatesException.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;
import net.evvotec.sip.domain.model.messaging.MessageReactionUpdate;
import net.evvotec.sip.domain.model.messaging.exceptions.ChatOperationException;
import net.evvotec.sip.domain.model.messaging.exceptions.TooMuchReactionUpdatesException;

public final class ReactionUpdatesCallable implements Callable {
    public final int mode;
    public final SingleUserChatGateway gateway;
    public final String chatId;
    public final long timestamp;

    public ReactionUpdatesCallable(SingleUserChatGateway gateway, String chatId, long timestamp, int mode) {
        this.mode = mode;
        this.gateway = gateway;
        this.chatId = chatId;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() throws ChatOperationException, TooMuchReactionUpdatesException {
        int mode = this.mode;
        SingleUserChatGateway gateway = this.gateway;
        // mode 0 requests reaction updates, any other mode requests chat history updates
        switch (mode) {
            case 0:
                {
                    String chatId = this.chatId;
                    long timestamp = this.timestamp;
                    // getClass() throws NullPointerException on a null gateway before the try
                    // block runs.
                    gateway.getClass();
                    try {
                        if (false) {
                            throw (net.evvotec.sip.data.model.messaging.exceptions.TooMuchReactionUpdatesException) null;
                        }
                        CommonXmppLibWrapper xmppLibWrapper = gateway.xmppLibWrapper;
                        // The server domain is read on each call and handed to the request object
                        // along with the wrapper, chat id and timestamp.
                        String domain = gateway.configurationHolder.getServerDomain();
                        xmppLibWrapper.getClass();
                        com.google.android.datatransport.runtime.scheduling.jobscheduling.d callable = new com.google.android.datatransport.runtime.scheduling.jobscheduling.d(xmppLibWrapper,
                                chatId, timestamp, domain);
                        // The executor result is cast to MessageReactionUpdate, so any other type
                        // throws ClassCastException.
                        return (MessageReactionUpdate) xmppLibWrapper.executor.execute("requestMessageReactionsUpdate()", callable);
                    } catch (net.evvotec.sip.data.model.messaging.exceptions.TooMuchReactionUpdatesException e) {
                        // The data-layer exception with this simple name becomes the domain one of
                        // the same name, keeping it apart from the generic ChatOperationException
                        // path.
                        throw new TooMuchReactionUpdatesException(e);
                    } catch (XmppOperationException e) {
                        // Any other XmppOperationException surfaces as a ChatOperationException
                        // with the cause attached.
                        throw new ChatOperationException("requestMessageReactionsUpdate() failed", e);
                    }
                }
            default:
                {
                    String chatId = this.chatId;
                    long timestamp = this.timestamp;
                    gateway.getClass();
                    try {
                        // This wrapper method takes the timestamp first and the chat id second.
                        gateway.xmppLibWrapper.requestHistoryUpdates(timestamp, chatId);
                        return null;
                    } catch (XmppOperationException e) {
                        // Only this branch logs before rethrowing; the reaction branch wraps
                        // without logging.
                        gateway.logger.logError(e, null);
                        throw new ChatOperationException("requestChatHistoryUpdates() failed", e);
                    }
                }
        }
    }
}
