/*
 * Renders the account screen as one scrolling Jetpack Compose list and sends taps to two injected
 * presenters, a transitions object and the host activity callback. Content reads the state holders
 * of the profile and presence presenters, and each recomposition rebuilds the sections from their
 * current values: user header, presence card, optional tele-agent card, main, additional, optional
 * developer and session cards. Effects keyed on that state show or dismiss two blocking progress
 * dialogs and a theme picker, and the picker's confirm and cancel callbacks feed back into the
 * profile presenter. The fragment also serves as the presenters' view, opening the edit and logout
 * flows and building e-mail intents for feedback.
 */
package net.evvotec.sip.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.bumptech.glide.RequestManager
import com.daldevo.unidroid.common.component.avatar.Avatar
import com.daldevo.unidroid.common.component.avatar.LocalGlideRequestManager
import com.daldevo.unidroid.common.component.divider.Divider
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.BaseActivity
import net.evvotec.sip.ui.IDefaultProfileItemsClickListener
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.SingleChoiceDialog
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.PresencePresenter
import net.evvotec.sip.ui.mvp.presenters.ProfilePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.ProfileScreenTransitions
import net.evvotec.sip.ui.mvp.views.IPresenceView
import net.evvotec.sip.ui.mvp.views.IProfileView
import net.evvotec.sip.ui.mvp.views.PresenceViewState
import net.evvotec.sip.ui.mvp.views.ProfileViewState
import net.evvotec.sip.ui.mvp.views.ThemeSwitcherConfig
import net.evvotec.sip.utils.IntentUtils
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.TextUtil
import java.io.File

/**
 * Implements both view interfaces and both callbacks of the choice dialog, so presenters and the
 * dialog call straight back into this instance. The lateinit fields must be set by
 * injectDependencies before Content composes, because Content and the section composables read
 * them directly.
 */
class ProfileFragment : BaseComposeFragment(),
    IPresenceView,
    IProfileView,
    SingleChoiceDialog.OnConfirmCallback,
    SingleChoiceDialog.OnCancelCallback {

    /**
     * The section composables live in the companion object and take the fragment as a parameter,
     * so they reach its presenters, transitions and callback through that argument rather than
     * through this.
     */
    companion object {

        @Composable
        private fun UserSettings(
            fragment: ProfileFragment,
            modifier: Modifier = Modifier,
            name: String?,
            position: String?,
            avatarUrl: String?,
            isEditable: Boolean
        ) {

            // remember keyed on the presenter keeps the same lambda instance across
            // recompositions, so clickable receives an unchanged onClick unless the presenter
            // reference itself changes.
            val onEditClick: () -> Unit = remember(fragment.profilePresenter) {
                { fragment.profilePresenter.onEditClick() }
            }

            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The fragment's injected Glide request manager is supplied to Avatar through
                // LocalGlideRequestManager, scoped to this avatar only.
                fragment.glideRequestManager.let {
                    CompositionLocalProvider(LocalGlideRequestManager provides it) {
                        Avatar(imageUri = avatarUrl)
                    }
                }
                // weight(1f) gives the text column all the width left between the avatar and the
                // edit icon. Together with maxLines = 1 and ellipsis, a long name or position is
                // cut short instead of pushing the icon off the row.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, end = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name or position drops that Text entirely, so when both are null the
                    // row holds only the avatar and the icon.
                    name?.let {
                        Text(
                            modifier = Modifier.testTag("user_name"),
                            text = it,
                            style = UnidroidTheme.typography.h6,
                            color = UnidroidTheme.colors.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    position?.let {
                        Text(
                            modifier = Modifier.testTag("user_position"),
                            text = it,
                            style = UnidroidTheme.typography.body2,
                            color = UnidroidTheme.colors.secondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // The icon is drawn whatever isEditable says; the flag only turns the click on or
                // off, so a profile that cannot be edited still shows the glyph but ignores taps.
                Icon(
                    modifier = Modifier
                        .clickable(enabled = isEditable, onClick = onEditClick)
                        .testTag("info_icon"),
                    painter = painterResource(id = R.drawable.ic_edit),
                    contentDescription = "edit",
                    tint = UnidroidTheme.colors.primary
                )
            }
        }

        /**
         * Builds the rounded card with the presence row and the mood message row, each shown only
         * when its visibility flag in the presence state is set. When both flags are false the
         * card is an empty rounded box.
         */
        @Composable
        private fun StatusSettings(
            fragment: ProfileFragment,
            modifier: Modifier = Modifier,
            state: PresenceViewState
        ) {

            val presenceStatus = state.status
            // All three values fall back when status is null: label becomes empty text, iconRes is
            // null so no icon is drawn, and isEnabled is false through the elvis operator.
            val label = presenceStatus?.textRes?.let { stringResource(id = it) }
            // isEnabled is true only when a status exists and appears in
            // UiPresenceStatus.selectableStatuses(). A status outside that list still shows its
            // label and icon, but the row is passed isEnabled = false.
            val isEnabled = presenceStatus?.let { UiPresenceStatus.selectableStatuses().contains(it) } ?: false
            val iconRes = presenceStatus?.iconRes

            val onPresenceClick: () -> Unit = remember(fragment.transitions) {
                { fragment.transitions.openStatusSelect() }
            }
            val onEditStatusClick: () -> Unit = remember(fragment.transitions) {
                { fragment.transitions.openEditStatusMessage() }
            }

            Column(
                modifier = modifier
                    .background(
                        color = UnidroidTheme.colors.background.surface,
                        shape = RoundedCornerShape(16.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (state.isPresenceVisible) {
                    SettingsItem(
                        testTagModifier("presence_status_button"),
                        tag = "presence_status_message",
                        text = label ?: "",
                        isEnabled = isEnabled,
                        onClick = onPresenceClick,
                        icon = {
                            iconRes?.let { PresenceIcon(id = it) }
                        }
                    )
                }

                // The divider sits inside the mood branch, so it separates the two rows when both
                // show and disappears along with the mood row. If presence is hidden and mood is
                // visible, the card starts with a divider.
                if (state.isMoodVisible) {
                    Divider()

                    // When no mood message is set, the generic status message label is shown in
                    // its place.
                    SettingsItem(
                        testTagModifier("mood_message_button"),
                        tag = "mood_message_text",
                        text = state.moodMessage ?: stringResource(R.string.label_status_message),
                        textColor = UnidroidTheme.colors.secondary,
                        onClick = onEditStatusClick,
                        icon = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_edit),
                                contentDescription = null
                            )
                        }
                    )
                }
            }
        }

        /**
         * Content composes this card only when isTeleAgentSettingsAvailable is true. It always
         * shows the sign-in toggle, and shows a status row beneath it only while presence is
         * visible and the agent is enabled.
         */
        @Composable
        private fun TeleAgentSettings(
            fragment: ProfileFragment,
            modifier: Modifier = Modifier,
            presenceState: PresenceViewState
        ) {
            val onSignAsTeleAgent: () -> Unit = remember(fragment.presencePresenter) {
                { fragment.presencePresenter.onSignAsTeleAgentClick() }
            }
            // Label, icon and enabled flag follow the same null fallbacks as in StatusSettings,
            // but they read teleAgentStatus instead of status.
            val teleAgentStatus = presenceState.teleAgentStatus
            val label = teleAgentStatus?.textRes?.let { stringResource(id = it) }
            val teleAgentEnabled =
                teleAgentStatus?.let { UiPresenceStatus.selectableStatuses().contains(it) } ?: false
            val iconRes = teleAgentStatus?.iconRes

            Column(
                modifier = modifier
                    .background(
                        color = UnidroidTheme.colors.background.surface,
                        shape = RoundedCornerShape(16.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The toggle's value mirrors presenceState.isEnabled. A tap only calls
                // onSignAsTeleAgentClick, so the drawn value changes only after the presenter
                // publishes a new state.
                ToggleItem(
                    modifier = Modifier.testTag("sign_as_agent_toggle"),
                    name = stringResource(R.string.join_as_mob_agent),
                    value = presenceState.isEnabled,
                    onClick = onSignAsTeleAgent
                )

                if (presenceState.isPresenceVisible && presenceState.isEnabled) {
                    // This row's onClick is empty, so it only displays the status, even when
                    // teleAgentEnabled is true.
                    SettingsItem(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 14.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                        tag = "cc_presence_status_message",
                        text = label ?: "",
                        isEnabled = teleAgentEnabled,
                        onClick = {},
                        icon = {
                            iconRes?.let { PresenceIcon(id = it) }
                        }
                    )
                }
            }
        }

        /**
         * Feedback and logout go through the profile presenter, while About goes to the host
         * callback. That callback is null after onDetach, so a tap on About then does nothing
         * because of the safe call.
         */
        @Composable
        private fun SessionSettings(
            fragment: ProfileFragment,
            modifier: Modifier = Modifier,
        ) {
            val onSendFeedbackClick: () -> Unit = remember(fragment.profilePresenter) {
                { fragment.profilePresenter.onSendFeedbackClick() }
            }
            val onAboutClick: () -> Unit = remember(fragment.callback) {
                { fragment.callback?.onAboutClick() }
            }
            // Unlike the other handlers this lambda is not remembered, so a new instance is
            // created on every recomposition of this section.
            val onLogoutClick: () -> Unit = { fragment.profilePresenter.onLogoutClick() }

            Column(
                modifier = modifier
                    .background(
                        color = UnidroidTheme.colors.background.surface,
                        shape = RoundedCornerShape(16.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SettingsItem(
                    testTagModifier("send_feedback_button"),
                    text = stringResource(id = R.string.button_send_feedback),
                    onClick = onSendFeedbackClick
                )

                Divider()

                SettingsItem(
                    testTagModifier("about_button"),
                    tag = "about_button_text",
                    text = stringResource(id = R.string.button_about),
                    onClick = { onAboutClick() }
                )

                Divider()

                SettingsItem(
                    testTagModifier("logout_button"),
                    text = stringResource(id = R.string.button_logout),
                    textColor = UnidroidTheme.colors.error,
                    onClick = onLogoutClick
                )
            }
        }

        /**
         * Despite the parameter names, title carries the contact sync status text, integerValue a
         * string resource id for the silent mode state, and subtitle the theme name. All three are
         * shown as the values of their rows.
         */
        @Composable
        private fun AdditionalSettings(
            fragment: ProfileFragment,
            modifier: Modifier = Modifier,
            title: String,
            @StringRes integerValue: Int?,
            subtitle: String?
        ) {
            // Contact sync settings go to the host callback, silent mode goes to transitions and
            // the theme row goes to the profile presenter. The picker itself appears only when a
            // themeSwitcherConfig shows up in the profile state.
            val onContactsSyncSettingsClick: () -> Unit = remember(fragment.callback) {
                { fragment.callback?.onContactsSyncSettingsClick() }
            }
            val onSilentModeSettingsClick: () -> Unit = remember(fragment.transitions) {
                { fragment.transitions.openSilentModeSettings() }
            }
            val onSwitchThemeClick: () -> Unit = remember(fragment.profilePresenter) {
                { fragment.profilePresenter.onSwitchThemeClick() }
            }

            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .background(
                        color = UnidroidTheme.colors.background.surface,
                        shape = RoundedCornerShape(16.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ValueSettingsItem(
                    Modifier.testTag("sync_contacts_button"),
                    title = stringResource(id = R.string.mobile_contacts_sync_settings_title),
                    value = title,
                    onClick = { onContactsSyncSettingsClick() }
                )

                Divider()

                // integerValue is resolved with stringResource only when it is non-null. Content
                // never passes null, because it falls back to R.string.off.
                ValueSettingsItem(
                    Modifier.testTag("silent_mode_button"),
                    tag = "silent_mode_subtitle",
                    title = stringResource(id = R.string.button_silent_mode),
                    value = integerValue?.let { stringResource(id = integerValue) },
                    onClick = onSilentModeSettingsClick
                )

                Divider()

                ValueSettingsItem(
                    Modifier.testTag("theme_settings_button"),
                    title = stringResource(id = R.string.button_theme),
                    value = subtitle,
                    onClick = onSwitchThemeClick
                )
            }
        }

        /**
         * A single-row card that forwards the tap to the host callback. Content adds it, together
         * with its spacer, only when isDeveloperSettingsAvailable is true.
         */
        @Composable
        private fun DeveloperSettings(
            fragment: ProfileFragment,
            modifier: Modifier = Modifier
        ) {
            val onDeveloperSettingsClick: () -> Unit = remember(fragment.callback) {
                { fragment.callback?.onDeveloperSettingsClick() }
            }

            Column(
                modifier = modifier
                    .background(
                        color = UnidroidTheme.colors.background.surface,
                        shape = RoundedCornerShape(16.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SettingsItem(
                    testTagModifier("developer_settings_button"),
                    text = stringResource(id = R.string.developer_settings_item),
                    onClick = { onDeveloperSettingsClick() }
                )
            }
        }
    }

    /**
     * Set by injectDependencies through ProfileComponent. Reading any of these before injection
     * throws UninitializedPropertyAccessException, as lateinit requires.
     */
    lateinit var profilePresenter: ProfilePresenter
    lateinit var presencePresenter: PresencePresenter
    lateinit var transitions: ProfileScreenTransitions

    /**
     * Holds the host activity cast in onAttach and is cleared in onDetach, so every use of it goes
     * through a safe call.
     */
    var callback: BaseFragment.ICallback? = null
    var itemsClickListener: IDefaultProfileItemsClickListener? = null
    /**
     * Tracks the open theme picker so ThemeSwitcherEffect can dismiss the previous one before it
     * shows a dialog for a new config.
     */
    var singleChoiceDialog: SingleChoiceDialog? = null
    /**
     * dialog belongs to ProgressEffect and secondaryDialog to TeleAgentProgressEffect. Each effect
     * sets its own field when it shows a dialog and sets it back to null on dismiss or disposal.
     */
    var dialog: Dialog? = null
    var secondaryDialog: Dialog? = null

    /**
     * Injected Glide manager that UserSettings provides to the avatar through a composition local.
     */
    lateinit var glideRequestManager: RequestManager

    @Composable
    override fun Content() {
        // remember with no keys captures the presenters' state holders once for this composition.
        // Later updates arrive by reading .value below, so a presenter that replaced the holder
        // object itself would not be seen here.
        val profileViewState = remember { profilePresenter.state }
        val presenceState = remember { presencePresenter.state }

        // The effects are declared before the list. Each one is keyed on the value it receives, so
        // it restarts only when that value changes, not on every recomposition.
        ProgressEffect(state = profileViewState.value.showProgress)

        ThemeSwitcherEffect(config = profileViewState.value.themeSwitcherConfig)

        // The tele-agent dialog follows presenceState.isLoading on its own field. It is separate
        // from the profile progress dialog, so both can be on screen at once.
        TeleAgentProgressEffect(
            isAvailable = presenceState.value.isLoading,
            isEnabled = presenceState.value.isEnabled
        )

        val backgroundColor = UnidroidTheme.colors.background.screen
        // Each section is its own LazyColumn item, with Spacer items giving 16 dp gaps, 15 dp
        // before the session card and 24 dp at the end. Each optional section adds its spacer and
        // card together, so hiding one leaves no doubled gap.
        LazyColumn(
            modifier = Modifier
                .background(backgroundColor)
                .testTag("my_account_page_parent")
        ) {
            item {
                UserSettings(
                    fragment = this@ProfileFragment,
                    modifier = Modifier.fillMaxWidth(),
                    profileViewState.value.userName,
                    profileViewState.value.userPosition,
                    profileViewState.value.avatar,
                    isEditable = profileViewState.value.isUserEditAvailable
                )
            }

            item {
                Spacer(modifier = Modifier.size(16.dp))
            }

            item {
                StatusSettings(
                    fragment = this@ProfileFragment,
                    modifier = Modifier.fillMaxWidth(),
                    state = presenceState.value
                )
            }

            if (presenceState.value.isTeleAgentSettingsAvailable) {
                item {
                    Spacer(modifier = Modifier.size(16.dp))
                }

                item {
                    TeleAgentSettings(
                        fragment = this@ProfileFragment,
                        modifier = Modifier.fillMaxWidth(),
                        presenceState = presenceState.value
                    )
                }
            }

            item {
                Spacer(modifier = Modifier.size(16.dp))
            }

            item {
                // The fourth argument is the profile state's isAgentSettingsAvailable.
                // MainSettings receives it as isTeleAgentSettingsAvailable and uses it to show the
                // hunt groups row.
                MainSettings(
                    modifier = Modifier.fillMaxWidth(),
                    profileViewState.value.isMeetingSettingsAvailable,
                    profileViewState.value.isFmFmSettingsAvailable,
                    profileViewState.value.isAgentSettingsAvailable,
                    profileViewState.value.isChatSettingsAvailable
                )
            }

            item {
                Spacer(modifier = Modifier.size(16.dp))
            }

            item {
                // A null sync status becomes an empty string and a null silent mode resource
                // becomes R.string.off, so neither of these values reaches AdditionalSettings as
                // null.
                AdditionalSettings(
                    fragment = this@ProfileFragment,
                    modifier = Modifier.fillMaxWidth(),
                    title = profileViewState.value.syncStatus ?: "",
                    integerValue = profileViewState.value.silentModeRes ?: R.string.off,
                    subtitle = profileViewState.value.themeName
                )
            }

            if (profileViewState.value.isDeveloperSettingsAvailable) {
                item {
                    Spacer(modifier = Modifier.size(16.dp))
                }

                item {
                    DeveloperSettings(
                        modifier = Modifier.fillMaxWidth(),
                        fragment = this@ProfileFragment
                    )
                }
            }

            item {
                Spacer(modifier = Modifier.size(15.dp))
            }

            item {
                SessionSettings(fragment = this@ProfileFragment, modifier = Modifier.fillMaxWidth())
            }

            item {
                Spacer(modifier = Modifier.size(24.dp))
            }
        }
    }

    /**
     * Unlike the companion sections this is a member composable that reads transitions and
     * callback directly. The call settings and voicemail rows are always present, while the
     * meeting, hunt group, fmfm and chat rows depend on the flags.
     */
    @Composable
    fun MainSettings(
        modifier: Modifier = Modifier,
        isMeetingSettingsAvailable: Boolean,
        isFmFmSettingsAvailable: Boolean,
        isTeleAgentSettingsAvailable: Boolean,
        isChatSettingsAvailable: Boolean
    ) {
        val onCallSettingsClick: () -> Unit = remember(transitions) { { transitions.openCallSettings() } }
        val onMeetingSettingsClick: () -> Unit = remember(transitions) { { transitions.openMeetingSettings() } }
        val onHuntGroupsSettingsClick: () -> Unit = remember(transitions) { { transitions.openHuntGroups() } }
        val onFmfmSettingsClick: () -> Unit = remember(transitions) { { transitions.openFmFmSettings() } }
        val onVoicemailSettingsClick: () -> Unit = remember(transitions) { { transitions.openVoicemailSettings() } }
        val onChatSettingsClick: () -> Unit = remember(callback) { { callback?.onChatSettingsClick() } }

        val backgroundColor = UnidroidTheme.colors.background.surface

        Column(
            modifier = modifier
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(16.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingsItem(
                modifier = testTagModifier("call_settings_button"),
                text = stringResource(id = R.string.button_call_settings),
                onClick = onCallSettingsClick
            )

            // Each optional row before voicemail carries its own trailing divider, so the rows up
            // to voicemail are separated exactly once for any combination of flags.
            Divider()

            if (isMeetingSettingsAvailable) {
                SettingsItem(
                    modifier = testTagModifier("meeting_settings_button"),
                    text = stringResource(id = R.string.button_meeting_settings),
                    onClick = onMeetingSettingsClick
                )

                Divider()
            }

            if (isTeleAgentSettingsAvailable) {
                SettingsItem(
                    modifier = testTagModifier("agent_settings_button"),
                    text = stringResource(id = R.string.pref_general_hunt_groups_title),
                    onClick = onHuntGroupsSettingsClick
                )

                Divider()
            }

            if (isFmFmSettingsAvailable) {
                SettingsItem(
                    modifier = testTagModifier("fmfm_settings_button"),
                    text = stringResource(id = R.string.button_fmfm_settings),
                    onClick = onFmfmSettingsClick
                )

                Divider()
            }

            SettingsItem(
                modifier = testTagModifier("voicemail_button"),
                text = stringResource(id = R.string.pref_general_voicemail_title),
                onClick = onVoicemailSettingsClick
            )

            // The chat row puts its divider before itself because voicemail has no trailing one.
            // When chat is hidden, the card ends on voicemail with no dangling divider.
            if (isChatSettingsAvailable) {
                Divider()

                SettingsItem(
                    modifier = testTagModifier("chat_settings_button"),
                    text = stringResource(id = R.string.pref_general_chat_title),
                    onClick = { onChatSettingsClick() }
                )
            }
        }
    }

    // Shows or hides a blocking progress dialog while the profile is busy
    @Composable
    fun ProgressEffect(state: Boolean) {
        // When the effect restarts with true, the isShowing check stops a second dialog from
        // stacking on one that is still open. On false, dismiss is a no-op if the field is already
        // null.
        LaunchedEffect(state) {
            if (state) {
                if (dialog?.isShowing != true) {
                    dialog = Dialog(requireContext()).apply {
                        setContentView(ProgressBar(context))
                        // The dialog cannot be cancelled by the user, so it goes away only when
                        // the progress flag turns false or this effect leaves the composition.
                        setCancelable(false)
                        show()
                    }
                }
            } else {
                dialog?.dismiss()
                dialog = null
            }
        }
        // A DisposableEffect keyed on Unit runs its onDispose once, when ProgressEffect leaves the
        // composition, so a dialog opened here is not left on screen after the list is gone.
        DisposableEffect(Unit) {
            onDispose {
                dialog?.dismiss()
                dialog = null
            }
        }
    }

    /**
     * Uses the same show and dismiss pattern as ProgressEffect, but works on secondaryDialog and
     * is keyed on isAvailable. This keeps the tele-agent loading dialog independent of the profile
     * one.
     */
    @Composable
    fun TeleAgentProgressEffect(isAvailable: Boolean, isEnabled: Boolean) {
        LaunchedEffect(isAvailable) {
            if (isAvailable) {
                if (secondaryDialog?.isShowing != true) {
                    secondaryDialog = Dialog(requireContext()).apply {
                        setContentView(ProgressBar(context))
                        setCancelable(false)
                        show()
                    }
                }
            } else {
                secondaryDialog?.dismiss()
                secondaryDialog = null
            }
        }
        DisposableEffect(Unit) {
            onDispose {
                secondaryDialog?.dismiss()
                secondaryDialog = null
            }
        }
    }

    // Opens the theme picker whenever a switcher config is published
    @Composable
    fun ThemeSwitcherEffect(config: ThemeSwitcherConfig?) {
        // Each new key first dismisses any open picker. It then shows a fresh SingleChoiceDialog
        // for a non-null config, or leaves the field null. A config equal to the current key does
        // not restart the effect, so an equal config does not reopen the picker.
        LaunchedEffect(config) {
            singleChoiceDialog?.dismiss()
            singleChoiceDialog = config?.let {
                SingleChoiceDialog.newInstance(it).also { choiceDialog ->
                    choiceDialog.show(childFragmentManager, SingleChoiceDialog::class.java.simpleName)
                }
            }
        }
    }

    /**
     * Returns false without injecting when getComponent yields null, which leaves every lateinit
     * field unset.
     */
    override fun injectDependencies(): Boolean {
        val component = getComponent(ProfileComponent::class.java) ?: return false
        component.inject(this)
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement BaseFragment.ICallback fails at attach with a
        // ClassCastException naming the context, rather than failing later on a tap.
        callback = try {
            context as BaseFragment.ICallback
        } catch (exception: ClassCastException) {
            throw ClassCastException("$context must implement BaseFragment.ICallback and PermissionActivity")
        }
    }

    /**
     * Back navigation is handed to transitions, and false is returned whatever transitions does.
     */
    override fun onBackPressed(): Boolean {
        transitions.onBack()
        return false
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, so it is restored after any other screen has
        // changed the activity title.
        activity?.setTitle(R.string.title_activity_account)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the field turns the composables' safe calls on callback into no-ops and drops
        // the reference to the detached activity.
        callback = null
    }

    /**
     * position is the index chosen in the theme picker. tag is not read, because
     * ThemeSwitcherEffect is the only place here that shows a SingleChoiceDialog.
     */
    override fun onConfirm(position: Int, tag: String) {
        profilePresenter.onThemeSelected(position)
    }

    /**
     * Writes a copy of the state with a null themeSwitcherConfig. That changes
     * ThemeSwitcherEffect's key, so the effect dismisses the dialog and sets singleChoiceDialog to
     * null.
     */
    override fun onCancel(tag: String) {
        profilePresenter.state.value =
            profilePresenter.state.value.copy(themeSwitcherConfig = null)
    }

    override fun showEditProfile(userId: String) {
        transitions.openContactSettings(userId)
    }

    /**
     * Logout confirmation is handed to the host activity's createDialog. If the activity is not a
     * BaseActivity, the safe cast yields null and nothing is shown.
     */
    override fun showLogoutConfirmation() {
        (activity as? BaseActivity)?.createDialog(101, Bundle())
    }

    override fun updatePresence(uiPresenceStatus: UiPresenceStatus) {}

    override fun setPresenceVisibility(isVisible: Boolean) {}

    override fun updateMoodMessage(moodMessage: String?) {}

    override fun setMoodVisibility(isVisible: Boolean) {}

    /**
     * signIn selects which failure message is shown. The retry action calls onSignAsTeleAgentClick
     * again, the same call the toggle makes.
     */
    override fun showTeleAgentError(signIn: Boolean) {
        val errorMessage = if (signIn)
            getString(R.string.sign_in_as_agent_failed) else getString(R.string.sign_out_as_agen_failed)
        SnackBarHelper(errorMessage, 0).apply {
            actionTextRes = R.string.label_retry
            actionListener = View.OnClickListener { presencePresenter.onSignAsTeleAgentClick() }
        }.show(view)
    }

    /**
     * Without an attachment, a plain e-mail intent from IntentUtils is used. With one, an
     * ACTION_SEND intent carries the file as a FileProvider content URI, because a raw file URI
     * cannot be shared with another app. In both cases, if tryStartActivity reports failure, a
     * long toast is shown.
     */
    override fun sendFeedback(email: String, subject: String, text: String, file: File?) {
        val activity = requireActivity()
        if (file == null) {
            val intent = IntentUtils.createEmailIntent(email, subject, text)

            if (!IntentUtils.tryStartActivity(activity, intent)) {
                ToastExt.show(activity, R.string.no_activity_found, Toast.LENGTH_LONG)
            }
        } else {
            // The recipient goes into EXTRA_EMAIL wrapped in an array, because that extra is read
            // as a String array.
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))

                // An empty subject or text is left out rather than sent as an empty extra.
                if (!TextUtil.isEmpty(subject)) {
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                }

                if (!TextUtil.isEmpty(text)) {
                    putExtra(Intent.EXTRA_TEXT, text)
                }

                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // configured for the given provider authority.
                putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        activity,
                        "com.necam.mobileuc.fileprovider",
                        file
                    )
                )
            }

            if (!IntentUtils.tryStartActivity(activity, sendIntent)) {
                ToastExt.show(activity, R.string.no_activity_found, Toast.LENGTH_LONG)
            }
        }
    }
}
