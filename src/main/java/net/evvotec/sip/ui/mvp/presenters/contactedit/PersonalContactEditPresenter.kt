/*
 * Keeps the contact being edited in editedContact, a mutable model. The view's field streams write
 * into it through observeFieldChanges and onFieldChanged, and addField and removeField grow and
 * shrink its lists while pushing the new rows to the view. On first attach the model is created:
 * with one mobile phone for a new contact, or read from contactUri on an IO thread. show() then
 * pushes every field to the view. After each change the save button is re-evaluated from the first
 * phone number. saveContact builds the personal contact from the model under the existing id or a
 * fresh random one.
 */
package net.evvotec.sip.ui.mvp.presenters.contactedit

import android.net.Uri
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.UUID
import javax.inject.Inject
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.domain.interactors.contactedit.IPersonalContactEditInteractor
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact.DataType
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.contactedit.IPersonalContactEditView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Creates a personal contact, starting with [phoneNumber] when one is given, or edits the one at
 * [contactUri]. Saving needs a first phone number; the editor closes once the contact is saved or
 * deleted.
 */
@InjectViewState
class PersonalContactEditPresenter(
    component: ContactComponent?,
    val contactUri: Uri?,
    private val phoneNumber: String?
) : BasePresenter<IPersonalContactEditView>() {

    @Inject
    lateinit var interactor: IPersonalContactEditInteractor

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts)

    /**
     * Null until the contact is loaded; the editing methods return early while it is null, so
     * input arriving before that is dropped.
     */
    var editedContact: EditedPersonalContact? = null

    /** Set once the user asked for the fields past name, phones and emails. */
    var isOtherFieldsShown = false

    /**
     * The server id of the loaded contact, passed on when saving; it stays null for a new contact.
     */
    private var serverId: String? = null
    /**
     * One subscription per field, keyed by type and index, e.g. (PHONE, 1) for the second phone;
     * they are disposed in onDestroy.
     */
    private val fieldObservers = HashMap<Pair<DataType, Int>, Disposable>()

    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Title and delete button depend only on whether a contact is being edited, so they are
        // set even without injection.
        viewState.setTitle(if (contactUri == null) R.string.title_activity_new_contact else R.string.title_activity_contact_edit)
        viewState.setDeleteButtonVisibility(contactUri != null)
        if (!isInjected) return
        if (contactUri == null) {
            // A new contact starts with one mobile phone row holding the given number, or an empty
            // number when none is given.
            show(EditedPersonalContact(phones = mutableListOf(EditedPersonalContact.Phone(phoneNumber.orEmpty(), EditedPersonalContact.DataFieldType.MOBILE))))
        } else {
            interactor.getPersonalContact(contactUri)
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contact ->
                    serverId = contact.serverId
                    show(EditedPersonalContact.from(contact))
                }, { error ->
                    logger.error(error, null)
                    // When loading fails the editor closes instead of showing the form.
                    viewState.closeEditor()
                })
                .unsubscribeOnDestroy()
        }
    }

    /** Follows one field of the editor: [index] tells phones and emails apart. */
    fun observeFieldChanges(changes: Observable<CharSequence>, type: DataType, index: Int) {
        // Re-binding the same field disposes the old subscription first, so a field never has two
        // writers into the model.
        fieldObservers.remove(type to index)?.dispose()
        // An error is only logged, after which this field no longer updates the model.
        fieldObservers[type to index] = changes.map { it.toString() }
            .subscribe({ value -> onFieldChanged(type, index, value) }, { logger.error(it, null) })
    }

    fun addField(type: DataType) {
        // Ignored before the contact is loaded.
        val contact = editedContact ?: return
        when (type) {
            DataType.PHONE -> {
                // The new phone row is an empty mobile number; focus then goes to it by its last
                // index.
                contact.phones.add(EditedPersonalContact.Phone("", EditedPersonalContact.DataFieldType.MOBILE))
                viewState.setPhones(phoneRows(contact))
                viewState.requestPhoneFieldFocus(contact.phones.lastIndex)
            }
            DataType.EMAIL -> {
                // The new email row starts empty and receives focus by its last index.
                contact.emails.add("")
                viewState.setEmails(contact.emails.toList())
                viewState.requestEmailFieldFocus(contact.emails.lastIndex)
            }
            else -> Unit
        }
    }

    fun removeField(type: DataType, index: Int) {
        val contact = editedContact ?: return
        when (type) {
            // An index out of range is ignored, e.g. removing index 3 when there are 2 phones.
            DataType.PHONE -> if (index in contact.phones.indices) {
                contact.phones.removeAt(index)
                viewState.setPhones(phoneRows(contact))
            }
            DataType.EMAIL -> if (index in contact.emails.indices) {
                contact.emails.removeAt(index)
                viewState.setEmails(contact.emails.toList())
            }
            else -> Unit
        }
        // Removing the first phone can disable saving, because the next phone becomes the first.
        updateSaveButton()
    }

    /** The fields past name, phones and emails show once asked for, or when one of them holds a value. */
    fun updateOtherFieldsVisibility() {
        val contact = editedContact
        // Only note, location and url count here. A loaded contact with a note keeps these fields
        // visible even while isOtherFieldsShown is false.
        val hasOtherValues = contact != null &&
            listOf(contact.note, contact.location, contact.url).any { it.isNotEmpty() }
        viewState.setOtherFieldsVisible(isOtherFieldsShown || hasOtherValues)
    }

    fun saveContact() {
        val contact = editedContact ?: return
        // An edited contact keeps the id taken from contactUri, so the save writes to the same
        // contact; a new contact gets a random UUID.
        val id = contactUri?.let { ContactUri.getId(it) } ?: UUID.randomUUID().toString()
        interactor.savePersonalContact(contact.toPersonalContact(id, serverId))
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSavingProgressDialog() }
            .doFinally { viewState.hideSavingProgressDialog() }
            .subscribe({ viewState.closeEditor() }, { error ->
                logger.error(error, null)
                // The editor stays open after a failure, so the entered data remains.
                viewState.notifyContactCreationFailed()
            })
            .unsubscribeOnDestroy()
    }

    fun deleteContact() {
        interactor.removeContact(contactUri)
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.closeContactEditor() }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    override fun onDestroy() {
        // The field subscriptions are disposed here, before the base cleanup, and the map is
        // cleared.
        fieldObservers.values.forEach { it.dispose() }
        fieldObservers.clear()
        super.onDestroy()
    }

    private fun show(contact: EditedPersonalContact) {
        // Stored before the fields are pushed, so updateOtherFieldsVisibility and updateSaveButton
        // read the new model.
        editedContact = contact
        viewState.setDisplayName(contact.displayName)
        viewState.setPhoneticFirstName(contact.phoneticFirstName)
        viewState.setPhoneticLastName(contact.phoneticLastName)
        // The phonetic fields show only when either one holds a value.
        viewState.setPhoneticFieldsVisible(contact.phoneticFirstName.isNotEmpty() || contact.phoneticLastName.isNotEmpty())
        viewState.setCompany(contact.company)
        viewState.setJob(contact.job)
        viewState.setNote(contact.note)
        viewState.setLocation(contact.location)
        viewState.setUrl(contact.url)
        viewState.setPhones(phoneRows(contact))
        viewState.setEmails(contact.emails.toList())
        updateOtherFieldsVisibility()
        updateSaveButton()
    }

    private fun onFieldChanged(type: DataType, index: Int, value: String) {
        val contact = editedContact ?: return
        when (type) {
            DataType.DISPLAY_NAME -> contact.displayName = value
            DataType.PHONETIC_FIRST_NAME -> contact.phoneticFirstName = value
            DataType.PHONETIC_LAST_NAME -> contact.phoneticLastName = value
            DataType.COMPANY -> contact.company = value
            DataType.JOB -> contact.job = value
            DataType.NOTE -> contact.note = value
            DataType.LOCATION -> contact.location = value
            DataType.URL -> contact.url = value
            // A change for a phone index that no longer exists is dropped, and emails are
            // range-checked the same way.
            DataType.PHONE -> contact.phones.getOrNull(index)?.number = value
            DataType.EMAIL -> if (index in contact.emails.indices) contact.emails[index] = value
        }
        updateSaveButton()
    }

    /** A contact is saved only with a first phone number. */
    private fun updateSaveButton() {
        // Only the first number counts: phones " " and "123" in that order keep save disabled.
        viewState.setSaveBtnEnabled(editedContact?.phones?.firstOrNull()?.number?.isNotBlank() == true)
    }

    private fun phoneRows(contact: EditedPersonalContact) = contact.phones.map { it.number to it.type }
}
