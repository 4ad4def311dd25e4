/*
 * Builds the join code screen in code as a code field and a Join button in a padded column. Its
 * view model is scoped to the enclosing JoinNavigationFragment, found by walking up the parent
 * fragments, so the steps of the join flow share it. The field is filled from this screen's
 * arguments when the view is made, and from the flow's arguments on a resume when those are a
 * different bundle.
 */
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
import net.evvotec.anymeeting.common.ui.verticalLayout
import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationFragment
import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationViewModel
import net.evvotec.anymeeting.join.ui.util.injectableFragmentViewModels
import net.evvotec.anymeeting.meeting.domain.model.conference.MeetingJoinData

/**
 * The join flow's first screen: the meeting code (filled from a link when there is one) and Join.
 */
class JoinCodeFragment : Fragment() {

    private val rootViewModel by injectableFragmentViewModels<JoinNavigationViewModel>(ownerProducer = { joinFlow() })

    /** The join flow's arguments the code field shows; a link that comes while the screen is open gives it new ones. */
    private var shownArguments: Bundle? = null

    /**
     * Throws if no ancestor is a JoinNavigationFragment, so this screen works only inside the join
     * flow.
     */
    private fun joinFlow() = generateSequence(requireParentFragment()) { it.parentFragment }.first { it is JoinNavigationFragment }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Reset so that the first onResume after a new view always writes the flow's code into the
        // new field; the check there compares bundles by identity.
        shownArguments = null
        val codeField = EditText(context).apply {
            hint = context.getString(R.string.meetings_code_hint)
            setText(arguments?.getString(MeetingIntentParser.ARG_MEETING_CODE).orEmpty())
            tag = JoinFragment.TAG_CODE
        }
        return context.verticalLayout().apply {
            addView(codeField)
            addView(context.button(context.getString(R.string.meetings_join)) {
                val code = codeField.text.toString().trim()
                // A blank or all-space code does nothing, and the code is trimmed before it is
                // passed on.
                if (code.isNotEmpty()) {
                    rootViewModel.startJoinProcess(context, MeetingJoinData(code))
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        val flowArguments = joinFlow().arguments
        if (flowArguments !== shownArguments) {
            shownArguments = flowArguments
            requireView().findViewWithTag<EditText>(JoinFragment.TAG_CODE)
                .setText(flowArguments?.getString(MeetingIntentParser.ARG_MEETING_CODE).orEmpty())
        }
    }
}
