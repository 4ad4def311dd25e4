// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

public class SendInstantMessageParam extends SwigObject {
    public String contentType = "text/plain";
    public String content = "";
}
