/*
 * Declares a single call that asks to keep the CPU awake.
 */
package net.evvotec.sip.domain.repository.device

interface ICpuRepository {
    fun keepCpuAwake()
}
