/*
 * Turns a stream of text edits into EditTextFieldState values, judged against the original text
 * and a length limit. The original text is emitted first, so subscribers get an initial unchanged
 * state before any edit arrives.
 */
package net.evvotec.sip.utils.text

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import net.evvotec.sip.domain.model.messaging.EditTextFieldState

@StabilityInferred(parameters = 0)
internal class ChangedTextTransformer(
    private val maxLength: Int,
    private val text: String
) : ObservableTransformer<CharSequence, EditTextFieldState> {

    private val exact = true
    private val inclusive = false

    override fun apply(observable: Observable<CharSequence>): ObservableSource<EditTextFieldState> {
        return observable.map {
            it.toString()
        }.startWithItem(text)
            .map {
                EditTextFieldState()
                    .apply {
                        val length = it.length
                        if (exact) {
                            // The comparison is exact: "abc " differs from "abc", and text made
                            // only of spaces does not count as empty.
                            isChanged = text != it
                            isEmpty = length == 0
                        } else {
                            val stripedText = it.trim()
                            isChanged = stripedText != text.trim()
                            isEmpty = stripedText.isEmpty()
                        }

                        // A negative maxLength turns the limit off. Example with maxLength 5:
                        // length 5 leaves 0 available and is not over the limit, while length 6
                        // leaves -1 and sets isMaxReached.
                        if (maxLength < 0) {
                            isMaxReached = false
                        } else {
                            val available = maxLength - length
                            isMaxReached = if (inclusive) {
                                available <= 0
                            } else {
                                available < 0
                            }
                        }
                    }
            }
    }
}
