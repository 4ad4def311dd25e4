/*
 * Declares a file-private RxJava consumer that receives CpuStatus values.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.device.CpuStatus

private class CpuStatusConsumer : Consumer<CpuStatus> {
    override fun accept(t: CpuStatus) = throw NullPointerException()
}
