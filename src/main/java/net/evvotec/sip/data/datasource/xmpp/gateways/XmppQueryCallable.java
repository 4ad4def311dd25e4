/*
 * Runs one of three server lookups on a CommonXmppLibWrapper, picked by mode, and returns the
 * result as Object: a domain string, an upload-enabled flag or the mute statuses. The first two go
 * through the wrapper's executor under a label. The third calls the mute status manager directly
 * and wraps Smack and interrupt failures in XmppOperationException.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public final class XmppQueryCallable implements Callable {
    public final int mode;
    public final CommonXmppLibWrapper wrapper;

    public XmppQueryCallable(CommonXmppLibWrapper wrapper, int mode) {
        this.mode = mode;
        this.wrapper = wrapper;
    }

    @Override
    public final Object call() throws XmppOperationException {
        int mode = this.mode;
        CommonXmppLibWrapper wrapper = this.wrapper;
        // 0: SMS service domain, 1: upload service check, otherwise mute statuses
        switch (mode) {
            case 0:
                {
                    // getClass() throws NullPointerException on a null wrapper before any work
                    // starts; each branch does this.
                    wrapper.getClass();
                    androidx.compose.animation.core.a_2 function = new androidx.compose.animation.core.a_2(26);
                    // Cast to String and returned as is, so a null from the executor comes back as
                    // null.
                    return (String) wrapper.executor.execute("getSmsServiceDomain()", function);
                }
            case 1:
                {
                    wrapper.getClass();
                    androidx.compose.animation.core.a_2 function = new androidx.compose.animation.core.a_2(27);
                    // Unboxed with booleanValue(), so a null result throws NullPointerException
                    // instead of being returned.
                    return ((Boolean) wrapper.executor.execute("checkUploadServiceEnabled()", function)).booleanValue();
                }
            default:
                {
                    wrapper.getClass();
                    try {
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
                        // Unlike the other branches this skips the executor, so no operation label
                        // is attached.
                        return wrapper.muteStatusManager.getMuteStatuses();
                    } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
                        throw new XmppOperationException("requestMuteStatuses() failed", e);
                    }
                }
        }
    }
}
