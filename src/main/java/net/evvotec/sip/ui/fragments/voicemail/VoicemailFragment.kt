/*
 * Lists voicemails with VoicemailsPresenter driving the data. The presenter pushes items, loading
 * state, transcriptions, errors and confirmations through the IVoicemailView methods. The fragment
 * sends pull-to-refresh, row opens, delete and block choices back to the presenter. Playback runs
 * in one VoicemailPlayer per view, stopped in onStop. Deletion is confirmed through the host
 * BaseActivity's dialog, which carries the item as a parcelable and returns through
 * onPositiveButton.
 */
package net.evvotec.sip.ui.fragments.voicemail

import android.content.DialogInterface
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.data.repository.device.NetworkRepository
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.ui.BaseActivity
import net.evvotec.sip.ui.ICaller
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.main.VoicemailsPresenter
import net.evvotec.sip.ui.mvp.views.IVoicemailView
import net.evvotec.sip.utils.io.VoicemailPlayer

/**
 * The voicemail section of the main screen: the list of voicemails, newest first, new ones in
 * bold. Opening one plays it, shows its transcription and marks it read; its menu calls back,
 * forwards or deletes (after confirming).
 */
class VoicemailFragment : BaseFragment(R.layout.fragment_voicemails), IVoicemailView {

    /** What the voicemail section tells the host activity. */
    interface IVoicemailCallback {
        /**
         * Receives the info passed to setServiceInfo, but only if the host implements this
         * interface.
         */
        fun onVoicemailServiceInfoUpdated(voicemailsServiceInfo: VoicemailsServiceInfo?)
        /**
         * The item menu's share action passes a one-element array.
         */
        fun shareVoicemails(voicemails: Array<Voicemail>)
    }

    @InjectPresenter
    lateinit var presenter: VoicemailsPresenter

    @ProvidePresenter
    fun providePresenter(): VoicemailsPresenter = VoicemailsPresenter(getComponent(MainComponent::class.java))

    /**
     * The getter re-reads activity on each use and yields null when the fragment is detached or
     * the host lacks the interface.
     */
    private val callback: IVoicemailCallback? get() = activity as? IVoicemailCallback

    /**
     * It lives as long as the fragment instance, so its items and cached transcriptions outlast a
     * recreated view.
     */
    private val adapter = VoicemailsAdapter()
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyText: View
    /**
     * A new player is made in each initUi call.
     */
    private lateinit var player: VoicemailPlayer

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The !! assertions mean these ids must exist in fragment_voicemails, or initUi throws.
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
        emptyText = view.findViewById<View>(R.id.empty_text)!!
        player = VoicemailPlayer(requireContext(), NetworkRepository(requireContext().getSystemService(ConnectivityManager::class.java)))
        swipeRefreshLayout.setOnRefreshListener { presenter.refresh() }
        view.findViewById<RecyclerView>(R.id.list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified name is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@VoicemailFragment.adapter
        }
    }

    override fun setVoicemails(items: List<IVoicemailView.Item>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
        // The empty text appears exactly when the list has no items.
        emptyText.isVisible = items.isEmpty()
    }

    override fun showTranscription(item: IVoicemailView.Item, transcription: String) {
        // Cached by voicemail id, so a second transcription for the same id replaces the first.
        // The whole list is redrawn to show it.
        adapter.transcriptions[item.voicemail.id] = transcription
        adapter.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        // Playback stops once the fragment is no longer visible.
        player.stop()
    }

    override fun setLoading(loading: Boolean) {
        swipeRefreshLayout.isRefreshing = loading
    }

    override fun setServiceInfo(info: VoicemailsServiceInfo) {
        callback?.onVoicemailServiceInfoUpdated(info)
    }

    override fun showError(resId: Int) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }

    /** The host's dialog 109 asks to confirm; its answer comes back through onPositiveButton. */
    override fun showDeleteConfirmation(item: IVoicemailView.Item) {
        (activity as? BaseActivity)?.createDialog(DELETE_DIALOG_ID, Bundle().apply { putParcelable(EXTRA_VOICEMAIL, item) })
    }

    override fun onPositiveButton(dialogFragment: DialogFragment, id: Int): Boolean {
        // Dialogs with other ids are left to other handlers.
        if (id != DELETE_DIALOG_ID) return false
        // Without the parcelled item there is nothing to delete, so the click is not consumed.
        val item = dialogFragment.arguments?.getParcelable<IVoicemailView.Item>(EXTRA_VOICEMAIL) ?: return false
        presenter.onDeleteConfirmed(item)
        return true
    }

    /** The "number blocked" confirmation; closing it only dismisses it. */
    override fun showNumberBlocked(number: String) {
        // The blocked number is formatted into the message, and OK only dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.voicemail_number_blocked, number))
            .setPositiveButton(android.R.string.ok, ::onConfirmBlockingDismissed)
            .show()
    }

    private fun showItemMenu(anchor: View, item: IVoicemailView.Item) {
        val menu = PopupMenu(anchor.context, anchor)
        // Call back and block are disabled when the voicemail has a null or empty phone number.
        menu.menu.add(Menu.NONE, MENU_CALL_BACK, Menu.NONE, R.string.voicemail_action_call_back)
            .isEnabled = !item.voicemail.phoneNumber.isNullOrEmpty()
        menu.menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.voicemail_action_share)
        menu.menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.voicemail_action_delete)
        menu.menu.add(Menu.NONE, MENU_BLOCK, Menu.NONE, R.string.label_block_number)
            .isEnabled = !item.voicemail.phoneNumber.isNullOrEmpty()
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                // Call back goes through the host's ICaller, and if the host is not one, nothing
                // happens.
                MENU_CALL_BACK -> (activity as? ICaller)?.notifyCallStateChanged(item.voicemail.phoneNumber, null)
                MENU_SHARE -> callback?.shareVoicemails(arrayOf(item.voicemail))
                MENU_DELETE -> presenter.onDeleteClick(item)
                MENU_BLOCK -> presenter.onBlockClick(item)
            }
            // Every click counts as handled, including ids that match no branch.
            true
        }
        menu.show()
    }

    private inner class VoicemailsAdapter : RecyclerView.Adapter<VoicemailsAdapter.Holder>() {
        var items: List<IVoicemailView.Item> = emptyList()
        /**
         * Maps voicemail id to transcription text and is filled by showTranscription.
         */
        val transcriptions = HashMap<Int, String>()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById<TextView>(R.id.name)!!
            val details: TextView = view.findViewById<TextView>(R.id.details)!!
            val transcription: TextView = view.findViewById<TextView>(R.id.transcription)!!
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_voicemail, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val voicemail = item.voicemail
            // Fallback order is contact name, then the voicemail's display name, then the raw
            // number. For example, with no contact and a null display name, the row shows the
            // number.
            holder.name.text = item.contact?.displayName ?: voicemail.displayName ?: voicemail.phoneNumber
            holder.name.setTypeface(null, if (voicemail.isNew) Typeface.BOLD else Typeface.NORMAL)
            // date is treated as epoch milliseconds and duration as seconds, as these DateUtils
            // calls expect. For example, 75 seconds gives "01:15", so the line reads like "5
            // minutes ago · 01:15".
            holder.details.text = DateUtils.getRelativeTimeSpanString(voicemail.date).toString() +
                " \u00B7 " + DateUtils.formatElapsedTime(voicemail.duration)
            holder.transcription.text = transcriptions[voicemail.id]
            // isVisible = false means GONE, so rows without a transcription take no space for it.
            holder.transcription.isVisible = !transcriptions[voicemail.id].isNullOrEmpty()
            holder.itemView.setOnClickListener {
                // The single shared player is switched to this voicemail and played from 0, then
                // the presenter is told the item was opened.
                player.setVoicemail(voicemail)
                player.play(null, null, 0)
                presenter.onVoicemailOpened(item)
            }
            holder.itemView.setOnLongClickListener {
                // Returning true consumes the long press, so no click follows it.
                showItemMenu(it, item)
                true
            }
        }
    }

    companion object {
        const val TAG = "VoicemailFragment"
        /**
         * This id is sent with createDialog and checked again in onPositiveButton.
         */
        private const val DELETE_DIALOG_ID = 109
        private const val EXTRA_VOICEMAIL = "extra_voicemail"
        /**
         * The ids only need to differ within this popup.
         */
        private const val MENU_CALL_BACK = 1
        private const val MENU_SHARE = 2
        private const val MENU_DELETE = 3
        private const val MENU_BLOCK = 4

        @JvmStatic
        fun newInstance(): VoicemailFragment = VoicemailFragment()

        /** Closing the "number blocked" confirmation only dismisses it. */
        @JvmStatic
        fun onConfirmBlockingDismissed(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }
}
