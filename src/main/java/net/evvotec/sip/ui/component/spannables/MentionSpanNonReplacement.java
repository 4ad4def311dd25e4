/*
 * Plain foreground-colour span whose distinct type lets span lookups single it out.
 */
package net.evvotec.sip.ui.component.spannables;

import android.text.style.ForegroundColorSpan;

public final class MentionSpanNonReplacement extends ForegroundColorSpan {
    public MentionSpanNonReplacement(int i) {
        super(i);
    }
}
