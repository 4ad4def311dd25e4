/*
 * Turns one domain contact into the contact card's data rows and sets, through
 * setSimpleItemButton, whether the chat and SMS buttons are shown. buildContactItems chooses which
 * rows to build by the contact's concrete type. phoneItem and stringItem wrap a value into a row
 * whose click and long click pass that value and an item kind back to the caller's callbacks. The
 * top-level label functions name phone types for the rows. Directory types are first mapped to
 * ContactsContract phone types, and personal types are matched by name against the editor's field
 * types.
 */
package net.evvotec.sip.ui.component.adapters.contactcard

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.SmsSuitablePhonesFilter
import net.evvotec.sip.domain.model.messaging.UserMessagingState
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact
import net.evvotec.sip.ui.mvp.model.contactcard.CallLogRecordClickableItem
import net.evvotec.sip.ui.mvp.model.contactcard.SimpleClickableItem
import net.evvotec.sip.ui.mvp.model.contactcard.StringClickableItem
import net.evvotec.sip.ui.mvp.model.contactcard.StringLongClickableItem
import net.evvotec.sip.ui.mvp.views.IContactCardView

/**
 * Builds the contact card's rows for one contact: its phones, extension, emails and addresses,
 * each wired to the given actions, and sets whether the chat and SMS buttons are offered.
 */
class ContactDataItemHelper(
    val context: Context,
    private val smsSuitablePhonesFilter: SmsSuitablePhonesFilter
) {

    /**
     * Chat is offered for a directory contact with a jid while chat is enabled (not on the own
     * card), SMS while SMS is enabled and the contact has a number that can take one. The
     * call-blocking flags and [onCallLogRecordClick] concern call records, which the contact's own
     * rows do not hold.
     */
    fun buildContactItems(
        contact: Contact?,
        userMessagingState: UserMessagingState,
        viewMode: IContactCardView.ViewMode,
        callBlockingEnabled: Boolean,
        numberIsBlocked: Boolean,
        onPhoneClick: (Any) -> Unit,
        onStringClick: (StringClickableItem, String) -> Unit,
        onStringLongClick: (StringLongClickableItem, String) -> Boolean,
        onSimpleItemClick: (SimpleClickableItem) -> Unit,
        setSimpleItemButton: (Boolean, SimpleClickableItem) -> Unit,
        onCallLogRecordClick: (CallLogRecordClickableItem, CallLogRecord) -> Unit
    ): List<ContactDataAdapter.Item> {
        // A null contact gives an empty list and returns before either button callback runs, so
        // both buttons keep whatever state they already had.
        val items = ArrayList<ContactDataAdapter.Item>()
        if (contact == null) return items
        // Only the MY_PROFILE mode counts as the own card; every other view mode may show the
        // buttons.
        val isOwnCard = viewMode == IContactCardView.ViewMode.MY_PROFILE
        // For a non-null contact both buttons are set on every build, to true or false, so a
        // button shown for an earlier contact is hidden again when it no longer applies.
        setSimpleItemButton(
            !isOwnCard && userMessagingState.isChatMessagingEnabled &&
                contact is ActiveDirectoryContact && contact.jid.isNotEmpty(),
            SimpleClickableItem.CHAT
        )
        // One number passing smsSuitablePhonesFilter is enough; the filter decides which numbers
        // can take an SMS.
        setSimpleItemButton(
            !isOwnCard && userMessagingState.isSmsMessagingEnabled && smsSuitablePhonesFilter.filter(contact).isNotEmpty(),
            SimpleClickableItem.SMS_CHAT
        )
        // A contact of any other type gets no rows, though its button states are still set above.
        when (contact) {
            is ActiveDirectoryContact -> {
                // Rows of a directory contact come in this order: the extension, then the phones,
                // then the email, then the position. A null or empty extension adds no row.
                contact.extension?.takeIf { it.isNotEmpty() }?.let { extension ->
                    items.add(stringItem(R.string.phone_type_extension, extension, StringClickableItem.EXTENSION, StringLongClickableItem.EXTENSION, onStringClick, onStringLongClick))
                }
                // Null details give no phone rows. Each row's click passes the phone object
                // itself, not only its number.
                contact.details?.phones.orEmpty().forEach { phone ->
                    items.add(phoneItem(activeDirectoryPhoneTypeLabel(phone.type, context), phone.number, phone, onPhoneClick, onStringLongClick))
                }
                // A directory contact has at most one email row; mobile and personal contacts get
                // one row per stored address.
                contact.details?.email?.takeIf { it.isNotEmpty() }?.let { email ->
                    items.add(stringItem(R.string.editor_hint_email, email, StringClickableItem.EMAIL, StringLongClickableItem.EMAIL, onStringClick, onStringLongClick))
                }
                contact.details?.position?.takeIf { it.isNotEmpty() }?.let {
                    // This row has neither click nor long click, so the adapter makes it
                    // unclickable and it cannot be copied.
                    items.add(ContactDataAdapter.Item.Data(context.getString(R.string.editor_hint_job), it))
                }
            }
            is MobileContact -> {
                // A custom label set on the phone book entry wins over the label of the phone's
                // type.
                contact.phones.forEach { phone ->
                    items.add(phoneItem(phone.label ?: mobilePhoneTypeLabel(phone.type, context), phone.number, phone, onPhoneClick, onStringLongClick))
                }
                // Every stored address gets a row; unlike the directory email, empty ones are not
                // skipped.
                contact.emails.forEach { email ->
                    items.add(stringItem(R.string.editor_hint_email, email, StringClickableItem.EMAIL, StringLongClickableItem.EMAIL, onStringClick, onStringLongClick))
                }
            }
            is PersonalContact -> {
                // The stored type string is matched against the editor's field types, for example
                // "work" or "WORK" to the WORK label.
                contact.phones.forEach { phone ->
                    items.add(phoneItem(personalPhoneTypeLabel(phone.type, context), phone.number, phone, onPhoneClick, onStringLongClick))
                }
                contact.emails.forEach { email ->
                    items.add(stringItem(R.string.editor_hint_email, email, StringClickableItem.EMAIL, StringLongClickableItem.EMAIL, onStringClick, onStringLongClick))
                }
                if (contact.company.isNotEmpty()) {
                    // Company, job title and note rows are display only: no click, no copy.
                    items.add(ContactDataAdapter.Item.Data(context.getString(R.string.editor_hint_company), contact.company))
                }
                if (contact.jobTitle.isNotEmpty()) {
                    items.add(ContactDataAdapter.Item.Data(context.getString(R.string.editor_hint_job), contact.jobTitle))
                }
                if (contact.location.isNotEmpty()) {
                    // The address row reacts to a click with ADDRESS but has no long click, so it
                    // cannot be copied.
                    items.add(ContactDataAdapter.Item.Data(context.getString(R.string.editor_hint_address), contact.location, { onStringClick(StringClickableItem.ADDRESS, contact.location) }))
                }
                if (contact.note.isNotEmpty()) {
                    items.add(ContactDataAdapter.Item.Data(context.getString(R.string.editor_hint_note), contact.note))
                }
            }
            is ConferenceBridgeContact -> {
                // A bridge has a single row, labelled as a generic phone. Its click passes the
                // whole contact where other rows pass a phone.
                items.add(phoneItem(context.getString(R.string.editor_hint_phone), contact.phoneNumber, contact, onPhoneClick, onStringLongClick))
            }
        }
        return items
    }

    /**
     * [phone] is whatever onPhoneClick must receive: a phone entry, or the bridge contact itself.
     * The long click always reports PHONE along with the number as shown.
     */
    private fun phoneItem(
        label: String,
        number: String,
        phone: Any,
        onPhoneClick: (Any) -> Unit,
        onStringLongClick: (StringLongClickableItem, String) -> Boolean
    ) = ContactDataAdapter.Item.Data(label, number, { onPhoneClick(phone) }, { onStringLongClick(StringLongClickableItem.PHONE, number) })

    /**
     * The label resource is resolved here, once per row. The click reports [item] and the long
     * click [longClickItem], each with the same value.
     */
    private fun stringItem(
        labelRes: Int,
        value: String,
        item: StringClickableItem,
        longClickItem: StringLongClickableItem,
        onStringClick: (StringClickableItem, String) -> Unit,
        onStringLongClick: (StringLongClickableItem, String) -> Boolean
    ) = ContactDataAdapter.Item.Data(context.getString(labelRes), value, { onStringClick(item, value) }, { onStringLongClick(longClickItem, value) })
}

/** The label of a phone book number's [type] (a ContactsContract phone type), as the card's rows name it. */
fun mobilePhoneTypeLabel(type: Int, context: Context): String = Phone.getTypeLabel(context.resources, type, null).toString()

/**
 * For example FAX becomes TYPE_FAX_WORK and so reads as a work fax; PBX and OTHER both end up with
 * the label of TYPE_OTHER.
 */
fun activeDirectoryPhoneTypeLabel(type: ActiveDirectoryContact.Phone.Type, context: Context): String =
    mobilePhoneTypeLabel(activeDirectoryPhoneType(type), context)

/** A personal phone's type ("mobile", "WORK") by the editor's label for it, else as stored. */
fun personalPhoneTypeLabel(type: String?, context: Context): String =
    EditedPersonalContact.DataFieldType.entries.firstOrNull { it.name.equals(type, true) }?.getLabel(context)
        ?: type ?: context.getString(R.string.editor_hint_phone)

/**
 * The when is an expression over the enum, so adding a value to ActiveDirectoryContact.Phone.Type
 * will not compile until it has a branch here.
 */
private fun activeDirectoryPhoneType(type: ActiveDirectoryContact.Phone.Type): Int = when (type) {
    ActiveDirectoryContact.Phone.Type.WORK -> Phone.TYPE_WORK
    ActiveDirectoryContact.Phone.Type.MOBILE -> Phone.TYPE_MOBILE
    ActiveDirectoryContact.Phone.Type.HOME -> Phone.TYPE_HOME
    ActiveDirectoryContact.Phone.Type.FAX -> Phone.TYPE_FAX_WORK
    ActiveDirectoryContact.Phone.Type.PBX, ActiveDirectoryContact.Phone.Type.OTHER -> Phone.TYPE_OTHER
}
