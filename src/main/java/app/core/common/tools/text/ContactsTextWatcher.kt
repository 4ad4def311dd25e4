package app.core.common.tools.text

import android.text.Editable
import android.text.TextWatcher

/**
 * Watches a number field and reports each new text to [listener] as the number. [edited] turns true
 * on every change; the owner resets it after setting text itself, so it tells whether the user has
 * changed the text since.
 */
class ContactsTextWatcher(private val listener: TextChangeListener) : TextWatcher {

    interface TextChangeListener {
        fun onNumberChanged(number: String)
    }

    @JvmField
    var edited: Boolean = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        edited = true
        listener.onNumberChanged(s?.toString().orEmpty())
    }
}
