package net.evvotec.anymeeting.join.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.common.ui.button
import net.evvotec.anymeeting.common.ui.findCallback
import net.evvotec.anymeeting.common.ui.verticalLayout
import net.evvotec.anymeeting.meeting.api.IJoinCallback

/**
 * Asks for a meeting code (filled from a link when there is one) and hands it to the host to join.
 */
class JoinFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val codeField = EditText(context).apply {
            hint = context.getString(R.string.meetings_code_hint)
            setText(arguments?.getString(MeetingIntentParser.ARG_MEETING_CODE).orEmpty())
            tag = TAG_CODE
        }
        return context.verticalLayout().apply {
            addView(codeField)
            addView(context.button(context.getString(R.string.meetings_join)) {
                val code = codeField.text.toString().trim()
                if (code.isNotEmpty()) {
                    findCallback<IJoinCallback>()?.onJoinMeeting(
                        Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_CODE, code) }
                    )
                }
            })
        }
    }

    companion object {
        const val TAG_CODE = "join_meeting_code"
    }
}
