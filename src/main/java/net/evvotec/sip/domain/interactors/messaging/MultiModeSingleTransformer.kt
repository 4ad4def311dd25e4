/*
 * Wraps two unrelated Single pipelines behind one SingleTransformer type. Each constructor stores
 * its four arguments in untyped fields and records a mode, and apply() casts the fields back to
 * the types that constructor took. Mode 0 flat-maps the upstream value through a
 * DraftUpdateFunction, and mode 1 passes the upstream to LogHelper.logSingle.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import kotlin.jvm.internal.Ref
import net.evvotec.sip.data.repository.messaging.DraftUpdateFunction
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.utils.log.LogHelper
import net.evvotec.sipdata.utils.log.AppFeature

// Holds one of two transformers; the mode set by the constructor selects which one apply() runs.
class MultiModeSingleTransformer : SingleTransformer<Any, Any> {
    /**
     * Set only by the constructors: 0 for the draft-update form and 1 for the logging form.
     * apply() treats any value other than 0 as the logging form.
     */
    private val mode: Int

    private val ref: Any
    private val secondArg: Any
    /**
     * Nullable because the draft-update constructor accepts a null updatedDraft; the logging
     * constructor always stores a non-null String here.
     */
    private val thirdArg: Any?
    private val fourthArg: Any

    constructor(interactor: ChatInteractor, draftId: String, updatedDraft: String?, recipient: Direction) {
        mode = 0
        this.ref = interactor
        this.secondArg = draftId
        this.thirdArg = updatedDraft
        this.fourthArg = recipient
    }

    constructor(ref: Ref.LongRef, secondArg: LogHelper, thirdArg: String, fourthArg: AppFeature) {
        mode = 1
        this.ref = ref
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fourthArg = fourthArg
    }

    /**
     * Each cast succeeds because every branch reads the fields with the types its matching
     * constructor stored. Changing a constructor's parameter types needs the same change in the
     * matching branch.
     */
    override fun apply(upstream: Single<Any>): SingleSource<Any> =
        when (mode) {
            0 ->
                upstream.flatMap<Any>(
                    DraftUpdateFunction(
                        ref as ChatInteractor,
                        secondArg as String,
                        thirdArg as String?,
                        fourthArg as Direction,
                        2
                    ).typed()
                )
            else -> LogHelper.logSingle(ref as Ref.LongRef, secondArg as LogHelper, thirdArg as String, fourthArg as AppFeature, upstream)
        }

}
