package net.evvotec.sip.domain.interactors.chatshistory;

import io.reactivex.rxjava3.functions.Supplier;

import java.util.ArrayList;

/**
 * Supplier that returns a new, separate empty ArrayList on each call, so callers never share one
 * list.
 */
public final class EmptyListSupplier implements Supplier {
  @Override
  public final Object get() {
    return new ArrayList<>();
  }
}
