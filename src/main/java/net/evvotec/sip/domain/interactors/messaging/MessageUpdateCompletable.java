/*
 * Runs in two stages chained by the selector. With selector 0 it takes a Boolean: when true, it
 * flat-maps the Integer from interactor.e.o(update.a) into a new instance with selector 1, and
 * when false, it completes at once. Any other selector takes that Integer, passes it with the
 * update to interactor.g.f, and reports only whether the resulting Single succeeds.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;

import net.evvotec.sip.domain.model.messaging.MessageUpdate;

public final class MessageUpdateCompletable implements Function<Object, Completable> {

    public final int selector;
    public final MessagingDispatcherInteractor interactor;
    public final MessageUpdate update;

    public MessageUpdateCompletable(MessagingDispatcherInteractor interactor,
                                    MessageUpdate update,
                                    int selector) {
        this.selector = selector;
        this.interactor = interactor;
        this.update = update;
    }

    @Override
    public final Completable apply(Object input) {
        final int signature = this.selector;
        final MessageUpdate update = this.update;
        final MessagingDispatcherInteractor interactor = this.interactor;
        switch (signature) {
            case 0:
                Boolean value = (Boolean) input;
                Completable result = CompletableEmpty.INSTANCE;
                // Unboxing a null Boolean throws NullPointerException; false skips both the e and
                // the g call.
                if (value) {
                    Single<Integer> single = interactor.e.o(update.a);
                    result = new SingleFlatMapCompletable(
                            single,
                            new MessageUpdateCompletable(interactor, update, 1)
                    );
                }
                return result;
            default:
                Integer integer = (Integer) input;
                SingleFlatMap singleMap = interactor.g.f(update, integer);
                // The Single's value is dropped, and only completion or error passes downstream.
                return new CompletableFromSingle(singleMap);
        }
    }
}
