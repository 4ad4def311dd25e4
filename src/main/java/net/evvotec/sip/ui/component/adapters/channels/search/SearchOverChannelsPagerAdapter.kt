/*
 * Supplies a ViewPager2 with one fragment per search section. createFragment reads the second
 * value of the SECTIONS pair at the page position. PEOPLE and CHANNELS get their own fragments,
 * and any other value gets FoundTopChannelsFragment.
 */
package net.evvotec.sip.ui.component.adapters.channels.search

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import net.evvotec.sip.ui.fragments.channels.search.FoundChannelsFragment
import net.evvotec.sip.ui.fragments.channels.search.FoundContactsChannelsFragment
import net.evvotec.sip.ui.fragments.channels.search.FoundTopChannelsFragment
import net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections

/** One page per search section, in the order of [SearchOverChannelsSections.SECTIONS]. */
class SearchOverChannelsPagerAdapter(
    fragment: Fragment,
    private val sections: SearchOverChannelsSections
) : FragmentStateAdapter(fragment) {

    /**
     * The count comes from the sections instance while createFragment indexes the companion's
     * SECTIONS list, so sectionsCount must not exceed SECTIONS' size.
     */
    override fun getItemCount(): Int = sections.sectionsCount

    /**
     * A new fragment is created on every call; FragmentStateAdapter decides when pages are created
     * and restores their state.
     */
    override fun createFragment(position: Int): Fragment =
        when (SearchOverChannelsSections.SECTIONS[position].second) {
            SearchOverChannelsSections.PEOPLE -> FoundContactsChannelsFragment.newInstance()
            SearchOverChannelsSections.CHANNELS -> FoundChannelsFragment.newInstance()
            else -> FoundTopChannelsFragment.newInstance()
        }
}
