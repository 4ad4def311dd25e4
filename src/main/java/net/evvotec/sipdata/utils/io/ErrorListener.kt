/*
 * Passes playback errors to the player's onError, then stops it. Returning false lets Android also
 * call the completion listener.
 */
package net.evvotec.sipdata.utils.io

class ErrorListener(private val player: BaseAudioPlayer) : android.media.MediaPlayer.OnErrorListener {

        override fun onError(mediaPlayer: android.media.MediaPlayer?, what: Int, extra: Int): Boolean {
            player.onError()
            player.stop()
            return false
        }
    }
