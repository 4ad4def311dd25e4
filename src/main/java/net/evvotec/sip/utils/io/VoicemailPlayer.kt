/*
 * Streams a voicemail recording from the server through BaseAudioPlayer and mirrors playback
 * progress into optional UI views. The caller sets the voicemail, icon, seek bar and duration view
 * through setters before playing. configureSource needs network access and a voicemail, and builds
 * an authorized request for the recording by its id. updateProgress moves the seek bar, shows a
 * countdown label and forwards progress to the listener. stop puts all of these back at the start.
 */
package net.evvotec.sip.utils.io

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSeekBar
import com.necam.mobileuc.R
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.io.BaseAudioPlayer
import net.evvotec.sipdata.utils.io.MediaPlayer
import net.evvotec.sipdata.utils.time.TimeUtils

class VoicemailPlayer(
    context: Context,
    private val networkRepository: INetworkRepository,
) : BaseAudioPlayer(
    playResId = R.drawable.ic_play_borderless_selector,
    playDescriptionResId = R.string.button_play,
    stopResId = R.drawable.ic_pause_borderless_selector,
    stopDescriptionResId = R.string.button_stop,
    context = context
) {
    @JvmField protected var icon: ImageView? = null
    private var seekBar: AppCompatSeekBar? = null
    private var  durationView: TextView? = null
    private var voicemail: Voicemail? = null

    // Voicemail id to playback position in milliseconds
    private val playbackPositions: HashMap<Int, Int> = LinkedHashMap()

    init {
        streamType = AudioManager.STREAM_VOICE_CALL
    }

    @Throws(IOException::class)
    override fun configureSource(player: MediaPlayer): Boolean {
        // Checked before anything else, so no token is requested while offline.
        if (!networkRepository.isNetworkAvailable()) {
            throw IOException("no internet")
        }

        val voicemail = voicemail ?: throw IOException("No file")

        val headers: MutableMap<String, String> = HashMap()
        // The token is fetched with the voice scope each time a source is configured.
        headers["Authorization"] = "Bearer " + CallScapeApp.tokenProvider().getToken("scope.voice")
        // The voicemail id is inserted as a decimal integer through %1$d.
        val filePath = String.format(
            Locale.getDefault(),
            "https://api.voice.example/legacy/voice/voiceMails/getRecordContent?VoiceMailID=%1\$d",
            voicemail.id
        )
        val uri = Uri.parse(ApiHosts(context).resolve(filePath))
        player.setDataSourceWithHeaders(uri, headers)
        return true
    }

    override fun onError() {
        ToastExt.showToast(context, R.string.error_voicemail_play, Toast.LENGTH_LONG)
    }

    fun setVoicemail(voicemail: Voicemail?) {
        this.voicemail = voicemail
    }

    fun setIcon(icon: ImageView?) {
        this.icon = icon
    }

    fun setSeekBar(seekBar: AppCompatSeekBar?) {
        this.seekBar = seekBar
    }

    fun setDurationView(durationView: TextView?) {
        this.durationView = durationView
    }

    override fun updateProgress(duration: Long, position: Long) {
        val voicemail = voicemail ?: return
        val _id = voicemail.id
        val pos = position.toInt()
        playbackPositions[_id] = pos
        val durationInSeconds = voicemail.duration
        // The stored duration is in seconds and position is in milliseconds. Example: duration 90
        // and position 30500 give max 90000 and progress 30500. The label is "-" plus
        // formatDuration(90 - 30), because toSeconds truncates 30500 ms to 30.
        val durationInMilliseconds = TimeUnit.SECONDS.toMillis(durationInSeconds)
        // The seek bar maximum comes from the voicemail's stored duration, not from the duration
        // argument.
        seekBar?.max = durationInMilliseconds.toInt()
        seekBar?.progress = pos
        durationView?.text = "-" + TimeUtils.formatDuration(durationInSeconds - TimeUnit.MILLISECONDS.toSeconds(position))
        // The listener also receives the stored duration in milliseconds rather than the duration
        // argument.
        listener?.onProgress(durationInMilliseconds, position)
    }

    /**
     * The base stop runs first. Then the seek bar and the stored position go back to 0, and the
     * label shows the full duration with no minus sign.
     */
    override fun stop() {
        super.stop()
        seekBar?.progress = 0
        val voicemail = voicemail ?: return
        val _id = voicemail.id
        playbackPositions[_id] = 0
        durationView?.text = TimeUtils.formatDuration(voicemail.duration)
    }
}
