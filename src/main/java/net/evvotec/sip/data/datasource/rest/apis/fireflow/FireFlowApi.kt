/*
 * Implements IFireFlowApi by handing FireFlowMapper.mapState the held mapper and a label that
 * names the operation, either ending or updating.
 */
package net.evvotec.sip.data.datasource.rest.apis.fireflow

import net.evvotec.sip.data.model.quality.fireflow.mapper.FireFlowMapper

class FireFlowApi(
    @JvmField val mapper: FireFlowMapper
) : IFireFlowApi {

    override fun endConnection(state: IFireFlowApi.FireFlowConnectionState) {
        FireFlowMapper.mapState(mapper, "ending")
        // Ending a connection is not supported and always fails.
        throw NullPointerException()
    }

    override fun updateState(state: IFireFlowApi.FireFlowConnectionState) {
        FireFlowMapper.mapState(mapper, "updating")
    }
}
