package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.domain.model.UCall

/**
 * Looks a call up in a call storage, for use inside its transaction.
 */
class FindCallById(private val id: Int) : (CallStorage) -> UCall? {
    override fun invoke(storage: CallStorage): UCall? = storage.findById(id)
}
