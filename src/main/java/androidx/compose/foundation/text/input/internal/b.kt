package androidx.compose.foundation.text.input.internal

import androidx.compose.foundation.text.input.TextFieldCharSequence
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.ui.text.TextRange
import kotlin.text.StringsKt

/**
 * Restarts input when the content changed during a composition, otherwise reports
 * selection and composition changes to the input method manager.
 */
class b(
    val a: ComposeInputMethodManager
) : TextFieldState.NotifyImeListener {
    override fun a(
        oldValue: TextFieldCharSequence,
        newValue: TextFieldCharSequence,
        restartInputIfNeeded: Boolean,
    ) {
        val oldComposition = oldValue.A
        // Input is restarted only when the caller allows it, the old value had a composition, and
        // StringsKt.n fails for the old and new text; otherwise only changed ranges are reported.
        if (restartInputIfNeeded && oldComposition != null &&
            !StringsKt.n(oldValue.f, newValue)
        ) {
            // The whole text has changed
            a.c()
        } else if (
            !TextRange.b(oldValue.s, newValue.s) ||
            oldComposition != newValue.A
        ) {
            // Both composition ends are sent as -1 when the new value has no composition.
            a.b(
                TextRange.g(newValue.s),
                TextRange.f(newValue.s),
                newValue.A?.let { TextRange.g(it.a) } ?: -1,
                newValue.A?.let { TextRange.f(it.a) } ?: -1,
            )
        }
    }
}
