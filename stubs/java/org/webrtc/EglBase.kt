// Stand-in for WebRTC's EglBase (the video renderer's shared GL context; WebRTC's native library
// can't run here): a context object the app's video views share, and nothing is drawn with it.
package org.webrtc

interface EglBase {
    interface Context

    val eglBaseContext: Context

    fun release()

    companion object {
        fun create(): EglBase = object : EglBase {
            override val eglBaseContext: Context = object : Context {}
            override fun release() {}
        }
    }
}
