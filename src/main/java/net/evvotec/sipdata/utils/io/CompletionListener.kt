/*
 * Stops the owning player when playback reaches the end, resetting its state and icon.
 */
package net.evvotec.sipdata.utils.io

class CompletionListener(private val player: BaseAudioPlayer) : android.media.MediaPlayer.OnCompletionListener {

        override fun onCompletion(mediaPlayer: android.media.MediaPlayer?) {
            player.stop()
        }
    }
