package net.evvotec.sip.utils.io

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.necam.mobileuc.R
import java.io.IOException
import java.util.concurrent.TimeUnit
import net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailGreetingProviderInteractor
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.io.BaseAudioPlayer
import net.evvotec.sipdata.utils.io.MediaPlayer
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * Plays the user's voicemail greeting, the recorded one or the default one, and shows the time
 * played in an optional view.
 */
class GreetingPlayer(
    context: Context,
    private val greetingProvider: IVoicemailGreetingProviderInteractor
) : BaseAudioPlayer(context) {

    /** Which greeting the next play starts: the recorded one, or else the default one. */
    var isCustomGreeting = false

    var timerView: TextView? = null

    /**
     * The greeting is downloaded to a file before it is played; greetings last a few seconds, so
     * the wait is short. A failed download fails the play.
     */
    @Throws(IOException::class)
    override fun configureSource(mediaPlayer: MediaPlayer): Boolean {
        val filePath = try {
            greetingProvider.getGreetingFilePath(isCustomGreeting).blockingGet()
        } catch (e: RuntimeException) {
            throw IOException(e)
        }
        mediaPlayer.setDataSource(filePath)
        return true
    }

    override fun onError() {
        ToastExt.showToast(context, R.string.error_voicemail_play, Toast.LENGTH_LONG)
    }

    override fun updateProgress(duration: Long, position: Long) {
        timerView?.text = TimeUtils.formatDuration(TimeUnit.MILLISECONDS.toSeconds(maxOf(position, 0)))
    }
}
