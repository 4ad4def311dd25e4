package app.core.main.ui.util

import android.text.Editable
import android.text.TextWatcher

/**
 * Cuts the watched text to [maxLength] characters while [limitEnabled]; the owner may change both
 * at any time (the new limit applies from the next change).
 */
class MaxLengthTextWatcher(
    @JvmField var maxLength: Int,
    @JvmField var limitEnabled: Boolean
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (s != null && limitEnabled && maxLength >= 0 && s.length > maxLength) {
            // Deleting re-enters afterTextChanged with the cut text, which is then within the limit.
            s.delete(maxLength, s.length)
        }
    }
}
