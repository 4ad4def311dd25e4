/*
 * Lists items, binding each call's caller id, a status string from CallFragment.statusText, and
 * click handlers that report to the listener by call id. A call whose state equals STATE_ON_HOLD
 * shows the unhold button, and tapping its row means unhold-and-select instead of plain select.
 * Ending a merged call reports onHangupConference rather than a call id. items is assigned from
 * outside, so whoever replaces it must also notify the adapter.
 */
package net.evvotec.sip.ui.component.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.fragments.CallFragment
import net.evvotec.sip.ui.model.UiCall
import net.evvotec.sip.ui.model.UiMergedCall

/**
 * The ongoing calls, one row each: a call on hold can be taken off hold, any call or conference
 * can be ended, and a tap makes the call the current one.
 */
class ConversationsAdapter(
    private val context: Context?,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<ConversationsAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onCallSelected(callId: Int)
        fun onHangupCall(callId: Int)
        fun onHangupConference()
        fun onUnholdAndSelectCall(callId: Int)
        fun onUnholdCall(callId: Int)
    }

    @JvmField
    var items: List<UiCall> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.conversation_name)
        val state: TextView = view.findViewById(R.id.conversation_state)
        val unhold: View = view.findViewById(R.id.conversation_unhold)
        val hangUp: View = view.findViewById(R.id.conversation_hang_up)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val call = items[position]
        // Read once at bind time; the click handlers below capture this value, so a call that
        // changes state must be rebound before taps reflect it.
        val onHold = call.state == STATE_ON_HOLD
        // A null caller id shows as empty text rather than the string "null".
        holder.name.text = call.callerId.orEmpty()
        holder.state.setText(CallFragment.statusText(call.state))
        holder.unhold.visibility = if (onHold) View.VISIBLE else View.GONE
        // The listener is set even while the button is hidden; a view that is GONE receives no
        // taps.
        holder.unhold.setOnClickListener { listener.onUnholdCall(call.callId) }
        holder.hangUp.setOnClickListener {
            // A merged call is ended as a whole conference; any other call is ended by its own id.
            if (call is UiMergedCall) listener.onHangupConference() else listener.onHangupCall(call.callId)
        }
        holder.itemView.setOnClickListener {
            if (onHold) listener.onUnholdAndSelectCall(call.callId) else listener.onCallSelected(call.callId)
        }
    }

    private companion object {
        const val STATE_ON_HOLD = 5
    }
}
