package net.evvotec.sip.ui.component.adapters

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import net.evvotec.sip.ui.component.widgets.AnimatedViewPager
import net.evvotec.sip.ui.fragments.SuggestionItemFragment
import net.evvotec.sip.ui.mvp.model.suggestions.UiSuggestion

/**
 * One SuggestionItemFragment a suggestion. The pager fragment edits [suggestions] in place and
 * then notifies; a removed page is taken out of the list by [remove].
 */
@Suppress("DEPRECATION")
class SuggestionsPagerAdapter(
    fragmentManager: FragmentManager,
    private val callback: ISuggestionCallback
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
    AnimatedViewPager.RemovablePagerAdapter {

    /** What the buttons of a suggestion page do. */
    interface ISuggestionCallback {
        fun onPositiveClick(suggestion: UiSuggestion, position: Int)
        fun onSuggestionClick(suggestion: UiSuggestion)
        fun onNegativeClick(suggestion: UiSuggestion, position: Int)
        fun onCloseClick(suggestion: UiSuggestion) {}
    }

    val suggestions: MutableList<UiSuggestion> = mutableListOf()

    override fun getCount(): Int = suggestions.size

    override fun getItem(position: Int): Fragment = SuggestionItemFragment().apply {
        arguments = Bundle().apply {
            putInt("ARG_POSITION", position)
            putInt("ARG_POSITION_MAX", suggestions.size)
            putParcelable("ARG_SUGGESTION", suggestions[position])
        }
    }

    /** Pages restored by the fragment manager get the callback again. */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { (it as? SuggestionItemFragment)?.callback = callback }

    /** Pages are rebuilt on every change, so the position of a page may change. */
    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    override fun remove(i: Int) {
        if (i in suggestions.indices) {
            suggestions.removeAt(i)
            notifyDataSetChanged()
        }
    }
}
