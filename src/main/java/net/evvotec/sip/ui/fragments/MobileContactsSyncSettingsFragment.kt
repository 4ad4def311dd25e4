/*
 * Shows the mobile contacts sync settings screen and forwards the user's actions to a
 * MobileContactsSyncSettingsPresenter, which drives the screen back through the
 * IMobileContactsSyncSettingsView setters below. The MVP library injects the presenter into the
 * annotated field using the factory method in this class. Clicks on the source option row and the
 * action button reach the presenter through the companion's static handlers. Confirmation dialogs
 * report back through onConfirmed, which matches the dialog tag and calls the presenter only when
 * the user confirmed. Listeners are attached in initUi and removed in onDestroyView, before the
 * base class tears the view down.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentMobileContactsSyncSettingsBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.dialogs.ConfirmationDialog
import net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncSettingsPresenter
import net.evvotec.sip.ui.mvp.views.IMobileContactsSyncSettingsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger

class MobileContactsSyncSettingsFragment :
    BaseFragment(R.layout.fragment_mobile_contacts_sync_settings),
    IMobileContactsSyncSettingsView,
    ConfirmationDialog.OnConfirmCallback {


    /**
     * Bound lazily from the fragment's view, so it may only be read while that view exists,
     * between initUi and onDestroyView.
     */
    private val binding: FragmentMobileContactsSyncSettingsBinding by viewBinding(
        FragmentMobileContactsSyncSettingsBinding::bind
    )

    private val logger: ILogger by logger(
        AppSoftwareLevel.UI.View,
        AppFeature.User.Contacts.Mobile.Sync
    )

    /**
     * Assigned by the MVP binder before the view callbacks run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var mobileContactsSyncSettingsPresenter: MobileContactsSyncSettingsPresenter

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // Both views get an instance of the same listener type and differ only in the integer
        // argument, 0 for the source row and 1 for the action button.
        binding.contactSourceOptionLayout.setOnClickListener(MobileContactsSyncSettingsClickListener(this, 0))
        binding.syncActionBtn.setOnClickListener(MobileContactsSyncSettingsClickListener(this, 1))
    }

    override fun onStart() {
        super.onStart()
        setActivityTitle(R.string.title_activity_mobile_contacts_sync)
        // Runs on every start, not just the first, so the presenter can refresh the state each
        // time the screen is shown again.
        mobileContactsSyncSettingsPresenter?.onViewDisplayed()
    }

    override fun onDestroyView() {
        // Listeners are cleared before super.onDestroyView so the views hold no reference back to
        // this fragment once the view is gone.
        try {
            binding.contactSourceOptionLayout.setOnClickListener(null)
            binding.syncActionBtn.setOnClickListener(null)
        } catch (ex: NullPointerException) {
            logger.error(ex, "Can't null ui-listeners via view bindings property delegate", null)
            view?.findViewById<LinearLayout>(R.id.contact_source_option_layout)?.apply {
                setOnClickListener(null)
            }
            view?.findViewById<Button>(R.id.sync_action_btn)?.apply {
                setOnClickListener(null)
            }
        }
        super.onDestroyView()
    }

    override fun setSyncStatusText(status: String) {
        binding.syncStatus.text = status
    }

    override fun setActionBtnText(statusResId: Int) {
        binding.syncActionBtn.setText(statusResId)
    }

    override fun setActionBtnEnabled(enable: Boolean) {
        binding.syncActionBtn.isEnabled = enable
    }

    override fun setActionBtnVisible(visible: Boolean) {
        binding.syncActionBtn.isVisible = visible
    }

    override fun setSyncStatusVisible(visible: Boolean) {
        binding.syncStatusLayout.isVisible = visible
    }

    override fun setContactsSourceOptionVisible(visible: Boolean) {
        binding.contactSourceOptionLayout.isVisible = visible
    }

    override fun setContactsSourceOptionState(state: Boolean) {
        binding.contactSourceOption.isChecked = state
    }

    override fun showLoadingView(show: Boolean) {
        // Exactly one of the empty or loading block and the content layout is visible after either
        // branch.
        if (show) {
            binding.empty.root.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
        } else {
            binding.empty.root.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
        }
    }

    override fun updateLoadingView(visible: Boolean, progressMessage: Int) {
        binding.empty.loadingProgress.isVisible = visible
        // The message is set even when the progress indicator is hidden, so progressMessage must
        // always be a valid string resource id.
        binding.empty.loadingMessage.setText(progressMessage)
    }

    override fun setFeatureStatusText(statusResId: Int) {
        binding.featureStatus.setText(statusResId)
    }

    override fun showChangeContactsSourceConfirmationDialog() {
        ConfirmationDialog.Builder(this)
            .setTag(CONFIRM_CHANGE_CONTACTS_SOURCE_DEVICE_DIALOG_TAG)
            .setMessage(R.string.dialog_change_contacts_source_device)
            .setButtons(R.string.dialog_change_label, R.string.label_cancel)
            .show()
    }

    override fun showPermissionsNotGrantedDialog() {
        ConfirmationDialog.Builder(this)
            .setTag(PERMISSIONS_NOT_GRANTED_DIALOG_TAG)
            .setMessage(R.string.dialog_permissions_not_granted)
            .setButtons(android.R.string.ok)
            .show()
    }

    override fun showReleaseLastContactsSourceConfirmationDialog() {
        ConfirmationDialog.Builder(this)
            .setTag(CONFIRM_RELEASE_LAST_CONTACTS_SOURCE_DEVICE_DIALOG_TAG)
            .setMessage(R.string.dialog_release_last_contacts_source_device)
            .setButtons(R.string.dialog_unregister_label, R.string.label_cancel)
            .show()
    }

    @ProvidePresenter
    fun provideMobileContactsSyncSettingsPresenter(): MobileContactsSyncSettingsPresenter {
        // This is the factory the binder calls; it builds the presenter from the ProfileComponent
        // obtained through getComponent.
        return MobileContactsSyncSettingsPresenter(getComponent(ProfileComponent::class.java))
    }

    override fun onConfirmed(confirmed: Boolean, tag: String?, resultData: Bundle?) {
        // A null tag, the permissions dialog tag or any unknown tag matches no branch and is
        // ignored, as is any dialog the user cancelled.
        when (tag) {
            CONFIRM_CHANGE_CONTACTS_SOURCE_DEVICE_DIALOG_TAG -> {
                // The activity is passed along and may be null if the fragment is not attached.
                if (confirmed) mobileContactsSyncSettingsPresenter?.onConfirmChangeContactsSource(
                    activity
                )
            }

            CONFIRM_RELEASE_LAST_CONTACTS_SOURCE_DEVICE_DIALOG_TAG -> {
                if (confirmed) mobileContactsSyncSettingsPresenter?.onConfirmReleaseLastContactsSource()
            }
        }
    }


    companion object {

        /**
         * The simple class name, exposed as a static field for Java callers.
         */
        @JvmField
        val TAG: String = MobileContactsSyncSettingsFragment::class.java.simpleName

        /**
         * These tags are set on the dialogs by the show methods above and matched again in
         * onConfirmed, so both places must use the same constant.
         */
        const val CONFIRM_CHANGE_CONTACTS_SOURCE_DEVICE_DIALOG_TAG =
            "change_contacts_source_device_dialog"
        const val CONFIRM_RELEASE_LAST_CONTACTS_SOURCE_DEVICE_DIALOG_TAG =
            "release_last_contacts_source_dialog"
        const val PERMISSIONS_NOT_GRANTED_DIALOG_TAG =
            "permissions_not_granted_dialog"

        @JvmStatic
        fun onContactsSourceOptionClick(fragment: MobileContactsSyncSettingsFragment, view: View?) {
            // Passes the checkbox's state as it is when the click is handled, together with the
            // possibly null activity.
            fragment.mobileContactsSyncSettingsPresenter.onContactsSourceOptionLayoutClick(
                fragment.activity,
                fragment.binding.contactSourceOption.isChecked
            )
        }

        @JvmStatic
        fun onActionButtonClick(fragment: MobileContactsSyncSettingsFragment, view: View?) {
            fragment.mobileContactsSyncSettingsPresenter.onActionBtnClick(fragment.activity)
        }

        @JvmStatic
        fun newInstance(): MobileContactsSyncSettingsFragment {
            return MobileContactsSyncSettingsFragment()
        }
    }
}
