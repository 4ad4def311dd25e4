/*
 * Adapts android.media.MediaPlayer to the app's MediaPlayer interface. getDuration2 and
 * getCurrentPosition2 map to the platform properties, and header-bearing URIs resolve through the
 * stored Context. The other members are inherited from the platform class.
 */
package net.evvotec.sipdata.utils.io

import android.content.Context
import android.net.Uri
import java.io.IOException

internal class SimpleMediaPlayer(private val context: Context) : android.media.MediaPlayer(), net.evvotec.sipdata.utils.io.MediaPlayer {

    override fun getDuration2(): Int {
        return duration
    }

    @Throws(IOException::class)
    override fun setDataSourceWithHeaders(audioPath: Uri, headers: Map<String, String>?) {
        setDataSource(context, audioPath, headers)
    }

    override fun getCurrentPosition2(): Int {
        return currentPosition
    }
}
