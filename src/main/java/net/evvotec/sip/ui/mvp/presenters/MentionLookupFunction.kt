/*
 * Serves as a Java stream map step. Case 0 delegates to a captured Kotlin function and requires a
 * String result. Every other case looks up the Mention matching a Span among the chat presenter's
 * unsent messages.
 */
package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.data.model.messaging.db.Mention
import net.evvotec.sip.ui.component.spannables.Span
import kotlin.jvm.functions.Function1

class MentionLookupFunction(val captured: Any, val caseId: Int) : java.util.function.Function<Any?, Any?> {
    override fun apply(arg1: Any?): Any? {
        return when (caseId) {
            0 -> {
                val function = captured as Function1<Any?, Any?>
                function.invoke(arg1) as String
            }
            else -> {
                val presenter = captured as ChatPresenter
                val span = arg1 as Span
                // Takes the first unsent message that passes both filters and maps it with
                // ChatMentionMapper. If nothing matches, or the mapping yields null, the result is
                // null.
                presenter.unsentMessages.stream()
                        .filter(ContactFilterPredicate(3))
                        .filter(SpanFilterPredicate(span, 1))
                        .findFirst()
                        .map(ChatMentionMapper(presenter, span))
                        .orElse(null) as Mention?
            }
        }
    }
}
