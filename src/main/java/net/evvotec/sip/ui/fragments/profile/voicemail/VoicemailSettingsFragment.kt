/*
 * Shows and edits voicemail settings as the passive view of a Moxy presenter. Clicks and switch
 * changes go to VoicemailSettingsPresenter or its transitions, and the presenter calls back
 * through the IVoicemailSettingsView methods to swap the loading and error overlay, set checks,
 * titles and hints, and show toasts. initUi reads the injected interactor to build the
 * GreetingPlayer, so injection has to happen first, or the lateinit access throws. The save item's
 * enabled state is kept in a field, so a menu built again in onPrepareOptionsMenu gets the last
 * requested state.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.SettingVoicemailBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailGreetingProviderInteractor
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailSettingsPresenter
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailSettingsView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.io.GreetingPlayer
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.io.BaseAudioPlayer

@StabilityInferred(parameters = 0)
class VoicemailSettingsFragment :
    BaseFragment(R.layout.setting_voicemail),
    IVoicemailSettingsView {

    @Inject
    lateinit var voicemailGreetingProviderInteractor: IVoicemailGreetingProviderInteractor

    @InjectPresenter
    lateinit var presenter: VoicemailSettingsPresenter

    private val binding by viewBinding(SettingVoicemailBinding::bind)
    /**
     * Created in initUi, so switchPlayer and stopPlayer throw if the presenter calls them before
     * then.
     */
    private lateinit var player: GreetingPlayer
    /**
     * Null until onPrepareOptionsMenu has inflated the menu; setSaveOptionEnabled then updates it
     * directly.
     */
    private var saveMenuItem: MenuItem? = null
    /**
     * Remembers the last value passed to setSaveOptionEnabled, so an item inflated later starts in
     * that state.
     */
    private var isSaveMenuItemEnabled = false

    /**
     * Null when no ProfileComponent can be found; presenter creation and injection both accept
     * that.
     */
    private fun getComponent(): ProfileComponent? = getComponent(ProfileComponent::class.java)

    @ProvidePresenter
    fun provideVoicemailSettingsPresenter(): VoicemailSettingsPresenter = VoicemailSettingsPresenter(getComponent())

    override fun injectDependencies(): Boolean {
        // The Elvis branch returns false when the component is null, so nothing is injected.
        getComponent()?.inject(this) ?: return false
        return true
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            playButton.setOnClickListener { presenter.onPlayButtonClicked() }
            changeGreetingButton.setOnClickListener { presenter.transitions.openChangeGreeting() }
            prefResetPinLayout.setOnClickListener { presenter.transitions.openResetVoicemailPin() }
            prefNotificationsAddressLayout.setOnClickListener { presenter.transitions.showNotificationAddresses() }
            // Setting isChecked in code also fires these listeners when the state changes, so the
            // setXOptionChecked calls from the presenter reach it through these callbacks as well.
            prefTranscription.setOnCheckedChangeListener { _, isChecked ->
                presenter.onTranscriptionEnabledCheckedChanged(isChecked)
            }
            prefNotifications.setOnCheckedChangeListener { _, isChecked ->
                presenter.onNotificationsCheckedChanged(isChecked)
            }
            prefNotificationsAttach.setOnCheckedChangeListener { _, isChecked ->
                presenter.onNotificationsAttachCheckedChanged(isChecked)
            }
        }
        // Needs the injected interactor, so this line runs after the listeners are set.
        player = GreetingPlayer(requireContext(), voicemailGreetingProviderInteractor)
    }

    override fun updateLoadingState(isLoading: Boolean) {
        // Loading shows the overlay with its spinner and a loading message and hides the content;
        // otherwise only the overlay and content visibility are swapped.
        if (isLoading) {
            with(binding) {
                empty.root.isVisible = true
                contentLayout.isVisible = false
                empty.emptyLoading.isVisible = true
                empty.message.setText(R.string.label_loading_dots)
            }
        } else {
            with(binding) {
                empty.root.isVisible = false
                contentLayout.isVisible = true
            }
        }
    }

    override fun showVoicemailSettingsLoadingError(isNetworkError: Boolean) {
        with(binding) {
            empty.root.isVisible = true
            contentLayout.isVisible = false
            // Unlike the loading state, the spinner is hidden so only the error text shows.
            empty.emptyLoading.isVisible = false
            empty.message
                .setText(
                    if (isNetworkError) {
                        R.string.error_label_network
                    } else {
                        R.string.error_label_try_again
                    }
                )
        }
    }

    override fun showSavingProgressDialog() {
        activity?.let {
            // The lambda passed along disposes the presenter's saveObserver, which drops the
            // pending save.
            setProgressShown(
                it,
                R.string.label_saving_dots,
                true
            ) { presenter.saveObserver.disposeQuietly() }
        }
    }

    override fun hideSavingProgressDialog() = setProgressShown(null, false)

    override fun updateNotificationLayoutVisibility(notificationsEnabled: Boolean) {
        binding.prefNotificationsLayout.isVisible = notificationsEnabled
    }

    override fun updateTranscriptionLayoutVisibility(transcriptionEnabled: Boolean) {
        binding.prefTranscriptionLayout.isVisible = transcriptionEnabled
    }

    override fun setGreetingTitleCustom() {
        binding.greetingTitle.setText(R.string.greeting_title_custom)
    }

    override fun setGreetingTitleDefault() {
        binding.greetingTitle.setText(R.string.greeting_title_default)
    }

    override fun setNotificationsOptionChecked(checked: Boolean) {
        binding.prefNotifications.isChecked = checked
    }

    override fun setTranscriptionOptionChecked(checked: Boolean) {
        binding.prefTranscription.isChecked = checked
    }

    override fun setNotificationAttachmentsOptionChecked(checked: Boolean) {
        binding.prefNotificationsAttach.isChecked = checked
    }

    override fun setNotificationAttachmentsOptionEnabled(enabled: Boolean) {
        binding.prefNotificationsAttach.isEnabled = enabled
    }

    override fun setNotificationAddresses(firstAddress: String, otherAddressCount: Int) {
        // Example: with a count of 1 only the first address is shown; with 3, the plural resource
        // gets quantity 2 and is formatted with the first address and 2.
        if (otherAddressCount == 1) {
            binding.prefNotificationsAddress.text = firstAddress
        } else {
            binding.prefNotificationsAddress.text = resources.getQuantityString(
                R.plurals.notification_address_hint,
                otherAddressCount - 1,
                firstAddress,
                otherAddressCount - 1
            )
        }
    }

    override fun setNotificationAddressNone() {
        binding.prefNotificationsAddress.setText(R.string.notification_address_none)
    }

    override fun setNotificationAddressesOptionEnabled(enabled: Boolean) {
        // The layout, hint and value are all switched together so the row looks and acts disabled
        // as one.
        binding.prefNotificationsAddressLayout.isEnabled = enabled
        binding.prefNotificationsAddressHint.isEnabled = enabled
        binding.prefNotificationsAddress.isEnabled = enabled
    }

    override fun setVoicemailPinHint(pin: String) {
        binding.prefResetPinHint.text = getString(R.string.current_pin, pin)
    }

    override fun switchPlayer(defaultGreeting: Boolean) {
        with(binding) {
            // Stop only when the player already holds the same flag value and is playing, so
            // pressing play again on the running greeting stops it; any other case restarts
            // playback.
            val shouldStop = player.isCustomGreeting == defaultGreeting && player.playing
            if (shouldStop) {
                player.stop()
            } else {
                // Stops any current playback before the flag is changed, so the old greeting does
                // not keep playing.
                player.stop()
                player.isCustomGreeting = defaultGreeting
                // Binds the greeting time view before play so the player can update it.
                player.timerView = greetingTime
                player.play(playButton, object : BaseAudioPlayer.Listener {
                    override fun onProgress(position: Long, duration: Long) {
                        // There is no support for progress now
                    }

                    override fun onPaused() {
                        // There is no support for paused state now
                    }

                    // The only callback handled: the presenter is told playback ended so it can
                    // update its state.
                    override fun onStopped() {
                        presenter.onStopGreetingPlayer()
                    }

                    override fun onFocusGained() {
                        // There is no support for audio focus now
                    }
                }, 0)
            }
        }
    }

    override fun stopPlayer() {
        player.stop()
    }

    override fun notifyAboutIncorrectNotificationAddresses() {
        activity?.let {
            ToastExt.showToast(
                activity = it,
                resId = R.string.error_email,
                duration = Toast.LENGTH_LONG
            )
        }
    }

    override fun notifySettingsSavingFailed() {
        activity?.let {
            ToastExt.showToast(
                activity = it,
                resId = R.string.error_save,
                duration = Toast.LENGTH_LONG
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clearing first keeps repeated prepares from adding the inflated items twice.
        menu.clear()
        activity?.apply {
            menuInflater.inflate(R.menu.edit_save_options, menu)
            // The shared menu also has an edit action, which this screen hides so only save
            // remains.
            menu.findItem(R.id.action_edit)?.isVisible = false
            saveMenuItem = menu.findItem(R.id.action_save)
            // Uses the stored flag, since the presenter may have called setSaveOptionEnabled
            // before the item existed.
            saveMenuItem?.isEnabled = isSaveMenuItemEnabled
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                // Saving is left to the presenter, which reports back through the progress dialog
                // methods and failure toasts.
                presenter.onSaveBtnClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setSaveOptionEnabled(isEnabled: Boolean) {
        // Both stored and applied, so the state holds whether or not the menu has been built yet.
        isSaveMenuItemEnabled = isEnabled
        saveMenuItem?.isEnabled = isEnabled
    }

    override fun onBackPressed(): Boolean {
        // Always returns true once the presenter has the press, leaving navigation to it.
        presenter.onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the presenter can refresh or reload settings when the screen
        // comes back.
        presenter.onResume()
        // The title is set again on each resume.
        setActivityTitle(R.string.title_activity_settings_voicemail)
    }

    companion object {
        @JvmStatic
        fun newInstance() = VoicemailSettingsFragment()
    }
}
