package net.evvotec.sip.ui.mvp.model.chat.search

/**
 * The state of one search section as the presenters show it: loading, no query typed, or the
 * found items. [List.lastVisibleIndex] is the index of the last item shown before "show older
 * results" (-1 when the whole list is shown).
 */
sealed class FoundUiChannelsResult {

    object Started : FoundUiChannelsResult()

    object NoQuery : FoundUiChannelsResult()

    data class List(
        val lastVisibleIndex: Int,
        val channels: kotlin.collections.List<UiFoundChannelItem.FoundChannel>
    ) : FoundUiChannelsResult() {
        val items: kotlin.collections.List<UiFoundChannelItem.FoundChannel> get() = channels
        val list: kotlin.collections.List<UiFoundChannelItem.FoundChannel> get() = channels
    }
}
