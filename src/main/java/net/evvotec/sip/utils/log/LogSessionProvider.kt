/*
 * Holds a random UUID as the current log session id. Rotating replaces it, logs the old and new
 * ids, and pushes the new id to subscribers through a PublishProcessor.
 */
package net.evvotec.sip.utils.log

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.internal.operators.flowable.FlowableDistinctUntilChanged
import io.reactivex.rxjava3.processors.PublishProcessor
import java.util.UUID
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@StabilityInferred(parameters = 0)
class LogSessionProvider : ILogSessionProvider {
    private var sessionId: String = UUID.randomUUID().toString()

    /**
     * A PublishProcessor keeps no value, so subscribers see only ids rotated after they subscribe,
     * not the initial one.
     */
    private val sessionIdProcessor = PublishProcessor.create<String>()

    private val logger by lazyLogger(
        AppSoftwareLevel.Utils,
        AppFeature.Common
    )

    override fun rotateSessionId(): String {
        val oldId = sessionId
        sessionId = UUID.randomUUID().toString()

        logger.log("loggerSessionId switched from $oldId to $sessionId", null)

        // The emission comes after the assignment, so getSessionId already returns the new id
        // inside subscribers.
        sessionIdProcessor.onNext(sessionId)

        return sessionId
    }

    override fun observeSessionIds(): FlowableDistinctUntilChanged<String, String> {
        return sessionIdProcessor.distinctUntilChanged() as FlowableDistinctUntilChanged<String, String>
    }

    override fun getSessionId(): String {
        return sessionId
    }
}
