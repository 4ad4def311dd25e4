/*
 * Holds a CPU usage sampler, a timer taken once from the injected provider and a publish subject
 * of CpuStatus values for this ICpuRepository implementation.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.domain.model.device.CpuStatus
import net.evvotec.sip.domain.repository.device.ICpuRepository
import net.evvotec.sip.utils.cpu.CpuUsageSampler
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class CpuRepository(
    private val cpuUsageSampler: CpuUsageSampler,
    timerProvider: TimerProvider,
) : ICpuRepository {

    /**
     * The logger is created lazily on first use.
     */
    private val logger by lazyLogger(this, AppSoftwareLevel.Utils, AppFeature.Common)

    /**
     * Subscribers to a publish subject receive only values emitted after they subscribe.
     */
    private val statusSubject = PublishSubject.create<CpuStatus>()
    private val timer = timerProvider.provideTimer()

    override fun keepCpuAwake() {
        logger.info("Stop listening CPU changes.")
        cpuUsageSampler
    }
}
