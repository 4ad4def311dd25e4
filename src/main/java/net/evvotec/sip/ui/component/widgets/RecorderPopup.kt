/*
 * Holds at most one MediaRecorder, which writes to a fixed file in the cache directory. The Record
 * button toggles between startRecording and stopRecording. The recorded flag, set only by a stop
 * that succeeds, enables Save. Dismissal stops any recording still running before telling the
 * listener, so the file is finished when the popup goes away.
 */
package net.evvotec.sip.ui.component.widgets

import android.media.MediaRecorder
import android.os.Build
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.necam.mobileuc.R
import java.io.File
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * Records a voicemail greeting: Record starts, a second tap stops, Save hands the file to the
 * listener. The recording is AAC, as the greeting upload sends it.
 */
class RecorderPopup(private val parent: FrameLayout, private val listener: Listener) {

    interface Listener {
        fun onRecorded(filePath: String)

        /** Called on every dismissal, saved or not. */
        fun onDismiss()

        fun onTouchOutside()
    }

    /**
     * Every recording uses this one path, and Save hands out the path itself, so a later recording
     * replaces the file it points at.
     */
    private val file = File(parent.context.cacheDir, "greeting_record.aac")
    private val contentView: View =
        LayoutInflater.from(parent.context).inflate(R.layout.popup_greeting_recorder, parent, false)
    private val recordButton: Button = contentView.findViewById(R.id.greeting_recorder_record)
    private val saveButton: Button = contentView.findViewById(R.id.greeting_recorder_save)
    private val timeView: TextView = contentView.findViewById(R.id.greeting_recorder_time)
    private val popup = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    /**
     * Non-null exactly while recording; the Record button uses it to choose between start and
     * stop.
     */
    private var recorder: MediaRecorder? = null
    /**
     * The elapsed realtime at start, in milliseconds, used for the duration shown when recording
     * stops.
     */
    private var startTime = 0L
    /**
     * True only after a stop that succeeded, and false again as soon as a new recording starts.
     */
    private var recorded = false

    init {
        popup.isOutsideTouchable = true
        popup.setTouchInterceptor { _, event ->
            // Touches outside go to the listener, which decides whether the recorder closes.
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                listener.onTouchOutside()
                true
            } else {
                false
            }
        }
        popup.setOnDismissListener {
            // Runs before the listener hears of the dismissal, so a recording in progress is
            // closed first.
            stopRecording()
            listener.onDismiss()
        }
        recordButton.setOnClickListener {
            if (recorder == null) startRecording() else stopRecording()
        }
        saveButton.setOnClickListener {
            // Save is enabled only after a successful stop, so the path given here points at a
            // finished recording.
            listener.onRecorded(file.absolutePath)
        }
    }

    /**
     * Also true while a recording is running, so a caller can tell a recording in progress from no
     * recording at all.
     */
    fun hasRecording(): Boolean = recorded || recorder != null

    fun showAt(anchor: View) {
        popup.showAsDropDown(anchor)
    }

    fun dismiss() {
        popup.dismiss()
    }

    private fun startRecording() {
        recorded = false
        // Save stays disabled until this new recording stops well, because the file is about to be
        // written again.
        saveButton.isEnabled = false
        // The context-taking constructor exists from Android 12 on.
        val newRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(parent.context) else MediaRecorder()
        // If any step fails, the recorder stays null and the button keeps its Record label, so the
        // next tap tries again.
        recorder = try {
            newRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // Microphone busy or unavailable: no recording starts.
            newRecorder.release()
            return
        }
        startTime = SystemClock.elapsedRealtime()
        timeView.text = TimeUtils.formatDuration(0)
        recordButton.setText(R.string.button_stop)
    }

    private fun stopRecording() {
        val current = recorder ?: return
        // The field is cleared before stopping, so a stop that throws still leaves the popup not
        // recording. A second call, such as from dismissal after a Stop tap, returns at once.
        recorder = null
        try {
            current.stop()
            recorded = true
        } catch (e: RuntimeException) {
            // Stopped before any audio came in: there is no recording.
            recorded = false
        }
        // The recorder is released whether or not the stop succeeded.
        current.release()
        // Shows whole seconds by integer division: a recording of 12.7 s displays as 12.
        timeView.text = TimeUtils.formatDuration((SystemClock.elapsedRealtime() - startTime) / 1000)
        recordButton.setText(R.string.greeting_recorder_record)
        saveButton.isEnabled = recorded
    }
}
