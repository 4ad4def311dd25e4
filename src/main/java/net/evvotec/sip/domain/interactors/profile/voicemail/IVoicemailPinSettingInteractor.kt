package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** Editing the voicemail PIN: each change gives the PIN and whether its length is valid. */
interface IVoicemailPinSettingInteractor {
    fun updatePasswordHint(): Single<String>

    fun clearPin(): Completable

    fun savePin(): Completable

    fun onBackPressed(): Completable

    fun addDigit(newDigit: Char): Single<Pair<String, Boolean>>

    fun deleteLastDigit(): Single<Pair<String, Boolean>>

    fun observePinChanges(pinSources: Observable<CharSequence>): Observable<Pair<String, Boolean>>
}
