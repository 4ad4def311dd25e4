package net.evvotec.anymeeting.meeting.ui.features.video.view

import org.webrtc.EglBase

/** The GL context the video views of a screen share, made on first use. */
class EglBaseProvider {
    private val eglBase by lazy { EglBase.create() }

    val eglBaseContext: EglBase.Context
        get() = eglBase.eglBaseContext
}
