/*
 * Screen where the user enters and saves the mobile number used when switching calls to the
 * carrier network. The injected presenter holds the saved number, the analytics helper and the
 * screen transitions. The fragment sends the typed number, without separators, to onSaveClick, and
 * the presenter answers through the view callbacks: toggle the save item, show errors or progress,
 * or navigate. Each edit reaches onPhoneNumberTextChanged through the formatting watcher, which is
 * attached in onResume and removed in onPause. The editCarrierNumber argument decides where back,
 * save and clear lead.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentCallingNetworkSettingBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.presenters.CallingNetworkSettingFragmentPresenter
import net.evvotec.sip.ui.mvp.views.ICallingNetworkSettingView
import net.evvotec.sip.utils.extensions.addMenuItem
import net.evvotec.sip.utils.ui.UIUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

class CallingNetworkSettingFragment :
    BaseFragment(R.layout.fragment_calling_network_setting),
    ICallingNetworkSettingView {

    companion object {
        private const val TAG_EDIT_CARRIER_NUMBER = "edit_carrier_number"

        @JvmStatic
        fun newInstance(editCarrierNumber: Boolean): CallingNetworkSettingFragment {
            val fragment = CallingNetworkSettingFragment()
            val bundle = Bundle()
            bundle.putBoolean(TAG_EDIT_CARRIER_NUMBER, editCarrierNumber)
            fragment.arguments = bundle
            return fragment
        }
    }

    @InjectPresenter
    lateinit var presenter: CallingNetworkSettingFragmentPresenter

    /**
     * Stays null until the menu is created, so every use goes through a safe call.
     */
    private var saveMenuItem: MenuItem? = null
    private val binding by viewBinding(FragmentCallingNetworkSettingBinding::bind)
    private val formatterTextWatcher = PhoneNumberFormattingTextWatcher(
        { onPhoneNumberTextChanged(it) }, false
    )

    private val isEditCarrierNumber
        get() = arguments?.getBoolean(TAG_EDIT_CARRIER_NUMBER) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUpEnabled(true)
    }

    override fun onPause() {
        super.onPause()
        binding.callingNetworkPhoneNumber.removeTextChangedListener(formatterTextWatcher)
    }

    override fun onResume() {
        super.onResume()
        // Attaching here pairs with the removal in onPause, so edits only reach the presenter
        // while the screen is resumed.
        binding.callingNetworkPhoneNumber.addTextChangedListener(formatterTextWatcher)
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(
            R.drawable.ic_close_accent
        )
        formatterTextWatcher.selfChange = false
    }

    override fun onStop() {
        // Restores the back arrow; onResume and initUi put back the close icon when the screen
        // shows again.
        super.onStop()
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(
            R.drawable.ic_back
        )
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setActivityTitle(R.string.switch_to_carrier_enter_mobile_number_hint)
        with(binding) {
            callingNetworkPhoneNumberLayout.setEndIconVisible(false)
            callingNetworkPhoneNumberLayout.setEndIconOnClickListener {
                // Clearing fires the watcher, but the next line overrides its result: save becomes
                // enabled only if a saved number exists, because an empty field then differs from
                // it.
                binding.callingNetworkPhoneNumber.text?.clear()
                saveMenuItem?.let { item ->
                    item.isEnabled = presenter.callThroughInteractor.switchToCarrierPhoneNumber.isNullOrEmpty().not()
                }
            }
            // The clear icon is only shown here on focus; losing focus does not hide it, while
            // later edits set it through notifyPhoneNumberChanges.
            callingNetworkPhoneNumber.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && binding.callingNetworkPhoneNumber.text.toString().isNotEmpty()) {
                    binding.callingNetworkPhoneNumberLayout.setEndIconVisible(true)
                }
            }
        }
        // Save starts disabled and becomes enabled only once an edit differs from the saved
        // number.
        addMenuItem(
            onCreateMenu = {
                it.findItem(R.id.action_edit).isVisible = false
                saveMenuItem = it.findItem(R.id.action_save)
                saveMenuItem?.isEnabled = false
            },
            onMenuItemSelected = {
                if (it == R.id.action_save) {
                    UIUtils.hideKeyboard(view, false, false)
                    // Separators are stripped so the presenter gets the bare number, matching how
                    // onPhoneNumberTextChanged compares against the saved value.
                    val number =
                        PhoneUtils.getNumberWithoutSeparators(binding.callingNetworkPhoneNumber.text.toString())
                    presenter.onSaveClick(number)
                    return@addMenuItem true
                }
                return@addMenuItem false
            }
        )
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(
            R.drawable.ic_close_accent
        )
    }

    /**
     * Returning true consumes back, because this method navigates on its own.
     */
    override fun onBackPressed(): Boolean {
        // Reports leaving the screen while no mobile number is saved
        if (presenter.callThroughInteractor.switchToCarrierPhoneNumber.isNullOrEmpty()) {
            val event = Event.Builder(EventNames.CALLING_NETWORK_EMPTY_MOBILE_NUMBER).build()
            presenter.callThroughAnalyticsHelper.analytics.logEvent(event, null)
        }
        // The flag passes through, so the calling network screen opens in the same mode this
        // screen was opened in.
        presenter.networkCallingSettingScreenTransitions.showCallingNetworkScreen(isEditCarrierNumber)
        return true
    }

    override fun notifyPhoneNumberChanges(hasInput: Boolean, hasChanges: Boolean) {
        binding.callingNetworkPhoneNumberLayout.setEndIconVisible(hasInput)
        saveMenuItem?.isEnabled = hasChanges
    }

    override fun updatePhoneNumber(number: String) {
        binding.callingNetworkPhoneNumber.setText(PhoneUtils.formatNumber(number))
    }

    override fun clearCallingNetworkScreens() {
        // In edit mode the calling network screen stack is cleared; otherwise the calling network
        // screen opens in non-edit mode.
        if (isEditCarrierNumber) {
            presenter.networkCallingSettingScreenTransitions.clearCallingNetworkScreens()
        } else {
            presenter.networkCallingSettingScreenTransitions.showCallingNetworkScreen(false)
        }
    }

    override fun goToCallingNetworkScreen() {
        // In edit mode the flow returns to the calling network screen; otherwise it continues to
        // the network calling settings.
        if (isEditCarrierNumber) {
            presenter.networkCallingSettingScreenTransitions.showCallingNetworkScreen(true)
        } else {
            presenter.networkCallingSettingScreenTransitions.openNetworkCallingSettings()
        }
    }

    override fun notifyInvalidPhoneNumber() {
        SnackBarHelper(getString(R.string.invalid_phone_number), 0).show(view)
    }

    override fun notifySettingsSavingFailed() {
        SnackBarHelper(getString(R.string.error_save), 0).show(view)
    }

    override fun showSavingProgressDialog() {
        // The same progress helper is called without an activity and with false to hide the dialog
        // in hideSavingProgressDialog.
        setProgressShown(requireActivity(), R.string.label_saving_dots, true, null)
    }

    override fun hideSavingProgressDialog() {
        setProgressShown(null, false)
    }

    private fun onPhoneNumberTextChanged(number: String) {
        val savedNumber = presenter.callThroughInteractor.switchToCarrierPhoneNumber
        // Goes through viewState rather than calling the view directly. A missing saved number
        // counts as "". Example: saved "5551234", typed "555-1234" gives hasChanges false, so save
        // stays disabled; typed "" gives hasInput false, so the clear icon hides.
        presenter.viewState.notifyPhoneNumberChanges(
            number.isNotEmpty(),
            PhoneUtils.getNumberWithoutSeparators(number) != (savedNumber ?: "")
        )
    }

    /**
     * The MVP library calls this to build the presenter from the profile-scoped component.
     */
    @ProvidePresenter
    fun provideCallingNetworkSettingFragmentPresenter(): CallingNetworkSettingFragmentPresenter =
        CallingNetworkSettingFragmentPresenter(getComponent(ProfileComponent::class.java))
}
