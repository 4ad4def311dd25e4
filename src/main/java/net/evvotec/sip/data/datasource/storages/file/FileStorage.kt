package net.evvotec.sip.data.datasource.storages.file

import android.content.Context
import java.io.File
import java.io.IOException
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * Text files of the app: bundled ones from the assets, saved ones from the files directory.
 */
class FileStorage(val context: Context) {

    /** The file's text, or null when it is missing or unreadable. */
    fun read(path: String, fromAssets: Boolean, feature: AppFeature): String? = try {
        if (fromAssets) {
            context.assets.open(path).bufferedReader().use { it.readText() }
        } else {
            File(context.filesDir, path).takeIf { it.exists() }?.readText()
        }
    } catch (e: IOException) {
        LoggerFactory.getLogger(AppSoftwareLevel.DataSource.File, feature).warn(e, "[read] $path")
        null
    }
}
