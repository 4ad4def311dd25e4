/*
 * One click listener class serves fifteen screens and widgets. The integer variant picks a branch,
 * and target is cast to the class that branch expects. Branches call a callback or presenter
 * method on the target, dismiss a dialog, clear a search field or trigger the activity's back
 * handling. Variant and target type must be paired correctly, because a mismatch only shows up as
 * a ClassCastException on click.
 */
package app.ui.listeners

import android.view.View
import android.widget.EditText
import com.arellomobile.mvp.MvpPresenter
import com.necam.mobileuc.R
import net.evvotec.sip.ui.component.adapters.callblocking.HintAndAddButtonAdapter
import net.evvotec.sip.ui.component.widgets.activecall.NetworkQualityLayout
import net.evvotec.sip.ui.dialogs.ActiveCallStatisticsDialog
import net.evvotec.sip.ui.dialogs.BatteryOptimizationsDialog
import net.evvotec.sip.ui.dialogs.CallPermissionsDisabledDialog
import net.evvotec.sip.ui.dialogs.CallStatisticsDialog
import net.evvotec.sip.ui.dialogs.ChatsChooserDialog
import net.evvotec.sip.ui.dialogs.MessageClickOptionDialog
import net.evvotec.sip.ui.dialogs.NotificationsDisabledDialog
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sip.ui.fragments.channels.search.SearchOverChannelsFragment
import net.evvotec.sip.ui.fragments.contactsearch.ContactsSearchFragment
import net.evvotec.sip.ui.fragments.contactsearch.DialPadSearchFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmEditRuleFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmRingSettingsFragment
import net.evvotec.sip.ui.mvp.views.IChatsChooserView

/**
 * Click listener that forwards a view click to [target].
 *
 * @param target a class-receiver to handle click event
 * @param variant selects the action to be performed on a View click event.
 */
class ViewClickDispatcher(val target: Any, val variant: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (variant) {
            // onAddClick is invoked without a null check.
            0 -> (target as HintAndAddButtonAdapter).onAddClick.invoke()
            1 -> {
                (target as NetworkQualityLayout).apply {
                    // The callback runs only while the layout is flagged clickable and a callback
                    // is set. Otherwise the click does nothing.
                    if (clickable) {
                        onClick?.invoke()
                    }
                }
            }
            2 -> {
                (target as ActiveCallStatisticsDialog).apply {
                    // The dismiss callback depends on clickable, but the dialog is dismissed on
                    // every click.
                    if (clickable) {
                        onDismissCallback?.invoke()
                    }
                    dismiss()
                }
            }
            3 -> {
                (target as BatteryOptimizationsDialog).apply {
                    dismiss()
                }
            }
            4 -> {
                (target as CallPermissionsDisabledDialog).apply {
                    dismiss()
                }
            }
            5 -> {
                (target as CallStatisticsDialog).dismiss()
            }
            6 -> {
                (target as ChatsChooserDialog).run {
                    // viewState may be null, in which case both calls below are skipped.
                    val chooserPresenter: MvpPresenter<IChatsChooserView> = presenter
                    chooserPresenter.viewState?.setClearSearchVisible(false)
                    // The clear button is hidden first, then the query itself is cleared.
                    chooserPresenter.viewState?.clearSearch()
                }
            }
            7 -> {
                (target as MessageClickOptionDialog.ReactionsViewHolder).apply {
                    // The clicked view's id tells the holder which reaction was picked, so one
                    // listener can serve every reaction view.
                    onReactionClick(v.id)
                }
            }
            8 -> {
                (target as NotificationsDisabledDialog).apply {
                    dismiss()
                }
            }
            // requireView throws if the fragment has no view. The EditText is found by id and
            // emptied.
            9 -> {
                (target as SearchOverChannelsFragment).requireView().findViewById<EditText>(R.id.search_edit_text)?.setText("")
            }
            10 -> {
                (target as ContactsSearchFragment).presenter.viewState.clearSearchBar()
            }
            // This acts like a system back press on the hosting activity, and requireActivity
            // throws if the fragment is detached.
            11 -> {
                (target as DialPadSearchFragment).requireActivity().onBackPressed()
            }
            12 -> {
                (target as DialPadFragment).dialBtnPressed()
            }
            // Variant 13 calls onRingsDurationClicked, while the branch below calls the singular
            // onRingDurationClicked on a different presenter.
            13 -> {
                (target as FmFmEditRuleFragment).presenter.onRingsDurationClicked()
            }
            else -> {
                (target as FmFmRingSettingsFragment).presenter.onRingDurationClicked()
            }
        }
    }
}
