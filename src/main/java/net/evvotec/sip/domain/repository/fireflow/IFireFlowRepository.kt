/*
 * Lets callers disconnect and push a new IFireFlowApi connection state.
 */
package net.evvotec.sip.domain.repository.fireflow

import net.evvotec.sip.data.datasource.rest.apis.fireflow.IFireFlowApi

interface IFireFlowRepository {
    fun disconnect()
    fun updateConnectionState(fireFlowConnectionState: IFireFlowApi.FireFlowConnectionState)
}
