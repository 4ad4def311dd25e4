/*
 * Lets the user edit a conference bridge's name, phone number, conference code and host ID, acting
 * as the view for ConferenceBridgeEditPresenter. The presenter is built from the optional bridge
 * Uri and phone number stored in the arguments by newInstance. initUi gives the presenter the
 * text-change streams of the phone and code fields and sets up a suggestions dropdown on the phone
 * field. The presenter answers through the view methods that fill fields, toggle the save item and
 * show errors, progress or the replace dialog. Text watchers are attached in onResume and detached
 * in onPause.
 */
package net.evvotec.sip.ui.fragments.contactedit

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentConferenceBridgeEditBinding
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.ui.component.adapters.contacts.suggestions.BaseSuggestionsAdapter
import net.evvotec.sip.ui.component.adapters.contacts.suggestions.ConferenceBridgeSuggestionsAdapter
import net.evvotec.sip.ui.dialogs.ConfirmationDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ConferenceBridgeSuggestion
import net.evvotec.sip.ui.mvp.presenters.contactedit.ConferenceBridgeEditPresenter
import net.evvotec.sip.ui.mvp.views.contactedit.IConferenceBridgeEditView
import net.evvotec.sip.utils.ui.CodeValidatorTextWatcher
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

class ConferenceBridgeEditFragment : BaseFragment(R.layout.fragment_conference_bridge_edit),
    IConferenceBridgeEditView, ConfirmationDialog.OnConfirmCallback {
    @InjectPresenter
    lateinit var presenter: ConferenceBridgeEditPresenter

    private val binding: FragmentConferenceBridgeEditBinding by viewBinding(FragmentConferenceBridgeEditBinding::bind)

    /**
     * Holds the last save state the presenter reported, so onPrepareOptionsMenu can apply it when
     * the menu is built after setSaveBtnEnabled was called.
     */
    private var isSaveMenuItemEnabled = false

    /**
     * Stays null until onPrepareOptionsMenu runs with an attached activity.
     */
    private var saveMenuItem: MenuItem? = null

    private val component: ContactComponent?
        get() = getComponent(ContactComponent::class.java)

    /**
     * Keys that newInstance left out give null here, so the presenter gets null for a missing
     * bridge Uri or phone number.
     */
    @ProvidePresenter
    fun provideConferenceBridgeEditPresenter() =
        ConferenceBridgeEditPresenter(
            component,
            arguments?.getParcelable(ARG_BRIDGE_URI),
            arguments?.getString(ARG_PHONE_NUMBER)
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun initUi(rootView: View, savedInstanceState: Bundle?) {
        with(binding) {
            bridgeSuggestionsAdapter = ConferenceBridgeSuggestionsAdapter()

            textPhone.setAdapter(bridgeSuggestionsAdapter)
            // Picking a suggestion goes through presenter.viewState in a set order: write the
            // formatted number, put the cursor after it, then turn formatting back on.
            textPhone.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                bridgeSuggestionsAdapter.getItem(position)?.let { suggestion ->
                    presenter.viewState.setPhoneNumber(PhoneUtils.formatPhoneNumber(suggestion.number))
                    presenter.viewState.moveCursorToEndOfNumber()
                    presenter.viewState.startNumberFormatting()
                }
            }

            presenter.observeInputChanges(
                textPhone.textChanges(),
                textConfCode.textChanges()
            )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clearing first stops a repeated menu invalidation from inflating the items twice.
        menu.clear()
        activity?.let { activity ->
            activity.menuInflater?.inflate(R.menu.edit_save_options, menu)
            // The shared menu also has an edit action, which this screen hides.
            menu.findItem(R.id.action_edit)?.isVisible = false
            saveMenuItem = menu.findItem(R.id.action_save)?.also { menuItem ->
                menuItem.isEnabled = isSaveMenuItemEnabled
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_save) {
            presenter.saveConferenceBridge(
                binding.textName.text.toString(),
                binding.textPhone.text.toString(),
                binding.textConfCode.text.toString(),
                binding.textHostId.text.toString(),
                false
            );
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        with(binding) {
            textPhone.addTextChangedListener(formatterTextWatcher)
            // Each time the watcher is reattached, its stopFormatting flag is reset so formatting
            // starts fresh.
            formatterTextWatcher.stopFormatting = false

            textConfCode.addTextChangedListener(codeValidatorTextWatcher)
            // One validator instance serves both the conference code and host ID fields.
            textHostId.addTextChangedListener(codeValidatorTextWatcher)
        }
    }

    override fun onPause() {
        super.onPause()

        with(binding) {
            // Detaching here, paired with the adds in onResume, keeps each field at one
            // registration of each watcher across pause and resume cycles.
            textPhone.removeTextChangedListener(formatterTextWatcher)

            textConfCode.removeTextChangedListener(codeValidatorTextWatcher)
            textHostId.removeTextChangedListener(codeValidatorTextWatcher)
        }
    }

    override fun startNumberFormatting() {
        formatterTextWatcher.stopFormatting = false
    }

    override fun moveCursorToEndOfNumber() {
        with(binding) {
            textPhone.setSelection(textPhone.length())
        }
    }

    override fun setSaveBtnEnabled(isEnabled: Boolean) {
        isSaveMenuItemEnabled = isEnabled
        // Before the menu exists, only isSaveMenuItemEnabled is updated, and onPrepareOptionsMenu
        // applies it later.
        if (saveMenuItem != null) {
            saveMenuItem?.isEnabled = isEnabled
            // The icon is swapped together with the enabled flag, so a disabled item also looks
            // disabled.
            saveMenuItem?.setIcon(if (isEnabled) R.drawable.ic_ok else R.drawable.ic_ok_disabled)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun setConferenceBridgeSuggestions(
        conferenceBridgeSuggestions: List<*>
    ) {
        // The view interface passes List<*>, and the adapter reads each element as a
        // ConferenceBridgeSuggestion.
        bridgeSuggestionsAdapter.setSuggestions(conferenceBridgeSuggestions as List<ConferenceBridgeSuggestion>)
    }

    override fun setBridgeData(name: String, number: String, code: String, hostId: String) {
        with(binding) {
            textName.setText(name)
            textPhone.setText(number)
            textConfCode.setText(code)
            textHostId.setText(hostId)
        }
    }

    override fun setBridgeTitle(title: String) {
        setActivityTitle(title)
    }

    override fun setNewBridgeTitle() {
        setActivityTitle(R.string.title_activity_new_conference_bridge)
    }

    override fun showReplaceConferenceBridgeConfirmationDialog() {
        ConfirmationDialog.Builder(this)
            .setTag(CONFIRM_REPLACE_CONFERENCE_BRIDGE_DIALOG_TAG)
            .setTitle(R.string.conf_bridges_replace_warning_title)
            .setMessage(R.string.conf_bridges_replace_warning_text)
            .setButtons(R.string.conf_bridges_replace_button, R.string.label_cancel)
            .show()
    }

    override fun onConfirmed(confirmed: Boolean, tag: String?, data: Bundle?) {
        // Only the replace dialog's tag is handled. A cancel or another dialog's result does
        // nothing.
        if (confirmed && CONFIRM_REPLACE_CONFERENCE_BRIDGE_DIALOG_TAG == tag) {
            with(binding) {
                presenter.saveConferenceBridge(
                    textName.text.toString(),
                    textPhone.text.toString(),
                    textConfCode.text.toString(),
                    textHostId.text.toString(),
                    true
                )
            }
        }
    }

    override fun setPhoneNumber(phoneNumber: String?) {
        binding.textPhone.setText(phoneNumber)
    }

    override fun showInvalidPhoneError() {
        binding.textPhoneLayout.setError(getString(R.string.error_label_invalid_phone))
    }

    override fun hideError() {
        // This removes the phone layout's error display rather than setting an empty message.
        binding.textPhoneLayout.setErrorEnabled(false)
    }

    override fun close() {
        activity?.finish()
    }

    override fun showSavingProgressDialog() {
        activity?.let { activity ->
            setProgressShown(activity, true)
        }
    }

    override fun hideSavingProgressDialog() {
        // Hiding needs no activity, so null is passed.
        setProgressShown(null, false)
    }

    /**
     * Both watchers are created once per fragment instance and reused on every resume.
     */
    private val formatterTextWatcher = PhoneNumberFormattingTextWatcher(null, false)
    private val codeValidatorTextWatcher = CodeValidatorTextWatcher()
    /**
     * Assigned in initUi. Setting suggestions before initUi runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var bridgeSuggestionsAdapter: BaseSuggestionsAdapter<ConferenceBridgeSuggestion>

    companion object {
        const val TAG = "ConferenceBridgeEditFragment"
        private const val ARG_BRIDGE_URI = "arg_bridge_uri"
        private const val ARG_PHONE_NUMBER = "arg_phone_number"
        private const val CONFIRM_REPLACE_CONFERENCE_BRIDGE_DIALOG_TAG =
            "ConfirmReplaceConferenceBridgeDialogTag"

        @JvmStatic
        fun newInstance(bridgeUri: Uri?, phoneNumber: String?) =
            ConferenceBridgeEditFragment().apply {
                arguments = Bundle().apply {
                    // A null Uri or number is left out of the bundle rather than stored as null.
                    bridgeUri?.let { putParcelable(ARG_BRIDGE_URI, it) }
                    phoneNumber?.let { putString(ARG_PHONE_NUMBER, it) }
                }
            }
    }
}
