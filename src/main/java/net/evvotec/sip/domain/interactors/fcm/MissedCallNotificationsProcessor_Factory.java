/*
 * Dagger factory that creates a MissedCallNotificationsProcessor on each get() call. It draws four
 * repositories from its providers: call history, rejected calls, notifications and silent mode.
 * The providers are fixed at construction, and each get() call resolves all of them again.
 */
package net.evvotec.sip.domain.interactors.fcm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.call.ICallHistoryRepository;
import net.evvotec.sip.domain.repository.call.IRejectedCallsRepository;
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository;
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MissedCallNotificationsProcessor_Factory implements Factory<MissedCallNotificationsProcessor> {
  /**
   * Each of the four providers is final and set once in the constructor. Its position there
   * matches the argument position used in get().
   */
  public final Provider<ICallHistoryRepository> callHistoryRepositoryProvider;

  public final Provider<IRejectedCallsRepository> rejectedCallsRepositoryProvider;

  public final Provider<INotificationsRepository> notificationsRepositoryProvider;

  public final Provider<ISilentModeRepository> silentModeRepositoryProvider;

  /**
   * The first parameter is typed as javax.inject.Provider and the other three as
   * dagger.internal.Provider. All four are stored in the fields unchanged.
   */
  public MissedCallNotificationsProcessor_Factory(
      Provider<ICallHistoryRepository> callHistoryRepositoryProvider,
      dagger.internal.Provider<IRejectedCallsRepository> rejectedCallsRepositoryProvider,
      dagger.internal.Provider<INotificationsRepository> notificationsRepositoryProvider,
      dagger.internal.Provider<ISilentModeRepository> silentModeRepositoryProvider) {
    this.callHistoryRepositoryProvider = callHistoryRepositoryProvider;
    this.rejectedCallsRepositoryProvider = rejectedCallsRepositoryProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.silentModeRepositoryProvider = silentModeRepositoryProvider;
  }

  @Override
  public final MissedCallNotificationsProcessor get() {
    // The arguments are passed in constructor order: call history, rejected calls, notifications,
    // then silent mode. If any provider throws, no processor is created.
    return new MissedCallNotificationsProcessor(callHistoryRepositoryProvider.get(), rejectedCallsRepositoryProvider.get(), notificationsRepositoryProvider.get(), silentModeRepositoryProvider.get());
  }
}
