/*
 * Pairs a class implementing IFireFlowConnection with an inner OkHttp WebSocketListener, a
 * feature-tagged logger and a concurrent queue. SocketListener is inner, so from OkHttp's
 * callbacks it can reach the enclosing instance's logger and queue.
 */
package net.evvotec.sip.data.datasource.rest.apis.fireflow

import com.google.gson.Gson
import java.util.concurrent.ConcurrentLinkedQueue
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * gson and okHttpClient are plain constructor parameters, not properties, so only initializers and
 * init blocks could see them.
 */
class FireFlowConnection(
    gson: Gson?,
    okHttpClient: OkHttpClient?
) : IFireFlowConnection {

    companion object

    /**
     * Obtained by delegating to createLogger and tagged with the app software level and the
     * FireFlow analytics feature.
     */
    private val logger by createLogger(
        AppSoftwareLevel.App,
        AppFeature.User.Analytics.FireFlow
    )

    /**
     * A ConcurrentLinkedQueue needs no locking when several threads add and poll, and its Any
     * element type accepts items of any kind.
     */
    private val queue = ConcurrentLinkedQueue<Any>()

    // Every callback fails with a NullPointerException.
    inner class SocketListener : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            throw NullPointerException()
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            throw NullPointerException()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            throw NullPointerException()
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            throw NullPointerException()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            throw NullPointerException()
        }

        override fun onFailure(
            webSocket: WebSocket,
            throwable: Throwable,
            response: Response?
        ) {
            throw NullPointerException()
        }
    }
}
