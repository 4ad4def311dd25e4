package net.evvotec.sip.ui.mvp.model.chat.search

import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserScope

/**
 * The tabs of the channel search screen, shared by the search screen and its sections. A section
 * asks for another one (e.g. "view all" under the top results) through [onSelected] with the tab
 * position, the section fragment's class name and whether that section should also show its
 * older results; the search screen sets the callback.
 */
@UserScope
class SearchOverChannelsSections @Inject constructor() {

    var onSelected: ((sectionPosition: Int, className: String, needOpenLazySection: Boolean?) -> Unit)? = null

    /** The same callback under the name the search screen sets it by. */
    var onOlderResultsRequested: ((sectionPosition: Int, className: String, needOpenLazySection: Boolean?) -> Unit)?
        get() = onSelected
        set(value) {
            onSelected = value
        }

    val sectionsCount: Int
        get() = SECTIONS.size

    companion object {
        const val TOP = "FoundTopChannelsFragment"
        const val PEOPLE = "PeopleListFragment"
        const val CHANNELS = "FoundChannelsFragment"

        /** Tab title and section name, in tab order. */
        @JvmField
        val SECTIONS: List<Pair<Int, String>> = listOf(
            R.string.channel_search_top to TOP,
            R.string.channel_search_people to PEOPLE,
            R.string.channel_search_channels to CHANNELS
        )

        /** The tab position of a section by its name, or by its fragment's (simple or full) class name; 0 if unknown. */
        @JvmStatic
        fun fromName(name: String): Int {
            val simple = name.substringAfterLast('.')
            val index = SECTIONS.indexOfFirst { it.second == name || it.second == simple }
            return if (index >= 0) index else 0
        }
    }
}
