/*
 * Manages editing of a single FmFm forwarding rule, where a rule is addressed by its position in
 * the settings' rule list, and a null rule id means a new rule. Each read loads the settings from
 * the repository with getFmFmSettings(false) and picks a value out of them. A save runs in a fixed
 * order: basic number checks, then the duplicate check, then the validator's checks, then adding
 * or updating the rule in the repository, and finally pushing all settings to the server. Contact
 * and phone lookups are handed on to FmFmRuleContactsProvider.
 */
package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmRuleDuplicateException
import net.evvotec.sip.domain.model.settings.FmFmRuleInvalidNumberException
import net.evvotec.sip.domain.model.settings.FmFmRuleInvalidNumberLengthException
import net.evvotec.sip.domain.model.settings.FmFmRuleNumberEmptyException
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository
import net.evvotec.sipdata.utils.phone.PhoneUtils

class FmFmEditRuleInteractor(
    private val fmfmSettingsRepository: IFmFmSettingsRepository,
    private val fmFmRuleContactsProvider: FmFmRuleContactsProvider,
    private val fmfmRuleValidator: FmFmRuleValidator
) : IFmFmEditRuleInteractor {

    /**
     * With no rule id this gives the global ring duration; otherwise it gives the ringTimeout of
     * the rule at that list index.
     */
    override fun getRingDuration(ruleId: Int?): Single<Long> {
        return fmfmSettingsRepository.getFmFmSettings(false).map { settings ->
            if (ruleId == null) {
                settings.ringSettings.ringDuration
            } else {
                settings.rules[ruleId].ringTimeout
            }
        }
    }

    override fun getRule(ruleId: Int): Single<FmFmSettings.Rule> {
        return fmfmSettingsRepository.getFmFmSettings(false).map { fmFmSettings ->
            fmFmSettings.rules[ruleId]
        }
    }

    /**
     * Returns true when the rule count plus one extra slot (only when not simultaneous) equals
     * one, or when the ring order is Sequential. For example, simultaneous=false with 0 rules
     * gives 0+1=1, so true; simultaneous=true with 2 rules in another order gives false.
     */
    override fun isEditRingDurationAllowed(simultaneous: Boolean): Single<Boolean> {
        return fmfmSettingsRepository.getFmFmSettings(false).map { setting ->
            setting.rules.size + (if (simultaneous) 0 else 1) == 1 ||
                    setting.ringSettings.ringOrder == FmFmRingSettings.RingOrder.Sequential
        }
    }

    override fun saveRule(ruleId: Int?, rule: FmFmSettings.Rule): Completable =
        fmfmSettingsRepository.getFmFmSettings(false).flatMapCompletable { setting ->
            val ruleName = rule.number
            // An Extension member is checked as a contact rule and a PhoneNumber member as a
            // number rule; this type also picks the validator path further down.
            val ruleType = when (rule.memberType) {
                FmFmSettings.Rule.MemberType.Extension -> FmFmSettings.Rule.Type.CONTACT
                FmFmSettings.Rule.MemberType.PhoneNumber -> FmFmSettings.Rule.Type.NUMBER
            }

            val baseValidationCompletable = when {
                ruleName.isBlank() -> Completable.error(FmFmRuleNumberEmptyException())
                else -> {
                    // Length and blankness are judged on the number with separators removed, so a
                    // name made only of separators fails as invalid rather than empty.
                    val phone = PhoneUtils.getNumberWithoutSeparators(ruleName)

                    when {
                        phone.isBlank() -> Completable.error(FmFmRuleInvalidNumberException())
                        // Only number rules need at least 11 digits, so a stripped number of 10
                        // digits is rejected while a 10-digit extension passes this step.
                        ruleType == FmFmSettings.Rule.Type.NUMBER && phone.length < 11 ->
                            Completable.error(FmFmRuleInvalidNumberLengthException())
                        else -> Completable.complete()
                    }
                }
            }

            // Matching compares the raw entered number, not the stripped one.
            val ruleIndex = setting.rules.indexOfFirst { it.number == ruleName }
            val ruleDuplicateCheckCompletable =
                if (ruleIndex != -1 && (ruleId == null || ruleIndex != ruleId)) {
                    Completable.error(FmFmRuleDuplicateException())
                } else {
                    Completable.complete()
                }

            // Because the checks are chained with andThen, the first failing check stops the
            // chain, and the later checks and the save never run.
            baseValidationCompletable
                .andThen(ruleDuplicateCheckCompletable)
                .compose { FmFmRuleValidator.checkRule(ruleType, fmfmRuleValidator, ruleName, it) }
                .andThen(Completable.defer {
                    // The rule is stored only after all validations have passed
                    fmfmSettingsRepository.run {
                        // Completable.defer postpones this repository call until the checks have
                        // completed, instead of making it while the chain is built.
                        if (ruleId == null) {
                            addRule(rule)
                        } else {
                            updateRule(ruleId, rule)
                        }
                    }
                })
                // The edited settings, the new rule with them, are then sent to the server.
                .andThen(fmfmSettingsRepository.saveFmFmSettings())
        }

    /**
     * Gives an empty array when the current user is not an ActiveDirectoryContact, or has no
     * details or phones.
     */
    override fun getUserPhones(): Single<Array<ActiveDirectoryContact.Phone>> =
        fmFmRuleContactsProvider.contactRepository.requestCurrentUser().map {
            (it as? ActiveDirectoryContact)?.details?.phones?.toTypedArray() ?: arrayOf()
        }

    override fun getSuitableContacts(): Flowable<List<ActiveDirectoryContact>> {
        return fmFmRuleContactsProvider.getFmFmRulesSuitableContacts()
    }
}
