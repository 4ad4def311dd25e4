/*
 * Contract for reading, replacing and observing the current log session id.
 */
package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.internal.operators.flowable.FlowableDistinctUntilChanged

interface ILogSessionProvider {
    fun rotateSessionId(): String
    fun observeSessionIds(): FlowableDistinctUntilChanged<String, String>

    fun getSessionId(): String
}
