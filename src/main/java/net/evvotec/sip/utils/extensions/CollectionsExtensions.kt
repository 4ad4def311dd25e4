@file:JvmName("CollectionsExtensions")

package net.evvotec.sip.utils.extensions

import net.evvotec.sip.data.datasource.db.MessagesQueryFunction

inline fun <T> Iterable<T>.forEachChunk(size: Int, action: (List<T>) -> Unit) =
    chunked(size).forEach(action)
/**
 * Processes in chunks of 500. For 1200 items that means chunks of 500, 500 and 200.
 */
inline fun <T, R : Any> Collection<T>.mapInChunks(f: MessagesQueryFunction): List<R?> =
    chunked(500).map(f).flatten()
