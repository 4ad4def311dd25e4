/*
 * A screen for voicemail greetings: it plays the default or the recorded greeting, records a new
 * one in a popup, and resets to the default after the user confirms. Dependencies come from
 * ProfileComponent, and the presenter is built from the same component. Click handlers call the
 * presenter's view state, which calls this fragment's own view methods back. One GreetingPlayer
 * serves both greetings and is created in initUi, so it must exist before any play or stop call,
 * including the one in onDestroyView. The nullable recorder shows whether the popup is open, and
 * back presses, onStop and dialog answers all check it.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentVoicemailGreetingBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailGreetingProviderInteractor
import net.evvotec.sip.ui.component.widgets.RecorderPopup
import net.evvotec.sip.ui.dialogs.ConfirmationDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailGreetingPresenter
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailGreetingView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.io.GreetingPlayer
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.io.BaseAudioPlayer

/**
 * Confirmation dialogs are built with this fragment as the target, so their answers arrive in
 * onConfirmed, told apart by dialog tag.
 */
class VoicemailGreetingFragment : BaseFragment(R.layout.fragment_voicemail_greeting), IVoicemailGreetingView,
    ConfirmationDialog.OnConfirmCallback {

    private val binding by viewBinding(FragmentVoicemailGreetingBinding::bind)
    /**
     * Assigned in initUi; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var player: GreetingPlayer
    /**
     * Non-null only while the recorder popup is showing; cleared by dismissRecorder and by the
     * popup's own onDismiss.
     */
    private var recorder: RecorderPopup? = null

    @Inject
    lateinit var voicemailGreetingProviderInteractor: IVoicemailGreetingProviderInteractor

    @InjectPresenter
    lateinit var presenter: VoicemailGreetingPresenter

    override fun injectDependencies(): Boolean {
        // Returns true only when a ProfileComponent was found and injected into this fragment; a
        // null component yields false and nothing is injected.
        return getComponent()?.also {
            it.inject(this)
        } != null
    }

    @ProvidePresenter
    fun provideVoicemailSettingsPresenter(): VoicemailGreetingPresenter {
        // The component is passed through as found, so it may be null.
        return VoicemailGreetingPresenter(getComponent())
    }

    private fun getComponent(): ProfileComponent? {
        return getComponent(ProfileComponent::class.java)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // Clicks go through presenter.viewState instead of calling the view methods directly, so
        // each command reaches this view by way of the presenter.
        binding.playButtonDefault.setOnClickListener {
            presenter.viewState.switchPlayer(false)
        }
        binding.playButtonCustom.setOnClickListener {
            presenter.viewState.switchPlayer(true)
        }
        binding.greetingViewRecordCustom.setOnClickListener {
            presenter.viewState.checkPermissionAndShowRecorder()
        }
        binding.greetingReplace.setOnClickListener {
            presenter.viewState.checkPermissionAndShowRecorder()
        }
        // Choosing the default only stops playback and asks for confirmation; the actual reset
        // waits for a positive answer in onConfirmed.
        binding.radioButtonDefault.setOnClickListener {
            presenter.viewState.stopPlayer()
            presenter.viewState.showResetGreetingConfirmationDialog()
        }
        // Built here, after injection, so the interactor is already set.
        player = GreetingPlayer(requireContext(), voicemailGreetingProviderInteractor)
    }

    override fun onResume() {
        super.onResume()
        setActivityTitle(R.string.title_activity_settings_greeting)
    }

    override fun onStop() {
        super.onStop()
        // The popup is closed whenever the fragment stops, so it does not outlive the visible
        // screen.
        dismissRecorder()
    }

    /**
     * Playback ends with the view, so the player is not left playing or bound to the destroyed
     * views.
     */
    override fun onDestroyView() {
        player.stop()
        super.onDestroyView()
    }

    override fun stopPlayer() {
        player.stop()
    }

    /**
     * For example, isCustom false shows only the record-custom entry and the default OK marker,
     * while isCustom true shows the custom greeting row, the replace button, its warning and the
     * default radio button.
     */
    override fun updateViews(isCustom: Boolean) {
        binding.greetingViewRecordCustom.visibility = if (isCustom) View.GONE else View.VISIBLE
        binding.greetingReplaceWarning.visibility = if (isCustom) View.VISIBLE else View.GONE
        binding.greetingReplace.visibility = if (isCustom) View.VISIBLE else View.GONE
        binding.greetingViewCustom.visibility = if (isCustom) View.VISIBLE else View.GONE
        binding.okButtonDefault.visibility = if (isCustom) View.GONE else View.VISIBLE
        binding.radioButtonDefault.visibility = if (isCustom) View.VISIBLE else View.GONE
    }

    override fun switchPlayer(recorded: Boolean) {
        // Tapping the play button of the greeting that is already playing stops it. For example,
        // if the default greeting is playing and the custom button is tapped, isCustomGreeting
        // (false) differs from recorded (true), so the else branch switches to the custom
        // greeting.
        if (player.isCustomGreeting == recorded && player.playing) {
            player.stop()
        } else {
            val button = if (recorded) {
                binding.playButtonCustom
            } else {
                binding.playButtonDefault
            }
            val timerView = if (recorded) {
                binding.greetingTimeCustom
            } else {
                binding.greetingTimeDefault
            }
            val listener = object : BaseAudioPlayer.Listener {
                override fun onFocusGained() {}

                override fun onStopped() {
                    presenter.javaClass
                }

                override fun onPaused() {}

                override fun onProgress(position: Long, duration: Long) {}
            }
            // The old playback stops before the player's greeting and timer view are swapped.
            player.stop()
            player.isCustomGreeting = recorded
            player.timerView = timerView
            player.play(button, listener, 0)
        }
    }

    override fun notifyGreetingSaveFailed() {
        activity?.let {
            ToastExt.show(it, R.string.error_save, 1)
        }
    }

    private fun showRecorderPopup() {
        // Playback stops before recording starts.
        player.stop()
        // The fragment's root view must be a FrameLayout to host the popup; otherwise this cast
        // throws.
        recorder = RecorderPopup(view as FrameLayout, object : RecorderPopup.Listener {
            override fun onRecorded(filePath: String) {
                presenter.onSaveCustomGreeting(filePath)
            }

            override fun onDismiss() {
                // Closing the popup drops any save still pending and asks the presenter for the
                // greeting state again.
                presenter.saveObserver.disposeQuietly()
                presenter.getGreetingState()
                recorder = null
            }

            override fun onTouchOutside() {
                // A touch outside asks for confirmation only when something has been recorded;
                // with no recording the popup closes at once.
                recorder?.let {
                    if (it.hasRecording()) {
                        presenter.viewState.showDismissRecorderConfirmation()
                    } else {
                        presenter.viewState.dismissRecorderAndStopPlayer()
                    }
                }
            }
        }).also {
            it.showAt(binding.greetingViewDefault)
            // While the popup is open, the layout shows only the default radio button, whatever
            // the greeting state is.
            binding.greetingViewRecordCustom.visibility = View.GONE
            binding.greetingReplaceWarning.visibility = View.GONE
            binding.greetingReplace.visibility = View.GONE
            binding.greetingViewCustom.visibility = View.GONE
            binding.okButtonDefault.visibility = View.GONE
            binding.radioButtonDefault.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed(): Boolean {
        // With the popup open, back only closes the popup (after confirmation if a recording
        // exists). Otherwise it stops playback and exits. Either way it returns true, so the press
        // is always consumed here.
        recorder?.also {
            if (it.hasRecording()) {
                presenter.viewState.showDismissRecorderConfirmation()
            } else {
                presenter.viewState.dismissRecorderAndStopPlayer()
            }
            return true
        }
        presenter.viewState.stopPlayer()
        presenter.transitions.exit()
        return true
    }

    override fun showDismissRecorderConfirmation() {
        val builder = ConfirmationDialog.Builder(this)
        // The tag is how onConfirmed tells this dialog from the reset-greeting dialog.
        builder.config.dialogTag = CONFIRM_DISMISS_RECORDER_DIALOG_TAG
        builder.setButtons(android.R.string.ok, R.string.label_cancel)
        builder.setMessage(R.string.dialog_dismiss_greeting_recorder_text)
        builder.show()
    }

    override fun showResetGreetingConfirmationDialog() {
        val builder = ConfirmationDialog.Builder(this)
        builder.config.dialogTag = CONFIRM_DEFAULT_GREETING_DIALOG_TAG
        builder.setButtons(android.R.string.ok, R.string.label_cancel)
        builder.setMessage(R.string.default_greeting_confirmation_dialog_text)
        builder.show()
    }

    override fun dismissRecorderAndStopPlayer() {
        // Does nothing when no popup is open.
        recorder?.let {
            player.stop()
            dismissRecorder()
        }
    }

    override fun onConfirmed(positive: Boolean, dialogTag: String?, args: Bundle?) {
        // Negative answers and unknown tags are ignored.
        if (positive) {
            when (dialogTag) {
                CONFIRM_DEFAULT_GREETING_DIALOG_TAG -> presenter.onResetGreetingConfirmed()
                CONFIRM_DISMISS_RECORDER_DIALOG_TAG -> presenter.viewState.dismissRecorderAndStopPlayer()
            }
        }
    }

    override fun dismissRecorder() {
        recorder?.dismiss()
        recorder = null
    }

    override fun checkPermissionAndShowRecorder() {
        // The popup opens only once the permission is granted; a denial shows an error toast
        // instead.
        runActionWithPermission(251, object : BasePermissionsManager.PermissionAction {
            override fun onPermissionGranted() {
                showRecorderPopup()
            }

            override fun onPermissionDenied() {
                activity?.let {
                    ToastExt.show(it, R.string.greeting_rec_error_permission, 1)
                }
            }
        })
    }

    override fun showSavingProgressDialog() {
        activity?.let {
            setProgressShown(
                it,
                R.string.label_saving_dots,
                true,
                DialogInterface.OnCancelListener {
                    // Cancelling the progress dialog disposes the presenter's resetObserver
                    // subscription.
                    presenter.resetObserver.disposeQuietly()
                }
            )
        }
    }

    override fun hideSavingProgressDialog() {
        setProgressShown(null, false)
    }

    companion object {
        private const val CONFIRM_DEFAULT_GREETING_DIALOG_TAG = "ConfirmDefaultGreetingDialogTag"
        private const val CONFIRM_DISMISS_RECORDER_DIALOG_TAG = "ConfirmDismissRecorderDialogTag"

        /**
         * JvmStatic lets Java callers use VoicemailGreetingFragment.newInstance() without going
         * through the Companion object.
         */
        @JvmStatic
        fun newInstance(): VoicemailGreetingFragment {
            return VoicemailGreetingFragment()
        }
    }
}
