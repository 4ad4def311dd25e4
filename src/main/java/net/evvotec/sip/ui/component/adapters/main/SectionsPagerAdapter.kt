package net.evvotec.sip.ui.component.adapters.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.lang.ref.WeakReference
import net.evvotec.sip.ui.mvp.model.main.MainSections

/**
 * The pages of the main screen, one a section of [mainSections], in its order. The pages live in
 * the main fragment's child fragment manager; the adapter keeps weak references to the pages it
 * made so the main fragment can reach a page by its position.
 */
class SectionsPagerAdapter(
    fragment: Fragment,
    val mainSections: MainSections,
    private val fragmentManager: FragmentManager
) : FragmentStateAdapter(fragmentManager, fragment.lifecycle) {

    /** Position to page, for the pages made since the adapter exists. */
    val fragmentReferences: MutableMap<Int, WeakReference<Fragment>> = linkedMapOf()

    override fun getItemCount(): Int = mainSections.count

    override fun createFragment(position: Int): Fragment {
        val fragment = createSectionFragment(mainSections.getTagForPosition(position))
        fragmentReferences[position] = WeakReference(fragment)
        return fragment
    }

    /**
     * The page at [position], or null when it was not made yet. A page the fragment manager restored
     * after recreation is found under the tag FragmentStateAdapter gives it ("f" + item id).
     */
    fun getFragment(position: Int): Fragment? {
        if (position < 0 || position >= itemCount) return null
        fragmentReferences[position]?.get()?.let { return it }
        val restored = fragmentManager.findFragmentByTag("f" + getItemId(position)) ?: return null
        fragmentReferences[position] = WeakReference(restored)
        return restored
    }

    /**
     * The page of a section is made by the fragment manager's FragmentFactory from the class the
     * section names, as the manager itself does when it restores a page.
     */
    private fun createSectionFragment(tag: String): Fragment {
        val className = SECTION_FRAGMENTS[tag] ?: throw IllegalArgumentException("No section $tag")
        return fragmentManager.fragmentFactory.instantiate(javaClass.classLoader!!, className)
    }

    companion object {
        /** Section tag to the class of its page. */
        val SECTION_FRAGMENTS: Map<String, String> = mapOf(
            "CallHistoryFragment" to "net.evvotec.sip.ui.fragments.main.CallHistoryFragment",
            "ContactsFragment" to "net.evvotec.sip.ui.fragments.ContactsFragment",
            "MessagingFragment" to "net.evvotec.sip.ui.fragments.MessagingFragment",
            "VoicemailFragment" to "net.evvotec.sip.ui.fragments.voicemail.VoicemailFragment",
            "MeetingsFragment" to "net.evvotec.sip.ui.fragments.main.MeetingsFragment"
        )
    }
}
