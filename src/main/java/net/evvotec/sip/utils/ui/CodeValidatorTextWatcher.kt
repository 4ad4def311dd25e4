package net.evvotec.sip.utils.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps a conference code field to digits: any other character typed or pasted is removed. One
 * instance may watch several fields, as it keeps no state.
 */
class CodeValidatorTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Deleting from the end backwards keeps the remaining indices valid; each delete calls
        // this watcher again, which may remove the rest first, so indices past the end are skipped.
        for (index in s.length - 1 downTo 0) {
            if (index < s.length && !s[index].isDigit()) {
                s.delete(index, index + 1)
            }
        }
    }
}
