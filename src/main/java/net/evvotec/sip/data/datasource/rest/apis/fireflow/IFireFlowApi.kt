/*
 * Contract for FireFlow connection operations. Its nested state type also implements
 * IFireFlowConnection.
 */
package net.evvotec.sip.data.datasource.rest.apis.fireflow

interface IFireFlowApi {

    class FireFlowConnectionState : IFireFlowConnection

    fun endConnection(state: FireFlowConnectionState)

    fun updateState(state: FireFlowConnectionState)

    companion object
}
