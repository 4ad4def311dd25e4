/*
 * Supplies a Single holding the start of a recent time window, computed when get is called as the
 * current time minus the window.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;

public final class RecentWindowSupplier implements Supplier {
    public final long windowMillis;

    public RecentWindowSupplier() {
        // Two hours, in milliseconds.
        this.windowMillis = 7200000L;
    }

    @Override // io.reactivex.rxjava3.functions.Supplier
    public final Object get() {
        long windowMillis = this.windowMillis;
        // For example, at a current time of 10,000,000 ms the result is 2,800,000; a window of
        // zero or less would give 0.
        return Single.just(windowMillis > 0L ? System.currentTimeMillis() - windowMillis : 0L);
    }
}
