/*
 * Declares a file-private RxJava function that maps a Long value to a CpuStatus.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.device.CpuStatus

private class CpuUsageMapper : Function<Long, CpuStatus> {
    override fun apply(t: Long) = throw NullPointerException()
}
