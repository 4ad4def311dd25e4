package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.settings.FmFmSettings

interface IFmFmEditRuleInteractor {
    /** The rule's ring duration, or the global one for a new rule (null id). */
    fun getRingDuration(ruleId: Int?): Single<Long>

    fun getRule(ruleId: Int): Single<FmFmSettings.Rule>

    fun isEditRingDurationAllowed(simultaneous: Boolean): Single<Boolean>

    /** Validates and stores the rule; a null id adds it. */
    fun saveRule(ruleId: Int?, rule: FmFmSettings.Rule): Completable

    fun getUserPhones(): Single<Array<ActiveDirectoryContact.Phone>>

    fun getSuitableContacts(): Flowable<List<ActiveDirectoryContact>>
}
