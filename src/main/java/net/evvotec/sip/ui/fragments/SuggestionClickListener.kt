/*
 * Forwards a click on a suggestion button to the fragment's callback: action 0 is positive, 1
 * negative, and any other value closes. When the callback is null the click is ignored.
 */
package net.evvotec.sip.ui.fragments

import android.view.View
import net.evvotec.sip.ui.mvp.model.suggestions.UiSuggestion

class SuggestionClickListener(
    @JvmField val fragment: SuggestionItemFragment,
    @JvmField val suggestion: UiSuggestion,
    @JvmField val position: Int,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                fragment.callback?.onPositiveClick(suggestion, position)
            }
            1 -> {
                fragment.callback?.onNegativeClick(suggestion, position)
            }
            else -> {
                // Close passes only the suggestion, not its position.
                fragment.callback?.onCloseClick(suggestion)
            }
        }
    }
}
