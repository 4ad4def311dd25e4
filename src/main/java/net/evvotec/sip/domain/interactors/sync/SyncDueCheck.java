/*
 * Callable that answers whether a sync is due. It returns true if forced, if now is at least 5000
 * past lastSync, or if checkCode differs from the constant it is checked against.
 */
package net.evvotec.sip.domain.interactors.sync;

import java.util.concurrent.Callable;

public final class SyncDueCheck implements Callable {
    public final boolean forced;
    public final long lastSync;
    public final long now;
    public final int checkCode;

    public SyncDueCheck(int checkCode, long lastSync, long now, boolean forced) {
        this.forced = forced;
        this.lastSync = lastSync;
        this.now = now;
        this.checkCode = checkCode;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // E.g. lastSync 10000, now 14999, not forced, matching code: 15000 <= 14999 is false, so
        // the result is false; at now 15000 it turns true.
        return Boolean.valueOf(this.forced || this.lastSync + 5000 <= this.now || this.checkCode != 174229298);
    }
}
