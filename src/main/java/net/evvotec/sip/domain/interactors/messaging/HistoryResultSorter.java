/*
 * Maps a MessageHistoryResult to a Pair of that same result and a Boolean that says whether the
 * page came back full. The message list is sorted in place before pairing, so the result passed on
 * is the object received, now reordered.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

import net.evvotec.sip.domain.model.messaging.MessageHistoryResult;

/**
 * Sorts the page's message list in place: variant 0 uses MessageTimestampComparator(0), other values
 * use (1). The result is paired with a full-page flag.
 */
public final class HistoryResultSorter implements Function {
    public final int variant;
    /**
     * Expected page length. A page whose message count equals it is flagged full: with pageSize
     * 50, 50 messages give true and 49 give false.
     */
    public final int pageSize;

    public HistoryResultSorter(int pageSize, int variant) {
        this.variant = variant;
        this.pageSize = pageSize;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        int variant = this.variant;
        int pageSize = this.pageSize;
        // The two branches differ only in the comparator argument, and any variant other than 0
        // takes the default branch.
        switch (variant) {
            case 0:
                MessageHistoryResult messageHistoryResult = (MessageHistoryResult) input;
                messageHistoryResult.messages.sort(new MessageTimestampComparator(0));
                return new Pair(messageHistoryResult, Boolean.valueOf(messageHistoryResult.messages.size() == pageSize));
            default:
                MessageHistoryResult messageHistoryResult2 = (MessageHistoryResult) input;
                messageHistoryResult2.messages.sort(new MessageTimestampComparator(1));
                return new Pair(messageHistoryResult2, Boolean.valueOf(messageHistoryResult2.messages.size() == pageSize));
        }
    }
}
