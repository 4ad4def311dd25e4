// Stand-in for androidx.room.rxjava3.RxRoom (room-rxjava3 is not served here): the two entry points
// Room's generated DAO code calls to turn a query into a Single, or into a Flowable that queries
// again each time one of its tables changes.
package androidx.room.rxjava3;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class RxRoom {
    private RxRoom() {
    }

    @NonNull
    public static <T> Single<T> createSingle(@NonNull final Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }

    /** Emits the query's result at once and again after every change to one of [tableNames]. */
    @NonNull
    public static <T> Flowable<T> createFlowable(@NonNull final RoomDatabase database, final boolean inTransaction,
            @NonNull final String[] tableNames, @NonNull final Callable<T> callable) {
        Executor executor = inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor();
        Flowable<Object> changes = Flowable.create(emitter -> {
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    if (!emitter.isCancelled()) emitter.onNext(tables);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            if (!emitter.isCancelled()) emitter.onNext(tableNames);
        }, BackpressureStrategy.LATEST);
        return changes.subscribeOn(Schedulers.from(executor))
                .observeOn(Schedulers.from(executor))
                .concatMapMaybe(ignored -> io.reactivex.rxjava3.core.Maybe.fromCallable(callable));
    }
}
