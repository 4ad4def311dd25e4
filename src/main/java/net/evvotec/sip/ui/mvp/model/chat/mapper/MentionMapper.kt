package net.evvotec.sip.ui.mvp.model.chat.mapper

import androidx.core.util.Pair
import javax.inject.Inject
import net.evvotec.sip.ui.component.spannables.MentionSpanNonReplacement

/**
 * Maps a mention span of the chat input, with its start, to the mention a sent message carries.
 * A plain colour span names no contact, so it maps to nothing and the message goes without it.
 */
class MentionMapper @Inject constructor() {
    fun map(mention: Pair<MentionSpanNonReplacement, Int>): Any? = null
}
