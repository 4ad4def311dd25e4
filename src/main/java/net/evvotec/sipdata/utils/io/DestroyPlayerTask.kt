package net.evvotec.sipdata.utils.io

/**
 * Stops and releases a player off the calling thread (releasing can block).
 */
class DestroyPlayerTask(private val mediaPlayer: MediaPlayer) : Thread("DestroyPlayerTask") {

    override fun run() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop()
            }
        } catch (e: IllegalStateException) {
            // A player that never got prepared cannot be stopped; it is still released.
        }
        mediaPlayer.release()
    }
}
