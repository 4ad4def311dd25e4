/*
 * Shows the picture-in-picture meeting screen: two video tiles, a placeholder for the incoming
 * tile and a hold indicator, all driven by PipViewModel LiveData. On view creation it switches the
 * controller into pip mode and gives both texture views the view model's shared EGL context, then
 * registers observers tied to the view lifecycle. On view destruction it switches pip mode off and
 * releases both texture views. Every binding access uses safe calls, so an update is skipped when
 * the binding is null.
 */
package net.evvotec.anymeeting.meeting.ui.features.pip

import android.app.PictureInPictureParams
import android.os.Bundle
import android.view.View
import net.evvotec.anymeeting.common.ui.BaseFragment
import net.evvotec.anymeeting.common.ui.lifecycle.FragmentViewBindingProperty
import net.evvotec.anymeeting.extensions.ui.loadAvatar
import net.evvotec.anymeeting.meeting.databinding.FragmentPictureInPictureBinding
import net.evvotec.anymeeting.meeting.ui.features.video.view.IVideoView
import net.evvotec.anymeeting.meeting.ui.util.injectableFragmentViewModels

internal class PipFragment : BaseFragment() {

    /**
     * Nullable binding created by the delegate from PipFragmentBindingInflater; every use goes
     * through safe calls.
     */
    override val binding: FragmentPictureInPictureBinding? by FragmentViewBindingProperty(PipFragmentBindingInflater)
    private val viewModel: PipViewModel by injectableFragmentViewModels()

    /**
     * Runs before any observer is registered, so both texture views hold the EGL context before a
     * video source is set on them.
     */
    private fun initViews() {
        viewModel.pipController.setPipMode(true)
        binding?.let {
            it.videoOutgoingLayout.videoIncomingTextureView.setBaseContext(viewModel.eglBase.eglBaseContext)
            it.videoIncomingLayout.videoIncomingTextureView.setBaseContext(viewModel.eglBase.eglBaseContext)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the pip flag set in initViews; the casts below skip release for a view that is
        // not an IVideoView.
        viewModel.pipController.setPipMode(false)

        (binding?.videoOutgoingLayout?.videoIncomingTextureView as? IVideoView)?.release()
        (binding?.videoIncomingLayout?.videoIncomingTextureView as? IVideoView)?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Only non-null params reach the activity, and nothing happens while the fragment has no
        // activity.
        viewModel.presenterParamsLiveData.observe(viewLifecycleOwner) { paramsBuilder: PictureInPictureParams? ->
            paramsBuilder?.let { activity?.setPictureInPictureParams(it) }
        }

        // Controls the switch-camera button in the outgoing layout; the next observer does the
        // same for the incoming layout.
        viewModel.tallUiLiveData.observe(viewLifecycleOwner) { isToShow ->
            binding?.videoOutgoingLayout?.btnSwitchCam?.visibility =
                if (isToShow) View.VISIBLE else View.GONE
        }
        viewModel.cameraToggleLiveData.observe(viewLifecycleOwner) { isToShow ->
            binding?.videoIncomingLayout?.btnSwitchCam?.visibility =
                if (isToShow) View.VISIBLE else View.GONE
        }
        // Feeds the view model's own value back into it, so this reaction runs only while the view
        // is started.
        viewModel.screenShareIdLiveData.observe(viewLifecycleOwner) { screenShareId ->
            viewModel.onScreenShareIdChanged(screenShareId)
        }
        // The same name goes to both labels; which one shows is decided by forceOnOutgoing.
        viewModel.displayNameLiveData.observe(viewLifecycleOwner) { displayName ->
            binding?.videoIncomingLayout?.pipDisplayName?.text = displayName
            binding?.videoIncomingLayout?.videoPipDisplayName?.text = displayName
        }
        // Binds this source to the texture view in the outgoing layout, with the same true flag as
        // the incoming layout.
        viewModel.videoDataLiveData.observe(viewLifecycleOwner) { videoData ->
            binding?.videoOutgoingLayout?.videoIncomingTextureView?.setVideoSource(videoData, true)
        }
        viewModel.attendeeLiveData.observe(viewLifecycleOwner) { attendee ->
            binding?.videoOutgoingLayout?.avatar?.loadAvatar(attendee?.avatarUrl, attendee?.name, attendee?.id)
        }
        // The id is converted to a string for loadAvatar, unlike the attendee observer above,
        // which passes its id directly.
        viewModel.outgoingVideoLiveData.observe(viewLifecycleOwner) { videoData ->
            binding?.videoIncomingLayout?.videoIncomingTextureView?.setVideoSource(videoData, true)
            binding?.videoIncomingLayout?.avatar?.loadAvatar(
                videoData?.avatarUrl,
                videoData?.name,
                videoData?.id?.toString()
            )
        }
        // When true, the avatar and videoPipDisplayName show and the texture view and
        // pipDisplayName hide; when false, the reverse.
        viewModel.forceOnIncoming.observe(viewLifecycleOwner) { hasAttendee ->
            binding?.videoOutgoingLayout?.videoIncomingTextureView?.visibility =
                if (!hasAttendee) View.VISIBLE else View.GONE
            binding?.videoOutgoingLayout?.pipDisplayName?.visibility =
                if (!hasAttendee) View.VISIBLE else View.GONE
            binding?.videoOutgoingLayout?.avatar?.visibility =
                if (hasAttendee) View.VISIBLE else View.GONE
            binding?.videoOutgoingLayout?.videoPipDisplayName?.visibility =
                if (!hasAttendee) View.GONE else View.VISIBLE
        }

        // Same rule as forceOnIncoming, applied to the incoming layout.
        viewModel.forceOnOutgoing.observe(viewLifecycleOwner) { hasAttendee ->
            binding?.videoIncomingLayout?.videoIncomingTextureView?.visibility =
                if (!hasAttendee) View.VISIBLE else View.GONE
            binding?.videoIncomingLayout?.pipDisplayName?.visibility =
                if (!hasAttendee) View.VISIBLE else View.GONE
            binding?.videoIncomingLayout?.avatar?.visibility =
                if (hasAttendee) View.VISIBLE else View.GONE
            binding?.videoIncomingLayout?.videoPipDisplayName?.visibility =
                if (!hasAttendee) View.GONE else View.VISIBLE
        }

        // Either the incoming layout or its placeholder is shown
        viewModel.incomingVoiceLiveData.observe(viewLifecycleOwner) { hasVoice ->
            binding?.videoIncomingLayout?.root?.visibility = if (hasVoice) View.VISIBLE else View.GONE
            binding?.incomingVideoPlaceholder?.visibility = if (hasVoice) View.GONE else View.VISIBLE
        }

        // Shows the hold view only while the flag is true.
        viewModel.flagLiveData.observe(viewLifecycleOwner) { hasFlag ->
            binding?.hold?.visibility =
                if (hasFlag) View.VISIBLE else View.GONE
        }
    }
}
