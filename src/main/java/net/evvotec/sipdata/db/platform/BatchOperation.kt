package net.evvotec.sipdata.db.platform

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver

/**
 * Collects content provider operations for [authority] and applies them in one batch.
 * [flushIfNeeded] applies what is collected once [maxBatchSize] operations are waiting.
 */
class BatchOperation @JvmOverloads constructor(
    private val contentResolver: ContentResolver,
    private val authority: String,
    private val maxBatchSize: Int = DEFAULT_MAX_BATCH_SIZE,
) {

    private val operations = ArrayList<ContentProviderOperation>()

    fun size(): Int = operations.size

    fun add(operation: ContentProviderOperation) {
        operations.add(operation)
    }

    /** Applies the waiting operations and empties the batch; nothing is sent when it is empty. */
    fun execute(): Array<ContentProviderResult> {
        if (operations.isEmpty()) return emptyArray()
        val batch = ArrayList(operations)
        operations.clear()
        return contentResolver.applyBatch(authority, batch)
    }

    fun apply(): Array<ContentProviderResult> = execute()

    fun flushIfNeeded() {
        if (operations.size >= maxBatchSize) execute()
    }

    companion object {
        const val DEFAULT_MAX_BATCH_SIZE = 100
    }
}
