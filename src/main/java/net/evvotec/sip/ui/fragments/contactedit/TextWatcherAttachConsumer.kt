/*
 * An RxJava doOnSubscribe hook that attaches the phone formatting watcher to the EditText; it
 * ignores the Disposable and leaves removing the watcher to the caller.
 */
package net.evvotec.sip.ui.fragments.contactedit

import android.widget.EditText

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

internal class TextWatcherAttachConsumer(
    private val text: EditText,
    private val watcher: PhoneNumberFormattingTextWatcher,
) : Consumer<Disposable> {

    override fun accept(t: Disposable) {
        text.addTextChangedListener(watcher)
    }
}
