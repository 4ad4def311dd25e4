/*
 * Plays one audio source at a time, with audio focus, a play/stop icon toggle and progress
 * callbacks. Subclasses supply the source in configureSource, show progress in updateProgress and
 * react in onError. play stops any earlier playback and requests focus. It then builds a
 * SimpleMediaPlayer wired to the completion, prepared and error listeners and starts async
 * preparation. PreparedListener seeks, starts and schedules progress, reading and resetting the
 * shared playing, resumePosition, mediaPlayer, iconView and listener fields.
 */
package net.evvotec.sipdata.utils.io

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.widget.ImageView
import com.necam.mobileuc.R
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

abstract class BaseAudioPlayer @JvmOverloads constructor(
    protected val context: Context,
    private val playResId: Int = R.drawable.ic_play_blue_circle,
    private val playDescriptionResId: Int = R.string.button_play,
    internal val stopResId: Int = R.drawable.ic_stop_grey_circle,
    private val stopDescriptionResId: Int = R.string.button_stop,
) {

    private val audioManager: AudioManager = context.getSystemService(AudioManager::class.java)!!
    /**
     * stop cancels only the progress task, so this timer stays usable for the next play.
     */
    internal val timer = Timer()

    internal var mediaPlayer: MediaPlayer? = null
    internal var progressTask: TimerTask? = null
    internal var iconView: ImageView? = null
    internal var playing = false
    private var paused = false
    /**
     * Millisecond offset to seek to once preparation finishes; PreparedListener resets it to zero
     * after seeking.
     */
    internal var resumePosition = 0
    internal var listener: Listener? = null
    @JvmField
    protected var streamType = AudioManager.STREAM_MUSIC
    /**
     * Kept so stop can abandon the same request that play obtained.
     */
    private var focusRequest: AudioFocusRequest? = null

    @Throws(IOException::class)
    abstract fun configureSource(mediaPlayer: MediaPlayer): Boolean

    /**
     * The listener gets onStopped before it is cleared. The current player goes to
     * DestroyPlayerTask, and the field is nulled so callbacks arriving later find no player.
     */
    open fun stop() {
        paused = false
        playing = false
        listener?.onStopped()
        mediaPlayer?.let { DestroyPlayerTask(it).start() }
        mediaPlayer = null
        progressTask?.cancel()
        iconView?.setPlayState()
        listener = null
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
    }

    fun setStreamType(streamType: Int) {
        this.streamType = streamType
        // The music stream switches to communication mode on the speakerphone
        if (streamType == AudioManager.STREAM_MUSIC) {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isSpeakerphoneOn = true
        } else {
            audioManager.mode = AudioManager.MODE_NORMAL
            audioManager.isSpeakerphoneOn = false
        }
        // The icon, listener and position are read as arguments before play calls stop, which
        // would otherwise clear them. Without a player the position falls back to 0.
        if (playing) {
            play(iconView, listener, mediaPlayer?.getCurrentPosition2() ?: 0)
        }
    }

    abstract fun updateProgress(position: Long, duration: Long)

    /**
     * Returns true once focus is granted and the player is set up. Returns false when focus is
     * refused or delayed, or when the source throws IOException.
     */
    fun play(
        iconView: ImageView?,
        listener: Listener?,
        position: Int
    ): Boolean {
        // This also nulls mediaPlayer, so the null check below finds no player and a fresh one is
        // built.
        stop()
        // Passes -1 as the position and the start offset as the duration argument; for example,
        // play(view, l, 3000) calls updateProgress(-1, 3000).
        updateProgress(-1, position.toLong())
        // Set before preparation so PreparedListener starts playback only if no pause or stop has
        // cleared it meanwhile.
        playing = true
        this.listener = listener
        iconView?.also {
            val text = it.resources.getString(stopDescriptionResId)
            it.setImageResource(stopResId)
            it.contentDescription = text
        }
        this.iconView = iconView
        resumePosition = position
        try {
            val attributes = AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .build()
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(AudioFocusListener(this)).build()
            val focusResult = audioManager.requestAudioFocus(focusRequest!!)
            // FAILED stops and returns false. DELAYED pauses, showing the play icon, and returns
            // false; a later AUDIOFOCUS_GAIN reaches only the listener's onFocusGained. Any other
            // result creates and prepares the player.
            if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                stop()
                return false
            }
            if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                if (mediaPlayer == null) {
                    mediaPlayer = SimpleMediaPlayer(context).apply {
                        setOnCompletionListener(CompletionListener(this@BaseAudioPlayer))
                        setOnPreparedListener(PreparedListener(this@BaseAudioPlayer))
                        setOnErrorListener(ErrorListener(this@BaseAudioPlayer))
                    }
                }
                mediaPlayer?.apply {
                    setAudioAttributes(attributes)
                    // Preparation starts only when the subclass reports a configured source;
                    // PreparedListener then begins playback.
                    if (configureSource(this)) {
                        prepareAsync()
                    }
                }
            } else {
                pause()
                return false
            }
        } catch (e: IOException) {
            onError()
            stop()
            return false
        }
        return true
    }

    /**
     * Keeps the player alive, but play always rebuilds it, so resuming needs the saved position
     * passed back in. The progress task keeps running, but its isPlaying check suppresses updates.
     */
    fun pause() {
        paused = true
        playing = false
        iconView?.setPlayState()
        mediaPlayer?.pause()
        listener?.onPaused()
    }

    abstract fun onError()

    interface Listener {
        fun onStopped()
        fun onPaused()
        fun onProgress(position: Long, duration: Long)
        // Has an empty default, so implementers need only handle stop, pause and progress.
        fun onFocusGained() = Unit
    }

    /**
     * Restores the play icon and its content description; stop and pause both use it.
     */
    private fun ImageView.setPlayState() {
        val text = resources.getString(playDescriptionResId)
        setImageResource(playResId)
        contentDescription = text
    }
}
