// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** A series' summary (pjsua2 MathStat). */
public class MathStat extends SwigObject {
    public int n;
    public int max;
    public int min;
    public int last;
    public int mean;
}
