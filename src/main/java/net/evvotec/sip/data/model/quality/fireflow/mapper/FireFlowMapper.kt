package net.evvotec.sip.data.model.quality.fireflow.mapper

/** Keeps the name of the state the FireFlow connection was last moved to. */
class FireFlowMapper {

    var state: String? = null

    companion object {
        @JvmStatic
        fun mapState(mapper: FireFlowMapper, state: String) {
            mapper.state = state
        }
    }
}
