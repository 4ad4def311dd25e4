/*
 * Fills the contact card for one call-history entry once the combined contact, presence, blocking
 * and feature-flag tuple arrives. It first updates presenter state and the header (name, presence,
 * avatar, type), then builds adapter rows in a fixed order: presence-note items, one row per call
 * log record, then contact items or, when no contact matched, call-entry items. It sets contactUri
 * and the helper's phoneNumber before the helper builds any items, then hands the list to the view
 * and refreshes the view mode and actions.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.ui.component.adapters.contactcard.ContactDataAdapter
import net.evvotec.sip.ui.mvp.presenters.contactcard.ContactCardFragmentPresenter.ContactDataCallBlockingEnabledTuple
import net.evvotec.sip.ui.mvp.views.IContactCardView
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * callEntry must hold at least one record, because first() and [0] below throw on an empty list.
 */
internal class CallHistoryDataConsumer(
    private val presenter: ContactCardFragmentPresenter,
    private val callEntry: CallEntry
) : Consumer<ContactDataCallBlockingEnabledTuple> {

    override fun accept(tuple: ContactDataCallBlockingEnabledTuple) {
        // Destructuring is positional, so reordering the tuple's fields would silently swap the
        // three adjacent Boolean values without a compile error.
        val (userMessagingState, contact, presence, numberIsBlocked, isCallBlockingFeatureEnabled, isReportSpamFeatureEnabled) = tuple
        presenter.fragmentAttached = true

        contact?.let {
            presenter.contactUri = it.uri
            // The call button is enabled only when the contact has at least one phone number; with
            // a null contact the button is not touched here.
            presenter.view.setCallButton(ContactExtensions.getPhoneNumbers(it).isNotEmpty(), true, null)
        }
        // Hides the indicator that CallHistoryProgressConsumer shows on subscription.
        presenter.view.showProgress(false)
        presenter.updateContactName(callEntry, contact)
        presenter.updatePresenceStatus(contact, presence)
        presenter.updateAvatar(contact)
        presenter.updateContactType(contact)
        val items = mutableListOf<ContactDataAdapter.Item>()
        presence?.let { items.addAll(presenter.getAdapterItemsByPresenceNote(it)) }
        val contactDataItemHelper = presenter.contactDataItemHelper
        val callLogItems = mutableListOf<ContactDataAdapter.Item>()
        val callLogRecords = callEntry.callLogRecords
        val phoneNumber = callLogRecords.first().phoneNumber
        // Falls back to the raw number when formatting returns null.
        contactDataItemHelper.phoneNumber = PhoneUtils.formatPhoneNumber(phoneNumber) ?: phoneNumber
        val context = contactDataItemHelper.context
        // Seeded from the first record, but the first row still gets sameDate false because
        // callLogItems is empty at that point.
        var previousDate = TimeUtils.formatDate(context, callLogRecords[0].timestamp)
        var previousRecord: CallLogRecord? = null
        for (record in callLogRecords) {
            val date = TimeUtils.formatDate(context, record.timestamp)
            // A row is marked when it shares the date of the row before it
            val sameDate = callLogItems.isNotEmpty() && date == previousDate
            // The third flag can be true only when the caller name differs from the previous row,
            // or on the first row, and the record has callType 2 with a non-empty name. For
            // example, records [A type 2, A type 2, B type 1] give flags true, false, false.
            if (previousRecord != null && previousRecord.callerName == record.callerName) {
                callLogItems.add(ContactDataAdapter.Item.CallLogRow(record, sameDate, false))
            } else {
                callLogItems.add(
                    ContactDataAdapter.Item.CallLogRow(
                        record,
                        sameDate,
                        record.callType == 2 && !record.callerName.isNullOrEmpty()
                    )
                )
            }
            previousRecord = record
            previousDate = date
        }
        items.addAll(callLogItems)
        if (contact != null) {
            // The contact-type check does not depend on the record, so for any contact other than
            // Personal or Mobile this is always null and blocking stays disabled.
            val blockablePhoneNumber = callEntry.callLogRecords.firstOrNull {
                PhoneUtils.isValidPhoneNumber(it.phoneNumber) && (contact is PersonalContact || contact is MobileContact)
            }?.phoneNumber
            // Blocking is offered only when the feature is on and a valid number exists.
            val enableCallBlocking = isCallBlockingFeatureEnabled && blockablePhoneNumber != null
            items.addAll(
                contactDataItemHelper.getContactItems(
                    contact,
                    userMessagingState,
                    presenter.viewMode,
                    enableCallBlocking,
                    numberIsBlocked,
                    presenter::isMessagingAvailable,
                    presenter::onStringItemClicked,
                    presenter::onStringItemLongClicked,
                    presenter::onEmailClicked,
                    presenter::onPrimaryPhoneSelect,
                    { _ ->
                        if (blockablePhoneNumber != null) {
                            // The click argument is ignored; the number captured above is the one
                            // that gets blocked.
                            presenter.onBlockPhoneNumberClicked(blockablePhoneNumber)
                        }
                    }
                )
            )
        } else {
            // Without a contact, both raw feature flags go straight to the helper, with no
            // valid-number check.
            items.addAll(
                contactDataItemHelper.getCallEntryItems(
                    callEntry,
                    userMessagingState,
                    isCallBlockingFeatureEnabled,
                    isReportSpamFeatureEnabled,
                    numberIsBlocked,
                    presenter::isMessagingAvailable,
                    presenter::onStringItemClicked,
                    presenter::onStringItemLongClicked,
                    presenter::onEmailClicked
                )
            )
        }

        // Rows are pushed before updateContactActions runs, so the list is shown even if the
        // actions change afterwards.
        presenter.view.setContactItems(items)
        presenter.view.updateViewMode(presenter.viewMode == IContactCardView.ViewMode.MY_PROFILE)
        presenter.updateContactActions(callEntry, contact)
    }
}
