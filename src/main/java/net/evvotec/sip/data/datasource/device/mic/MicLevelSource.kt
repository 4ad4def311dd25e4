package net.evvotec.sip.data.datasource.device.mic

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.math.abs

/**
 * Records from the microphone on a thread of its own and hands [onLevel] the loudest sample of
 * each [intervalMillis] period. Without a usable microphone (no permission, busy) every period
 * reports 0.
 */
class MicLevelSource(
    private val onLevel: (Int) -> Unit,
    private val intervalMillis: Long = 250L
) : IMicLevelSource {

    @Volatile
    private var thread: Thread? = null

    @SuppressLint("MissingPermission")
    override fun startListening() {
        if (thread != null) return
        thread = Thread({
            val bufferSize = (SAMPLE_RATE * intervalMillis / 1000).toInt()
                .coerceAtLeast(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
            val record = runCatching {
                AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
            }.getOrNull()?.takeIf { it.state == AudioRecord.STATE_INITIALIZED }
            val buffer = ShortArray(bufferSize)
            try {
                record?.startRecording()
                while (!Thread.currentThread().isInterrupted) {
                    // A read fills one period, so it paces the loop; without a recording, sleep does.
                    val read = record?.read(buffer, 0, buffer.size) ?: -1
                    if (read > 0) {
                        onLevel((0 until read).maxOf { abs(buffer[it].toInt()) })
                    } else {
                        onLevel(0)
                        Thread.sleep(intervalMillis)
                    }
                }
            } catch (interrupted: InterruptedException) {
                // stopListening ends the loop
            } finally {
                record?.release()
            }
        }, "MicLevelSource").apply { start() }
    }

    override fun stopListening() {
        thread?.interrupt()
        thread = null
    }

    private companion object {
        const val SAMPLE_RATE = 8000
    }
}
