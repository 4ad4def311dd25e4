/*
 * Maps each MentionSpanNonReplacement attached to the builder to a Span snapshot. The snapshot
 * holds the span, the text it covers, its start and end offsets, and its flags, all read from the
 * builder when apply runs. Both kinds do the same, so later edits to the builder do not change a
 * Span already produced.
 */
package net.evvotec.sip.ui.mvp.presenters;

import android.text.SpannableStringBuilder;

import java.util.function.Function;

import net.evvotec.sip.ui.component.spannables.MentionSpanNonReplacement;
import net.evvotec.sip.ui.component.spannables.Span;

public final class MentionSpanMapper implements Function {
    public final int kind;
    public final SpannableStringBuilder builder;

    public MentionSpanMapper(SpannableStringBuilder spannableStringBuilder, int i) {
        this.kind = i;
        this.builder = spannableStringBuilder;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        SpannableStringBuilder spannableStringBuilder = this.builder;
        switch (i) {
            case 0:
                MentionSpanNonReplacement span = (MentionSpanNonReplacement) obj;
                // The span must be attached to this builder. For example, a span set over "@Ann"
                // at offsets 6 to 10 yields a Span with text "@Ann", start 6 and end 10.
                int spanStart = spannableStringBuilder.getSpanStart(span);
                int spanEnd = spannableStringBuilder.getSpanEnd(span);
                CharSequence subSequence = spannableStringBuilder.subSequence(spanStart, spanEnd);
                return new Span(span, subSequence, spanStart, spanEnd, spannableStringBuilder.getSpanFlags(span));
            default:
                MentionSpanNonReplacement mentionSpan = (MentionSpanNonReplacement) obj;
                int mentionStart = spannableStringBuilder.getSpanStart(mentionSpan);
                int mentionEnd = spannableStringBuilder.getSpanEnd(mentionSpan);
                CharSequence mentionText = spannableStringBuilder.subSequence(mentionStart, mentionEnd);
                return new Span(mentionSpan, mentionText, mentionStart, mentionEnd, spannableStringBuilder.getSpanFlags(mentionSpan));
        }
    }
}
