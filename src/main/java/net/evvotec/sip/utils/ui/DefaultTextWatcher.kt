/*
 * Implements TextWatcher with all three callbacks empty and final, so no subclass can override
 * them and no text change has an effect.
 */
package net.evvotec.sip.utils.ui

import android.text.Editable
import android.text.TextWatcher

open class DefaultTextWatcher : TextWatcher {
    final override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    final override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    final override fun afterTextChanged(s: Editable) {
    }
}
