/*
 * Renders one suggestion as a pager page: onViewCreated reads a position, a page count and a
 * UiSuggestion from the fragment arguments, fills the bound views from them, and reports clicks to
 * callback along with the page position.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentSuggestionItemBinding
import net.evvotec.sip.ui.component.adapters.SuggestionsPagerAdapter
import net.evvotec.sip.ui.mvp.model.suggestions.UiSuggestion
import net.evvotec.sip.utils.ui.setVisible

class SuggestionItemFragment : Fragment(R.layout.fragment_suggestion_item) {

    /**
     * Assigned from outside; every click handler calls it with ?., so clicks while it is null do
     * nothing.
     */
    var callback: SuggestionsPagerAdapter.ISuggestionCallback? = null

    val binding: FragmentSuggestionItemBinding by viewBinding(FragmentSuggestionItemBinding::bind)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val context = view.context
        // Missing arguments give position 0 and a count of 0, which hides the indicator below.
        val position = arguments?.getInt("ARG_POSITION") ?: 0
        val positionMax = arguments?.getInt("ARG_POSITION_MAX") ?: 0
        // The safe cast gives null for a missing or other parcelable, and then only the indicator
        // is set up.
        val uiSuggestion = arguments?.getParcelable<Parcelable>("ARG_SUGGESTION") as? UiSuggestion
        if (uiSuggestion != null) {
            val backgroundRes = uiSuggestion.backgroundRes
            binding.contentLayout.setBackgroundResource(backgroundRes ?: 0)
            val imageRes = uiSuggestion.imageRes
            // A non-null imageRes is a bitmap and takes precedence; otherwise the resource id
            // imageRes2 is used, or 0 when that is null too.
            if (imageRes == null) {
                val imageRes2 = uiSuggestion.imageRes2
                binding.leftImage.setImageResource(imageRes2 ?: 0)
            } else {
                binding.leftImage.setImageBitmap(imageRes)
            }
            binding.title.text = uiSuggestion.title
            binding.message.text = uiSuggestion.message
            val positiveButton = binding.buttonPositive
            val positiveTitle = uiSuggestion.positiveTitle
            positiveButton.text = positiveTitle
            // Passes true only for a non-null, non-empty title; the negative button below follows
            // the same rule.
            positiveButton.setVisible((positiveTitle?.length ?: 0) > 0)
            val negativeButton = binding.buttonNegative
            val negativeTitle = uiSuggestion.negativeTitle
            negativeButton.text = negativeTitle
            negativeButton.setVisible((negativeTitle?.length ?: 0) > 0)
            binding.buttonPositive.setOnClickListener { callback?.onPositiveClick(uiSuggestion, position) }
            binding.buttonNegative.setOnClickListener { callback?.onNegativeClick(uiSuggestion, position) }
            binding.notificationContent.setOnClickListener { callback?.onSuggestionClick(uiSuggestion) }
        }
        // Shown only for two or more pages; position is zero-based, so position 0 of 3 passes 1
        // and 3 to the string.
        if (positionMax > 1) {
            binding.pagerIndicator.visibility = View.VISIBLE
            binding.pagerIndicator.text =
                context.getString(R.string.pager_indicator_position, position + 1, positionMax)
        } else {
            binding.pagerIndicator.visibility = View.GONE
        }
    }

    companion object
}
