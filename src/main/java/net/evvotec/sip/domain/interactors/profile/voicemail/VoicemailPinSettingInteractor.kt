/*
 * Edits a draft voicemail PIN that the settings repository holds until it is saved or discarded.
 * Each editing call reads the draft PIN, derives a new one of at most 10 characters and writes it
 * back with setVoicemailPin. It then emits the new PIN paired with the 4 to 10 length check.
 * savePin and onBackPressed leave it to the repository to persist or drop the draft.
 */
package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository

class VoicemailPinSettingInteractor(
    private val voicemailSettingsRepository: IVoicemailSettingsRepository,
    private val appConfigRepository: IAppConfigRepository
) : IVoicemailPinSettingInteractor {

    override fun updatePasswordHint(): Single<String> = voicemailSettingsRepository.requestCurrentPin()

    /**
     * Only the draft is emptied; nothing is persisted until savePin.
     */
    override fun clearPin(): Completable = voicemailSettingsRepository.setVoicemailPin("")

    override fun savePin(): Completable = voicemailSettingsRepository.saveVoicemailPin()

    override fun onBackPressed(): Completable = voicemailSettingsRepository.discardVoicemailChanges()

    override fun addDigit(newDigit: Char): Single<Pair<String, Boolean>> {
        // The pair is emitted only after the draft write completes, so a failed write yields an
        // error instead of a pair. At the 10-character cap a new digit is appended and then cut
        // off again, so the PIN stays the same.
        return voicemailSettingsRepository.getDraftVoicemailSettings().map { it.pin }
            .map { it + newDigit }
            .map { pin ->
                appConfigRepository.flushPreferences()
                pin.take(10)
            }
            .flatMap { newPin ->
                voicemailSettingsRepository.setVoicemailPin(newPin)
                    .andThen(
                        Single.just(
                            Pair(
                                newPin,
                                isPinLengthValid(newPin)
                            )
                        )
                    )
            }
    }

    override fun deleteLastDigit(): Single<Pair<String, Boolean>> {
        // coerceAtLeast(0) keeps an empty draft from giving take a length of -1, which would
        // throw. For example, "123" becomes "12" and is reported as invalid.
        return voicemailSettingsRepository.getDraftVoicemailSettings().map { it.pin }
            .map { it.take((it.length - 1).coerceAtLeast(0)) }
            .flatMap { newPin ->
                voicemailSettingsRepository.setVoicemailPin(newPin)
                    .andThen(Single.just(Pair(newPin, isPinLengthValid(newPin))))
            }
    }

    override fun observePinChanges(pinSources: Observable<CharSequence>): Observable<Pair<String, Boolean>> =
        pinSources
            .map { pinSource ->
                appConfigRepository.flushPreferences()
                // Non-digits are removed before the cap, so "12a3-4" becomes "1234" and is
                // reported as valid.
                pinSource.filter { it.isDigit() }.take(10).toString()
            }
            .switchMap { newPin ->
                voicemailSettingsRepository.setVoicemailPin(newPin)
                    .andThen(Observable.just(Pair(newPin, isPinLengthValid(newPin))))
            }
            .distinctUntilChanged()

    // A PIN is valid when it has 4 to 10 characters
    private fun isPinLengthValid(pin: String): Boolean {
        // Each validity check also notifies and flushes the app config, so it is not free of side
        // effects.
        appConfigRepository.notifyConfigChanged()
        appConfigRepository.flushPreferences()
        return pin.length in 4..10
    }
}
