/*
 * Runs a keypad screen for setting the voicemail PIN: the fragment sends digit, delete and save
 * actions to the presenter, and the presenter holds the PIN state. The presenter pushes its
 * results back through setPin, setCurrentPinHint, setSaveButtonEnabled and the notify and progress
 * callbacks. Edits to the visible PIN field are streamed to the presenter from initUi. The save
 * item's enabled flag is cached because the options menu can be rebuilt after the presenter has
 * already set it.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentPinBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailPinSettingPresenter
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailPinSettingsView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory

class VoicemailPinSettingFragment : BaseFragment(R.layout.fragment_pin), IVoicemailPinSettingsView {

    /**
     * The instance comes from provideVoicemailPinSettingPresenter, which hands it the profile
     * component.
     */
    @InjectPresenter
    lateinit var presenter: VoicemailPinSettingPresenter

    private val logger: ILogger =
        LoggerFactory.getLogger(AppSoftwareLevel.UI.View, AppFeature.User.Calls.VoiceMail.Settings)

    private val binding by viewBinding(FragmentPinBinding::bind)

    /**
     * Stays null when the system service is not a Vibrator, so vibrate then does nothing.
     */
    private var vibrator: Vibrator? = null
    /**
     * Null until onPrepareOptionsMenu has inflated the menu.
     */
    private var saveMenuItem: MenuItem? = null
    /**
     * Last value the presenter set, reapplied to each newly inflated save item.
     */
    private var isSaveMenuItemEnabled = false

    companion object {
        private const val VIBRATE_DURATION_MSEC = 50L

        /**
         * Keys are the ids of the keypad button roots; a click whose view id is missing here is
         * ignored by onDigitButtonClicked.
         */
        private val buttons = mapOf(
            R.id.oneBtn to '1',
            R.id.twoBtn to '2',
            R.id.threeBtn to '3',
            R.id.fourBtn to '4',
            R.id.fiveBtn to '5',
            R.id.sixBtn to '6',
            R.id.sevenBtn to '7',
            R.id.eightBtn to '8',
            R.id.nineBtn to '9',
            R.id.zeroBtn to '0'
        )

        @JvmStatic
        fun newInstance() = VoicemailPinSettingFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this flag onPrepareOptionsMenu is never called and the save item never exists.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        val vibratorService = view.context.getSystemService(Context.VIBRATOR_SERVICE)
        vibrator = (vibratorService as? Vibrator)

        // Set handlers for all buttons
        with(binding) {
            // The field is observed rather than read, so text written by setPin also reaches the
            // presenter through this stream.
            presenter.listenPinChanges(pinVisibleText.textChanges())
            oneBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            twoBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            threeBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            fourBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            fiveBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            sixBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            sevenBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            eightBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            nineBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            zeroBtn.root.setOnClickListener { onDigitButtonClicked(it.id) }
            delete.setOnClickListener { presenter.onDeleteBtnClicked() }
            // Returning true consumes the long press, so the plain click handler does not also
            // fire for it.
            delete.setOnLongClickListener {
                presenter.onDeleteBtnLongClicked()
                true
            }
        }
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        // Back is always reported as handled, and the presenter decides what happens next.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == R.id.action_save) {
            presenter.onSaveButtonClick()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onResume() {
        super.onResume()

        setActivityTitle(R.string.title_activity_settings_reset_pin)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clearing first stops repeated prepare calls from stacking duplicate save items.
        menu.clear()

        activity?.let {
            it.menuInflater.inflate(R.menu.passcode_options, menu)
            saveMenuItem = menu.findItem(R.id.action_save)
            // setSaveButtonEnabled may have run before the item existed, so the cached flag is
            // applied here.
            saveMenuItem?.isEnabled = isSaveMenuItemEnabled
        }
    }

    @ProvidePresenter
    fun provideVoicemailPinSettingPresenter() =
        VoicemailPinSettingPresenter(component)

    private fun onDigitButtonClicked(@IdRes id: Int) {
        buttons[id]?.let {
            presenter.onDigitButtonClicked(it)
        }
    }

    override fun showSavingProgressDialog() {
        activity?.let {
            // Cancelling the progress dialog disposes the presenter's save subscription.
            setProgressShown(it, R.string.label_saving_dots, true) {
                RxExtensions.disposeQuietly(presenter.saveObserver)
            }
        }
    }

    override fun hideSavingProgressDialog() {
        setProgressShown(null, false)
    }

    override fun notifyPinUpdated() {
        activity?.let { ToastExt.showToast(it, R.string.pin_updated, 0) }
    }

    override fun notifyPinUpdateFailed() {
        activity?.let { ToastExt.showToast(it, R.string.error_save, 0) }
    }

    override fun setSaveButtonEnabled(isSaveMenuItemEnabled: Boolean) {
        this.isSaveMenuItemEnabled = isSaveMenuItemEnabled
        // Updates a live item at once, while the field covers items inflated later.
        saveMenuItem?.isEnabled = isSaveMenuItemEnabled
    }

    override fun setPin(pin: CharSequence) {
        binding.pinVisibleText.setText(pin)
    }

    override fun setCurrentPinHint(pin: CharSequence) {
        // For example, the PIN "1234" is logged as "****", and the hint below receives the
        // unmasked value.
        val maskedPin = "*".repeat(pin.length)
        logger.log("pin:" + maskedPin, null)
        logger.log("pinStr:" + getString(R.string.current_pin, maskedPin), null)
        binding.pinCurrentHint.text = getString(R.string.current_pin, pin)
    }

    override fun vibrate() {
        // Gives a 50 ms pulse.
        vibrator?.vibrate(VIBRATE_DURATION_MSEC)
    }

    /**
     * May be null, and it is passed to the presenter as it is.
     */
    private val component: ProfileComponent?
        get() = getComponent(ProfileComponent::class.java)
}
