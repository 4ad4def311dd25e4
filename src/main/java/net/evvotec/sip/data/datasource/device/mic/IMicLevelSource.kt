package net.evvotec.sip.data.datasource.device.mic

/** Samples the microphone's input level while started. */
interface IMicLevelSource {
    fun startListening()

    fun stopListening()
}
