package net.evvotec.sip.data.datasource.device.mic

/** Makes a mic level source that hands each sampled level (0..32767) to [onLevel]. */
fun interface IMicLevelSourceFactory {
    fun create(onLevel: (Int) -> Unit): MicLevelSource
}
