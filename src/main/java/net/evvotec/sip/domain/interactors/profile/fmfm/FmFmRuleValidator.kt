package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.settings.FmFmRuleContactNotSelectedException
import net.evvotec.sip.domain.model.settings.FmFmSettings

/**
 * The check a contact (extension) rule needs beyond the number checks: its number must be the
 * extension of one of the directory contacts the rule screen offers.
 */
class FmFmRuleValidator(private val contactsProvider: FmFmRuleContactsProvider) {

    /** Fails with FmFmRuleContactNotSelectedException when no offered contact has [number] as extension. */
    fun validateContactRule(number: String): Completable =
        contactsProvider.getFmFmRulesSuitableContacts()
            .firstOrError()
            .flatMapCompletable { contacts ->
                if (contacts.any { it.extension == number }) Completable.complete()
                else Completable.error(FmFmRuleContactNotSelectedException())
            }

    companion object {
        /** [upstream], then for a CONTACT rule the contact check; NUMBER rules need nothing more. */
        @JvmStatic
        fun checkRule(
            type: FmFmSettings.Rule.Type,
            validator: FmFmRuleValidator,
            number: String,
            upstream: Completable
        ): Completable = when (type) {
            FmFmSettings.Rule.Type.CONTACT -> upstream.andThen(validator.validateContactRule(number))
            FmFmSettings.Rule.Type.NUMBER -> upstream
        }
    }
}
