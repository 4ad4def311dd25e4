package net.evvotec.anymeeting.meeting.ui.features

import android.app.PictureInPictureParams
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.common.ui.button
import net.evvotec.anymeeting.common.ui.findCallback
import net.evvotec.anymeeting.common.ui.label
import net.evvotec.anymeeting.common.ui.verticalLayout
import net.evvotec.anymeeting.meeting.api.IMeetingCallback

/**
 * The live meeting screen: the meeting joined, with leave and minimise. The media itself runs on
 * the meeting server, which this app can't reach here.
 */
class MeetingHostFragment : Fragment() {

    private var controls: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val leave = context.button(context.getString(R.string.meetings_leave)) {
            findCallback<IMeetingCallback>()?.onCloseMeetingFragment(this)
        }
        val minimise = context.button(context.getString(R.string.meetings_minimise)) {
            findCallback<IMeetingCallback>()?.onMinimiseMeeting()
        }
        val controlRow = context.verticalLayout().apply {
            addView(leave)
            addView(minimise)
        }
        controls = controlRow
        return context.verticalLayout().apply {
            addView(context.label(arguments?.getString(MeetingIntentParser.ARG_MEETING_CODE).orEmpty()))
            addView(controlRow)
        }
    }

    override fun onDestroyView() {
        controls = null
        super.onDestroyView()
    }

    /**
     * Shrinks the meeting screen to picture-in-picture, where only the meeting itself shows; the
     * controls are hidden until it is full size again.
     */
    fun setPictureInPictureEnabled() {
        controls?.visibility = View.GONE
        val activity = activity ?: return
        if (!activity.isInPictureInPictureMode) {
            activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        controls?.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
    }
}
