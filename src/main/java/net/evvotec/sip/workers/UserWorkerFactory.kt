/*
 * Builds one DelegatingWorkerFactory that holds a delegate per user-scoped worker, and every
 * delegate shares the same UserSessionManager. When WorkManager asks for a worker,
 * DelegatingWorkerFactory tries the delegates in the order they were added and takes the first
 * non-null result. Each delegate here returns null unless the class name is its own worker's and a
 * user session is live.
 */
package net.evvotec.sip.workers

import androidx.work.DelegatingWorkerFactory
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.workers.delegates.AgentKeepAliveWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.CountryCodeChangeProcessingWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.FastReplyWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.GetBlockedPhoneNumbersWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.RefreshSipConfigWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.RefreshTokenWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.ResendMessagesWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.SendCallRatingWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.SubscribePushTokenWorkerFactoryDelegate

/**
 * The app's WorkManager factory: each delegate makes its worker with the user's dependencies;
 * workers no delegate makes (FcmRegistrationWorker, EmptyWorker, ...) fall back to the default
 * factory.
 */
class UserWorkerFactory(userSessionManager: UserSessionManager) : DelegatingWorkerFactory() {
    /**
     * Each delegate matches exactly one class name, so their order changes no outcome; a new
     * user-scoped worker needs its delegate added here, or only the default factory is left to
     * make it.
     */
    init {
        addFactory(SubscribePushTokenWorkerFactoryDelegate(userSessionManager))
        addFactory(CountryCodeChangeProcessingWorkerFactoryDelegate(userSessionManager))
        addFactory(AgentKeepAliveWorkerFactoryDelegate(userSessionManager))
        addFactory(GetBlockedPhoneNumbersWorkerFactoryDelegate(userSessionManager))
        addFactory(RefreshSipConfigWorkerFactoryDelegate(userSessionManager))
        addFactory(ResendMessagesWorkerFactoryDelegate(userSessionManager))
        addFactory(RefreshTokenWorkerFactoryDelegate(userSessionManager))
        addFactory(SendCallRatingWorkerFactoryDelegate(userSessionManager))
        addFactory(FastReplyWorkerFactoryDelegate(userSessionManager))
    }
}
