/*
 * The presenter, built from a main component taken from the activity, drives the screen through
 * the view methods. It receives the search field's text changes and calls back to fill the list,
 * toggle the clear button, list and empty view, and show or hide the keyboard. Choosing a chat
 * copies the shared intent's action, type and extras onto a chat intent, starts it and dismisses
 * the dialog.
 */
package net.evvotec.sip.ui.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.ViewClickDispatcher
import com.arellomobile.mvp.MvpAppCompatDialogFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.jakewharton.rxbinding4.widget.textChangeEvents
import com.necam.mobileuc.R
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.ui.BaseActivity
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.component.adapters.chatschooser.ChatsChooserAdapter
import net.evvotec.sip.ui.mvp.model.chat.UiChatDisplayInfo
import net.evvotec.sip.ui.mvp.presenters.ChatsChooserPresenter
import net.evvotec.sip.ui.mvp.views.IChatsChooserView

/**
 * Picks the chat that a shared item ("arg_attachment_intent", the SEND intent the app received)
 * goes to: lists the chats and contacts, filtered by the search field, and opens the chosen chat
 * with the shared content.
 */
class ChatsChooserDialog : MvpAppCompatDialogFragment(), IChatsChooserView, ChatsChooserAdapter.ICallback {

    @InjectPresenter
    lateinit var presenter: ChatsChooserPresenter

    @ProvidePresenter
    fun providePresenter(): ChatsChooserPresenter {
        @Suppress("UNCHECKED_CAST")
        // In the chat screen (a forwarded message) the activity's component is the chat's: the user's main component serves.
        val component = (activity as? HasComponent<*>)?.getComponent() as? MainComponent
            ?: (activity as? BaseActivity)?.getUserComponent()?.createMainComponent(MainModule())
        // When the activity provides neither component, null is passed on as it is.
        return ChatsChooserPresenter(component, false)
    }

    /**
     * Held by the fragment rather than the view, so onViewCreated reattaches it and its callback
     * each time the view is made.
     */
    private val adapter = ChatsChooserAdapter()
    private lateinit var searchField: EditText
    private lateinit var clearSearch: View
    private lateinit var list: RecyclerView
    private lateinit var emptyView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_chats_chooser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchField = view.findViewById<EditText>(R.id.search_field)!!
        clearSearch = view.findViewById<View>(R.id.clear_search)!!
        list = view.findViewById<RecyclerView>(R.id.list)!!
        emptyView = view.findViewById<View>(R.id.empty_view)!!
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        adapter.callback = this
        // Clear-button taps go through ViewClickDispatcher with variant 6; this view itself only
        // empties the field in clearSearch.
        clearSearch.setOnClickListener(ViewClickDispatcher(this, 6))
        // Called on each view creation, so the presenter listens to the current search field.
        presenter.listenMessageField(searchField.textChangeEvents())
    }

    override fun onChatSelected(chat: UiChatDisplayInfo) {
        // Without a shared intent the chat just opens. With one, the chat intent takes its action,
        // MIME type and all extras, so for example a shared image's stream extra reaches the chat
        // screen.
        val attachment: Intent? = arguments?.getParcelable("arg_attachment_intent")
        val intent = ChatActivity.newIntent(requireContext(), chat.id)
        if (attachment != null) {
            intent.action = attachment.action
            intent.type = attachment.type
            attachment.extras?.let { intent.putExtras(it) }
        }
        startChatIntent(intent)
    }

    override fun setData(items: List<Any>) {
        // Items that are not UiChatDisplayInfo are dropped, and the whole list is redrawn on every
        // call.
        adapter.chats = items.filterIsInstance<UiChatDisplayInfo>()
        adapter.notifyDataSetChanged()
    }

    override fun setKeyboardShown(shown: Boolean) {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Both directions act on the search field: showing targets it, and hiding uses its window
        // token.
        if (shown) imm.showSoftInput(searchField, 0) else imm.hideSoftInputFromWindow(searchField.windowToken, 0)
    }

    override fun startChatIntent(intent: Intent) {
        startActivity(intent)
        closeFragment()
    }

    override fun closeFragment() {
        // Allowing state loss lets the dialog close even after its state has been saved, such as
        // right after the chat activity is started.
        dismissAllowingStateLoss()
    }

    override fun clearSearch() {
        searchField.text = null
    }

    override fun setClearSearchVisible(visible: Boolean) {
        clearSearch.isVisible = visible
    }

    override fun expandView() {
        // Stretches the dialog window to the full screen; nothing happens while there is no dialog
        // or window.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setListVisible(visible: Boolean) {
        list.isVisible = visible
    }

    override fun setEmptyViewVisible(visible: Boolean) {
        emptyView.isVisible = visible
    }
}
