// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

public class CodecInfoVector2 extends java.util.ArrayList<CodecInfo> {
    public void delete() {}
}
