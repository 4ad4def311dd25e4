package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UCall
import javax.inject.Singleton

/**
 * Calls kept in insertion order; each storage is only touched inside its transaction.
 */
open class UCallStorage : CallStorage {
    private val calls = LinkedHashMap<Int, UCall>()
    override val size: Int get() = calls.size
    override fun add(call: UCall) { calls[call.id] = call }
    override fun remove(callId: Int) { calls.remove(callId) }
    override fun findById(callId: Int): UCall? = calls[callId]
    override fun getAll(): List<UCall> = calls.values.toList()
    override fun clear() = calls.clear()
}

@Singleton
class UActiveCallsStorage : UCallStorage()

/**
 * Calls prepared for a transfer or a consultation; they have no call id yet (-1), so they are
 * kept by their parent's id.
 */
@Singleton
class UBasedOnParentInactiveCallsStorage : CallStorage {
    private val calls = LinkedHashMap<Int, UCall>()
    override val size: Int get() = calls.size
    override fun add(call: UCall) { calls[call.parentCallId] = call }
    override fun remove(callId: Int) {
        calls.remove(callId)
        calls.values.removeAll { it.id == callId }
    }
    override fun findById(callId: Int): UCall? = calls.values.firstOrNull { it.id == callId }
    override fun getAll(): List<UCall> = calls.values.toList()
    override fun clear() = calls.clear()
}
