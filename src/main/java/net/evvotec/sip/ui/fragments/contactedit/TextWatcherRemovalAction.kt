/*
 * An Rx Action that detaches the given phone formatting watcher from its EditText whenever the
 * stream holding it runs it.
 */
package net.evvotec.sip.ui.fragments.contactedit

import android.widget.EditText
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

class TextWatcherRemovalAction(
    private val phoneField: EditText,
    private val formattingTextWatcher: PhoneNumberFormattingTextWatcher
) : Action {
    @Throws(Throwable::class)
    override fun run() {
        phoneField.removeTextChangedListener(formattingTextWatcher)
    }
}
