/*
 * Shows one chat conversation and carries out the view commands of ChatPresenter, which it creates
 * from the activity's ChatComponent, the chat JID in its arguments and the activity's intent.
 * initUi finds the views, builds the message and upload adapters and wires input, buttons and
 * scroll events back to the presenter, partly through small helper objects built with a type
 * number; the companion holds static handlers grouped by those helper kinds, which reach the
 * fragment's private fields. Shared fields tie the steps together: selectedItemId feeds the
 * message action handlers, editing switches send between a new message and an edit, and
 * captureVideo and captureUri carry a camera capture from the chooser through permission, file
 * creation and camera launch to onCaptured. Result launchers are registered when the fragment is
 * constructed, view references are dropped in onDestroyView, and the view methods use null-safe
 * calls so calls without a view do nothing.
 */
package net.evvotec.sip.ui.fragments.chats

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.RequestManager
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.di.application.user.chat.ChatComponent
import net.evvotec.sip.domain.interactors.messaging.IFilePreviewInteractor
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.ChunkBoundary
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.ui.component.adapters.chat.ChatAdapter
import net.evvotec.sip.ui.component.adapters.chat.ChatUploadsAdapter
import net.evvotec.sip.ui.component.adapters.chat.viewholders.BaseChatAttachmentViewHolder
import net.evvotec.sip.ui.dialogs.ChatsChooserDialog
import net.evvotec.sip.ui.dialogs.MessageClickOptionDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.model.chat.ChatAttachmentItem
import net.evvotec.sip.ui.mvp.model.chat.ChatItem
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageItem
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageStatuses
import net.evvotec.sip.ui.mvp.model.chat.LoadingProgress
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact
import net.evvotec.sip.ui.mvp.model.chat.UiLoadFileStatus
import net.evvotec.sip.ui.mvp.model.chat.UiUploadFileRecord
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import net.evvotec.sip.ui.mvp.views.IChatView
import net.evvotec.sip.ui.service.messaging.IMessagingDispatcher
import net.evvotec.sip.ui.component.widgets.ChatEditText
import net.evvotec.sip.ui.component.widgets.ChatNavigationBottomBar
import net.evvotec.sip.utils.ui.RecycleViewScrollAndItemsVisibilityListener

/**
 * The chat screen: the message list, the input with its send, attach and reply/edit controls, the
 * uploads strip and the in-chat search bar. The presenter drives it through IChatView; the
 * fragment needs the chat connection while it is shown (IMessagingDispatcher).
 */
class ChatFragment : BaseFragment(R.layout.fragment_chat), IChatView, IMessagingDispatcher,
    BaseChatAttachmentViewHolder.AttachmentActionsListener, ChatUploadsAdapter.IUploadActionsListener,
    MessageClickOptionDialog.ICallback {

    /**
     * Filled by injectChatFragment during injectDependencies.
     */
    @Inject
    lateinit var mGlideRequestManager: RequestManager

    /**
     * Set by the presenter binder from provideChatPresenter; reading it before that binding
     * throws, as it is lateinit.
     */
    @InjectPresenter
    lateinit var presenter: ChatPresenter

    /**
     * Kept from injectDependencies, passed to the chat adapter and used to inject the uploads
     * adapter in initUi; it stays null when injection returned false.
     */
    private var chatUserComponent: UserComponent? = null
    private var chatAdapter: ChatAdapter? = null
    private var uploadsAdapter: ChatUploadsAdapter? = null
    /**
     * Kept so the keep-position, visibility and scroll-if-hidden logic can ask for the first and
     * last visible rows.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var inputView: ChatEditText? = null
    private var sendButton: View? = null
    private var attachButton: View? = null
    private var scrollDownButton: View? = null
    private var uploadsView: RecyclerView? = null
    private var replyLayout: View? = null
    private var replyText: TextView? = null
    private var searchBar: ChatNavigationBottomBar? = null
    private var progressView: View? = null
    private var messageActions: View? = null
    private var emptyView: View? = null
    /**
     * True while the reply bar shows a message being edited rather than a reply. It makes send
     * call editMessage, lets setButtonEditApplyEnabled drive the send button, and makes the bar's
     * close button end the edit.
     */
    private var editing = false
    /**
     * Id of the message the action bar or options dialog acts on. The reply, edit, copy, forward
     * and delete handlers look it up in the adapter by this id.
     */
    private var selectedItemId: String? = null
    /**
     * Non-null once enableReplySwipe has attached its helper, so repeated calls attach only one.
     */
    private var replySwipe: ItemTouchHelper? = null

    /**
     * Registered as property initializers so registration happens while the fragment is being
     * created, before it starts, as the Activity Result API requires; each result is handed to a
     * ChatFragmentResultCallback built with its own type number.
     */
    private val storagePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { ChatFragmentResultCallback(this, 0).onActivityResult(it) }
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { ChatFragmentResultCallback(this, 1).onActivityResult(it) }
    private val pickFilesLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { ChatFragmentResultCallback(this, 2).onActivityResult(it) }
    private val pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { ChatFragmentResultCallback(this, 3).onActivityResult(it) }
    /**
     * Both capture launchers report only whether the capture succeeded; the file itself is the uri
     * held in captureUri.
     */
    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { taken -> onCaptured(taken) }
    private val takeVideoLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.CaptureVideo()) { taken -> onCaptured(taken) }
    /**
     * Target of a running camera capture. It is saved in onSaveInstanceState and restored in
     * initUi, so a result arriving after the fragment is recreated still finds its file.
     */
    private var captureUri: Uri? = null
    /**
     * Set from the chooser option before the camera permission request; the permission result
     * reads it to decide between a video and a photo capture and the file extension.
     */
    private var captureVideo = false
    private var pendingFileFilter: String = "*/*"

    /**
     * Called by the presenter binder to create the presenter. A missing argument gives a null JID
     * and a detached fragment a null intent.
     */
    @ProvidePresenter
    fun provideChatPresenter(): ChatPresenter =
        ChatPresenter(getComponent(ChatComponent::class.java), arguments?.getString(ARG_CHAT_JID), activity?.intent)

    /**
     * Returns false without injecting when the activity is not a BaseActivity or has no user
     * component; on success the component is kept for initUi.
     */
    override fun injectDependencies(): Boolean {
        val component = (activity as? net.evvotec.sip.ui.BaseActivity)?.getUserComponent() ?: return false
        chatUserComponent = component
        component.injectChatFragment(this)
        return true
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The !! makes a layout without R.id.list fail here at once.
        val list = view.findViewById<RecyclerView>(R.id.list)!!
        // stackFromEnd fills the list from the bottom, so a short chat sits just above the input.
        val manager = LinearLayoutManager(view.context).apply { stackFromEnd = true }
        layoutManager = manager
        list.layoutManager = manager
        // The adapter gets the user component and this fragment, a callback that asks the
        // presenter to load the messages around an id, and a row click that goes to onItemClicked.
        chatAdapter = ChatAdapter(chatUserComponent, this, { id -> presenter.loadMessageContext(id) }) { item -> onItemClicked(item) }
        list.adapter = chatAdapter
        // Visibility changes while scrolling go through ChatFragmentFunction with type 3, the same
        // one requestVisibilityState uses; the second callback does nothing.
        list.addOnScrollListener(
            RecycleViewScrollAndItemsVisibilityListener(manager, { ChatFragmentFunction(this, 3).invoke(it) }, { })
        )
        recyclerView = list

        // Injected through the user component when there is one; without it the adapter stays
        // uninjected.
        uploadsAdapter = ChatUploadsAdapter(this).also { chatUserComponent?.injectChatUploadsAdapter(it) }
        uploadsView = view.findViewById<RecyclerView>(R.id.uploads)?.apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = uploadsAdapter
        }

        // Restores a capture target from before recreation; a fresh start leaves captureUri null.
        savedInstanceState?.getParcelable<Uri>(KEY_CAPTURE_URI)?.let { captureUri = it }
        inputView = view.findViewById(R.id.input)
        // Each click builds a new listener carrying the input's text as it is at that moment.
        inputView?.setOnClickListener { ChatFragmentMultiClickListener(1, this, inputView?.text).onClick(it) }
        // Typing is told to the chat partner as the input changes (not in SMS chats): text TYPING, an emptied input ACTIVE;
        // the text is the presenter's input, which enables send (ChatPresenterCallback case 0).
        inputView?.doAfterTextChanged { text ->
            presenter.inputText = text
            // The == false test also skips the status update while the presenter has no chat yet.
            if (presenter.chat?.isSms() == false) presenter.updateChatStatus(if (text.isNullOrBlank()) ChatInteraction.Status.ACTIVE else ChatInteraction.Status.TYPING)
            presenter.updateEditApplyButton()
        }
        sendButton = view.findViewById<View>(R.id.send)?.apply { setOnClickListener(ChatFragmentClickListener(this@ChatFragment, 2)) }
        attachButton = view.findViewById<View>(R.id.attach)?.apply { setOnClickListener(ChatFragmentClickListener(this@ChatFragment, 0)) }
        scrollDownButton = view.findViewById<View>(R.id.scroll_down)?.apply { setOnClickListener(ChatFragmentClickListener(this@ChatFragment, 4)) }
        replyLayout = view.findViewById(R.id.reply_layout)
        replyText = view.findViewById(R.id.reply)
        view.findViewById<View>(R.id.reply_close)?.setOnClickListener {
            // While editing, the close button ends the edit through the presenter. Otherwise it
            // drops the pending reply in the presenter and hides the bar here.
            if (editing) presenter.hideEdit() else { presenter.cancelReply(); hideReply() }
        }
        searchBar = view.findViewById<ChatNavigationBottomBar>(R.id.search_navigation)?.apply {
            setNavClickCallback { ChatFragmentFunction(this@ChatFragment, 5).invoke(it) }
        }
        messageActions = view.findViewById(R.id.message_actions)
        // The five message_actions buttons get listener types 5 through 9, the same numbers
        // onMessageActionSelected builds from an action's index in MESSAGE_ACTIONS.
        listOf(R.id.reply_button to 5, R.id.edit_button to 6, R.id.copy_button to 7, R.id.forward_button to 8, R.id.delete_button to 9)
            .forEach { (id, type) -> view.findViewById<View>(id)?.setOnClickListener(ChatFragmentClickListener(this, type)) }
        progressView = view.findViewById(R.id.progress)
        emptyView = view.findViewById(R.id.empty)
        // Posted to the view, so the runnable runs on the main thread after the current layout
        // work.
        view.post(ChatFragmentRunnable(this, 0))
    }

    override fun onPause() {
        // The current input goes to the presenter before the draft is saved, so the latest text is
        // in the draft. Passing null means nothing runs after the save, unlike in onSendClick.
        presenter.inputText = inputView?.text?.toString()
        presenter.saveDraft(null)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores captureUri, null included, so a capture started before recreation can be
        // completed afterwards.
        outState.putParcelable(KEY_CAPTURE_URI, captureUri)
    }

    override fun onDestroyView() {
        // Every view reference is dropped so the destroyed hierarchy is not kept while the
        // fragment lives on. The next initUi sets them again.
        recyclerView = null
        // Cleared so enableReplySwipe attaches a fresh helper to the next list.
        replySwipe = null
        inputView = null
        uploadsView = null
        searchBar = null
        sendButton = null
        attachButton = null
        scrollDownButton = null
        replyLayout = null
        replyText = null
        progressView = null
        messageActions = null
        emptyView = null
        super.onDestroyView()
    }

    private fun onItemClicked(item: ChatItem) {
        presenter.onMessageClick(item.id)
    }

    /**
     * A cancelled or failed capture, or one without a target, sends nothing. captureUri is cleared
     * in every case so an old target is never reused.
     */
    private fun onCaptured(taken: Boolean) {
        val uri = captureUri
        if (taken && uri != null) {
            sendSelectedUris(listOf(uri))
        }
        captureUri = null
    }

    /** Selected files go to the presenter as one SEND intent, as content shared into the chat. */
    private fun sendSelectedUris(uris: List<*>) {
        // Elements that are not Uri are dropped; if none remain, nothing is sent.
        val selected = uris.filterIsInstance<Uri>()
        if (selected.isEmpty()) return
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        // The first uri starts the ClipData and the rest are added as items, so the clip and
        // EXTRA_STREAM list the same uris in the same order. For example, three picked files give
        // a three-item clip and a three-element stream list.
        val clip = ClipData.newRawUri(null, selected[0])
        selected.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
        intent.clipData = clip
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(selected))
        presenter.handleActivityResult(0, intent)
    }

    // IMessagingDispatcher needs nothing more: BaseActivity hands the attached fragment over.

    override fun onAttachmentClicked(attachment: Attachment) {
        presenter.saveAttachment(attachment)
    }

    override fun onAttachmentSelected(attachment: Attachment) {
        setItemSelection(attachment.id)
    }

    override fun onCancelUpload(record: UiUploadFileRecord) {
        presenter.cancelUpload(record.id)
    }

    override fun onRetryUpload(record: UiUploadFileRecord) {
        presenter.retryUpload(record.id)
    }

    override fun onReactionSelected(chatItemId: String, reactionCode: String) {
        presenter.addReaction(chatItemId, reactionCode)
    }

    /** The action picked runs as its button of the message_actions bar does (ChatFragmentClickListener types 5-9). */
    override fun onMessageActionSelected(chatItemId: String, action: Any) {
        // The message is selected first because the action handlers read selectedItemId.
        setItemSelection(chatItemId)
        ChatFragmentClickListener(this, 5 + ChatPresenter.MESSAGE_ACTIONS.indexOf(action)).onClick(null)
    }

    // --- IChatView ---

    override fun setSearchNavLayoutVisible(visible: Boolean) {
        searchBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateSearchResults(currentPosition: Int, matchesCount: Int, canGoUp: Boolean, canGoDown: Boolean) {
        // The arrows follow the counter (the presenter's flags are its highlight and showButtons): results run newest
        // first, so up (an older match) is open below the last and down (a newer one) above the first.
        val up = currentPosition < matchesCount
        val down = currentPosition > 1
        // For example, match 1 of 3 gives only UP, 2 of 3 gives both arrows, 3 of 3 gives only
        // DOWN, and 1 of 1 gives neither.
        val direction = when {
            up && down -> ChatNavigationBottomBar.NavDirection.UP_AND_DOWN
            up -> ChatNavigationBottomBar.NavDirection.UP
            down -> ChatNavigationBottomBar.NavDirection.DOWN
            else -> ChatNavigationBottomBar.NavDirection.NO_ONE
        }
        searchBar?.setMode(
            ChatNavigationBottomBar.BarState.NavigationState(
                getString(R.string.chat_search_results, currentPosition, matchesCount), direction, false
            )
        )
    }

    override fun setSearchInProgress(inProgress: Boolean) {
        // A search that ends without a result shows none (a result found shows its counter next).
        searchBar?.setMode(
            if (inProgress) ChatNavigationBottomBar.BarState.LoadingState(getString(R.string.chat_search_in_progress))
            else ChatNavigationBottomBar.BarState.NavigationState(getString(R.string.chat_search_results, 0, 0), ChatNavigationBottomBar.NavDirection.NO_ONE, false)
        )
    }

    override fun prepareChatItems(chatItems: List<*>) {
        chatAdapter?.setItems(chatItems)
        // The empty view follows the list: an empty list shows it and any item hides it.
        emptyView?.visibility = if (chatItems.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun prepareChatItems(items: List<*>, showMessageCallback: Runnable?, unreadInitCallback: Runnable?) {
        prepareChatItems(items)
        // The callbacks run after the adapter has its items, so they see the new rows; the
        // show-message callback runs before the unread one.
        showMessageCallback?.run()
        unreadInitCallback?.run()
    }

    override fun prepareChatItems(items: List<*>, keepPosition: Boolean, showMessageCallback: Runnable?, unreadInitCallback: Runnable?) {
        if (keepPosition) prepareChatItemsAndKeepPosition(items) else prepareChatItems(items)
        showMessageCallback?.run()
        unreadInitCallback?.run()
    }

    override fun updateChatItems(items: List<*>, newStatuses: ChatMessageStatuses?, updateTyping: Boolean, showMessageCallback: Runnable?, unreadInitCallback: Runnable?) {
        // The new statuses and the typing flag are not used here; the whole list is set again.
        prepareChatItems(items, showMessageCallback, unreadInitCallback)
    }

    override fun prepareChatItemsAndKeepPosition(chatItems: List<*>) {
        val manager = layoutManager
        // With no manager or no visible row, the position is -1 and no anchor id is taken.
        val first = manager?.findFirstVisibleItemPosition() ?: -1
        val firstId = chatAdapter?.getItem(first)?.id
        // A list shown to its end stays at its end as rows come in; else its first visible row stays.
        val atEnd = manager != null && manager.findLastVisibleItemPosition() >= (chatAdapter?.itemCount ?: 0) - 1
        prepareChatItems(chatItems)
        // The anchor is found again by id, because rows added above it shift its position. A
        // missing id leaves the scroll where the adapter put it.
        val position = chatAdapter?.positionOf(firstId) ?: -1
        if (atEnd) scrollToBottom() else if (position >= 0) manager?.scrollToPosition(position)
    }

    override fun updateChatAttachment(attachment: Attachment) {
        // All rows are rebound, since the attachment's row position is not looked up.
        chatAdapter?.notifyDataSetChanged()
    }

    override fun requestVisibilityState() {
        val manager = layoutManager ?: return
        // Feeds the current first and last visible rows through the same handler the scroll
        // listener uses, so read marking and history loading run without the user scrolling.
        ChatFragmentFunction(this, 3).invoke(
            RecycleViewScrollAndItemsVisibilityListener.VisibleState(
                manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()
            )
        )
    }

    override fun setChannelJoined() {
        showJoinChannelButton(false)
        setInputEditorLayoutVisible(true)
    }

    override fun showJoinChannelButton(show: Boolean) {
        view?.findViewById<View>(R.id.join_channel)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showUploadButtons(show: Boolean) {
        attachButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showButtonSend(show: Boolean) {
        sendButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun enableUploadButtons(enable: Boolean) {
        attachButton?.isEnabled = enable
    }

    /** A company SMS chat's group name shows as the title; null (any other chat) leaves the header's title. */
    override fun showCompanySmsMarker(name: String?) {
        name?.let { activity?.title = it }
    }

    override fun removeBytesFilterSize() {
        // An empty filter array removes any length limit.
        inputView?.filters = arrayOf()
    }

    override fun setBytesFilterSize(bytes: Int) {
        // LengthFilter limits the number of chars in the text.
        inputView?.filters = arrayOf(android.text.InputFilter.LengthFilter(bytes))
    }

    /**
     * Only nested scrolling is switched; the list itself still scrolls.
     */
    override fun setChatScrollEnabled(enabled: Boolean) {
        recyclerView?.isNestedScrollingEnabled = enabled
    }

    override fun setCurrentUserJid(jid: String?) {
    }

    override fun clearInputField() {
        inputView?.setText("")
    }

    override fun setInputText(text: CharSequence?, cursorPos: Int, cursorEndPos: Int) {
        val input = inputView ?: return
        input.setText(text)
        // EditText.setSelection throws if either position is beyond the new text's length, so
        // callers must pass positions within the text.
        input.setSelection(cursorPos, cursorEndPos)
    }

    override fun setInputFieldHint(hintResId: Int) {
        inputView?.setHint(hintResId)
    }

    override fun scrollToBottom() {
        val count = chatAdapter?.itemCount ?: 0
        // An empty list skips the scroll, since position -1 would not be valid.
        if (count > 0) recyclerView?.scrollToPosition(count - 1)
    }

    override fun setInputFieldEnabled(enabled: Boolean) {
        inputView?.isEnabled = enabled
    }

    override fun setInputEditorLayoutVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.input_layout)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setButtonSendEnabled(enabled: Boolean) {
        sendButton?.isEnabled = enabled
    }

    override fun setButtonEditApplyEnabled(enabled: Boolean) {
        // Acts only while editing; outside an edit the send button is left to
        // setButtonSendEnabled.
        if (editing) sendButton?.isEnabled = enabled
    }

    override fun setItemSelection(chatId: String?) {
        selectedItemId = chatId
        chatAdapter?.setSelection(chatId)
        // Any id shows the message action bar and null hides it, so clearing the selection also
        // closes the bar.
        messageActions?.visibility = if (chatId != null) View.VISIBLE else View.GONE
    }

    override fun scrollToItemIfNotVisible(kildId: String?, allowPartial: Boolean) {
        val position = chatAdapter?.positionOf(kildId) ?: -1
        val manager = layoutManager ?: return
        if (position < 0) return
        // With allowPartial, rows cut off at an edge count as visible; otherwise only fully shown
        // rows do. For example, with rows 10 to 18 visible, target 25 scrolls and target 12 does
        // not. An id not in the adapter does nothing.
        val first = if (allowPartial) manager.findFirstVisibleItemPosition() else manager.findFirstCompletelyVisibleItemPosition()
        val last = if (allowPartial) manager.findLastVisibleItemPosition() else manager.findLastCompletelyVisibleItemPosition()
        if (position < first || position > last) recyclerView?.scrollToPosition(position)
    }

    override fun releaseAllSelections() {
        setItemSelection(null)
    }

    override fun updateTextSelection(filteredSelection: Set<*>?, chatId: String?) {
        // Only the id is used; the selection set is ignored.
        setItemSelection(chatId)
    }

    override fun showItemHistoryLoadingError(t: Throwable?) {
        ChatFragmentFunction(this, 4).invoke(t)
    }

    override fun updateLoadingProgress(loadingProgress: LoadingProgress?) {
        // A null progress hides the indicator.
        progressView?.visibility = if (loadingProgress?.isLoading == true) View.VISIBLE else View.GONE
    }

    override fun showUserTyping(isShow: Boolean, userTyping: Collection<*>?) {
        // When typing is hidden or the list is null, an empty list is passed, which clears typing
        // in the adapter.
        chatAdapter?.setTyping(if (isShow && userTyping != null) userTyping else emptyList<Any>())
    }

    override fun showUserHasUnreadMessages(isShow: Boolean) {
        showScrollToBottomButton(isShow)
    }

    /**
     * The OK lambda captures the id; cancel only closes the dialog.
     */
    override fun showDeleteConfirmationDialog(chatItemId: String?) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.chat_delete_message_confirmation)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.deleteMessage(chatItemId) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showMessageClickActionsDialog(chatItemId: String?, showReactions: MessageClickOptionDialog.ReactionsOptions?, actions: List<*>?) {
        // Kept as the selection until an action handler releases it.
        selectedItemId = chatItemId
        MessageClickOptionDialog.newInstance(chatItemId, showReactions, actions)
            .show(childFragmentManager, MessageClickOptionDialog.TAG)
    }

    override fun showEditAndFocusInput(message: String?) {
        // editing is set before the text is placed, so the text-change callback, through
        // updateEditApplyButton, already drives the send button as the edit's apply button.
        editing = true
        replyLayout?.visibility = View.VISIBLE
        replyText?.text = message
        // The cursor goes to the end of the text; null text puts it at 0.
        setInputText(message, message?.length ?: 0, message?.length ?: 0)
        inputView?.requestFocus()
    }

    override fun showReplyAndFocusInput(filePreviewInteractor: IFilePreviewInteractor?, chatItem: ReplyItem?) {
        // Clears edit mode, so send sends a new message and the close button cancels the reply.
        editing = false
        replyLayout?.visibility = View.VISIBLE
        replyText?.text = chatItem?.text
        inputView?.requestFocus()
    }

    override fun showUploadsLayout(show: Boolean) {
        uploadsView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setUploads(uploads: List<*>) {
        // Elements that are not upload records are dropped.
        uploadsAdapter?.setUploads(uploads.filterIsInstance<UiUploadFileRecord>())
    }

    override fun updateUploadStatus(sourcePath: String?, attachmentId: String?, status: UiLoadFileStatus?) {
        // A null status changes nothing. attachmentId is not used, because records are matched by
        // source path.
        if (status != null) uploadsAdapter?.updateUploadStatus(sourcePath, status)
    }

    override fun showAttachmentsChooserDialog() {
        val context = context ?: return
        val options = arrayOf(
            getString(R.string.dialog_option_file), getString(R.string.dialog_option_image),
            getString(R.string.dialog_option_photo), getString(R.string.dialog_option_video)
        )
        // The options follow the array order: 0 file, 1 image or video, 2 photo, 3 video. Photo
        // and video first ask for the camera permission, and captureVideo records which of the two
        // was chosen.
        AlertDialog.Builder(context)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> pickFiles(pendingFileFilter)
                    1 -> pickMedia()
                    else -> {
                        captureVideo = which == 3
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
            }
            .show()
    }

    override fun showScrollToBottomButton(show: Boolean) {
        scrollDownButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** A row swiped to the side is replied to. */
    override fun enableReplySwipe() {
        if (replySwipe != null) return
        // Swipes work in both horizontal directions; dragging to reorder is off.
        replySwipe = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {
            override fun onMove(list: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false
            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
                // The row is rebound at once so it slides back into place instead of staying
                // swiped off; the reply uses the row's adapter position.
                chatAdapter?.notifyItemChanged(holder.bindingAdapterPosition)
                presenter.replyToPosition(holder.bindingAdapterPosition)
            }
        }).apply { attachToRecyclerView(recyclerView) }
    }

    override fun goBack() {
        // Goes through the activity's back handling, so the activity decides what back means here.
        activity?.onBackPressed()
    }

    override fun hideEdit() {
        editing = false
        // Hiding the bar and clearing the input ensures the edited text is not left to be sent as
        // a new message.
        replyLayout?.visibility = View.GONE
        clearInputField()
    }

    override fun hideReply() {
        replyLayout?.visibility = View.GONE
    }

    override fun closeChat() {
        activity?.finish()
    }

    override fun showFilePreview(intent: Intent?) {
        // A null intent does nothing. If no app can handle the intent, the no-app toast shows
        // instead of an ActivityNotFoundException.
        intent ?: return
        try {
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            showNoProperAppError()
        }
    }

    override fun showDeleteMessageError(itemId: String?) {
        toast(R.string.chat_delete_message_error)
    }

    override fun showEditMessageError(editable: Editable?) {
        toast(R.string.chat_edit_message_error)
    }

    override fun pickFiles(fileTypeFilter: String?) {
        // null means any type.
        pendingFileFilter = fileTypeFilter ?: "*/*"
        pickFilesLauncher.launch(arrayOf(pendingFileFilter))
    }

    override fun takePicture(uri: Uri?) {
        // The uri is stored even when null, which clears a previous target; only a non-null uri
        // starts the camera.
        captureUri = uri
        if (uri != null) takePictureLauncher.launch(uri)
    }

    override fun takeVideo(uri: Uri?) {
        captureUri = uri
        if (uri != null) takeVideoLauncher.launch(uri)
    }

    override fun pickMedia() {
        pickMediaLauncher.launch(
            PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo).build()
        )
    }

    override fun showMessageReactionSetError() {
        toast(R.string.chat_reaction_set_error)
    }

    override fun showMessageReactionClearError() {
        toast(R.string.chat_reaction_clear_error)
    }

    override fun showCopyMessage() {
        toast(R.string.copied_text)
    }

    override fun showFilesError(messageId: Int) {
        toast(messageId)
    }

    override fun showNoProperAppError() {
        toast(R.string.chat_no_app_to_open_file)
    }

    override fun showSearchStringWarning(messageId: Int) {
        toast(messageId)
    }

    override fun showChatOperationError(messageId: Int, vararg args: Any?) {
        // The args are spread into getString as format arguments.
        context?.let { Toast.makeText(it, it.getString(messageId, *args), Toast.LENGTH_LONG).show() }
    }

    override fun showProgressDialog(messageId: Int) {
        setProgressShown(context, messageId, true, null)
    }

    override fun hideProgressDialog() {
        setProgressShown(context, false)
    }

    override fun updateFullHistoryLoading(needLoadingChatFullHistory: Boolean) {
        // Shares progressView with updateLoadingProgress, so whichever is called last decides its
        // visibility.
        progressView?.visibility = if (needLoadingChatFullHistory) View.VISIBLE else View.GONE
    }

    private fun toast(messageId: Int) {
        // Without a context no toast is shown.
        context?.let { Toast.makeText(it, messageId, Toast.LENGTH_LONG).show() }
    }

    /**
     * Static handlers grouped by helper kind. Being in the companion, they can read and write the
     * fragment's private fields.
     */
    companion object {
        @JvmField
        val TAG: String = ChatFragment::class.java.simpleName

        /**
         * Key of the chat JID in the arguments bundle that provideChatPresenter reads.
         */
        const val ARG_CHAT_JID = "arg_chat_jid"

        /**
         * Bundle key that carries captureUri across recreation.
         */
        private const val KEY_CAPTURE_URI = "key_capture_uri"

        @JvmStatic
        fun newInstance(chatJid: String?): ChatFragment =
            ChatFragment().apply { arguments = Bundle().apply { putString(ARG_CHAT_JID, chatJid) } }

        // Click handlers (ChatFragmentClickListener types 0..11).

        @JvmStatic
        fun onAttachClick(fragment: ChatFragment, view: View?) {
            // Attaching begins with a request for storage read permission.
            fragment.storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        @JvmStatic
        fun onEmojiClick(fragment: ChatFragment, view: View?) {
            fragment.inputView?.requestFocus()
        }

        @JvmStatic
        fun onSendClick(fragment: ChatFragment, view: View?) {
            val input = fragment.inputView ?: return
            val text = input.text ?: return
            // In edit mode the text goes to editMessage even when blank, and none of the send
            // cleanup below runs.
            if (fragment.editing) {
                fragment.presenter.editMessage(text)
                return
            }
            // Blank text is not sent.
            if (text.toString().isBlank()) return
            val presenter = fragment.presenter
            presenter.inputText = text.toString()
            // The text is stored as the chat's draft and the draft is then sent.
            presenter.saveDraft(Runnable { presenter.sendDraft() })
            // Clearing fires the text-change callback, so the presenter's input becomes empty and,
            // in non-SMS chats, ACTIVE is sent, while the draft save is still under way.
            fragment.clearInputField()
            fragment.hideReply()
        }

        @JvmStatic
        fun onBackClick(fragment: ChatFragment, view: View?) {
            fragment.goBack()
        }

        @JvmStatic
        fun onScrollDownClick(fragment: ChatFragment, view: View?) {
            fragment.scrollToBottom()
            // The button is hidden at once instead of waiting for the next visibility event.
            fragment.showScrollToBottomButton(false)
        }

        @JvmStatic
        fun onReplyClick(fragment: ChatFragment, view: View?) {
            // The position is -1 when nothing is selected or the id is not in the adapter;
            // replyToPosition receives that value as is.
            val position = fragment.chatAdapter?.positionOf(fragment.selectedItemId) ?: -1
            fragment.presenter.replyToPosition(position)
            fragment.releaseAllSelections()
        }

        @JvmStatic
        fun onEditClick(fragment: ChatFragment, view: View?) {
            // Only text messages are edited; for any other row only the selection is cleared.
            val item = fragment.chatAdapter?.getItem(fragment.chatAdapter?.positionOf(fragment.selectedItemId) ?: -1)
            if (item is ChatMessageItem) {
                // The presenter gets the id and the original text before the edit bar shows.
                fragment.presenter.editMessageId = item.id
                fragment.presenter.editOriginalText = item.text?.toString()
                fragment.showEditAndFocusInput(item.text?.toString())
            }
            fragment.releaseAllSelections()
        }

        @JvmStatic
        fun onCopyClick(fragment: ChatFragment, view: View?) {
            val item = fragment.chatAdapter?.getItem(fragment.chatAdapter?.positionOf(fragment.selectedItemId) ?: -1)
            val context = fragment.context
            if (item is ChatMessageItem && context != null) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip has a null label and holds the message text.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, item.text))
                fragment.showCopyMessage()
            }
            fragment.releaseAllSelections()
        }

        @JvmStatic
        fun onForwardClick(fragment: ChatFragment, view: View?) {
            // The message goes on as shared content: the chats chooser sends it to the chat picked.
            val item = fragment.chatAdapter?.getItem(fragment.chatAdapter?.positionOf(fragment.selectedItemId) ?: -1)
            val share = Intent(Intent.ACTION_SEND)
            when (item) {
                is ChatMessageItem -> share.setType("text/plain").putExtra(Intent.EXTRA_TEXT, item.text?.toString())
                is ChatAttachmentItem -> share.setType(item.attachment.mimeType ?: "*/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(item.attachment.localPath ?: item.attachment.url ?: ""))
                else -> return
            }
            // Row types other than text and attachment return before this point, so their
            // selection stays.
            ChatsChooserDialog().apply {
                // The share intent travels in the dialog's arguments under arg_attachment_intent.
                arguments = Bundle().apply { putParcelable("arg_attachment_intent", share) }
            }.show(fragment.childFragmentManager, "ChatsChooserFragment")
            fragment.releaseAllSelections()
        }

        @JvmStatic
        fun onDeleteClick(fragment: ChatFragment, view: View?) {
            fragment.showDeleteConfirmationDialog(fragment.selectedItemId)
            fragment.releaseAllSelections()
        }

        @JvmStatic
        fun onCallClick(fragment: ChatFragment, view: View?) {
            // The app's own dial entry (RouterActivity) takes sip: addresses.
            val jid = fragment.presenter.chat?.jid ?: return
            // The chat JID becomes a sip: uri for the dial intent; with no chat loaded nothing
            // happens.
            fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("sip:$jid")))
        }

        @JvmStatic
        fun onSearchClick(fragment: ChatFragment, view: View?) {
            // The search bar opens even for a blank query, before any search starts.
            fragment.setSearchNavLayoutVisible(true)
            // The query is the header's search field's (ChatActivity), not the message input's.
            val query = (view as? androidx.appcompat.widget.SearchView)?.query?.toString().orEmpty()
            if (query.isNotBlank()) {
                // The loading state is set before the search, so it shows until a result or the
                // end of the search replaces it.
                fragment.setSearchInProgress(true)
                fragment.presenter.searchMessages(query)
            }
        }

        // Function handlers (ChatFragmentFunction types 0..5); each returns Unit.

        @JvmStatic
        fun onScrollToEndBadgeCount(fragment: ChatFragment, count: Int?): Any {
            // null counts as zero; any positive count shows the button.
            fragment.showScrollToBottomButton((count ?: 0) > 0)
            return Unit
        }

        @JvmStatic
        fun onScrollToItem(fragment: ChatFragment, position: Int?): Any {
            // A null or negative position is ignored.
            if (position != null && position >= 0) fragment.recyclerView?.scrollToPosition(position)
            return Unit
        }

        @JvmStatic
        fun onContactClicked(fragment: ChatFragment, contact: UiChatContact?): Any {
            val input = fragment.inputView
            if (contact != null && input != null) {
                // Appends at the end of the text whatever the cursor position, with a trailing
                // space so typing continues after the mention.
                input.append("@" + contact.name + " ")
            }
            return Unit
        }

        @JvmStatic
        fun onVisibleStateChanged(fragment: ChatFragment, state: RecycleViewScrollAndItemsVisibilityListener.VisibleState?): Any {
            if (state != null) {
                val count = fragment.chatAdapter?.itemCount ?: 0
                // For example, with 30 items, last visible row 29 counts as the bottom. An empty
                // list also counts, as -1 >= -1.
                val atBottom = state.lastVisiblePosition >= count - 1
                fragment.showScrollToBottomButton(!atBottom)
                // Only reaching the bottom marks the chat as read.
                if (atBottom) fragment.presenter.markChatAsRead()
                // Reported on every visibility event. While row 0 stays visible, each event also
                // asks for an older chunk, anchored at the first item's id, which is null for an
                // empty list.
                fragment.presenter.onFirstItemVisibilityChanged(state.firstVisiblePosition == 0)
                // At the top the messages older than the first one are loaded.
                if (state.firstVisiblePosition == 0) fragment.presenter.loadHistoryChunk(ChunkBoundary(fragment.chatAdapter?.getItem(0)?.id, Direction.BACK))
            }
            return Unit
        }

        @JvmStatic
        fun onLoadError(fragment: ChatFragment, error: Throwable?): Any {
            // The progress indicator is hidden along with the toast, so a failed load does not
            // look like it is still running.
            fragment.toast(R.string.chat_history_loading_error)
            hideProgress(fragment)
            return Unit
        }

        @JvmStatic
        fun onNavigationEvent(fragment: ChatFragment, event: ChatNavigationBottomBar.NavClick?): Any {
            // Results run from the newest match; up goes to an older one.
            val presenter = fragment.presenter
            val results = presenter.searchResults
            val current = results.indexOf(presenter.currentSearchMessage)
            // current is -1 when the current message is not among the results, so UP goes to index
            // 0 and DOWN to nothing. For example, with 5 results at index 2, UP selects 3 and DOWN
            // 1; UP from 4 or DOWN from 0 falls out of range and nothing happens.
            val next = when (event) {
                ChatNavigationBottomBar.NavClick.UP -> current + 1
                ChatNavigationBottomBar.NavClick.DOWN -> current - 1
                null -> -1
            }
            if (next in results.indices) {
                ChatFragmentSearchRunnable(presenter, next, results[next], true).run()
            }
            return Unit
        }

        // Multi-target click handlers (ChatFragmentMultiClickListener types 0 and 1).

        @JvmStatic
        fun onAttachmentClick(fragment: ChatFragment, attachmentId: String?, view: View?) {
            fragment.setItemSelection(attachmentId)
        }

        @JvmStatic
        fun onInputClick(fragment: ChatFragment, text: Editable?, view: View?) {
            fragment.presenter.inputText = text
            fragment.presenter.updateEditApplyButton()
        }

        // Activity results (ChatFragmentResultCallback types 0..3).

        @JvmStatic
        fun onStoragePermissionResult(fragment: ChatFragment, granted: Boolean?) {
            // On API 33 and above the chooser opens whatever the answer, as the system pickers it
            // leads to work without that permission; below 33 a denial shows the permission error.
            if (granted == true || android.os.Build.VERSION.SDK_INT >= 33) {
                fragment.showAttachmentsChooserDialog()
            } else {
                fragment.showFilesError(R.string.chat_storage_permission_needed)
            }
        }

        @JvmStatic
        fun onCameraPermissionResult(fragment: ChatFragment, granted: Boolean?) {
            // A detached fragment does nothing.
            val context = fragment.context ?: return
            if (granted != true) {
                fragment.showFilesError(R.string.chat_camera_permission_needed)
                return
            }
            // The picture or video is written to a new file of the app's cache, shared through
            // the app's file provider.
            val dir = java.io.File(context.cacheDir, "capture").apply { mkdirs() }
            // The name uses the current time in milliseconds, and captureVideo picks the
            // extension, for example capture_<millis>.mp4 for a video.
            val file = java.io.File(dir, "capture_" + System.currentTimeMillis() + if (fragment.captureVideo) ".mp4" else ".jpg")
            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // provider whose paths cover the cache capture directory.
            val uri = androidx.core.content.FileProvider.getUriForFile(context, "com.necam.mobileuc.fileprovider", file)
            // takeVideo and takePicture store the uri in captureUri before launching the camera.
            if (fragment.captureVideo) fragment.takeVideo(uri) else fragment.takePicture(uri)
        }

        @JvmStatic
        fun onFilesSelected(fragment: ChatFragment, uris: List<*>?) {
            // A null result becomes an empty list, which sends nothing.
            fragment.sendSelectedUris(uris ?: emptyList<Any>())
        }

        @JvmStatic
        fun onMediaSelected(fragment: ChatFragment, uris: List<*>?) {
            fragment.sendSelectedUris(uris ?: emptyList<Any>())
        }

        // Posted actions (ChatFragmentRunnable types 0..3, DispatchRunnable kind 5).

        @JvmStatic
        fun onInitComplete(fragment: ChatFragment) {
            // Nothing more: the presenter starts the chat once it has loaded it (onFirstViewAttach). Starting it here as
            // well ran it before the chat was there (a crash) or a second time (a shared text sent twice).
        }

        @JvmStatic
        fun updateTitle(fragment: ChatFragment) {
            // Before the chat is loaded this sets a null title.
            fragment.activity?.title = fragment.presenter.chat?.name
        }

        @JvmStatic
        fun hideProgress(fragment: ChatFragment) {
            fragment.progressView?.visibility = View.GONE
        }

        @JvmStatic
        fun showEmptyState(fragment: ChatFragment) {
            fragment.emptyView?.visibility = View.VISIBLE
        }

        @JvmStatic
        fun scrollToSearchResult(fragment: ChatFragment, smoothScroll: Boolean, index: Int, then: Runnable?) {
            val list = fragment.recyclerView
            // Without a list or with a negative index the scroll is skipped, but the follow-up
            // still runs.
            if (list != null && index >= 0) {
                if (smoothScroll) list.smoothScrollToPosition(index) else list.scrollToPosition(index)
            }
            then?.run()
        }

        @JvmStatic
        fun applyPostedState(fragment: ChatFragment, flag: Boolean) {
            // The flag goes straight to setChatScrollEnabled, so it switches nested scrolling of
            // the list.
            fragment.setChatScrollEnabled(flag)
        }
    }
}
