/*
 * Chunk helpers; mapInChunks uses fixed 500-element chunks, maps each one and joins the results in
 * order.
 */
@file:JvmName("CollectionsExtensions")

package net.evvotec.sip.utils.extensions

inline fun <T> Iterable<T>.forEachChunk(size: Int, action: (List<T>) -> Unit) =
    chunked(size).forEach(action)
inline fun <T, R> Collection<T>.mapInChunks(f: (List<T>) -> List<R>): List<R> =
    chunked(500).map(f).flatten()
