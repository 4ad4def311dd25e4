// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** The jitter buffer's state (pjsua2 JbufState). */
public class JbufState extends SwigObject {
    public long size;
    public long avgBurst;
}
