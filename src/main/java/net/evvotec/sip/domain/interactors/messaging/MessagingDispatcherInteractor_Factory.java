/*
 * Builds MessagingDispatcherInteractor for Dagger from eight providers, one per constructor
 * parameter. The constructor only stores the providers. get() asks each provider for its
 * dependency and passes them in the interactor's parameter order, so every get() call creates a
 * new interactor.
 */
package net.evvotec.sip.domain.interactors.messaging;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository;
import net.evvotec.sip.domain.repository.messaging.IChatRepository;
import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository;
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository;
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository;
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository;
import net.evvotec.sip.domain.usecase.ShowMessageNotificationUseCase;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MessagingDispatcherInteractor_Factory implements Factory<MessagingDispatcherInteractor> {
  /**
   * Supplies the connection whose connect and disconnect start and stop messaging.
   */
  public final dagger.internal.Provider<IMessagingConnectionRepository> messagingConnectionRepositoryProvider;

  /**
   * Supplies the presence repository handed to the consumer of incoming presences.
   */
  public final dagger.internal.Provider<IPresenceRepository> presenceRepositoryProvider;

  /**
   * Supplies the messaging repository: own jid, room sync, presences, arriving messages and
   * message updates.
   */
  public final dagger.internal.Provider<IMessagingRepository> messagesRepositoryProvider;

  /**
   * Supplies the store for arriving messages, mention times and message edits.
   */
  public final dagger.internal.Provider<IChatRepository> chatRepositoryProvider;

  /**
   * Supplies the mute statuses that are read before a notification is shown and synced after
   * connecting.
   */
  public final dagger.internal.Provider<IChatMuteStatusRepository> chatMuteStatusRepositoryProvider;

  /**
   * Supplies the per-chat silent mode, checked before notifying.
   */
  public final dagger.internal.Provider<ISilentModeRepository> silentModeRepositoryProvider;

  /**
   * Supplies the notification settings check applied to each new incoming message.
   */
  public final dagger.internal.Provider<IMessageNotificationsRepository> messageNotificationsRepositoryProvider;

  /**
   * Supplies the use case that posts a message notification.
   */
  public final dagger.internal.Provider<ShowMessageNotificationUseCase> showMessageNotificationUseCaseProvider;

  /**
   * Takes providers rather than instances, so dependencies are resolved only when get() runs.
   */
  public MessagingDispatcherInteractor_Factory(
      dagger.internal.Provider<IMessagingConnectionRepository> messagingConnectionRepositoryProvider,
      dagger.internal.Provider<IPresenceRepository> presenceRepositoryProvider,
      dagger.internal.Provider<IMessagingRepository> messagesRepositoryProvider,
      dagger.internal.Provider<IChatRepository> chatRepositoryProvider,
      dagger.internal.Provider<IChatMuteStatusRepository> chatMuteStatusRepositoryProvider,
      dagger.internal.Provider<ISilentModeRepository> silentModeRepositoryProvider,
      dagger.internal.Provider<IMessageNotificationsRepository> messageNotificationsRepositoryProvider,
      dagger.internal.Provider<ShowMessageNotificationUseCase> showMessageNotificationUseCaseProvider) {
    // Providers are kept, not called, so no dependency is created before get().
    this.messagingConnectionRepositoryProvider = messagingConnectionRepositoryProvider;
    this.presenceRepositoryProvider = presenceRepositoryProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatMuteStatusRepositoryProvider = chatMuteStatusRepositoryProvider;
    this.silentModeRepositoryProvider = silentModeRepositoryProvider;
    this.messageNotificationsRepositoryProvider = messageNotificationsRepositoryProvider;
    this.showMessageNotificationUseCaseProvider = showMessageNotificationUseCaseProvider;
  }

  @Override
  public final MessagingDispatcherInteractor get() {
    // The arguments must follow the interactor's constructor order, since its parameters are
    // positional.
    return new MessagingDispatcherInteractor(messagingConnectionRepositoryProvider.get(), presenceRepositoryProvider.get(), messagesRepositoryProvider.get(), chatRepositoryProvider.get(), chatMuteStatusRepositoryProvider.get(), silentModeRepositoryProvider.get(), messageNotificationsRepositoryProvider.get(), showMessageNotificationUseCaseProvider.get());
  }
}
