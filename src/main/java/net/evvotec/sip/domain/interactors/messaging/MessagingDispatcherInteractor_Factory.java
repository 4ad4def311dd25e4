package net.evvotec.sip.domain.interactors.messaging;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MessagingDispatcherInteractor_Factory implements Factory<MessagingDispatcherInteractor> {
  public final dagger.internal.Provider<IMessagingConnectionRepository> messagingConnectionRepositoryProvider;

  public MessagingDispatcherInteractor_Factory(
      dagger.internal.Provider<IMessagingConnectionRepository> messagingConnectionRepositoryProvider) {
    this.messagingConnectionRepositoryProvider = messagingConnectionRepositoryProvider;
  }

  @Override
  public final MessagingDispatcherInteractor get() {
    return new MessagingDispatcherInteractor(messagingConnectionRepositoryProvider.get());
  }
}
