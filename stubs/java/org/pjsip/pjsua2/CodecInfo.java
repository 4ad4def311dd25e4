// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

public class CodecInfo extends SwigObject {
    public String codecId = "";
    public short priority;
    public String desc = "";
}
