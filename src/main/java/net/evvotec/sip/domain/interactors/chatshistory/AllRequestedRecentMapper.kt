/*
 * Ignores its Boolean input and returns one Flowable that merges the six Flowables given at
 * construction, so items from all six reach the subscriber.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class AllRequestedRecentMapper(
    private val firstFlowable: Flowable<*>,
    private val secondFlowable: Flowable<*>,
    private val thirdFlowable: Flowable<*>,
    private val fourthFlowable: Flowable<*>,
    private val fifthFlowable: Flowable<*>,
    private val sixthFlowable: Flowable<*>
) : Function<Boolean, Flowable<*>> {

    override fun apply(any: Boolean): Flowable<*> {
        // merge subscribes to all six sources at once and interleaves items as they arrive; an
        // error from any source ends the merged stream.
        return Flowable.merge(
            listOf(firstFlowable, secondFlowable, thirdFlowable, fourthFlowable, fifthFlowable, sixthFlowable)
        )
    }
}
