package net.evvotec.sip.data.repository.messaging

/** Logs a failure of the offline timer; the presences stay as they are. */
class StartOfflineTimerErrorHandler(private val presenceRepository: PresenceRepository) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? {
        presenceRepository.logger.error(error as? Throwable, "[Offline timer of PresenceRepository failed]")
        return null
    }
}
