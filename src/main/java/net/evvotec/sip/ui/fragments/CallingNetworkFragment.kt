/*
 * Runs the calling-network settings screen, where the user chooses between carrier network and
 * Wi-Fi or mobile data for calls, and can open their number's profile. Taps on the rows go to the
 * presenter. The presenter saves the choice and calls back into this fragment through the
 * ICallingNetworkView methods, such as updateCallingNetwork, updatePhoneNumber, and the snackbar
 * and progress methods. The presenter is built by provideCallingNetworkFragmentPresenter and
 * stored in the presenter field by the companion binder class. The action bar back indicator is
 * set in initUi and set again in onStop.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentCallingNetworkBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.presenters.CallingNetworkFragmentPresenter
import net.evvotec.sip.ui.mvp.views.ICallingNetworkView
import net.evvotec.sip.utils.extensions.setHrefLinkText
import net.evvotec.sipdata.utils.phone.PhoneUtils

class CallingNetworkFragment :
    BaseFragment(R.layout.fragment_calling_network),
    View.OnClickListener,
    ICallingNetworkView {

    /**
     * Because this is lateinit, reading it before the binder assigns it throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: CallingNetworkFragmentPresenter

    /**
     * The binding is taken from the fragment's view, so it can only be used while that view
     * exists; initUi and the view callbacks all read it.
     */
    private val binding: FragmentCallingNetworkBinding by viewBinding(FragmentCallingNetworkBinding::bind)

    /**
     * The binder's providePresenter calls this to get a new presenter, which receives the
     * ProfileComponent that getComponent looks up.
     */
    @ProvidePresenter
    fun provideCallingNetworkFragmentPresenter(): CallingNetworkFragmentPresenter {
        return CallingNetworkFragmentPresenter(
            getComponent(ProfileComponent::class.java)
        )
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setActivityTitle(R.string.pref_general_calling_network_title)
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

        with(binding) {
            val learnMoreText = getString(R.string.calling_network_learn_more)
            // When the link is tapped with a connection, only the analytics event is recorded.
            // Without a connection, the call goes through viewState, so showNetworkError reaches
            // this view.
            val onLearnMoreClick = {
                with(presenter) {
                    if (callThroughInteractor.isNetworkConnected) {
                        callThroughAnalyticsHelper.trackEvent(
                            Event.Builder(EventNames.CALLING_NETWORK_LEARN_MORE).build()
                        )
                    } else {
                        viewState.showNetworkError()
                    }
                }
            }
            callingNetworkLearnMore.setHrefLinkText(learnMoreText, onLearnMoreClick)
            // Without LinkMovementMethod, the clickable span set on the line above would not
            // receive taps.
            callingNetworkLearnMore.movementMethod = LinkMovementMethod.getInstance()
            // All three rows share onClick, which chooses the action by view id.
            callingNetworkMyNumber.setOnClickListener(this@CallingNetworkFragment)
            callingNetworkWifiOrMobileData.setOnClickListener(this@CallingNetworkFragment)
            callingNetworkCarrierNetwork.setOnClickListener(this@CallingNetworkFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUpEnabled(true)
    }

    /**
     * Returns true to report the press as handled, after leaving navigation to the screen
     * transitions.
     */
    override fun onBackPressed(): Boolean {
        presenter.callingNetworkScreenTransitions.onBackClicked()
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.calling_network_my_number -> presenter.callingNetworkScreenTransitions.onProfileClicked()
            // The Boolean tells the presenter which network to save, with true meaning carrier.
            // The lambda, when the presenter runs it, redraws the rows for that same choice.
            R.id.calling_network_carrier_network -> presenter.updatePreferredCallingNetwork(
                { updateCallingNetwork(true) },
                true
            )
            R.id.calling_network_wifi_or_mobile_data -> presenter.updatePreferredCallingNetwork(
                { updateCallingNetwork(false) },
                false
            )
        }
    }

    /**
     * Exactly one row gets the ic_ok end icon. True puts it on the carrier row and clears it from
     * Wi-Fi, and false does the reverse. For example, false leaves the carrier row with only
     * ic_cellular and gives the Wi-Fi row ic_wifi plus ic_ok; the hint text follows the same
     * choice.
     */
    override fun updateCallingNetwork(isPreferredCarrier: Boolean) {
        with(binding) {
            callingNetworkCarrierNetwork.apply {
                if (isPreferredCarrier) {
                    // The slots are left, top, right, bottom, and 0 leaves a slot without a
                    // drawable.
                    setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_cellular,
                        0,
                        R.drawable.ic_ok,
                        0
                    )
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_cellular,
                        0,
                        0,
                        0
                    )
                }
            }
            callingNetworkWifiOrMobileData.apply {
                if (isPreferredCarrier) {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi, 0, 0, 0)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_wifi,
                        0,
                        R.drawable.ic_ok,
                        0
                    )
                }
            }
            callingNetworkHint.setText(
                if (isPreferredCarrier) {
                    R.string.calling_network_carrier_hint
                } else {
                    R.string.calling_network_wifi_or_mobile_hint
                }
            )
        }
    }

    override fun onStop() {
        super.onStop()

        // Restore the back arrow indicator in the action bar
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    }

    override fun updatePhoneNumber(number: String) {
        // PhoneUtils formats the raw number before it is shown.
        binding.callingNetworkPhoneNumber.text = PhoneUtils.getPhoneNumberToDisplay(number)
    }

    override fun showNetworkError() {
        SnackBarHelper(getString(R.string.error_label_network), 0).show(
            view
        )
    }

    override fun notifyInvalidPhoneNumber() {
        SnackBarHelper(getString(R.string.invalid_phone_number), 0).show(view)
    }

    override fun notifySettingsSavingFailed() {
        SnackBarHelper(getString(R.string.calling_network_error_to_switch), 0).show(
            view
        )
    }

    override fun hideSavingProgressDialog() {
        // Pairs with showSavingProgressDialog; false hides the progress, so no activity is passed.
        setProgressShown(null, false)
    }

    override fun showSavingProgressDialog() {
        // requireActivity throws if the fragment is not attached to an activity at this point.
        setProgressShown(
            requireActivity(),
            R.string.label_saving_dots,
            true,
            null
        )
    }

    companion object {
        /**
         * JvmStatic lets Java callers write CallingNetworkFragment.newInstance().
         */
        @JvmStatic
        fun newInstance() = CallingNetworkFragment()
    }
}
