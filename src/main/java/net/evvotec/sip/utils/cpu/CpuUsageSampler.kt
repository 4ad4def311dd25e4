/*
 * Keeps a logger and two companion constants read once from sysconf when the class loads: the
 * configured processor count and the kernel clock ticks per second.
 */
package net.evvotec.sip.utils.cpu

import android.system.Os
import android.system.OsConstants

import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class CpuUsageSampler {

    private val logger = lazyLogger(
        this,
        AppSoftwareLevel.Utils,
        AppFeature.Common,
    )

    companion object {
        private val AVAILABLE_CORES = Os.sysconf(OsConstants._SC_NPROCESSORS_CONF).toInt()
        private val CLOCK_HERTZ = Os.sysconf(OsConstants._SC_CLK_TCK)
    }

}
