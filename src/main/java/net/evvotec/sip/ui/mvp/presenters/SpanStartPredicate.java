/*
 * Matches a Span whose start offset equals the value given at construction. For example, with 6 it
 * keeps a span covering 6 to 10 and drops one covering 5 to 10.
 */
package net.evvotec.sip.ui.mvp.presenters;

import java.util.function.Predicate;

import net.evvotec.sip.ui.component.spannables.Span;

public final class SpanStartPredicate implements Predicate {
    public final int start;

    public SpanStartPredicate(int i) {
        this.start = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        Span span = (Span) obj;
        return span.start == this.start;
    }
}
