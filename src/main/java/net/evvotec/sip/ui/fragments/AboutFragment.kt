package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.event.EventNames
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.viewmodels.AboutViewModel
import net.evvotec.sip.ui.mvp.viewmodels.AboutViewModelFactory
import net.evvotec.sip.utils.IntentUtils

class AboutFragment : BaseComposeFragment() {
    /**
     * Created lazily by the viewModels delegate on first access and scoped to this fragment; the
     * factory receives whatever getComponent returns for ProfileComponent.
     */
    private val viewModel by viewModels<AboutViewModel> {
        AboutViewModelFactory(getComponent(ProfileComponent::class.java))
    }

    override fun getFragmentTag(): String = "AboutFragment"

    /**
     * Runs on every view creation, so the open event is logged again if the view is rebuilt; the
     * title is skipped while the fragment has no activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.title_about)
        viewModel.trackEvent(EventNames.OPEN_ABOUT)
    }

    @Composable
    override fun Content() {
        // Caches the holder reference across recompositions; because Content reads state.value,
        // any write to it, including those from SnackBarEffect, triggers recomposition.
        val state = remember { viewModel.state }
        val snackBarHostState = remember { SnackbarHostState() }

        // Each effect receives plain booleans from the current state, so a change in either flag
        // restarts only that effect's coroutine.
        SnackBarEffect(state.value.notifyVersionCopied, snackBarHostState)
        CoBrandingLogoEffect(state.value.coBrandingLogoLoaded, state.value.coBrandingLogoUrl)
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Column(modifier = Modifier) {
                    // onImageLoaded writes back to coBrandingLogoLoaded, which in turn drives both the
                    // logo's visibility and CoBrandingLogoEffect.
                    Logos(
                        modifier = Modifier.padding(top = 48.dp).fillMaxWidth(),
                        coBrandingLogoUrl = state.value.coBrandingLogoUrl,
                        dividerVisible = state.value.coBrandingLogoLoaded,
                        onImageLoaded = { loaded ->
                            state.value = state.value.copy(coBrandingLogoLoaded = loaded)
                        })
                    Text(
                        text = stringResource(id = R.string.description_text),
                        color = UnidroidTheme.colors.textColor,
                        style = UnidroidTheme.typography.body,
                        modifier = Modifier
                            .testTag("description")
                            .padding(top = 24.dp)
                    )
                    // Copying goes through the view model; the snackbar appears only once the
                    // state's notifyVersionCopied turns true and SnackBarEffect restarts.
                    VersionLabel(
                        onCopy = {
                            viewModel.copyVersionToBuffer()
                        }
                    )
                    // Read during composition because click lambdas run outside it and cannot
                    // access LocalContext themselves.
                    val context = LocalContext.current
                    // Each link opens its URL first and then logs its own event name, so the three
                    // handlers differ only in resource and event.
                    LinkText(
                        modifier = Modifier
                            .testTag("linkLicense")
                            .padding(
                                top = 40.dp
                            ),
                        text = stringResource(id = R.string.about_license),
                        onClick = {
                            IntentUtils.openUrl(context, context.getString(R.string.url_license_agreement))
                            viewModel.trackEvent(EventNames.END_USER_LICENSE_AGREEMENT_CLICKED)
                        }
                    )
                    LinkText(
                        modifier = Modifier
                            .testTag("linkPolicy")
                            .padding(
                                top = 1.dp
                            ),
                        text = stringResource(id = R.string.about_policy),
                        onClick = {
                            IntentUtils.openUrl(context, context.getString(R.string.url_privacy_policy))
                            viewModel.trackEvent(EventNames.PRIVACY_POLICY_CLICKED)
                        }
                    )
                    LinkText(
                        modifier = Modifier
                            .testTag("linkNotice")
                            .padding(
                                top = 1.dp
                            ),
                        text = stringResource(id = R.string.about_notice),
                        onClick = {
                            IntentUtils.openUrl(context, context.getString(R.string.url_notice))
                            viewModel.trackEvent(EventNames.OPEN_SOURCE_NOTICE_CLICKED)
                        }
                    )
                }
                CopyrightText(modifier = Modifier
                    .testTag("copyRight")
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 24.dp))
            }
            // Declared after the column inside the Box, so it draws on top of the scrolling
            // content, pinned to the bottom.
            SnackbarHost(
                hostState = snackBarHostState,
                modifier = Modifier.align(Alignment.BottomCenter),
                snackbar = { snackbarData -> Snackbar(snackbarData = snackbarData) }
            )
        }
    }

    @Composable
    private fun CoBrandingLogoEffect(visible: Boolean, logoUrl: String) {
        // The key makes the event fire on each transition to true, and on first composition if
        // already true; for example, reports of true, false, true yield two events.
        LaunchedEffect(key1 = visible) {
            if (visible) {
                viewModel.trackEvent(EventNames.CO_BRANDING_LOGO_DISPLAYED, ParamNames.LOGO_URL, logoUrl)
            }
        }
    }

    @Composable
    private fun SnackBarEffect(visible: Boolean, snackBarHostState: SnackbarHostState) {
        // Restarts whenever the flag changes, and the false case exits at once, so a flag still
        // true cannot trigger a second snackbar until it is reset.
        LaunchedEffect(key1 = visible) {
            if (!visible) {
                return@LaunchedEffect
            }
            with(snackBarHostState) {
                // SnackbarHostState shows one snackbar at a time and queues later calls, so the
                // old one is dismissed first, letting the new message appear immediately.
                currentSnackbarData?.dismiss()
                // Suspends until the snackbar leaves; if the flag flips during that time, the
                // effect is cancelled before reaching the reset below.
                val result = showSnackbar(
                    message = getString(R.string.copied_text),
                    duration = SnackbarDuration.Short
                )
                if (result == SnackbarResult.Dismissed) {
                    // Clearing the flag lets the next copy flip it from false to true, which is
                    // the change that restarts this effect.
                    viewModel.state.value = viewModel.state.value.copy(notifyVersionCopied = false)
                }
            }
        }
    }

    companion object
}
