/*
 * The activity is started with a list of CallState parcels and builds ConversationsFragment from
 * them once. It keeps that fragment current through the call-state broadcasts that
 * BaseCallActivity registers for. The fragment's callbacks become call service intents with fixed
 * action strings. Choosing a call opens CallActivity on that call and finishes this list. The
 * calls component is made lazily from the user's component.
 */
package net.evvotec.sip.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.ArrayList
import net.evvotec.sip.broadcast.CallStateBroadcastReceiver
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.calls.CallsComponent
import net.evvotec.sip.di.application.user.calls.CallsModule
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.fragments.ConversationsFragment
import com.necam.mobileuc.R

/**
 * Lists the ongoing calls (ConversationsFragment) over the call screen. Its actions go to the call
 * service; picking a call shows it on the call screen. The fragment finishes the activity once no
 * call is left.
 */
class ConversationsActivity : BaseCallActivity(), ConversationsFragment.ICallback,
    HasComponent<CallsComponent> {

    private var callsComponent: CallsComponent? = null

    private val conversationsFragment: ConversationsFragment?
        get() = supportFragmentManager.findFragmentByTag(ConversationsFragment.TAG) as ConversationsFragment?

    override fun getCallStateListener(): CallStateBroadcastReceiver.ICallStateListener = callStateListener

    /**
     * This is a property initializer, so it exists before BaseCallActivity.onCreate asks
     * getCallStateListener for it. A null list is handed on unchanged, and nothing happens while
     * no fragment carries the tag.
     */
    private val callStateListener = object : CallStateBroadcastReceiver.ICallStateListener {
        override fun onCallStatesChanged(callStates: ArrayList<CallState>?) {
            conversationsFragment?.updateCalls(callStates)
        }
    }

    /**
     * While there is no user component, this stays null and is tried again on the next call; no
     * logout starts here.
     */
    override fun getComponent(): CallsComponent? {
        if (callsComponent == null) {
            callsComponent = userSessionManager.getUserComponent()?.createCallsComponent(CallsModule())
        }
        return callsComponent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userSessionManager.getUserComponent()?.injectConversationsActivity(this)
        setContentView(R.layout.activity_secondary)
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment and adding it again would stack a second list. A missing extra gives an
        // empty list.
        if (savedInstanceState == null) {
            val callStates = intent.getParcelableArrayListExtra<CallState>(EXTRA_CALLS_LIST) ?: ArrayList()
            supportFragmentManager.beginTransaction()
                .add(R.id.content_layout, ConversationsFragment.newInstance(callStates), ConversationsFragment.TAG)
                .commit()
        }
    }

    override fun onCallSelected(callId: Int) {
        showCall(callId)
    }

    override fun onHangupCall(callId: Int) {
        sendCommandToService(callId, "net.evvotec.sip.call.action.decline_locally")
    }

    override fun onHangupConference() {
        sendCommandToService(-1, "net.evvotec.sip.call.action.conference.drop")
    }

    override fun onUnholdAndSelectCall(callId: Int) {
        sendCommandToService(callId, "net.evvotec.sip.call.action.unhold")
        showCall(callId)
    }

    override fun onUnholdCall(callId: Int) {
        sendCommandToService(callId, "net.evvotec.sip.call.action.unhold")
    }

    /** Brings the call screen forward on the given call and leaves this list. */
    private fun showCall(callId: Int) {
        // The action and the call id tell CallActivity which call to bring forward. Finishing
        // afterwards takes this list off the back stack.
        startActivity(
            Intent(this, CallActivity::class.java)
                .setAction("net.evvotec.sip.ui.ACTION_SHOW_ACTIVE_CALL")
                .putExtra("net.evvotec.sip.ui.EXTRA_CALL_ID", callId)
        )
        finish()
    }

    companion object {
        private const val EXTRA_CALLS_LIST = "net.evvotec.sip.ui.EXTRA_CALLS_LIST"

        @JvmStatic
        fun createIntent(context: Context, callStates: ArrayList<CallState>): Intent =
            Intent(context, ConversationsActivity::class.java).putParcelableArrayListExtra(EXTRA_CALLS_LIST, callStates)
    }
}
