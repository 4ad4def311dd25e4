package net.evvotec.sip.data.datasource.remoteconfig

/** The Opus codec settings of the remote configuration; a missing field is null. */
data class OpusProfile(
    val packetTimeMs: Long? = null,
    val bitRate: Long? = null,
    val sampleRate: Long? = null,
    val packetLossPercents: Int? = null,
)
