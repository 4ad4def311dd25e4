package net.evvotec.sipdata.utils.ui

import android.text.Editable
import android.text.TextWatcher
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * Formats a phone number while it is typed ((555) 123-4567) and tells [listener] the number
 * without separators. With [callNumber], a number holding dial characters (* # , ;) is left as
 * typed.
 */
class PhoneNumberFormattingTextWatcher(
    private val listener: OnPhoneChangedListener?,
    @JvmField var callNumber: Boolean,
) : TextWatcher {

    fun interface OnPhoneChangedListener {
        fun onPhoneChanged(phone: String)
    }

    /** True while this watcher rewrites the text itself. */
    @JvmField
    var selfChange: Boolean = false

    /** Leaves the text as typed while set. */
    @JvmField
    var stopFormatting: Boolean = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (s == null || selfChange) return
        val typed = s.toString()
        if (!stopFormatting) {
            val hasDialCharacters = typed.any { it in DIAL_CHARACTERS }
            val formatted = if ((callNumber && hasDialCharacters) || !PhoneUtils.isPhoneNumber(typed)) {
                typed
            } else {
                PhoneUtils.formatNumber(typed) ?: typed
            }
            if (formatted != typed) {
                selfChange = true
                s.replace(0, s.length, formatted)
                selfChange = false
            }
        }
        listener?.onPhoneChanged(PhoneUtils.getNumberWithoutSeparators(s.toString()))
    }

    private companion object {
        const val DIAL_CHARACTERS = "*#,;"
    }
}
