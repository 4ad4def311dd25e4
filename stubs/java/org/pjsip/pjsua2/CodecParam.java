// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** A codec's parameters (pjsua2 CodecParam). */
public class CodecParam extends SwigObject {
    public CodecParamInfo info = new CodecParamInfo();
}
