/*
 * Shows the screen for editing one rule. Its arguments hold a rule type and an optional index, and
 * both are passed to the presenter that @ProvidePresenter creates. initUi attaches one of two
 * suggestion adapters to the number field according to the type, and a picked suggestion goes back
 * through the presenter's view state. The presenter then drives the view through the
 * IFmFmEditRuleView methods: title, ring duration, suggestions, the rule text, save progress and
 * errors. The save menu item hands the field's current number to the presenter, and back
 * navigation is left to the presenter's screen transitions.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FmFmSettingsEditPhoneBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.component.adapters.contacts.suggestions.BaseSuggestionsAdapter
import net.evvotec.sip.ui.component.adapters.contacts.suggestions.FmFmRuleContactContactSuggestionsAdapter
import net.evvotec.sip.ui.component.adapters.contacts.suggestions.UserPhonesSuggestionsAdapter
import net.evvotec.sip.ui.dialogs.DurationPickerDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.UserPhoneSuggestion
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmEditRulePresenter
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmEditRuleView
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.time.TimeUtils

class FmFmEditRuleFragment : BaseFragment(R.layout.fm_fm_settings_edit_phone), IFmFmEditRuleView {

    @InjectPresenter
    lateinit var presenter: FmFmEditRulePresenter

    private lateinit var contactSuggestionAdapter: BaseSuggestionsAdapter<ContactSuggestion>
    private lateinit var userPhoneSuggestionAdapter: BaseSuggestionsAdapter<UserPhoneSuggestion>

    private val binding by viewBinding(FmFmSettingsEditPhoneBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected below would never be
        // invoked for this fragment.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        binding.durationText.setOnClickListener {
            presenter.onRingsDurationClicked()
        }

        // Both adapters exist so a suggestion update of either kind is kept; only the one for the
        // rule's type is attached to the field.
        contactSuggestionAdapter = FmFmRuleContactContactSuggestionsAdapter()
        userPhoneSuggestionAdapter = UserPhonesSuggestionsAdapter()

        with(binding.phoneNumber) {
            // type is read from the arguments on every access. CONTACT gets input mode 0 and the
            // contact adapter, and every other type gets input mode 1 and the phone adapter.
            if (type == FmFmSettings.Rule.Type.CONTACT) {
                setInputMode(0)
                setHint(R.string.fmfm_forward_hint)
                setAdapter(contactSuggestionAdapter)
                setOnItemClickListener { _, _, position, _ ->
                    contactSuggestionAdapter.getItem(position)?.also {
                        // The pick goes through presenter.viewState rather than this fragment
                        // directly, so it is issued as a view-state command like the other
                        // presenter-driven updates.
                        presenter.viewState.setAutoAttendantRule(it.number, it.name)
                    }
                }
            } else {
                setInputMode(1)
                setHint(R.string.fmfm_phone_hint)
                setAdapter(userPhoneSuggestionAdapter)
                setOnItemClickListener { _, _, position, _ ->
                    userPhoneSuggestionAdapter.getItem(position)?.also {
                        // A phone suggestion supplies its number as both the number and the
                        // displayed name.
                        presenter.viewState.setRule(it.number, it.number)
                    }
                }
            }
            requestFocus()
        }
    }

    @ProvidePresenter
    fun provideFmFmEditRulePresenter(): FmFmEditRulePresenter =
        FmFmEditRulePresenter(component, type, ruleIndex)

    override fun setTitle(@StringRes titleText: Int) = setActivityTitle(titleText)

    override fun setRingDuration(ringDuration: Long) {
        binding.durationText.text = TimeUtils.formatDuration(binding.durationText.context, ringDuration)
    }

    override fun setRingDurationEnabled(enabled: Boolean) {
        binding.durationText.isEnabled = enabled
        binding.durationHeader.isEnabled = enabled
    }

    /**
     * The picker is opened under tag 102 with a range of 1 to 3600 and the current value narrowed
     * to Int. If showDialog returns null, no callback is attached and a selection is not reported.
     */
    override fun showRingDurationChooserDialog(durationSeconds: Long) {
        (showDialog(
            102,
            DurationPickerDialog.newInstance(
                R.string.duration_picker_title,
                durationSeconds.toInt(),
                1,
                3600
            )
        ) as DurationPickerDialog?)?.onDurationSelected = { duration ->
            presenter.updateRingDuration(duration.toLong())
        }
    }

    override fun setContactSuggestions(contactSuggestions: List<ContactSuggestion>) {
        contactSuggestionAdapter.setSuggestions(contactSuggestions)
    }

    override fun setUserPhoneSuggestions(userPhoneSuggestions: List<UserPhoneSuggestion>) {
        userPhoneSuggestionAdapter.setSuggestions(userPhoneSuggestions)
    }

    override fun setAutoAttendantRule(number: String, name: String) {
        // The field keeps the raw number apart from the displayed text, which is the formatted
        // resource built from the name and the number.
        binding.phoneNumber.setNumbers(number, binding.phoneNumber.resources.getString(R.string.fmfm_autoattendant_name_ext, name, number))
    }

    override fun setRule(number: String, name: String) {
        binding.phoneNumber.setNumbers(number, name)
    }

    override fun showSavingProgressDialog() {
        activity?.let {
            setProgressShown(it, true)
        }
    }

    override fun hideSavingProgressDialog() {
        // Hiding needs no activity, so null is passed and this still works after the fragment is
        // detached.
        setProgressShown(null, false)
    }

    override fun notifyRuleSavingFailed() {
        activity?.let {
            ToastExt.showToast(it, R.string.error_save, 1)
        }
    }

    override fun showRuleError(errorMessage: Int) {
        // errorMessage is a string resource id, resolved here against the field's context.
        binding.phoneNumber.setError(binding.phoneNumber.context.getString(errorMessage))
    }

    private val component: ProfileComponent?
        get() = getComponent(ProfileComponent::class.java)

    /**
     * Returns false when no ProfileComponent is available. The presenter gets the component in
     * its constructor and injects itself, so there is nothing to inject into the fragment.
     */
    override fun injectDependencies(): Boolean = component != null

    override fun onBackPressed(): Boolean {
        presenter.screenTransitions.onBack()
        // Returning true marks the back press as handled. The actual navigation is left to the
        // presenter.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The menu is cleared first so that items contributed by the activity or other fragments
        // do not stay. If there is no activity, the menu stays empty.
        menu.clear()
        val activity = activity
        if (activity != null) {
            activity.menuInflater.inflate(R.menu.edit_save_options, menu)
            menu.findItem(R.id.action_edit)?.apply {
                isVisible = false
            }
            menu.findItem(R.id.action_save)?.apply {
                isVisible = true
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                // The value saved is whatever the number field holds at this moment, whether it
                // was typed or filled from a suggestion.
                presenter.onSaveBtnClicked(
                    binding.phoneNumber.getNumber()
                )
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The cast is to a non-null type, so it throws if there are no arguments or if they lack the
     * type. The fragment must therefore be created through newInstance.
     */
    private val type: FmFmSettings.Rule.Type
        get() = arguments?.getSerializable(ARG_TYPE) as FmFmSettings.Rule.Type

    /**
     * The containsKey check is needed because getInt returns 0 for a missing key, which could not
     * be told apart from a real index of 0.
     */
    private val ruleIndex: Int?
        get() = arguments?.takeIf { bundle ->
            bundle.containsKey(ARG_RULE_INDEX)
        }?.getInt(ARG_RULE_INDEX)

    companion object {

        private const val ARG_TYPE = "type"
        private const val ARG_RULE_INDEX = "rule_index"

        @JvmStatic
        fun newInstance(type: FmFmSettings.Rule.Type, ruleIndex: Int?): FmFmEditRuleFragment {
            return FmFmEditRuleFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TYPE, type)
                    // The index is written only when it is non-null, so a null index stays absent
                    // and ruleIndex later reads it back as null.
                    ruleIndex?.let {
                        putInt(ARG_RULE_INDEX, ruleIndex)
                    }
                }
            }
        }
    }
}
