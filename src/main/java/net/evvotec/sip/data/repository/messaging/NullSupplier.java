/*
 * A java.util.function.Supplier with no state whose get returns null on every call.
 */
package net.evvotec.sip.data.repository.messaging;

import java.util.function.Supplier;

public final class NullSupplier implements Supplier {
    @Override // java.util.function.Supplier
    public final Object get() {
        return null;
    }
}
