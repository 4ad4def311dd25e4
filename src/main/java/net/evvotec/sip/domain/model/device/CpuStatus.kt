package net.evvotec.sip.domain.model.device

/** One sample of the device's CPU load, in percent. */
data class CpuStatus(val usage: Long)
