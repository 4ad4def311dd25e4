/*
 * Acts as the screen for editing a personal contact and as the passive view for
 * PersonalContactEditPresenter. The presenter is built from the fragment arguments and the DI
 * component, then drives the screen through the set* methods. Each of those fills one editor row
 * and subscribes the presenter to that row's text changes, tagged with a DataType and an index.
 * Button clicks go through FieldClickListener to the presenter. Deleting a contact goes through a
 * ConfirmationDialog whose result comes back in onConfirmed. The save action's enabled state is
 * kept in a field, so it survives the options menu being rebuilt.
 */
package net.evvotec.sip.ui.fragments.contactedit

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import by.kirich1409.viewbindingdelegate.viewBinding

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R

import net.evvotec.sip.databinding.FragmentContactEditBinding
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.domain.model.contact.newcontact.getContactType
import net.evvotec.sip.ui.component.adapters.contacts.PhoneTypesChooserAdapter
import net.evvotec.sip.ui.component.widgets.createPopupList
import net.evvotec.sip.ui.dialogs.ConfirmationDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact
import net.evvotec.sip.ui.mvp.presenters.contactedit.PersonalContactEditPresenter
import net.evvotec.sip.ui.mvp.views.contactedit.IPersonalContactEditView
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

class PersonalContactEditFragment : BaseFragment(R.layout.fragment_contact_edit),
    IPersonalContactEditView,
    ConfirmationDialog.OnConfirmCallback {
    /**
     * Only a positive press on the deletion dialog triggers deletion; a negative press, or any
     * other dialog that reports through this callback, is ignored.
     */
    override fun onConfirmed(fromPositiveButton: Boolean, tag: String?, data: Bundle?) {
        if (fromPositiveButton && tag == CONFIRM_CONTACT_DELETION_DIALOG_TAG) {
            presenter.deleteContact()
        }
    }

    private val binding by viewBinding(FragmentContactEditBinding::bind)

    /**
     * Assigned by the binder, which obtains the instance from providePersonalContactEditPresenter.
     */
    @InjectPresenter
    lateinit var presenter: PersonalContactEditPresenter

    /**
     * Non-null only after onPrepareOptionsMenu has run with an attached activity.
     */
    private var saveMenuItem: MenuItem? = null
    /**
     * Holds the last state requested by the presenter, because setSaveBtnEnabled can run before
     * the menu exists.
     */
    private var isSaveMenuItemEnabled: Boolean = false

    @ProvidePresenter
    fun providePersonalContactEditPresenter(): PersonalContactEditPresenter {
        // newInstance stores only non-null values, so a missing key, or missing arguments, reaches
        // the presenter as null.
        return PersonalContactEditPresenter(
            component,
            arguments?.getParcelable(ARG_URI),
            arguments?.getString(ARG_NUMBER),
        )
    }

    /**
     * Looked up again on every read and may be null.
     */
    private val component: ContactComponent?
        get() = getComponent(ContactComponent::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUpEnabled(true)
        // Required for the system to call onPrepareOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consuming the save action returns true; every other item, such as home-as-up, falls
        // through to the base handling.
        return if (item.itemId == R.id.action_save) {
            presenter.saveContact()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // onPrepareOptionsMenu runs each time the menu is prepared, so clearing first keeps items
        // from being inflated twice.
        menu.clear()
        // With no activity the menu stays empty and saveMenuItem keeps its previous value.
        activity?.run {
            menuInflater.inflate(R.menu.edit_save_options, menu)
            // The shared menu resource also defines an edit action, which is hidden on this
            // screen.
            menu.findItem(R.id.action_edit)?.isVisible = false
            saveMenuItem = menu.findItem(R.id.action_save)
            // Reapplies the remembered state, since the freshly inflated item starts with the
            // resource's default.
            saveMenuItem?.isEnabled = isSaveMenuItemEnabled
        }
    }

    /**
     * Fills one editor row and returns its EditText so the caller can subscribe to it, or returns
     * null when no row is given. The row must contain an EditText with id edit_text, otherwise the
     * cast throws. The icon is only replaced when iconResId differs from NO_ICON_ID. The hint
     * string doubles as the content description for accessibility.
     */
    private fun setupEditorField(
        editorLayout: ViewGroup?,
        @DrawableRes iconResId: Int,
        value: String?,
        @StringRes hintResId: Int,
        inputType: Int
    ): TextView? {
        editorLayout?.run {
            val editText = editorLayout.findViewById(R.id.edit_text) as EditText
            if (iconResId != NO_ICON_ID) {
                val iconView = editorLayout.findViewById(R.id.edit_icon) as ImageView
                iconView.setImageResource(iconResId)
            }
            // The text is written before the caller subscribes, so the presenter's first observed
            // value is the stored one (RxBinding's textChanges emits the current text on
            // subscription).
            editText.setText(value)
            editText.setHint(hintResId)
            editText.inputType = inputType
            editText.contentDescription = this@PersonalContactEditFragment.resources.getString(hintResId)
            return editText
        }
        return null
    }

    /**
     * Single-valued fields such as this one always report index 0 to the presenter.
     */
    override fun setDisplayName(displayName: String) {
        setupEditorField(
            binding.displayName.root,
            R.drawable.ic_contact,
            displayName,
            R.string.editor_hint_display_name,
            InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.DISPLAY_NAME,
                    0
                )
            }
    }

    override fun setPhoneticFirstName(phoneticFirstName: String) {
        setupEditorField(
            binding.phoneticFirstName.root,
            NO_ICON_ID,
            phoneticFirstName,
            R.string.editor_phonetic_first_name,
            InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.PHONETIC_FIRST_NAME,
                    0
                )
            }
    }

    override fun setPhoneticLastName(phoneticLastName: String) {
        setupEditorField(
            binding.phoneticLastName.root,
            NO_ICON_ID,
            phoneticLastName,
            R.string.editor_phonetic_last_name,
            InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.PHONETIC_LAST_NAME,
                    0
                )
            }
    }

    override fun setCompany(company: String) {
        setupEditorField(
            binding.company.root,
            R.drawable.ic_company,
            company,
            R.string.editor_hint_company,
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.COMPANY,
                    0
                )
            }
    }

    override fun setJob(job: String) {
        setupEditorField(
            binding.job.root,
            NO_ICON_ID,
            job,
            R.string.editor_hint_job,
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.JOB,
                    0
                )
            }
    }

    override fun setOtherFieldsVisible(visible: Boolean) {
        // The extra fields and the add-other button are mutually exclusive: showing the fields
        // hides the button, and vice versa.
        binding.otherFields.visibility = if (visible) View.VISIBLE else View.GONE
        binding.addOther.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun requestOtherFieldFocus() {
        // Focuses the first row in otherFields; if that row or its EditText is missing, nothing
        // happens.
        binding.otherFields.getChildAt(0)?.findViewById<EditText>(R.id.edit_text)?.requestFocus()
    }

    override fun setPhoneticFieldsVisible(visible: Boolean) {
        binding.phoneticLastName.root.visibility = if (visible) View.VISIBLE else View.GONE
        binding.phoneticFirstName.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setDeleteButtonVisibility(visible: Boolean) {
        binding.deleteContact.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @Suppress("UNCHECKED_CAST")
    override fun setEmails(emailList: List<*>) {
        // Unchecked cast: a non-String element only fails when it is read as emails[index].
        val emails = emailList as List<String>
        // The callback receives a child row and its index, which serves both as the position in
        // emails and as the index reported to the presenter.
        binding.emailsContainer.setChildren(emails.size) { child, index ->
            val emailField = setupEditorField(
                child as ViewGroup,
                R.drawable.ic_email,
                emails[index],
                R.string.editor_hint_email,
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            )

            emailField?.let {
                presenter.observeFieldChanges(
                    it.textChanges(),
                    EditedPersonalContact.DataType.EMAIL,
                    index
                )
            }

            // Email rows always show a clear button, so every email can be removed, unlike phones.
            child.findViewById<View>(R.id.clear).apply {
                visibility = View.VISIBLE
                setOnClickListener { presenter.removeField(EditedPersonalContact.DataType.EMAIL, index) }
            }
        }
    }

    override fun requestEmailFieldFocus(emailIndex: Int) {
        binding.emailsContainer.getChildAt(emailIndex)?.findViewById<EditText>(R.id.edit_text)?.requestFocus()
    }

    @Suppress("UNCHECKED_CAST")
    override fun setPhones(phoneList: List<*>) {
        // first is the number; second is the phone type, which may be null.
        val phones = phoneList as List<Pair<String, EditedPersonalContact.DataFieldType?>>
        binding.phonesContainer.setChildren(phones.size) { child, index ->
            val editText = child.findViewById<EditText>(R.id.edit_text);
            // Each row gets its own watcher, attached when the presenter subscribes and removed in
            // doFinally. Rebinding rows therefore does not stack formatters on a reused EditText.
            val watcher = PhoneNumberFormattingTextWatcher(null, false)

            // The formatting watcher lives only while the presenter is subscribed to the field
            presenter.observeFieldChanges(
                editText.textChanges()
                    .doOnSubscribe(TextWatcherAttachConsumer(editText, watcher))
                    .doFinally { editText.removeTextChangedListener(watcher) },
                EditedPersonalContact.DataType.PHONE,
                index
            );

            // This runs after the subscription request. If the presenter subscribes at once, the
            // formatting watcher is already attached when the stored number is written.
            setupEditorField(
                child as ViewGroup,
                R.drawable.ic_call_button_grey,
                phones[index].first,
                if (index == 0) R.string.editor_hint_phone_required else R.string.editor_hint_phone,
                InputType.TYPE_CLASS_PHONE
            )

            val clearImageView = child.findViewById<View>(R.id.clear)
            // Hidden when only one phone exists, so the last number cannot be removed from the UI.
            // With a size of 1 the button is GONE; with a size of 2 both rows show it.
            clearImageView.visibility = if (phones.size > 1) View.VISIBLE else View.GONE
            clearImageView.setOnClickListener { presenter.removeField(EditedPersonalContact.DataType.PHONE, index) }

            child.findViewById<TextView>(R.id.type).apply phoneType@{
                val phoneType = phones[index].second
                // A null type leaves the label empty.
                text = phoneType?.run { phoneType.getLabel(context) }
                setOnClickListener { showPhoneTypeChooserDialog(index) }
            }
        }
    }

    /**
     * Does nothing if no row exists at phoneIndex. The chosen position sets both the label and,
     * via DataFieldType.values()[position], the edited phone's type. This relies on the adapter
     * listing the types in enum order: position 2 selects the third constant.
     */
    override fun showPhoneTypeChooserDialog(phoneIndex: Int) {
        binding.phonesContainer.getChildAt(phoneIndex)?.findViewById<TextView>(R.id.type)?.let { phoneTypeView ->
            val chooserAdapter = PhoneTypesChooserAdapter(phoneTypeView.context)
            val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                phoneTypeView.text = chooserAdapter.getItem(position)
                // When editedContact or its phones are null, only the visible label changes.
                presenter.editedContact?.phones?.get(phoneIndex)?.type =
                    EditedPersonalContact.DataFieldType.values()[position]
            }
            phoneTypeView.context.createPopupList(
                chooserAdapter,
                phoneTypeView,
                itemClickListener
            ).show()
        }
    }

    override fun requestPhoneFieldFocus(phoneIndex: Int) {
        binding.phonesContainer.getChildAt(phoneIndex)?.findViewById<EditText>(R.id.edit_text)?.requestFocus()
    }

    override fun setNote(note: String) {
        setupEditorField(
            binding.note.root,
            R.drawable.ic_notes,
            note,
            R.string.editor_hint_note,
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.NOTE,
                    0
                )
            }
    }

    override fun setLocation(location: String) {
        setupEditorField(
            binding.address.root,
            R.drawable.ic_location_contact,
            location,
            R.string.editor_hint_address,
            InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.LOCATION,
                    0
                )
            }
    }

    override fun setUrl(url: String) {
        setupEditorField(
            binding.url.root,
            R.drawable.ic_link,
            url,
            R.string.editor_hint_url,
            InputType.TYPE_TEXT_VARIATION_URI
        )
            ?.run {
                presenter.observeFieldChanges(
                    this.textChanges(),
                    EditedPersonalContact.DataType.URL,
                    0
                )
            }
    }

    /**
     * Remembered for the next menu preparation, and applied at once if the item already exists.
     */
    override fun setSaveBtnEnabled(value: Boolean) {
        isSaveMenuItemEnabled = value
        saveMenuItem?.isEnabled = value
    }

    override fun notifyContactCreationFailed() {
        // No toast appears if the fragment is detached.
        activity?.let {
            ToastExt.showToast(it, R.string.error_save, Toast.LENGTH_SHORT)
        }
    }

    override fun setTitle(titleResId: Int) {
        setActivityTitle(titleResId)
    }

    override fun closeContactEditor() {
        // Closing the editor ends the whole host activity, not just this fragment.
        activity?.finish()
    }

    override fun showSavingProgressDialog() {
        activity?.let {
            setProgressShown(it, R.string.label_saving_dots, true, null)
        }
    }

    override fun hideSavingProgressDialog() {
        // The hide call takes no activity and no message.
        setProgressShown(null, false)
    }

    override fun closeEditor() {
        activity?.finish()
    }

    /**
     * Both confirmation requests open the same dialog with a different message, and onConfirmed
     * handles them identically through the shared tag.
     */
    override fun requestPersonalContactDeletionConfirmation() {
        showContactDeletionConfirmationDialog(R.string.contact_delete_warning_title)
    }

    override fun requestConferenceBridgeDeletionConfirmation() {
        showContactDeletionConfirmationDialog(R.string.conf_bridges_delete_warning_title)
    }

    /**
     * All four buttons share one listener class; the FieldClickType decides which presenter call
     * runs.
     */
    override fun initUi(view: View, savedInstanceState: Bundle?) {
        binding.addOther.setOnClickListener(FieldClickListener(this@PersonalContactEditFragment, FieldClickType.OTHER_FIELDS))
        binding.addPhone.setOnClickListener(FieldClickListener(this@PersonalContactEditFragment, FieldClickType.ADD_PHONE))
        binding.addEmail.setOnClickListener(FieldClickListener(this@PersonalContactEditFragment, FieldClickType.ADD_EMAIL))
        binding.deleteContact.setOnClickListener(FieldClickListener(this@PersonalContactEditFragment, FieldClickType.DELETE_CONTACT))
    }

    private fun showContactDeletionConfirmationDialog(@StringRes messageResId: Int) {
        // Passing the fragment lets the dialog report back through onConfirmed; the tag is the one
        // that method checks.
        ConfirmationDialog.Builder(this)
            .setTag(CONFIRM_CONTACT_DELETION_DIALOG_TAG)
            .setButtons(R.string.dialog_button_delete, R.string.label_cancel)
            .setMessage(messageResId)
            .show()
    }

    private enum class FieldClickType {
        OTHER_FIELDS, ADD_PHONE, ADD_EMAIL, DELETE_CONTACT
    }

    /**
     * Holds a strong reference to the fragment for as long as the view keeps the listener.
     */
    private class FieldClickListener internal constructor(
        private val fragment: PersonalContactEditFragment,
        private val fieldTag: FieldClickType
    ) : View.OnClickListener {

        override fun onClick(v: View) {

            when (fieldTag) {
                FieldClickType.OTHER_FIELDS -> {
                    // The flag is set first so that updateOtherFieldsVisibility shows the fields
                    // before focus is requested on their first row.
                    fragment.presenter.isOtherFieldsShown = true
                    fragment.presenter.updateOtherFieldsVisibility()
                    fragment.presenter.viewState.requestOtherFieldFocus()
                }
                FieldClickType.ADD_PHONE -> fragment.presenter.addField(EditedPersonalContact.DataType.PHONE)
                FieldClickType.ADD_EMAIL -> fragment.presenter.addField(EditedPersonalContact.DataType.EMAIL)
                FieldClickType.DELETE_CONTACT -> {
                    // A null contactUri, as for a contact that does not exist yet, makes the
                    // delete button do nothing.
                    fragment.presenter.contactUri?.run {
                        // Ordinal 1 is a personal contact, ordinal 2 a conference bridge
                        when (this.getContactType().ordinal) {
                            1 -> this@FieldClickListener.fragment.presenter.viewState.requestPersonalContactDeletionConfirmation()
                            2 -> this@FieldClickListener.fragment.presenter.viewState.requestConferenceBridgeDeletionConfirmation()
                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val ARG_NUMBER = "arg_number"
        private const val ARG_URI = "arg_uri"
        const val TAG = "PersonalContactEditFragment"
        /**
         * Zero is never a valid Android resource ID, so it can safely mark "keep the layout's
         * icon".
         */
        private const val NO_ICON_ID = 0
        private const val CONFIRM_CONTACT_DELETION_DIALOG_TAG = "ConfirmContactDeletionDialogTag"

        @JvmStatic
        fun newInstance(uri: Uri?, defaultPhoneNumber: String?): PersonalContactEditFragment {
            val fragment = PersonalContactEditFragment()
            val args = Bundle().apply {
                uri?.let { putParcelable(ARG_URI, it) }
                defaultPhoneNumber?.let { putString(ARG_NUMBER, it) }
            }
            fragment.arguments = args
            return fragment
        }
    }
}
