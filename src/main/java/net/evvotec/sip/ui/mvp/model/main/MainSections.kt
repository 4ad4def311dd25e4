package net.evvotec.sip.ui.mvp.model.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.necam.mobileuc.R
import javax.inject.Inject

/**
 * The sections of the main screen in the order of the pager and the bottom navigation. A
 * section's position is also the id of its navigation item.
 */
class MainSections @Inject constructor() {

    /** A section's screen, which knows the tag of its section. */
    interface SectionTaggable {
        fun sectionTag(): String
    }

    class Section(val tag: String, @StringRes val titleRes: Int, @DrawableRes val iconRes: Int)

    val sections: List<Section> = listOf(
        Section("CallHistoryFragment", R.string.main_section_calls, R.drawable.ic_phone_active),
        Section("ContactsFragment", R.string.main_section_contacts, R.drawable.ic_contact),
        Section("MessagingFragment", R.string.main_section_messages, R.drawable.ic_main_section_messages),
        Section("VoicemailFragment", R.string.main_section_voicemails, R.drawable.ic_main_section_voicemails),
        Section("MeetingsFragment", R.string.main_section_meetings, R.drawable.ic_main_section_meetings)
    )

    val count: Int get() = sections.size

    /** The position (and navigation item id) of the section with this tag; -1 when none has it. */
    fun getPositionForTag(tag: String?): Int = sections.indexOfFirst { it.tag == tag }

    fun getTagForPosition(position: Int): String = sections[position].tag
}
