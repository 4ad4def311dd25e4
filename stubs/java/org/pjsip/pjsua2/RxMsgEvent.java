// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

public class RxMsgEvent extends SwigObject {
    public SipRxData rdata = new SipRxData();
}
