/*
 * Pairs the query of a channel search with the channels found; EMPTY holds no channels.
 */
package net.evvotec.sip.domain.content

import net.evvotec.sip.domain.model.content.ContentRequestResult
import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel

/** Public channels found on the server for [query]. */
data class ChannelsRequestResult(
    override val query: String,
    val channels: List<FoundPublicChannel>
) : ContentRequestResult {
    companion object {
        @JvmField
        val EMPTY = ChannelsRequestResult("", emptyList())
    }
}
