package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

/**
 * The app's predefined traces; a trace started from the enum itself carries no start params.
 * traceName is the constant's name, so a SimpleTrace built from it reports under the same name.
 */
enum class Traces : Trace {
    UI_FROM_START_SEARCH_TO_SHOW_RESULTS,
    UI_OPEN_CHAT_AND_SHOW_LOADED_HISTORY,
    UI_OPEN_CHAT_SHOW_CACHED_HISTORY,
    XMPP_IQ,
    XMPP_MESSAGE,
    XMPP_SEND_MESSAGE_WITH_ACK;

    val traceName: String
        get() = name

    override val params: Params
        get() = Params.EMPTY
}
