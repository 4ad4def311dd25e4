/*
 * A Moxy view driven by its presenter, which is built from the hosting activity's
 * ProfileComponent, through the ICallBlockingsView methods. initUi binds the views and listeners.
 * showList keeps the blocked numbers in numbers, in row order, so checked row positions map back
 * to phone numbers when Unblock is chosen. The action mode lives in actionMode: the list's
 * multi-choice listener or startActionMode sets it, and it is cleared when the mode is destroyed.
 * The add dialog hands the typed number to presenter.blockNumber.
 */
package net.evvotec.sip.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi
import net.evvotec.sip.ui.mvp.presenters.CallBlockingsPresenter
import net.evvotec.sip.ui.mvp.views.ICallBlockingsView
import net.evvotec.sip.utils.ui.ToastExt

/**
 * The numbers the user blocked. Numbers are added by typing them or from a search; checking rows
 * opens an action mode that unblocks them.
 */
class CallBlockingsFragment : BaseFragment(R.layout.fragment_call_blockings), ICallBlockingsView {

    /**
     * Created and set by Moxy through CallBlockingsFragmentPresentersBinder, which gets the
     * instance from providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: CallBlockingsPresenter

    private lateinit var listView: ListView
    private lateinit var progress: View
    private lateinit var emptyView: View
    private lateinit var headerHint: View
    private lateinit var searchButton: View
    /**
     * Only the blocked number rows of the last list shown, in row order; row positions in listView
     * index into it.
     */
    private var numbers: List<CallBlockingUi.BlockedPhoneNumberUi> = emptyList()
    /**
     * Non-null while an action mode is open; startActionMode opens a new mode only when this is
     * null.
     */
    private var actionMode: ActionMode? = null

    /**
     * getComponent gives null when the activity's component is not a ProfileComponent, and the
     * presenter is then built with that null.
     */
    @ProvidePresenter
    fun providePresenter(): CallBlockingsPresenter = CallBlockingsPresenter(getComponent(ProfileComponent::class.java))

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        listView = view.findViewById(R.id.call_blockings_list)
        progress = view.findViewById(R.id.call_blockings_progress)
        emptyView = view.findViewById(R.id.call_blockings_empty)
        headerHint = view.findViewById(R.id.call_blockings_header_hint)
        searchButton = view.findViewById(R.id.call_blockings_search)
        view.findViewById<View>(R.id.call_blockings_add).setOnClickListener { askPhoneNumberDialog() }
        searchButton.setOnClickListener { openSearchScreen() }
        listView.setMultiChoiceModeListener(object : AbsListView.MultiChoiceModeListener {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                actionMode = mode
                // Unblock is added once when the mode is created; onPrepareActionMode returns
                // false because the menu needs no change after that.
                menu.add(Menu.NONE, MENU_UNBLOCK, Menu.NONE, R.string.label_unblock_number)
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                if (item.itemId != MENU_UNBLOCK) return false
                // An index with no entry in the sparse array reads as unchecked.
                val checked = listView.checkedItemPositions
                // For example, rows 0 and 2 checked in a list of three numbers send the first and
                // third phone numbers to the presenter.
                val selected = numbers.filterIndexed { index, _ -> checked[index] }.map { it.phoneNumber }
                presenter.unblockNumbers(ArrayList(selected))
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                actionMode = null
            }

            override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
                // The mode's title shows the count of checked rows, for example 2 after two rows
                // are checked.
                setSelectedCountText(listView.checkedItemCount)
            }
        })
    }

    override fun showProgress(progressVisible: Boolean) {
        progress.visibility = if (progressVisible) View.VISIBLE else View.GONE
    }

    /** The placeholder rows of a loading list are not shown. */
    override fun showList(list: List<CallBlockingUi>) {
        // Placeholder rows are dropped here, so row positions match indexes in numbers.
        numbers = list.filterIsInstance<CallBlockingUi.BlockedPhoneNumberUi>()
        // The raw phoneNumber is used when there is no formatted one. A row with a display name
        // shows the name and the number on two lines; with an empty name it shows only the number.
        val labels = numbers.map { it.formattedPhoneNumber ?: it.phoneNumber }
            .zip(numbers) { number, item -> if (item.displayName.isEmpty()) number else "${item.displayName}\n$number" }
        // A new adapter is set on each call; the activated row layout highlights checked rows.
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_activated_1, labels)
    }

    override fun showEmptyState(isEmpty: Boolean) {
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun showSearchMenu(searchMenuVisible: Boolean) {
        searchButton.visibility = if (searchMenuVisible) View.VISIBLE else View.GONE
    }

    override fun askPhoneNumberDialog() {
        // Nothing is shown when the fragment has no context.
        val context = context ?: return
        // Phone input type; the text goes to blockNumber as typed, with no check here.
        val input = EditText(context).apply { inputType = InputType.TYPE_CLASS_PHONE }
        AlertDialog.Builder(context)
            .setTitle(R.string.label_block_number)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.blockNumber(input.text.toString()) }
            .setNegativeButton(R.string.label_cancel, ::onBlockingDialogClick)
            .show()
    }

    override fun showToast(toastTextRes: Int) {
        ToastExt.show(activity, toastTextRes, Toast.LENGTH_SHORT)
    }

    /**
     * Does nothing when a mode is already open. The mode opened here has no menu items and ignores
     * clicks; clearing actionMode in onDestroyActionMode lets a later call open one again.
     */
    override fun startActionMode() {
        if (actionMode == null) {
            actionMode = activity?.startActionMode(object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
                override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
                override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
                override fun onDestroyActionMode(mode: ActionMode) {
                    actionMode = null
                }
            })
        }
    }

    override fun stopActionMode() {
        // finish leads to onDestroyActionMode, which clears actionMode; clearChoices then unchecks
        // every row.
        actionMode?.finish()
        listView.clearChoices()
    }

    override fun setSelectedCountText(selectedCount: Int) {
        actionMode?.title = selectedCount.toString()
    }

    override fun setActionsEnabled(actionsEnabled: Boolean) {
        // Does nothing when no mode is open or its menu has no Unblock item.
        actionMode?.menu?.findItem(MENU_UNBLOCK)?.isEnabled = actionsEnabled
    }

    override fun setListEnabled(listEnabled: Boolean) {
        listView.isEnabled = listEnabled
    }

    /**
     * Only an activity that implements ICallback opens the search; otherwise the click does
     * nothing.
     */
    override fun openSearchScreen() {
        (activity as? BaseFragment.ICallback)?.openFragment(SearchCallBlockingFragment(), SearchCallBlockingFragment.TAG)
    }

    override fun showHeaderHint(headerHintVisible: Boolean) {
        headerHint.visibility = if (headerHintVisible) View.VISIBLE else View.GONE
    }

    override fun showUndoAction(undoAction: () -> Unit) {
        // The snackbar is shown from the list view, and its Undo button runs the action the
        // presenter passed in.
        val helper = SnackBarHelper(getString(R.string.label_unblock_number), 0)
        helper.actionTextRes = R.string.label_undo
        helper.actionListener = View.OnClickListener { undoAction() }
        helper.show(listView)
    }

    override fun updateRefreshingState(refreshing: Boolean) {
        // Refreshing reuses the same progress view as loading.
        showProgress(refreshing)
    }

    companion object {
        const val TAG = "CallBlockingsFragment"
        /**
         * Item id of Unblock in the action mode menu; onActionItemClicked and setActionsEnabled
         * find the item by this id.
         */
        private const val MENU_UNBLOCK = 1

        @JvmStatic
        fun newInstance(): CallBlockingsFragment = CallBlockingsFragment()

        /** The phone number dialog's cancel button: the dialog closes and nothing is blocked. */
        @JvmStatic
        fun onBlockingDialogClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }
}
