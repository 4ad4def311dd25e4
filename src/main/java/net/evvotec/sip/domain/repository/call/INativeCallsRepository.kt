/*
 * Declares a single check of whether a native call is active.
 */
package net.evvotec.sip.domain.repository.call

interface INativeCallsRepository {
    fun isNativeCallActive(): Boolean
}
