package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UCall

/**
 * Calls by id; the active calls and the prepared (based on parent) calls each have one.
 */
interface CallStorage {
    val size: Int
    fun add(call: UCall)
    fun remove(callId: Int)
    fun findById(callId: Int): UCall?
    fun getAll(): List<UCall>
    fun clear()
}
