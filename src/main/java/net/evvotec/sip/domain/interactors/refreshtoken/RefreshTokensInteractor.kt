/*
 * Schedules background token refreshes while the remote feature "features.refreshToken" is
 * enabled, and cancels them when it turns off or when refreshing stops. startRefreshingTokens
 * watches the flag. Each switch to enabled subscribes to six token scopes and enqueues a
 * RefreshTokenWorker for the first valid token seen in each scope. Each switch to disabled
 * disposes that token subscription and cancels the per-scope unique work. The flag subscription
 * and the token observer are the shared state, and stopRefreshing tears down both.
 */
package net.evvotec.sip.domain.interactors.refreshtoken

import androidx.work.WorkManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver

import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider
import net.evvotec.sip.data.model.auth.ApplicationToken
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.interactors.auth.IRefreshTokensInteractor
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.extensions.isUnsubscribedOrNull
import net.evvotec.sip.utils.extensions.unsubscribeQuietly
import net.evvotec.sip.workers.RefreshTokenWorker
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.createLogger

import rx.Subscription

@UserScope
class RefreshTokensInteractor(
    private val workManager: WorkManager,
    private val tokenProvider: ITokenProvider,
    private val featuresRepository: IFeaturesRepository,
) : IRefreshTokensInteractor {

    internal val logger: ILogger by createLogger(
        AppSoftwareLevel.Domain,
        AppFeature.User.Session
    )

    /**
     * Flag subscription; while it is live, startRefreshingTokens does nothing, so repeated calls
     * do not stack subscriptions.
     */
    private var refreshSubscription: Subscription? = null
    /**
     * Kept so that a later flag change, cancelWorkers or stopRefreshing can dispose the running
     * per-scope token subscription.
     */
    private var tokensObserver: LambdaObserver<ApplicationToken>? = null

    /**
     * Releases the flag subscription before cancelling work, so a late flag emission cannot
     * schedule new workers afterwards.
     */
    override fun stopRefreshing() {
        refreshSubscription.unsubscribeQuietly()
        tokensObserver.disposeQuietly()
        cancelWorkers()
    }

    override fun startRefreshingTokens() {
        if (refreshSubscription.isUnsubscribedOrNull()) {
            refreshSubscription = featuresRepository
                .getFeature("features.refreshToken")
                .map { (it as Feature).isEnabled }
                .distinctUntilChanged()
                .subscribe({ enabled ->
                    if (enabled) {
                        // Drops any earlier token observer before making a new one, so one enable
                        // pass never runs beside another.
                        tokensObserver.disposeQuietly()
                        // The merged stream emits at most six tokens, one per scope, and then
                        // completes.
                        val observable = Observable.fromIterable(
                            listOf(
                                "scope.ips", "scope.sts", "scope.api",
                                "scope.voice", "scope.firebird", "scope.callforwarding"
                            )
                        ).flatMap { type: String ->
                            // Only the first available valid token of each scope schedules a worker
                            tokenProvider.observeToken(type)
                                .filter { it.isPresent && it.get().isValid() }
                                .distinctUntilChanged()
                                .take(1)
                                .map { it.get() }
                        }
                        // Built as an explicit LambdaObserver rather than a lambda subscribe so
                        // the handle can be stored and disposed later; a token error is logged and
                        // ends the whole merged stream.
                        val observer = LambdaObserver<ApplicationToken>(
                            Consumer { RefreshTokenWorker.enqueue(workManager, it) },
                            Consumer { logger.error(it, null) },
                            Functions.EMPTY_ACTION,
                            Functions.emptyConsumer()
                        )
                        observable.subscribe(observer)
                        tokensObserver = observer
                    } else {
                        // distinctUntilChanged passes only changes, so a run of false values
                        // cancels once, while a first false still cancels.
                        cancelWorkers()
                    }
                }, { logger.error(it, null) })
        }
    }

    /**
     * Cancels by unique name, the prefix followed by each scope string; work enqueued under any
     * other name is left running.
     */
    private fun cancelWorkers() {
        tokensObserver.disposeQuietly()
        listOf(
            "scope.ips", "scope.sts", "scope.api",
            "scope.voice", "scope.firebird", "scope.callforwarding"
        ).forEach { type ->
            workManager.cancelUniqueWork("workForRefreshingTokenWithType_" + type)
        }
    }
}
