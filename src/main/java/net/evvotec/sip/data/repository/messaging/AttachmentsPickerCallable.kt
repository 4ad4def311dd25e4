/*
 * Turns a picker result Intent into attachment data through the repository's
 * attachmentsPickerDataMapper. Mode 0 returns the mapper's result unchanged. Any other mode treats
 * that result as a collection and, when it is empty, falls back to the repository's
 * pendingCaptureFile.
 */
package net.evvotec.sip.data.repository.messaging

import android.content.Intent
import net.evvotec.sip.data.model.messaging.mapper.AttachmentsPickerDataMapper
import java.io.File
import java.net.URISyntaxException
import java.util.concurrent.Callable

class AttachmentsPickerCallable(
    val repository: AttachmentsRepository,
    val chatJid: String,
    val data: Intent?,
    val mode: Int
) : Callable<Any?> {
    @Throws(URISyntaxException::class)
    override fun call(): Any? {
        if (mode == 0) {
            return repository.attachmentsPickerDataMapper.fromIntent(data, chatJid)
        }
        val captureFile: File? = repository.pendingCaptureFile
        val result = repository.attachmentsPickerDataMapper
            .fromIntent(data, chatJid) as Collection<*>
        // Only the first record built from the capture file is kept, so the fallback yields a
        // one-item list or an empty list.
        if (result.isEmpty()) {
            val captured = repository.attachmentsPickerDataMapper.fromCapturedFile(
                captureFile,
                chatJid, null
            ).firstOrNull()
            return if (captured != null) listOf(captured) else emptyList()
        }
        return result as List<*>
    }
}
