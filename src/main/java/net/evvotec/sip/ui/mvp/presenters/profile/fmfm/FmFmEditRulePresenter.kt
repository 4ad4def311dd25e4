/*
 * Drives the screen that adds or edits one FmFm rule whose type is either a phone number or a
 * contact. On first attach it starts several independent Rx loads for the title, the existing
 * rule, the ring duration, whether the duration may be edited and the suggestion list; each is
 * observed on the main thread and disposed when the presenter is destroyed. The ring duration
 * lives in a field that is written by updateRingDuration and read when the chooser opens or the
 * rule is saved. Saving builds a rule from the entered number, that duration and a member type
 * derived from the rule type, then either dismisses the screen or shows an error. Nothing loads
 * unless a component was supplied for injection.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.fmfm

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import kotlin.properties.Delegates
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmEditRuleInteractor
import net.evvotec.sip.domain.model.settings.FmFmRuleContactNotSelectedException
import net.evvotec.sip.domain.model.settings.FmFmRuleInvalidNumberException
import net.evvotec.sip.domain.model.settings.FmFmRuleInvalidNumberLengthException
import net.evvotec.sip.domain.model.settings.FmFmRuleNumberEmptyException
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.UserPhoneSuggestion
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmEditRuleScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmEditRuleView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * A null ruleId means a new rule is being created. The type picks the title, the suggestion source
 * and the saved member type.
 */
@InjectViewState
class FmFmEditRulePresenter(
    component: ProfileComponent?,
    private val type: FmFmSettings.Rule.Type,
    private val ruleId: Int?
) : BasePresenter<IFmFmEditRuleView>() {
    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.FmFm.Settings)

    /**
     * Like the screenTransitions field below, this is assigned only when a non-null component
     * injects the presenter.
     */
    @Inject
    lateinit var fmfmEditRuleInteractor: IFmFmEditRuleInteractor

    @Inject
    lateinit var screenTransitions: ProfileFmFmEditRuleScreenTransitions

    /**
     * Reading this before updateRingDuration has run throws IllegalStateException.
     * onRingsDurationClicked guards against that with runCatching, and onSaveBtnClicked reads it
     * directly.
     */
    private var ringDuration: Long by Delegates.notNull()

    init {
        // The isInjected flag records whether the lateinit fields were set, so onFirstViewAttach
        // can tell whether they are usable.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        // Without injection, touching the lateinit interactor would throw
        // UninitializedPropertyAccessException, so the whole load is skipped.
        if (!isInjected) {
            return
        }

        // CONTACT gets the forward title whether or not a ruleId exists. A NUMBER rule with ruleId
        // 5 gets the edit title, and one with a null ruleId gets the add title.
        viewState.setTitle(
            when {
                type == FmFmSettings.Rule.Type.CONTACT ->
                    R.string.title_activity_fm_fm_forward

                ruleId != null ->
                    R.string.title_activity_fm_fm_edit_phone

                else ->
                    R.string.title_activity_fm_fm_add_phone
            }
        )

        // A new rule has no stored number, so only the ring duration is fetched, using a null id.
        if (ruleId == null) {
            fmfmEditRuleInteractor.getRingDuration(ruleId = null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { duration ->
                        updateRingDuration(duration.toLong())
                    },
                    { throwable -> logger.error(throwable, null) }
                )
                .unsubscribeOnDestroy()
        } else {
            // The duration request is chained after the rule and paired with it, so the number and
            // the duration reach the view in one main-thread callback.
            fmfmEditRuleInteractor.getRule(ruleId)
                .flatMap { rule ->
                    fmfmEditRuleInteractor.getRingDuration(ruleId)
                        .map { duration ->
                            Pair(rule, duration.toLong())
                        }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (rule, duration) ->
                        val ruleNumber = (PhoneUtils.formatNumber(rule.number) ?: rule.number)!!
                        // The same formatted number, or the raw number when formatting returns
                        // null, is passed as both arguments.
                        viewState.setRule(ruleNumber, ruleNumber)
                        updateRingDuration(duration)
                    },
                    { throwable -> logger.error(throwable, null) }
                )
                .unsubscribeOnDestroy()
        }

        // The permission is asked for with true when editing an existing rule and false when
        // adding one.
        fmfmEditRuleInteractor.isEditRingDurationAllowed(ruleId != null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                viewState::setRingDurationEnabled,
                { throwable -> logger.error(throwable, null) }
            )
            .unsubscribeOnDestroy()

        // Only one suggestion list is loaded: the user's own phones for NUMBER rules, directory
        // contacts (saved as Extension members, see onSaveBtnClicked) for CONTACT rules. The
        // fragment attaches the matching adapter for each type.
        val onUpdateSuggestions: Disposable = when (type) {
            FmFmSettings.Rule.Type.NUMBER -> {
                fmfmEditRuleInteractor.getUserPhones()
                    .map { phones ->
                        phones.map { phone ->
                            UserPhoneSuggestion(phone.number, phone.type.name)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        viewState::setUserPhoneSuggestions,
                        { throwable -> logger.error(throwable, null) }
                    )
            }
            else -> {
                // Only contacts that have an extension number become suggestions
                val phonesFlowable: Flowable<List<ContactSuggestion>> =
                    fmfmEditRuleInteractor.getSuitableContacts()
                        .map { contacts ->
                            contacts.mapNotNull { contact ->
                                contact.extension?.let { number ->
                                    ContactSuggestion(
                                        contact.id,
                                        number,
                                        ContactExtensions.getDisplayName(contact)
                                    )
                                }
                            }
                        }
                phonesFlowable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        viewState::setContactSuggestions,
                        { throwable -> logger.error(throwable, null) }
                    )
            }
        }

        // Each branch of the when yields one Disposable, so this single call covers whichever
        // suggestion stream was started.
        onUpdateSuggestions.unsubscribeOnDestroy()
    }

    fun onRingsDurationClicked() {
        // The chooser opens on the current selection, which is what will be saved.
        val current = runCatching { ringDuration }.getOrNull()
        if (current != null) {
            viewState.showRingDurationChooserDialog(current)
            return
        }
        // Before a duration has loaded, the value the interactor holds for this rule is fetched.
        fmfmEditRuleInteractor.getRingDuration(ruleId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.showRingDurationChooserDialog(it.toLong()) },
                { throwable -> logger.error(throwable, null) }
            )
            .unsubscribeOnDestroy()
    }

    /**
     * Both load paths in onFirstViewAttach set the duration through this method, which keeps the
     * field and the displayed value equal.
     */
    fun updateRingDuration(ringDuration: Long) {
        this.ringDuration = ringDuration
        viewState.setRingDuration(ringDuration)
    }

    fun onSaveBtnClicked(number: String) {
        // Used as an expression without an else branch, this when must cover every Type value.
        val memberType = when (type) {
            FmFmSettings.Rule.Type.CONTACT -> FmFmSettings.Rule.MemberType.Extension
            FmFmSettings.Rule.Type.NUMBER -> FmFmSettings.Rule.MemberType.PhoneNumber
        }
        // ringDuration is read here, so a save made before any duration has been set throws from
        // the delegate.
        val rule = FmFmSettings.Rule(number, ringDuration, memberType, true)
        // ruleId is passed as is, so null signals a new rule to the interactor. doOnSubscribe
        // shows the progress dialog when the save starts, and doFinally hides it after either
        // success or error.
        fmfmEditRuleInteractor.saveRule(ruleId, rule)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSavingProgressDialog() }
            .doFinally { viewState.hideSavingProgressDialog() }
            .subscribe(
                { screenTransitions.onDismiss() },
                { throwable ->
                    when (throwable) {
                        is FmFmRuleNumberEmptyException ->
                            viewState.showRuleError(R.string.error_label_phone_empty)

                        is FmFmRuleInvalidNumberException ->
                            viewState.showRuleError(R.string.error_label_invalid_phone)

                        is FmFmRuleInvalidNumberLengthException ->
                            viewState.showRuleError(R.string.error_label_phone_length)

                        is FmFmRuleContactNotSelectedException ->
                            viewState.showRuleError(R.string.error_label_contact_not_selected)

                        else -> {
                            // Only exceptions other than the four validation types are logged.
                            // Validation errors just show a message and leave the screen open for
                            // correction, while this branch reports a general failure.
                            logger.error(throwable, null)
                            viewState.notifyRuleSavingFailed()
                        }
                    }
                }
            )
            .unsubscribeOnDestroy()
    }
}
