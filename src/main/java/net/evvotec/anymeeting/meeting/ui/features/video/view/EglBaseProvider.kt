package net.evvotec.anymeeting.meeting.ui.features.video.view

import org.webrtc.EglBase

/** The GL context the video views of a screen share, made on first use and released with [release]. */
class EglBaseProvider {
    private val eglBaseLazy = lazy { EglBase.create() }
    private val eglBase by eglBaseLazy

    val eglBaseContext: EglBase.Context
        get() = eglBase.eglBaseContext

    fun release() {
        if (eglBaseLazy.isInitialized()) eglBase.release()
    }
}
