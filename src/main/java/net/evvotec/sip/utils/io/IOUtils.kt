package net.evvotec.sip.utils.io

import java.io.Closeable
import java.io.IOException

/** Stream helpers. */
object IOUtils {
    /** Closes [closeable] if there is one; an error on closing is ignored. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) {
        }
    }
}
