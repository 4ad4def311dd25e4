/*
 * Dagger factory that creates a ChatsHistoryProviderInteractor on each get() call. It pulls four
 * dependencies from its providers: the recent-requests manager, the chat-message preloader, the
 * history post-processor and the contacts cache provider. The factory keeps no other state.
 */
package net.evvotec.sip.domain.interactors.chatshistory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ChatsHistoryProviderInteractor_Factory implements Factory<ChatsHistoryProviderInteractor> {
  public final Provider<IRecentRequestsManager> recentRequestsManagerProvider;

  public final Provider<ChatMessagesPreloader> chatMessagesPreloaderProvider;

  public final Provider<ChatsHistoryPostProcessor> chatsHistoryPostProcessorProvider;

  public final Provider<IContactsCacheProvider> contactsCacheProviderProvider;

  /**
   * The parameters are stored in the same order as the constructor arguments used in get().
   */
  public ChatsHistoryProviderInteractor_Factory(
      dagger.internal.Provider<IRecentRequestsManager> recentRequestsManagerProvider,
      dagger.internal.Provider<ChatMessagesPreloader> chatMessagesPreloaderProvider,
      dagger.internal.Provider<ChatsHistoryPostProcessor> chatsHistoryPostProcessorProvider,
      dagger.internal.Provider<IContactsCacheProvider> contactsCacheProviderProvider) {
    this.recentRequestsManagerProvider = recentRequestsManagerProvider;
    this.chatMessagesPreloaderProvider = chatMessagesPreloaderProvider;
    this.chatsHistoryPostProcessorProvider = chatsHistoryPostProcessorProvider;
    this.contactsCacheProviderProvider = contactsCacheProviderProvider;
  }

  @Override
  public final ChatsHistoryProviderInteractor get() {
    // All four providers are resolved afresh on each call, in the constructor's argument order. A
    // provider that throws stops construction before the interactor exists.
    return new ChatsHistoryProviderInteractor(recentRequestsManagerProvider.get(), chatMessagesPreloaderProvider.get(), chatsHistoryPostProcessorProvider.get(), contactsCacheProviderProvider.get());
  }
}
