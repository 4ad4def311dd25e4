/*
 * Hands the one stored collection, not a copy, to RxJava 3 code that asks a Supplier for a
 * collection, on every call.
 */
package net.evvotec.sip.domain.usecase.impl;

import io.reactivex.rxjava3.functions.Supplier;

import java.util.Collection;

public final class CollectionSupplier<T> implements Supplier<Collection<?>> {
    public final Collection<T> collection;

    public CollectionSupplier(Collection<T> collection) {
        this.collection = collection;
    }

    @Override
    public Collection<T> get() {
        return collection;
    }
}
