package net.evvotec.sip.ui.mvp.model.chat

import net.evvotec.sip.domain.model.messaging.ChunkBoundary

/**
 * Whether the chat screen is loading history: [olderHistory] tells which end (true: older
 * messages, false: newer, null: the latest page), [chunkBoundary] the page being loaded.
 */
data class LoadingProgress @JvmOverloads constructor(
    val isLoading: Boolean = false,
    val olderHistory: Boolean? = null,
    val chunkBoundary: ChunkBoundary? = null
)
