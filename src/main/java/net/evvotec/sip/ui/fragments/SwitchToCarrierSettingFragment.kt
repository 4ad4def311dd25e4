/*
 * Screen for editing one phone number that the presenter saves as a call-forward number. The
 * presenter pushes the stored number in through updatePhoneNumber, which shows it formatted; Save
 * strips separators and sends it back. The formatting watcher is attached only between onResume
 * and onPause. The options menu swaps the home indicator to a close icon, and onStop restores the
 * back arrow.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.presenters.SwitchToCarrierSettingFragmentPresenter
import net.evvotec.sip.ui.mvp.views.ISwitchToCarrierSettingView
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

class SwitchToCarrierSettingFragment : BaseFragment(), ISwitchToCarrierSettingView {

    @InjectPresenter
    lateinit var presenter: SwitchToCarrierSettingFragmentPresenter

    @ProvidePresenter
    fun provideSwitchToCarrierSettingFragmentPresenter(): SwitchToCarrierSettingFragmentPresenter {
        // Builds the presenter with the ProfileComponent looked up through getComponent.
        return SwitchToCarrierSettingFragmentPresenter(getComponent(ProfileComponent::class.java))
    }

    private val formatterTextWatcher = PhoneNumberFormattingTextWatcher(null, false)
    private var menuSave: MenuItem? = null
    private var phoneNumber: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHomeAsUpEnabled(true)
        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are never invoked, so
        // there would be no Save action.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_switch_to_carrier_setting, container, false)
    }

    override fun initUi(rootView: View, savedInstanceState: Bundle?) {
        // The field stays null until initUi runs, and the safe calls below then do nothing.
        phoneNumber = rootView.findViewById(R.id.switch_to_carrier_phone_number)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                val text = phoneNumber?.text
                // Separators added by the formatter are removed so the presenter gets digits only.
                presenter.saveCallForwardPhoneNumber(PhoneUtils.getNumberWithoutSeparators(text.toString()))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removal here pairs with the add in onResume, so repeated resumes never stack a second
        // watcher on the field.
        phoneNumber?.removeTextChangedListener(formatterTextWatcher)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val activity = this.activity as AppCompatActivity?
        menu.clear()
        activity?.menuInflater?.inflate(R.menu.edit_save_options, menu)
        menu.findItem(R.id.action_edit).isVisible = false
        menuSave = menu.findItem(R.id.action_save)
        menuSave?.isVisible = true

        // Replaced in onStop by the back arrow so other screens do not inherit the close icon.
        activity?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_accent)
    }

    override fun onResume() {
        super.onResume()
        phoneNumber?.addTextChangedListener(formatterTextWatcher)
        // Reset on every resume, after the watcher is attached.
        formatterTextWatcher.callNumber = false
    }

    override fun onStop() {
        super.onStop()
        (this.activity as AppCompatActivity?)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    }

    /**
     * Yields Unit when the fragment is no longer attached to an activity.
     */
    override fun goBack() = this.activity?.onBackPressed() ?: Unit

    override fun updatePhoneNumber(phoneNumber: String) {
        // The raw number is formatted for display; separators are stripped again when saving.
        this.phoneNumber?.setText(PhoneUtils.formatFromRaw(phoneNumber))
    }

    override fun updateActivityTitle(sourceId: Int) = this.setActivityTitle(sourceId)

    companion object {
        @JvmField
        val TAG: String = "SwitchToCarrierSettingFragment"

        @JvmStatic
        fun newInstance() = SwitchToCarrierSettingFragment()
    }
}
