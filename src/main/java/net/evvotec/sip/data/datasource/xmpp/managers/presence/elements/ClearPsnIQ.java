package net.evvotec.sip.data.datasource.xmpp.managers.presence.elements;

/**
 * Clears the account's presence status note: an empty psn set.
 */
public final class ClearPsnIQ extends SetPsnIQ {
    public ClearPsnIQ() {
        super(null);
    }
}
