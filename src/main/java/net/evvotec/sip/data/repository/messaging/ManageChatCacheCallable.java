/*
 * A Callable that reads one value from the captured IManageChatCache on every call. Variant 0
 * calls load, variant 1 calls getSnapshot, and any other value calls getEntries. Nothing is kept
 * here, so each call goes to the cache again.
 */
package net.evvotec.sip.data.repository.messaging;

import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.storages.cache.IManageChatCache;

public final class ManageChatCacheCallable implements Callable {
    // Selects which cache value this callable reads.
    public final int variant;
    public final IManageChatCache cache;

    public ManageChatCacheCallable(IManageChatCache iManageChatCache, int variant) {
        this.variant = variant;
        this.cache = iManageChatCache;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int variant = this.variant;
        IManageChatCache iManageChatCache = this.cache;
        switch (variant) {
            case 0:
                return iManageChatCache.load();
            case 1:
                return iManageChatCache.getSnapshot();
            default:
                return iManageChatCache.getEntries();
        }
    }
}
