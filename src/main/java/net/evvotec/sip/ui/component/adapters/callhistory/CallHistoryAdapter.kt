/*
 * Feeds a RecyclerView with call-history rows and skeleton placeholders, behind a base adapter
 * whose header is turned off. setCallHistory either swaps the list outright or computes a DiffUtil
 * diff on a background scheduler. The diff is applied on the main thread, and the listener is told
 * when the first call changes. Each bound row is registered with the attach watcher for its
 * contact and released on recycle, and presence updates land in a per-contact map that binding
 * reads. DataViewHolder is an inner class, so every row reads and writes the adapter's two shared
 * selection values.
 */
package net.evvotec.sip.ui.component.adapters.callhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.MvpDelegate
import com.necam.mobileuc.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import net.evvotec.sip.databinding.ListItemViewSkeletonBinding
import net.evvotec.sip.databinding.ViewCallsListItemBinding
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.CallLogRecordReason
import net.evvotec.sip.domain.model.callhistory.HGStatus
import net.evvotec.sip.domain.model.callhistory.displayName
import net.evvotec.sip.domain.model.settings.callerid.CallerIdGroups
import net.evvotec.sip.ui.component.adapters.BaseHeaderAdapter
import net.evvotec.sip.ui.component.adapters.ISkeletonViewHolder
import net.evvotec.sip.ui.component.adapters.SkeletonViewHolderImpl
import net.evvotec.sip.ui.component.adapters.ViewHolderAttachWatcher
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.mvp.model.callhistory.UICallHistory
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.utils.extensions.unsubscribeQuietly
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sip.utils.ui.MultiSelectorIds
import net.evvotec.sip.utils.ui.SwappingHolderFixed
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.time.TimeUtils
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * huntGroupEnabled decides whether hunt-group records get the hunt-group title, icon and details
 * layout; when false, every record is drawn as a plain call.
 */
class CallHistoryAdapter(delegate: MvpDelegate<out Any?>, private val huntGroupEnabled: Boolean) :
    BaseHeaderAdapter<CallHistoryAdapter.BaseViewHolder>(delegate) {

    internal val logger by lazyLogger(this, AppSoftwareLevel.UI.View, AppFeature.User.Calls)

    init {
        // Hides the base adapter's header row; the diff callback still offsets positions by
        // getHeaderCount().
        showHeader = false
    }

    /**
     * Maps bound rows to their contact: onBindDataViewHolder attaches, onViewRecycled detaches,
     * and the current itemActionsListener is handed to it as its listener.
     */
    private val attachWatcher = ViewHolderAttachWatcher<UiContact>()

    /**
     * Mixes loading placeholders and entries; after a diffed update it holds entries only, since
     * the diff path drops every non-entry item.
     */
    private var items = ArrayList<UICallHistory>()
    /**
     * Pending background diff; it is cancelled before each new update so a stale result cannot
     * overwrite a newer list.
     */
    private var callHistorySubscription: Subscription? = null
    /**
     * Last known status per contact; a contact that is bound before any status arrives is stored
     * as OFFLINE.
     */
    private val presenceStatuses = mutableMapOf<UiContact, UiPresenceStatus>()
    /**
     * Shared by every data row; placeholders get their own instance.
     */
    private val multiSelectorIds = MultiSelectorIds()

    /**
     * Values passed to each row's titleLayout and huntGroupDetails setDetails and overwritten by
     * their callbacks; as adapter fields they are shared by all rows, so a change made through one
     * row shows in rows bound afterwards.
     */
    private var titleSelection: Int = DEFAULT_VALUE
    private var huntGroupDetailsSelection: Int = DEFAULT_VALUE

    companion object {
        private const val DEFAULT_VALUE = 0
        private const val VIEW_TYPE_PLACEHOLDER = 1
        private const val VIEW_TYPE_ENTRY = 2
    }

    /**
     * Observable delegate, so that setting itemActionsListener also forwards the new value to the
     * attach watcher; a plain property would leave the watcher with the old listener.
     */
    private val itemActionsListenerDelegate = object : ObservableProperty<IItemActionsListener?>(null) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: IItemActionsListener?,
            newValue: IItemActionsListener?
        ) {
            attachWatcher.setListener(newValue)
        }
    }
    var itemActionsListener: IItemActionsListener? by itemActionsListenerDelegate

    /**
     * An entry's id comes from its main record's callId hash, so the same call yields the same id
     * across refreshes; placeholders fall back to their own hashCode.
     */
    override fun getDataItemId(position: Int): Long {
        return when (val item = items[position]) {
            is UICallHistory.CallHistoryItem -> {
                item.callEntry.mainRecord.callId.hashCode().toLong()
            }
            else -> item.hashCode().toLong()
        }
    }

    /**
     * Only entries get the data layout; every other item, including CallHistoryLoading, gets the
     * skeleton.
     */
    override fun getDataItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is UICallHistory.CallHistoryItem) {
            VIEW_TYPE_ENTRY
        } else {
            VIEW_TYPE_PLACEHOLDER
        }
    }

    override fun getDataItemCount(): Int {
        return items.size
    }

    /**
     * The view type ties DataViewHolder to entry positions, so the else branch in
     * onBindDataViewHolder reaches only PlaceholderViewHolder, whose bind is the method it
     * implements.
     */
    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_ENTRY) {
            DataViewHolder(
                ViewCallsListItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), multiSelectorIds, huntGroupEnabled
            )
        } else {
            PlaceholderViewHolder(parent)
        }
    }

    override fun onBindDataViewHolder(holder: BaseViewHolder, itemPosition: Int) {
        if (holder is DataViewHolder && items[itemPosition] is UICallHistory.CallHistoryItem) {
            val item =
                items[itemPosition] as UICallHistory.CallHistoryItem
            val contact = item.contact
            // The row is registered with the watcher only when it has a contact.
            contact?.let { attachWatcher.attach(holder, it) }
            // A row without a contact, or whose contact has no reported status yet, shows OFFLINE.
            val status = contact?.let { presenceStatuses.getOrPut(it) { UiPresenceStatus.OFFLINE } }
                ?: UiPresenceStatus.OFFLINE
            holder.bindItem(item, status, itemActionsListener)
        } else {
            // Placeholders are bound with CallHistoryLoading whatever their actual item is.
            holder.bind(UICallHistory.CallHistoryLoading)
        }
    }

    /** Keeps the contact's presence for its rows and redraws them. */
    fun updatePresence(contact: UiContact, status: UiPresenceStatus) {
        presenceStatuses[contact] = status
        // Rebinds every row instead of locating the contact's rows; each bind reads the new status
        // from the map.
        notifyDataSetChanged()
    }

    fun setCallHistory(items: List<UICallHistory>) {
        // Replaces the list without diffing when there is nothing real to diff against: the
        // current list is empty, still starts with a placeholder, or the new list is empty. For
        // example, the first load after [Loading, Loading] swaps the list and fully redraws it.
        if (this.items.isEmpty() || this.items[0] is UICallHistory.CallHistoryLoading || items.isEmpty()) {
            // Cancels any pending diff so its result cannot later replace this list.
            callHistorySubscription.unsubscribeQuietly()
            this.items = ArrayList(items)
            notifyDataSetChanged()
        } else {
            // Only entries take part in the diff, and both snapshots are taken here so the
            // background work never reads this.items.
            val oldItems = this.items.mapNotNull {
                it as? UICallHistory.CallHistoryItem
            }
            val newItems = items.mapNotNull {
                it as? UICallHistory.CallHistoryItem
            }

            callHistorySubscription.unsubscribeQuietly()
            // detectMoves is on, so a call that changes position is reported as a move instead of
            // a remove plus an insert.
            callHistorySubscription = Single.fromCallable {
                DiffUtil.calculateDiff(
                    CallHistoryDiffCallback(
                        this,
                        oldItems,
                        newItems
                    ), true
                )
            }
                .subscribeOn(RxSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: DiffUtil.DiffResult -> onCallHistoryDiffCalculated(result, oldItems, newItems) },
                    { throwable -> onCallHistoryDiffCalculatedError(throwable) }
                )
        }
    }

    private fun onCallHistoryDiffCalculated(
        result: DiffUtil.DiffResult,
        oldItems: List<UICallHistory.CallHistoryItem>,
        newItems: List<UICallHistory.CallHistoryItem>
    ) {
        // Items are replaced before dispatching, so the counts queried during dispatch match the
        // new list.
        items.clear()
        items.addAll(newItems)

        result.dispatchUpdatesTo(this)

        // If either list is empty, there is no first-item comparison and no callback.
        val oldItem = oldItems.firstOrNull() ?: return
        val newItem = newItems.firstOrNull() ?: return

        val oldFirstRecordId = oldItem.callEntry.mainRecord.callId
        val newFirstRecordId = newItem.callEntry.mainRecord.callId
        // Compares by callId, so an edited entry that keeps the same first call does not trigger
        // onFirstItemChanged, while a new call at the top does.
        if (oldFirstRecordId != newFirstRecordId) {
            itemActionsListener?.onFirstItemChanged()
        }
    }

    private fun onCallHistoryDiffCalculatedError(throwable: Throwable) {
        // A failed diff is only logged; items and the view keep the previous list.
        logger.e(throwable, "Error while calculating CallHistory diff")
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Releases the row's contact binding so the watcher drops it before the row is reused for
        // another contact.
        attachWatcher.detach(holder)
    }

    /**
     * A common type lets one adapter hold both row kinds; each subclass implements one bind method
     * and throws on the other.
     */
    abstract class BaseViewHolder(
        itemView: View,
        multiSelector: MultiSelectorIds
    ) : SwappingHolderFixed(itemView, multiSelector), ISkeletonViewHolder<UICallHistory> {
        abstract fun bindItem(
            entry: UICallHistory.CallHistoryItem,
            status: UiPresenceStatus,
            listener: IItemActionsListener?
        )
    }

    inner class DataViewHolder(
        private val binding: ViewCallsListItemBinding,
        multiSelector: MultiSelectorIds,
        private val huntGroupEnabled: Boolean
    ) :
        BaseViewHolder(binding.root, multiSelector) {

        /**
         * The colours are resolved once per holder from theme attributes and reused on every bind.
         */
        private val primaryTextColor: Int =
            ContextUtils.getColorFromAttr(binding.root.context, R.attr.uiTextDefault)
        private val mutedTextColor: Int = ContextUtils.getColorFromAttr(binding.root.context, R.attr.uiTextMuted)
        private val errorTextColor: Int = ContextUtils.getColorFromAttr(binding.root.context, R.attr.uiTextError)

        override fun bind(item: UICallHistory) {
            throw NotImplementedError("CallHistoryAdapter.DataViewHolder doesn't implements the method bind(UICallHistory)")
        }

        override fun bindItem(
            entryItem: UICallHistory.CallHistoryItem,
            status: UiPresenceStatus,
            listener: IItemActionsListener?
        ) {
            val entry = entryItem.callEntry
            val huntGroupEntry = entryItem.contact
            // The hunt-group layout is used only when the feature is enabled and the main record
            // is a hunt-group call.
            val isHuntGroup = huntGroupEnabled && entry.mainRecord.isHuntGroupCall
            binding.apply {
                val titleStr: String?
                var requireGettingName = false
                // A grouped entry gets a count line; for example, 3 records gives
                // call_history_item_count with 3. A single record gets none.
                if (entry.records.size > 1) {
                    titleStr = root.resources.getString(R.string.call_history_item_count, entry.records.size)
                } else {
                    titleStr = null
                }
                if (isHuntGroup) {
                    val record = entry.mainRecord
                    val contactName = huntGroupEntry?.displayName
                    // For a hunt group without a contact name, the outcome depends on the
                    // caller-id group. With no group, the record name (or number) becomes the main
                    // title and requireGettingName is set. With a group, the record name goes in
                    // the first slot and the group's display name in the second.
                    if (contactName.isNullOrEmpty()) {
                        val name = record.displayName() ?: record.phoneNumber
                        if (record.callerIdGroup.isBlank()) {
                            requireGettingName = true
                            binding.titleLayout.setDetails(
                                null,
                                name,
                                titleStr,
                                titleSelection
                            ) { selectedValue -> titleSelection = selectedValue }
                        } else {
                            binding.titleLayout.setDetails(
                                name,
                                CallerIdGroups.getDisplayName(root.context, record.callerIdGroup),
                                titleStr,
                                titleSelection
                            ) { selectedValue -> titleSelection = selectedValue }
                        }
                    } else {
                        binding.titleLayout.setDetails(
                            null,
                            contactName,
                            titleStr,
                            titleSelection
                        ) { selectedValue -> titleSelection = selectedValue }
                    }
                } else {
                    val record = entry.mainRecord
                    // Name priority is the contact displayName, then the caller-id group's display
                    // name, then the record displayName, then the phone number; only the last two
                    // set requireGettingName.
                    val name =
                        if (huntGroupEntry == null || huntGroupEntry.displayName == null) {
                            if (record.callerIdGroup.isBlank()) {
                                requireGettingName = true
                                record.displayName()
                                    ?: record.phoneNumber
                            } else {
                                CallerIdGroups.getDisplayName(
                                    root.context,
                                    record.callerIdGroup
                                )
                            }
                        } else {
                            huntGroupEntry.displayName
                        }
                    binding.titleLayout.setDetails(
                        null,
                        name ?: "",
                        titleStr,
                        titleSelection
                    ) { selectedValue -> titleSelection = selectedValue }
                }

                val record = entry.mainRecord
                when (record.direction) {
                    // outgoing
                    1 -> {
                        binding.callTypeImg.setImageResource(R.drawable.ic_outgoing_16)
                        binding.titleLayout.setTestColor(primaryTextColor)
                        binding.details.setTextColor(mutedTextColor)
                        binding.huntGroupDetails.setHgColor(mutedTextColor)
                        // The outgoing arrow is hidden for hunt-group calls only when the feature
                        // is on.
                        binding.callTypeImg.visibility =
                            if (huntGroupEnabled && entry.mainRecord.isHuntGroupCall) View.GONE else View.VISIBLE
                    }
                    // incoming
                    2 -> {
                        val isAnsweredElsewhere =
                            record.reason == CallLogRecordReason.CALL_ANSWERED_ELSEWHERE

                        // An incoming hunt-group call that was not missed reuses the outgoing
                        // colours with the icon hidden. Any other incoming call is styled as
                        // missed unless it was answered elsewhere, which gets neutral colours and
                        // no icon.
                        if (isHuntGroup && record.hgStatus != HGStatus.MISSED) {
                            binding.callTypeImg.setImageResource(R.drawable.ic_outgoing_16)
                            binding.titleLayout.setTestColor(primaryTextColor)
                            binding.details.setTextColor(mutedTextColor)
                            binding.huntGroupDetails.setHgColor(mutedTextColor)
                            binding.callTypeImg.visibility = View.GONE
                        } else if (!isAnsweredElsewhere) {
                            binding.callTypeImg.setImageResource(R.drawable.ic_missed_16)
                            binding.titleLayout.setTestColor(errorTextColor)
                            binding.details.setTextColor(errorTextColor)
                            binding.huntGroupDetails.setHgColor(errorTextColor)
                            binding.callTypeImg.visibility = View.VISIBLE
                        } else {
                            binding.titleLayout.setTestColor(primaryTextColor)
                            binding.details.setTextColor(mutedTextColor)
                            binding.huntGroupDetails.setHgColor(mutedTextColor)
                            binding.callTypeImg.visibility = View.GONE
                        }
                    }
                    else -> {
                        // Any other direction value gets neutral colours and no icon.
                        binding.titleLayout.setTestColor(primaryTextColor)
                        binding.details.setTextColor(mutedTextColor)
                        binding.huntGroupDetails.setHgColor(mutedTextColor)
                        binding.callTypeImg.visibility = View.GONE
                    }
                }

                // Both handlers are cleared when there is no listener, because a recycled row
                // would otherwise keep the click handlers of its previous entry.
                if (listener == null) {
                    binding.infoIcon.setOnClickListener(null)
                    binding.root.setOnClickListener(null)
                } else {
                    binding.infoIcon.setOnClickListener { listener.onCallButtonClick(it, entry) }

                    // The row tap is wired only when the main record's number passes
                    // PhoneUtils.isValidPhoneNumber; the info icon is wired whenever a listener
                    // exists.
                    val isPstn = PhoneUtils.isValidPhoneNumber(entry.mainRecord.phoneNumber)
                    if (isPstn) {
                        binding.root.setOnClickListener { listener.onItemClick(it, entry) }

                    } else {
                        binding.root.setOnClickListener(null)
                    }
                }

                // Uses the contact's avatar URL when present, otherwise the default avatar
                // drawable.
                val avatarUrl = huntGroupEntry?.avatarUrl
                if (avatarUrl == null) {
                    binding.contactListItemAvatarLayout.setAvatar(
                        R.drawable.ic_main_avatar
                    )
                } else {
                    binding.contactListItemAvatarLayout.setAvatar(avatarUrl, R.drawable.ic_main_avatar)
                }

                // Presence is shown only for a contact with a valid JID. Otherwise it is hidden
                // and its description emptied, so a recycled row does not announce the old status.
                if (JidUtils.isValidJid(huntGroupEntry?.jid)) {
                    binding.contactListItemAvatarLayout.apply {
                        presenceBinding.root.visibility = View.VISIBLE
                        setPresence(status.iconRes)
                        setPresenceDescription(resources.getString(status.textRes))
                    }
                } else {
                    binding.contactListItemAvatarLayout.apply {
                        hidePresence()
                        setPresenceDescription("")
                    }
                }

                val hgDetailsView = binding.huntGroupDetails
                val callDetailsView = binding.details
                // Exactly one of the two details views is visible; INVISIBLE keeps each view's
                // space in the layout.
                if (isHuntGroup) {
                    callDetailsView.visibility = View.INVISIBLE
                    hgDetailsView.visibility = View.VISIBLE

                    val hgRecord = entry.mainRecord
                    val entryStr = StringBuilder().append(hgRecord.hgName).toString()
                    val timeStr = " · " + TimeUtils.formatCallTime(hgDetailsView.context, hgRecord.date)
                    // Reads the icon visibility set by the direction block above, so that block
                    // must run first.
                    val requestBy = binding.callTypeImg.visibility == View.VISIBLE
                    // An incoming hunt-group call that was not missed gets the long form with
                    // status and who answered; all other calls show only the group name and time.
                    if (hgRecord.direction == 2 && hgRecord.hgStatus != HGStatus.MISSED) {
                        hgDetailsView.setDetails(
                            entryStr,
                            hgRecord.hgStatus,
                            timeStr,
                            hgRecord.hgAnsweredBy,
                            requestBy,
                            huntGroupDetailsSelection
                        ) {
                            huntGroupDetailsSelection = it
                        }
                    } else {
                        hgDetailsView.setDetails(
                            entryStr,
                            timeStr,
                            requestBy
                        )
                    }
                } else {
                    // Builds "number · time" when requireGettingName is false and the record
                    // displayName is a valid phone number; otherwise only the time is shown. When
                    // requireGettingName is set, the title already shows the name or number, so it
                    // is not repeated here.
                    val details = StringBuilder()
                    val fromNumber = entry.mainRecord
                    if (!requireGettingName) {
                        val number = fromNumber.displayName()
                        if (PhoneUtils.isValidPhoneNumber(number)) {
                            if (details.isNotEmpty()) {
                                details.append(", ")
                            }
                            details.append(number)
                        }
                    }
                    if (details.isNotEmpty()) {
                        details.append(" · ")
                    }

                    val timeStr = TimeUtils.formatCallTime(callDetailsView.context, fromNumber.date)
                    details.append(timeStr)
                    hgDetailsView.visibility = View.INVISIBLE
                    callDetailsView.visibility = View.VISIBLE
                    callDetailsView.text = details
                }
            }
        }
    }

    /**
     * Receives row taps, info-icon taps and first-item changes; as a
     * ViewHolderAttachWatcher.Listener it is also what the attach watcher reports to.
     */
    interface IItemActionsListener : ViewHolderAttachWatcher.Listener<UiContact> {
        fun onItemClick(view: View, entry: CallEntry)
        fun onCallButtonClick(view: View, entry: CallEntry)
        /**
         * Called after a diffed update whose first entry has a different callId from the previous
         * first entry; never called on direct replacements.
         */
        fun onFirstItemChanged()
    }

    /**
     * Skeleton row shown while loading; it has its own MultiSelectorIds, separate from the data
     * rows'.
     */
    class PlaceholderViewHolder(parent: ViewGroup) :
        BaseViewHolder(
            ListItemViewSkeletonBinding.inflate(LayoutInflater.from(parent.context), parent, false).root, MultiSelectorIds()
        ) {
        private val skeletonHolder = SkeletonViewHolderImpl<UICallHistory>(itemView)

        override fun bind(data: UICallHistory) {
            skeletonHolder.bind(data)
        }

        override fun bindItem(
            entry: UICallHistory.CallHistoryItem,
            status: UiPresenceStatus,
            listener: IItemActionsListener?
        ) {
            throw NotImplementedError("CallHistoryAdapter.DataViewHolder doesn't implements the method bind(CallHistoryItem, UiPresenceStatus, IItemActionsListener)")
        }
    }
}
