/*
 * Starts playback once async preparation completes, provided the owning player is still marked
 * playing, then pushes progress every 500 ms.
 */
package net.evvotec.sipdata.utils.io

import android.os.Handler
import android.os.Looper
import java.util.TimerTask

class PreparedListener(private val player: BaseAudioPlayer) : android.media.MediaPlayer.OnPreparedListener {

        override fun onPrepared(mediaPlayer: android.media.MediaPlayer?) {
            // A stop or pause during preparation clears playing, so a player prepared late stays
            // silent.
            if (player.playing) {
                // Seeks to the saved offset once, for example 3000 ms, then resets it so later
                // playback starts from zero unless play sets a new offset.
                if (player.resumePosition > ZERO) {
                    player.mediaPlayer?.seekTo(player.resumePosition)
                    player.resumePosition = ZERO
                }
                player.mediaPlayer?.start()
                player.iconView?.setImageResource(player.stopResId)
                player.progressTask = object : TimerTask() {
                    // Runs on the timer thread, so it posts to the main looper before touching the
                    // player or the subclass UI.
                    override fun run() {
                        // Progress is pushed only while a player exists and is playing.
                        Handler(Looper.getMainLooper()).post {
                            val mediaPlayer = player.mediaPlayer
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                player.updateProgress(mediaPlayer.getCurrentPosition2().toLong(), mediaPlayer.getDuration2().toLong())
                            }
                        }
                    }
                }
                // Runs at once, then every 500 ms until stop cancels the task.
                player.timer.scheduleAtFixedRate(player.progressTask, 0, 500)
            }
        }

        private companion object {
            private const val ZERO = 0
        }
    }
