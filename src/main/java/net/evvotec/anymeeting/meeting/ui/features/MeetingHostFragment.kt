package net.evvotec.anymeeting.meeting.ui.features

import android.app.PictureInPictureParams
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.di.findDependencies
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.common.ui.button
import net.evvotec.anymeeting.common.ui.findCallback
import net.evvotec.anymeeting.common.ui.label
import net.evvotec.anymeeting.common.ui.verticalLayout
import net.evvotec.anymeeting.meeting.api.IMeetingCallback
import net.evvotec.anymeeting.meeting.api.MeetingDependencies
import net.evvotec.anymeeting.meeting.domain.model.video.VideoMode
import net.evvotec.anymeeting.meeting.ui.features.e2e.attendee.EndToEndAttendeeFragment
import net.evvotec.anymeeting.meeting.ui.features.pager.PagerMeetingViewModel
import net.evvotec.anymeeting.meeting.ui.features.video.VideoFragment
import net.evvotec.anymeeting.meeting.ui.util.injectableFragmentViewModels

/**
 * The live meeting screen: the meeting joined, with leave and minimise. The media itself runs on
 * the meeting server, which this app can't reach here.
 */
class MeetingHostFragment : Fragment() {

    private var controls: View? = null
    private val pagerViewModel: PagerMeetingViewModel by injectableFragmentViewModels()
    private var videoMode = VideoMode.GRID
    private var gridPages = 1
    private var page = 0
    private var pagingIndicator: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val leave = context.button(context.getString(R.string.meetings_leave)) {
            findCallback<IMeetingCallback>()?.onCloseMeetingFragment(this)
        }
        val minimise = context.button(context.getString(R.string.meetings_minimise)) {
            findCallback<IMeetingCallback>()?.onMinimiseMeeting()
        }
        val videoModeSwitch = context.button(context.getString(R.string.meeting_speaker_view)) {}
        videoModeSwitch.setOnClickListener {
            videoMode = if (videoMode == VideoMode.GRID) VideoMode.SPEAKER else VideoMode.GRID
            videoModeSwitch.text = context.getString(if (videoMode == VideoMode.GRID) R.string.meeting_speaker_view else R.string.meeting_grid_view)
            showVideos()
        }
        val controlRow = context.verticalLayout().apply {
            addView(leave)
            addView(minimise)
            addView(videoModeSwitch)
        }
        controls = controlRow
        return context.verticalLayout().apply {
            addView(context.label(arguments?.getString(MeetingIntentParser.ARG_MEETING_CODE)
                ?: findDependencies<MeetingDependencies>().meetingInteractor.getMeetingCode()))
            addView(controlRow)
            addView(FrameLayout(context).apply { id = R.id.meeting_overlay_container })
            addView(LinearLayout(context).also { pagingIndicator = it })
            addView(FrameLayout(context).apply { id = R.id.meeting_videos_container })
        }
    }

    /**
     * Reads the joined meeting's configuration; while the meeting is end-to-end encrypted and no
     * valid key has been entered, the attendee's key screen shows over the meeting.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dependencies = findDependencies<MeetingDependencies>()
        // Started with no code (the main screen's way back to the meeting), it shows the running one.
        val meetingCode = arguments?.getString(MeetingIntentParser.ARG_MEETING_CODE)
        if (meetingCode != null) viewLifecycleOwner.lifecycleScope.launch {
            dependencies.meetingInteractor.joinMeeting(meetingCode, dependencies.scheduleInteractor.getMeetingByCode(meetingCode))
        }
        dependencies.meetingInteractor.getGridPageCount().observe(viewLifecycleOwner) { pages ->
            if (pages == gridPages && childFragmentManager.findFragmentById(R.id.meeting_videos_container) != null) return@observe
            gridPages = pages
            showVideos()
        }
        pagerViewModel.fullscreen.observe(viewLifecycleOwner) { controls?.visibility = if (it) View.GONE else View.VISIBLE }
        pagerViewModel.sharingEvent.observe(viewLifecycleOwner) { link ->
            if (link == null) return@observe
            pagerViewModel.sharingEvent.value = null
            val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.meeting_share_subject))
                .putExtra(Intent.EXTRA_TEXT, link)
            startActivity(Intent.createChooser(share, getString(R.string.meeting_share_title)))
        }
        val config = dependencies.meetingConfigInteractor
        // The config is loaded when the screen first starts; a view restored from saved state
        // keeps the loaded config and the key already entered.
        if (savedInstanceState == null) {
            meetingCode?.let { config.loadConfig(it) }
        }
        config.isEndToEndEncryptionEnabled().observe(viewLifecycleOwner) { enabled ->
            val keyScreen = childFragmentManager.findFragmentByTag(END_TO_END_TAG)
            if (enabled && config.hasValidEndToEndEncryptionKey().value != true && keyScreen == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.meeting_overlay_container, EndToEndAttendeeFragment(), END_TO_END_TAG)
                    .commit()
            }
        }
    }

    override fun onDestroyView() {
        controls = null
        pagingIndicator = null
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
        controls?.visibility = if (isInPictureInPictureMode || pagerViewModel.fullscreen.value == true) View.GONE else View.VISIBLE
    }

    /**
     * The meeting's videos, as the active speaker or as a grid paged by its feeds; a page's button in
     * the paging indicator shows that page.
     */
    private fun showVideos() {
        val pages = if (videoMode == VideoMode.GRID) gridPages else 1
        page = page.coerceAtMost(pages - 1)
        childFragmentManager.beginTransaction()
            .replace(R.id.meeting_videos_container, VideoFragment.newInstance(page, videoMode))
            .commit()
        pagingIndicator?.run {
            removeAllViews()
            if (pages > 1) (0 until pages).forEach { index ->
                addView(requireContext().button((index + 1).toString()) { page = index; showVideos() }.apply {
                    contentDescription = getString(R.string.meeting_page, index + 1)
                })
            }
        }
    }

    private companion object {
        const val END_TO_END_TAG = "end_to_end_attendee"
    }
}
