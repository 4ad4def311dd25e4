/*
 * Lists the player calls the audio code needs, so BaseAudioPlayer drives this interface instead of
 * android.media.MediaPlayer directly.
 */
package net.evvotec.sipdata.utils.io

import android.media.AudioAttributes
import android.net.Uri
import java.io.IOException

interface MediaPlayer {

    fun start()
    fun seekTo(msec: Int)
    fun isPlaying(): Boolean
    fun setDataSource(fileName: String)
    fun setLooping(looping: Boolean)
    fun setAudioAttributes(audioAttributes: AudioAttributes)
    fun stop()
    fun release()
    fun prepareAsync()
    fun getCurrentPosition2(): Int
    fun getDuration2(): Int
    fun pause()

    /**
     * Headers may be null; a source that cannot be opened surfaces as IOException, which play
     * turns into onError and stop.
     */
    @Throws(IOException::class)
    fun setDataSourceWithHeaders(audioPath: Uri, headers: Map<String, String>?)
}
