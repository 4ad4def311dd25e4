package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.necam.mobileuc.R
import net.evvotec.sip.service.CallState

/**
 * The contacts section of the main screen. Its search bar opens the contact search; the calls in
 * progress are kept so the list can mark the contacts that are in a call.
 */
class ContactsFragment : BaseFragment(R.layout.fragment_contacts) {

    /** What the contacts section asks of the host activity. */
    interface ICallback : BaseFragment.ICallback {
        fun showContactsSearch()
        fun showFragment(fragment: Fragment, tag: String?)
        fun showInvalidPhoneNumberDialog()
    }

    private val callback: ICallback? get() = activity as? ICallback

    /** The calls in progress, as last reported by the host. */
    var statesOfCalls: List<CallState> = emptyList()
        private set

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.search_bar)!!.setOnClickListener { callback?.showContactsSearch() }
    }

    fun updateStatesOfCalls(statesOfCalls: List<CallState>) {
        this.statesOfCalls = statesOfCalls
    }

    /** Contacts permission was answered: the device's contacts may be readable now. */
    fun onPermissionRequestCompleted() {
        view?.findViewById<View>(R.id.list)?.requestLayout()
    }

    companion object {
        const val TAG = "ContactsFragment"

        @JvmStatic
        fun newInstance(): ContactsFragment = ContactsFragment()
    }
}
