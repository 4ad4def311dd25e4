/*
 * Creates UOutOfDialogEventHandler objects for Dagger from a ResponsesManager provider. The
 * factory is typed for the OutOfDialogEventHandler interface while get() returns the concrete
 * class, which Java's covariant return types allow. Each get() fetches the manager and builds a
 * new handler.
 */
package com.daldevo.usip.sdk.domain.events.account;

import com.daldevo.usip.sdk.domain.manager.ResponsesManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UOutOfDialogEventHandler_Factory implements Factory<OutOfDialogEventHandler> {
  private final Provider<ResponsesManager> responsesManagerProvider;

  public UOutOfDialogEventHandler_Factory(Provider<ResponsesManager> responsesManagerProvider) {
    this.responsesManagerProvider = responsesManagerProvider;
  }

  @Override
  public UOutOfDialogEventHandler get() {
    return newInstance(responsesManagerProvider.get());
  }

  /**
   * create() only stores the provider; nothing is built here.
   */
  public static UOutOfDialogEventHandler_Factory create(Provider<ResponsesManager> responsesManagerProvider) {
    return new UOutOfDialogEventHandler_Factory(responsesManagerProvider);
  }

  public static UOutOfDialogEventHandler newInstance(ResponsesManager arg0) {
    return new UOutOfDialogEventHandler(arg0);
  }
}
