package net.evvotec.sip.data.repository.device

import java.util.Timer

/** Hands out the timer that schedules CPU usage sampling. */
class TimerProvider {
    fun provideTimer(): Timer = Timer()
}
