/*
 * Shows one page of meeting video tiles with a title, host name and invite-button overlay. It uses
 * a fragment-scoped VideoViewModel and a PagerMeetingViewModel shared through the parent fragment.
 * On view creation it wires listeners, then builds the view model's data and visibility mediators
 * from a video mode and page taken from arguments or saved state. Its observers then drive the
 * grid adapter and visibility. Resume and pause report this page's visibility to the pager, keyed
 * by the stored page.
 */
package net.evvotec.anymeeting.meeting.ui.features.video

import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.core.view.isVisible
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.ui.BaseFragment
import net.evvotec.anymeeting.common.ui.lifecycle.FragmentViewBindingProperty
import net.evvotec.anymeeting.extensions.android.inset.WindowPaddingInsetListener
import net.evvotec.anymeeting.extensions.livedata.isTrue
import net.evvotec.anymeeting.extensions.livedata.nonNull
import net.evvotec.anymeeting.extensions.ui.InsetCallback
import net.evvotec.anymeeting.meeting.databinding.FragmentVideoBinding
import net.evvotec.anymeeting.meeting.domain.model.video.VideoMode
import net.evvotec.anymeeting.meeting.ui.features.pager.PagerMeetingViewModel
import net.evvotec.anymeeting.meeting.ui.features.pager.model.MeetingScreenType
import net.evvotec.anymeeting.meeting.ui.features.video.model.InviteButtonVisibilityMediator
import net.evvotec.anymeeting.meeting.ui.features.video.model.MeetingVideoInDataMediator
import net.evvotec.anymeeting.meeting.ui.features.video.model.VideoVisibilityMediator
import net.evvotec.anymeeting.meeting.ui.features.video.view.VideoChangeListener
import net.evvotec.anymeeting.meeting.ui.util.injectableFragmentViewModels
import net.evvotec.logger.Analytics

class VideoFragment : BaseFragment() {

    override val binding: FragmentVideoBinding? by FragmentViewBindingProperty(FragmentVideoBinding::inflate)

    override val analyticScreenName = "marquee"
    private val viewModel: VideoViewModel by injectableFragmentViewModels()
    /**
     * Scoped to the parent fragment, so every video page shares one instance and its fullscreen
     * state.
     */
    private val pagerViewModel: PagerMeetingViewModel by injectableFragmentViewModels({ requireParentFragment() })

    /**
     * Forwards each layout size change to both view models: the fragment one gets the activity,
     * the pager one gets the new size.
     */
    private val videoChangeListener = object : VideoChangeListener {
        override fun onSizeChanged(size: Size) {
            viewModel.onFragmentSizeChanged(activity)
            pagerViewModel.onVideoSizeChanged(size)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            meetingOverlay.apply {
                setOnApplyWindowInsetsListener(WindowPaddingInsetListener(3))
                setOnClickListener {
                    // Tapping the overlay inverts the current fullscreen value.
                    pagerViewModel.fullscreen.run { setFullscreen(!isTrue(), true) }
                }
            }
            videoViewLayout.run {
                setVideoChangeListener(videoChangeListener)
                adapter = VideoGridAdapter(viewModel.eglBaseProvider.eglBaseContext)
                // The padding is applied through binding rather than a captured view, so it is
                // skipped once the binding is null.
                setOnApplyWindowInsetsListener(InsetCallback({ inset: Int ->
                    binding?.videoViewLayout?.adapter?.insetPadding = inset
                }, 1))
            }
            inviteAttendeesBtn.setOnClickListener { pagerViewModel.inviteAttendees() }
        }

        val arguments = arguments
        // Set up the data sources once, or again when new arguments were supplied
        if (!viewModel.isInitialized || arguments?.isEmpty == false) {
            // Arguments win; saved state is read only when arguments are null or lack the key.
            val mode = arguments?.getString(ARG_VIDEO_MODE)
                ?: savedInstanceState?.getString(ARG_VIDEO_MODE)

            // A missing or unknown name falls back to GRID instead of throwing, so "FOO" gives
            // GRID.
            val videoMode = mode?.let { runCatching { VideoMode.valueOf(it) }.getOrNull() }
                ?: VideoMode.GRID
            viewModel.videoMode = videoMode
            val page = when (videoMode) {
                // getInt with a default never returns null, so saved state is consulted only when
                // arguments is null.
                VideoMode.GRID -> arguments?.getInt(ARG_PAGE, 0) ?: savedInstanceState?.getInt(
                    ARG_PAGE,
                    0
                ) ?: 0
                // Only GRID uses a page index; the other modes are pinned to page 0.
                VideoMode.SPEAKER -> 0
                VideoMode.PIP -> 0
                VideoMode.PRESENTATION -> 0
            }
            viewModel.page = page
            val dataSource = when (videoMode) {
                VideoMode.GRID -> viewModel.meetingInteractor.getGridVideos(page)
                VideoMode.SPEAKER -> viewModel.meetingInteractor.getSpeakerVideo().nonNull()
                // PIP and PRESENTATION give the mediator no data source.
                VideoMode.PIP -> null
                VideoMode.PRESENTATION -> null
            }
            viewModel.videoData = MeetingVideoInDataMediator(
                    viewModel.conferenceDataMapper,
                videoMode,
                dataSource,
            )

            // The order matters: visibility derives from videoData, and invite visibility derives
            // from that visibility.
            viewModel.videoVisibility = VideoVisibilityMediator(page, viewModel.videoData)
            viewModel.inviteButtonVisibility = InviteButtonVisibilityMediator(
                viewModel.meetingInteractor.isHost(),
                viewModel.videoVisibility
            )
            // Lets a view recreated without arguments reuse these mediators.
            viewModel.isInitialized = true
        }
        viewModel.meetingTitle.observe(viewLifecycleOwner) { binding?.meetingTitle?.text = it }
        viewModel.hostName.observe(viewLifecycleOwner) {
            binding?.hostDisplayName?.text = it?.let { getString(R.string.meeting_host_name, it) }
        }
        viewModel.inviteButtonVisibility?.observe(viewLifecycleOwner) { binding?.inviteAttendeesBtn?.isVisible = it }
        viewModel.videoVisibility?.observe(viewLifecycleOwner) { binding?.videoViewLayout?.isVisible = it }
        viewModel.videoData?.observe(viewLifecycleOwner) {
            binding?.videoViewLayout?.adapter?.apply {
                // Content is replaced and the whole grid redrawn only when the emitted list
                // differs. Re-emitting the same list after re-observing causes no redraw.
                if (items != it) {
                    items.clear()
                    items.addAll(it)
                    notifyDataSetChanged()
                }
            }
        }
        pagerViewModel.fullscreen.observe(viewLifecycleOwner) { binding?.videoViewLayout?.adapter?.isFullscreen = it }
    }

    override fun onResume() {
        super.onResume()
        // Marks this page visible while resumed; onPause reports false for the same page.
        pagerViewModel.setScreenVisible(MeetingScreenType.VIDEOS, viewModel.page, true)
    }

    override fun onPause() {
        super.onPause()
        pagerViewModel.setScreenVisible(MeetingScreenType.VIDEOS, viewModel.page, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onViewCreated restore the same mode and page when arguments are absent.
        outState.putString(ARG_VIDEO_MODE, viewModel.videoMode.name)
        outState.putInt(ARG_PAGE, viewModel.page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the size listener so callbacks stop reaching the view models after the view is
        // gone.
        binding?.videoViewLayout?.removeVideoChangeListener()
    }

    override fun onStart() {
        super.onStart()
        Analytics.logEvent(
            "Mobile App - Meeting - Open Marquee",
            Analytics::addAnalyticsVideoCount
        )
    }

    companion object {
        const val ARG_PAGE = "page"
        const val ARG_VIDEO_MODE = "videoMode"

        @JvmStatic
        fun newInstance(page: Int?, videoMode: VideoMode?): VideoFragment =
            VideoFragment().apply {
                arguments = Bundle().apply {
                    // A null page is stored as 0.
                    putInt(ARG_PAGE, page ?: 0)
                    // A null mode stores a null string, which onViewCreated turns into GRID.
                    putString(ARG_VIDEO_MODE, videoMode?.name)
                }
            }
    }
}
