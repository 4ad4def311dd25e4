package net.evvotec.sip.domain.interactors.messaging;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository;
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MessagingDispatcherInteractor_Factory implements Factory<MessagingDispatcherInteractor> {
  public final dagger.internal.Provider<IMessagingConnectionRepository> messagingConnectionRepositoryProvider;

  public final dagger.internal.Provider<IMessagingRepository> messagesRepositoryProvider;

  public MessagingDispatcherInteractor_Factory(
      dagger.internal.Provider<IMessagingConnectionRepository> messagingConnectionRepositoryProvider,
      dagger.internal.Provider<IMessagingRepository> messagesRepositoryProvider) {
    this.messagingConnectionRepositoryProvider = messagingConnectionRepositoryProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  @Override
  public final MessagingDispatcherInteractor get() {
    MessagingDispatcherInteractor instance = new MessagingDispatcherInteractor(messagingConnectionRepositoryProvider.get());
    instance.setMessagesRepository(messagesRepositoryProvider.get());
    return instance;
  }
}
