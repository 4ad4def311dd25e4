/*
 * Plays a chosen ringtone URI in a loop on the ring audio stream, leaving the player lifecycle to
 * BaseAudioPlayer. setDataSource must be called before playback: configureSource throws
 * IOException when no URI is set, and playback errors show a long toast.
 */
package net.evvotec.sip.utils.io

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.widget.Toast
import com.necam.mobileuc.R
import java.io.IOException
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.io.BaseAudioPlayer
import net.evvotec.sipdata.utils.io.MediaPlayer

class SelectedRingtonePlayer(context: Context) : BaseAudioPlayer(context) {
    private var ringtoneUri: Uri? = null

    init {
        streamType = AudioManager.STREAM_RING
    }

    @Throws(IOException::class)
    override fun configureSource(player: MediaPlayer): Boolean {
        // A null URI is reported by throwing; the empty header map that follows means the request
        // carries no extra headers.
        val ringtoneUriNotNull = ringtoneUri ?: throw IOException("No ringtone")

        with(player) {
            setLooping(true)

            setDataSourceWithHeaders(ringtoneUriNotNull, mapOf())
        }
        return true
    }

    override fun onError() {
        ToastExt.showToast(context, R.string.ringtone_play_error, Toast.LENGTH_LONG)
    }

    override fun updateProgress(duration: Long, position: Long) {
        // Do nothing.
    }

    fun setDataSource(uri: Uri?) {
        ringtoneUri = uri
    }
}
