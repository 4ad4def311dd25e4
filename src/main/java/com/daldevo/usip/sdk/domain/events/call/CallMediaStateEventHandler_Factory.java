/*
 * Dagger factory for CallMediaStateEventHandler. get pulls the endpoint manager, media repository,
 * conference repository and logger from their providers and passes them to newInstance, which
 * calls the constructor. No instance is kept, so each get builds a new handler from whatever its
 * providers return at that moment.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.data.datasource.repository.CallConferenceRepository;
import com.daldevo.usip.sdk.data.datasource.repository.MediaRepository;
import com.daldevo.usip.sdk.domain.manager.EndpointManager;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallMediaStateEventHandler_Factory implements Factory<CallMediaStateEventHandler> {
  private final Provider<EndpointManager> endpointManagerProvider;
  private final Provider<MediaRepository> mediaRepositoryProvider;
  private final Provider<CallConferenceRepository> callConferenceRepositoryProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  /**
   * Stores the four providers without reading them, so dependencies are resolved lazily in get.
   */
  public CallMediaStateEventHandler_Factory(Provider<EndpointManager> endpointManagerProvider, Provider<MediaRepository> mediaRepositoryProvider, Provider<CallConferenceRepository> callConferenceRepositoryProvider, Provider<SipLogger> sipLoggerProvider) {
    this.endpointManagerProvider = endpointManagerProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.callConferenceRepositoryProvider = callConferenceRepositoryProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public CallMediaStateEventHandler get() {
    // Argument order here must match newInstance and the handler's constructor. Each parameter has
    // a distinct type, so a swap would not compile.
    return newInstance(endpointManagerProvider.get(), mediaRepositoryProvider.get(), callConferenceRepositoryProvider.get(), sipLoggerProvider.get());
  }

  /**
   * Static wrapper around the constructor for use by the component.
   */
  public static CallMediaStateEventHandler_Factory create(Provider<EndpointManager> endpointManagerProvider, Provider<MediaRepository> mediaRepositoryProvider, Provider<CallConferenceRepository> callConferenceRepositoryProvider, Provider<SipLogger> sipLoggerProvider) {
    return new CallMediaStateEventHandler_Factory(endpointManagerProvider, mediaRepositoryProvider, callConferenceRepositoryProvider, sipLoggerProvider);
  }

  /**
   * Builds a handler from ready dependencies without any provider.
   */
  public static CallMediaStateEventHandler newInstance(EndpointManager arg0, MediaRepository arg1, CallConferenceRepository arg2, SipLogger arg3) {
    return new CallMediaStateEventHandler(arg0, arg1, arg2, arg3);
  }
}
