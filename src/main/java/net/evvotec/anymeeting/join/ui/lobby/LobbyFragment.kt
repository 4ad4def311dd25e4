/*
 * Runs the lobby screen that waits for a meeting to start. It reads a hostname and serialized join
 * data from its arguments and quits at once if the join data is missing. Otherwise it copies the
 * lobby view model's countdown, bell animation and started state onto the bound views. Joining
 * starts from the view model's join event or from the join button. Either way it passes through a
 * permission request into the shared join navigation view model, whose navigation and loading
 * events this fragment also observes. Dismissing a dialog, pressing back and the finish event all
 * leave through quitScreen.
 */
package net.evvotec.anymeeting.join.ui.lobby

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.ui.BaseFragment
import net.evvotec.anymeeting.common.ui.dialog.AlertDialogFragment
import net.evvotec.anymeeting.common.ui.lifecycle.FragmentViewBindingProperty
import net.evvotec.anymeeting.common.ui.preparePermissionsRequest
import net.evvotec.anymeeting.common.ui.startMeetingPermissionsRequest
import net.evvotec.anymeeting.extensions.android.findNavControllerOrNull
import net.evvotec.anymeeting.extensions.android.isAppInstalled
import net.evvotec.anymeeting.extensions.android.isEmbeddedInJoinFlow
import net.evvotec.anymeeting.extensions.android.launchMeeting
import net.evvotec.anymeeting.extensions.android.openAppStore
import net.evvotec.anymeeting.extensions.android.showMessage
import net.evvotec.anymeeting.extensions.livedata.observeEvent
import net.evvotec.anymeeting.extensions.ui.setVisible
import net.evvotec.anymeeting.extensions.ui.resources.StringObjectWrapper
import net.evvotec.anymeeting.extensions.ui.resources.StringResourceWrapper
import net.evvotec.anymeeting.extensions.ui.showDialogFragment
import net.evvotec.anymeeting.join.databinding.FragmentLobbyBinding
import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationFragment
import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationViewModel
import net.evvotec.anymeeting.join.ui.util.injectableFragmentViewModels
import net.evvotec.anymeeting.meeting.api.IJoinCallback
import net.evvotec.anymeeting.meeting.domain.model.conference.MeetingJoinData
import net.evvotec.anymeeting.meeting.ui.model.StartMeetingDataMapper
import net.evvotec.logger.Analytics

internal class LobbyFragment : BaseFragment() {
    /**
     * Declared var because the meeting-started observer switches it to the started screen name and
     * reports it again.
     */
    override var analyticScreenName: String = "lobby_meeting_not_started"

    override val binding: FragmentLobbyBinding? by FragmentViewBindingProperty(FragmentLobbyBinding::inflate)

    private val viewModel by injectableFragmentViewModels<LobbyViewModel>()

    /**
     * Walks up the parent chain to the nearest JoinNavigationFragment so that this view model is
     * scoped to that ancestor and shared with it. requireParentFragment throws if the chain ends
     * before one is found.
     */
    private val rootViewModel by injectableFragmentViewModels<JoinNavigationViewModel>(ownerProducer = {
        var parent: Fragment = requireParentFragment()
        while (parent !is JoinNavigationFragment) {
            parent = parent.requireParentFragment()
        }
        parent
    })

    /**
     * Built as a property initializer, so it already exists before startJoin hands it to
     * startMeetingPermissionsRequest.
     */
    private val permissionsRequest = preparePermissionsRequest()

    override fun initToolbar() {
        setToolbarIcon(R.drawable.ic_toolbar_close)
    }

    override fun onDialogPositiveButton(id: String, data: Bundle) {
        super.onDialogPositiveButton(id, data)
        val context = activity
        // Only the dialog id "MCU_MEETING" triggers extra work here. Any other id gets just the
        // base handling.
        if (context != null && id == "MCU_MEETING") {
            // If the app is installed, the meeting launches with the mapped join data. If not, the
            // app store opens for a fixed package id instead.
            if (context.isAppInstalled()) {
                launchMeeting(
                    context,
                    StartMeetingDataMapper.map(viewModel.joinData)
                )
            } else {
                openAppStore(context, "com.necam.mobilewebinars", null)
            }
        }
    }

    override fun onDismiss(id: String, data: Bundle) {
        // Any dialog dismissal, including that of the alert built in onViewCreated, closes the
        // lobby.
        super.onDismiss(id, data)
        quitScreen()
    }

    override fun onPause() {
        super.onPause()
        // Stops refreshing while the screen is not visible. onResume restarts it through
        // onScreenOpened.
        viewModel.stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onScreenOpened()
        // The callback is tied to viewLifecycleOwner, so it is removed together with the view.
        // Back then always leaves through quitScreen.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    quitScreen()
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get check parameters
        arguments?.getString("lobby_hostname")
            ?.let { viewModel.hostname = StringObjectWrapper(it) }
        // A value that is not a MeetingJoinData is ignored, which leaves joinData null and
        // triggers the quit below.
        arguments?.getSerializable("lobby_logindata")?.let {
            if (it is MeetingJoinData) {
                viewModel.joinData = it
            }
        }
        // Returning here skips all observer and click-listener setup, because without join data
        // there is nothing to join.
        if (viewModel.joinData == null) {
            quitScreen()
            return
        }

        viewModel.refreshCountdown.observe(viewLifecycleOwner) {
            binding?.descText?.text = getString(R.string.lobby_description_refresh, it.toString())
            // Fills the ring as the countdown falls. For example, 5 gives 1 - 5/5 = 0 and 2 gives
            // 1 - 2/5 = 0.6.
            binding?.bellProgress?.progress = 1 - it / 5f
        }
        viewModel.bellAnimating.observe(viewLifecycleOwner) {
            if (it) {
                binding?.bellProgress?.playAnimation()
            } else {
                binding?.bellProgress?.cancelAnimation()
            }
        }
        // When started, the join layout is shown and both bell views are set to full. When not
        // started, the layout is hidden and the bell animation is reset to 0.
        viewModel.meetingStarted.observe(viewLifecycleOwner) {
            if (it) {
                analyticScreenName = "lobby_meeting_started"
                Analytics.setScreenName(analyticScreenName)
                binding?.apply {
                    joinLayout.setVisible(true)
                    titleText.text = getString(R.string.lobby_meeting_started_title)
                    descText.text = getString(
                        R.string.lobby_meeting_started_description,
                        viewModel.hostname.resolve(context)
                    )
                    bellProgress.progress = 1f
                    bellAnimation.progress = 1f
                    bellAnimation.playAnimation()
                }
            } else {
                Analytics.logEvent("Mobile App - Lobby - Meeting Not Started Shown")
                // Clears any loading state left by a join attempt that found the meeting not yet
                // hosting.
                hideLoading()

                binding?.apply {
                    joinLayout.setVisible(false)
                    titleText.text = getString(R.string.error_meeting_not_hosting)
                    bellAnimation.progress = 0f
                    bellAnimation.cancelAnimation()
                }
            }

        }
        // A true join event starts the same path as tapping the join button.
        viewModel.joinEvent.observeEvent(viewLifecycleOwner) {
            if (it) startJoin()
        }
        viewModel.alertEvent.observeEvent(viewLifecycleOwner) {
            // Hides both the button and the progress so that no join can be retried while the
            // alert is up. The id falls back to "dialog_meeting_error" and the accept button falls
            // back to OK.
            hideJoinButton()
            context?.let { context ->
                AlertDialogFragment.newInstance(
                    context,
                    it.id ?: "dialog_meeting_error",
                    it.message, it.title,
                    acceptResource = it.acceptButton ?: StringResourceWrapper(android.R.string.ok),
                    cancelResource = it.cancelButton,
                    data = it.data
                ).showDialogFragment(this@LobbyFragment)
            }
        }
        viewModel.finishEvent.observeEvent(viewLifecycleOwner) {
            // Shows the message before leaving the screen.
            context?.showMessage(it)
            quitScreen()
        }

        rootViewModel.apply {
            navigationEvent.observe(viewLifecycleOwner){
                // Navigation requested by the shared join view model runs through this fragment's
                // NavController.
                it?.handle { direction -> findNavController().navigate(direction) }
            }
            loading.observe(viewLifecycleOwner){
                if (it) showLoading() else hideLoading()
            }
        }

        // Subscriptions
        binding?.joinBtn?.setOnClickListener {
            Analytics.logEvent("Mobile App - Lobby - Press Join Meeting on Meeting Started")
            startJoin()
        }
    }

    // ---- JOIN
    private fun startJoin() {
        // Loading shows before the permission prompt. If permission is granted, the join continues
        // with the current join data. If it is refused, loading is hidden again. After that, the
        // root view model's loading events take over.
        showLoading()
        startMeetingPermissionsRequest(
            permissionsRequest,
            {
                context?.let {
                    rootViewModel.startJoinProcess(it, viewModel.joinData)
                }
            },
            {
                hideLoading()
            }
        )
    }

    private fun showLoading() {
        binding?.apply {
            loadingText.setVisible(true)
            joinProgress.setVisible(true)
            joinBtn.visibility = View.INVISIBLE //invisible to preserve layout
        }
    }

    private fun hideLoading() {
        binding?.apply {
            loadingText.visibility = View.INVISIBLE //invisible to preserve layout
            joinProgress.setVisible(false)
            joinBtn.setVisible(true)
        }
    }

    /**
     * Unlike hideLoading, this also hides the join button.
     */
    private fun hideJoinButton() {
        binding?.apply {
            joinProgress.setVisible(false)
            joinBtn.setVisible(false)
            loadingText.visibility = View.INVISIBLE //invisible to preserve layout
        }
    }

    // ---- QUIT
    private fun quitScreen() {
        Analytics.logEvent("Mobile App - Lobby - Close Lobby")
        // When embedded, the nearest ancestor implementing IJoinCallback is used, with the
        // activity as fallback. If neither implements it, nothing happens.
        if (isEmbeddedInJoinFlow){
            // look for a surrounding callback
            var parent: Fragment? = this.parentFragment
            while(parent != null && parent !is IJoinCallback){
                parent = parent.parentFragment
            }
            val callback = parent as? IJoinCallback ?: activity as? IJoinCallback
            callback?.onCloseJoinFlow()
        } else{
            // go back if no other alternative
            val navController = try{
                // findNavController throws when no controller is found, so the exception becomes
                // null and findNavControllerOrNull is tried next. If both give null, the screen
                // stays.
                findNavController()
            } catch (e: Exception){
                null
            } ?: findNavControllerOrNull()
            navController?.navigateUp()
        }
    }
}
