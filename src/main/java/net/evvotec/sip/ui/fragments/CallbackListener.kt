/*
 * Adapts many callback interfaces to one object: each callback casts target to the one class that
 * interface expects and forwards to a static helper on that fragment. The type field matters only
 * in onItemChosen and onCallDataLoaded, where it chooses between two destinations; the other
 * callbacks ignore it. Because the casts are unchecked, an instance must only be registered for
 * the interface that matches its target, or the call throws ClassCastException.
 */
package net.evvotec.sip.ui.fragments

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.PopupMenu
import java.io.Serializable
import kotlin.jvm.functions.Function0
import net.evvotec.sip.ui.component.widgets.AnimatedViewPager
import net.evvotec.sip.ui.dialogs.ItemChooserDialog
import net.evvotec.sip.ui.model.UiCall
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

class CallbackListener(@JvmField val target: Any, @JvmField val type: Int) :
    PopupMenu.OnDismissListener,
    PhoneNumberFormattingTextWatcher.OnPhoneChangedListener,
    PopupMenu.OnMenuItemClickListener,
    UiCall.ICallDataLoadingListener,
    ItemChooserDialog.IItemChooseListener,
    ActivityResultCallback<Any?>,
    AnimatedViewPager.AnimationListener {

    override fun onDismiss(menu: PopupMenu?) {
        // Target is read as `CallFragment$3` and its `this$0` supplies the fragment whose
        // more-options button is unselected once the popup closes.
        CallFragment.getMoreOptionsBtn((target as `CallFragment$3`).`this$0`).isSelected = false
    }

    override fun onActivityResult(any: Any?) {
        val instance = target as SelectRingtoneFragment
        any as ActivityResult

        if (any.resultCode == Activity.RESULT_OK) {
            val data: Intent? = any.data
            // A result that is not RESULT_OK, has no data, or lacks the picked-URI extra is
            // dropped without telling the view model.
            if (data != null && data.hasExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)) {
                // On SDK 33 and above the URI is read through b.C; older devices keep the untyped
                // getParcelableExtra, which is deprecated from that level.
                val uri: Uri? = if (Build.VERSION.SDK_INT >= 33) {
                    androidx.core.view.accessibility.b.C(data) as Uri?
                } else {
                    data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                }
                // The URI can still be null here and is handed to the view model as it is.
                instance.viewModel.onRingtonePicked(uri)
            }
        }
    }

    override fun onPhoneChanged(str: String) =
        CallingNetworkSettingFragment.onPhoneNumberTextChanged(target as CallingNetworkSettingFragment, str)

    override fun onItemChosen(serializable: Serializable?) {
        // Type 5 sends the chosen phone to the company search screen; every other type goes to
        // SearchSmsContactsFragment.
        when (type) {
            5 -> SearchCompanySmsContactsFragment.selectPhoneNumber(
                target as SearchCompanySmsContactsFragment,
                serializable as UiPhone?
            )
            else -> SearchSmsContactsFragment.onNumberChosen(
                target as SearchSmsContactsFragment,
                serializable as UiPhone?
            )
        }
    }

    /**
     * Target must be a Function0<Unit>.
     */
    override fun onAnimationEnd() = SuggestionsPagerFragment.runDismissAction(target as Function0<Unit>)

    override fun onCallDataLoaded(uiCall: UiCall) {
        // Type 3 routes to ConversationsFragment; any other type assumes an IncomingCallFragment
        // target.
        when (type) {
            3 -> ConversationsFragment.onCallUpdated(target as ConversationsFragment, uiCall)
            else -> IncomingCallFragment.onCallDataChanged(target as IncomingCallFragment, uiCall)
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return ContactsFragment.onPopupMenuItemClick(target as ContactsFragment, item)
    }
}
