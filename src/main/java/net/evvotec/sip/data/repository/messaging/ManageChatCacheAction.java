/*
 * An RxJava 1 Action0 that runs one operation on the captured IManageChatCache each time it is
 * called. Variant 0 invalidates, variant 1 resets, and every other value clears. It returns
 * nothing, so a caller sees only normal return or a thrown exception.
 */
package net.evvotec.sip.data.repository.messaging;

import net.evvotec.sip.data.datasource.storages.cache.IManageChatCache;

import rx.functions.Action0;

public final class ManageChatCacheAction implements Action0 {
    // Selects which cache operation this action performs.
    public final int variant;
    public final IManageChatCache cache;

    public ManageChatCacheAction(IManageChatCache iManageChatCache, int variant) {
        this.variant = variant;
        this.cache = iManageChatCache;
    }

    @Override // rx.functions.Action0
    public final void call() {
        int variant = this.variant;
        IManageChatCache iManageChatCache = this.cache;
        switch (variant) {
            case 0:
                iManageChatCache.invalidate();
                break;
            case 1:
                iManageChatCache.reset();
                break;
            default:
                iManageChatCache.clear();
                break;
        }
    }
}
