/*
 * Shows an incoming-call screen for one call state and turns the user's answer or decline gestures
 * into calls on the hosting activity's ICallback. The call state comes from the fragment
 * arguments, from saved instance state, or later through updateCallState. It is wrapped in a
 * UiSingleCall whose async data loads trigger redraws. updateUi asks the presenter's view state to
 * set the title, and setCallTitle builds the caller line from the call state and the UiCall. The
 * UiCall is replaced whenever it no longer matches the state, and it is released on destroy.
 */
package net.evvotec.sip.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.NonNull
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.RequestManager
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.call.ICallContactsInteractor
import net.evvotec.sip.domain.model.call.CallForwardingMapper
import net.evvotec.sip.domain.model.settings.callerid.CallerIdGroups
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.component.widgets.ColoredBorderCircleView
import net.evvotec.sip.ui.component.widgets.GlowPadWrapper
import net.evvotec.sip.ui.model.UiCall
import net.evvotec.sip.ui.model.UiSingleCall
import net.evvotec.sip.ui.mvp.presenters.IncomingCallFragmentPresenter
import net.evvotec.sip.ui.mvp.views.IIncomingCallFragmentView
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class IncomingCallFragment : BaseFragment(), IIncomingCallFragmentView, GlowPadWrapper.AnswerListener {

    @InjectPresenter
    @NotNull
    lateinit var incomingCallFragmentPresenter: IncomingCallFragmentPresenter

    @Inject
    @NotNull
    lateinit var glideRequestManager: RequestManager

    @Inject
    @NotNull
    lateinit var callContactsInteractor: ICallContactsInteractor

    @Inject
    @NotNull
    lateinit var callForwardingMapper: CallForwardingMapper

    @Nullable
    private var callback: ICallback? = null

    @Nullable
    private var currentCallState: CallState? = null

    @Nullable
    private var uiCall: UiCall? = null

    @Nullable
    private var callTitle: TextView? = null

    @Nullable
    private var callImage: ColoredBorderCircleView? = null

    @Nullable
    private var glowpad: GlowPadWrapper? = null

    /**
     * Runs on whatever thread finished loading, so the redraw is posted to the UI thread; loads
     * for a replaced call are dropped by the id check.
     */
    @NotNull
    private val callDataLoadingListener = UiCall.ICallDataLoadingListener { call ->
        // Refresh only when the loaded data belongs to the shown call
        if (uiCall?.id == call.id) {
            safeRunOnUiThread { updateUi() }
        }
    }

    @NotNull
    private val logger: ILogger = LoggerFactory.create(AppSoftwareLevel.UI.View, AppFeature.User.Calls)

    /**
     * A null state leaves the current UiCall untouched, so the screen keeps showing the last call.
     */
    private fun updateUiCall(@Nullable callState: CallState?) {
        callState?.let {
            val list = listOf(it)
            if (uiCall == null) {
                uiCall = UiSingleCall(context, 1, it, callContactsInteractor, callDataLoadingListener, glideRequestManager)
            } else if (uiCall?.matches(list) == false) {
                uiCall?.release()
                uiCall = UiSingleCall(context, 1, it, callContactsInteractor, callDataLoadingListener, glideRequestManager)
            }
        }
    }

    /**
     * Everything is posted to the UI thread in order: store the state, rebuild the UiCall from it,
     * redraw, then tell the presenter.
     */
    fun updateCallState(callState: CallState?) {
        safeRunOnUiThread {
            currentCallState = callState
            updateUiCall(callState)
            updateUi()
            incomingCallFragmentPresenter.onCallStateChanged(currentCallState)
        }
    }

    private fun updateUi() {
        // Does nothing until both a UiCall and the inflated title view exist, so calls made before
        // initUi are harmless.
        uiCall?.let { uiCall ->
            if (callTitle != null) {
                val uiContactInfo = uiCall.callForwardedFrom
                val uiPhone = uiCall.callForwardReason
                // The title counts as forwarded only when both the forwarding source and the
                // reason are known.
                val showDisplayName = uiContactInfo != null && uiPhone != null

                // The title is not written here; the flag goes through the presenter's view state,
                // which relays it to setCallTitle on this view.
                incomingCallFragmentPresenter.viewState.setCallTitle(showDisplayName)
                // The avatar default is set before the real image, so a call without a primary
                // image still shows a placeholder.
                callImage?.setDefaultPrimaryImageDrawable(R.drawable.ic_main_avatar)
                val imageUri = uiCall.primaryImage
                (callImage?.setPrimaryImage(imageUri) ?: Unit)
            }
        }
    }

    override fun closeScreen() {
        callback?.dismiss()
    }

    override fun initUi(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        callTitle = view.findViewById(R.id.call_title)
        callImage = view.findViewById(R.id.call_image)
        glowpad = view.findViewById(R.id.glow_pad_view)
        glowpad?.setAnswerListener(this)
        // Selecting the TextView lets a marquee-style title scroll.
        callTitle?.isSelected = true
        // Catches up on any state that arrived before the views existed.
        updateUiCall(currentCallState)
        updateUi()
    }

    override fun injectDependencies(): Boolean {
        val sessionManager = CallScapeApp.getUserSessionManager()
        // Returns false without a live session; the non-null assertion assumes a checked session
        // always has a user component.
        return if (sessionManager.checkSession()) {
            sessionManager.getUserComponent()!!.injectIncomingCallFragment(this)
            true
        } else {
            false
        }
    }

    override fun onAnswer(@NotNull context: Context) {
        // Answering and declining are ignored until a call state is known or while no callback is
        // attached.
        currentCallState?.let {
            callback?.answerCall(it.callId)
        }
    }

    override fun onAttach(@NonNull context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement ICallback fails here with a message naming the
            // required interface.
            callback = context as ICallback?
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement IncomingCallFragment.ICallback")
        }
    }

    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        logger.info("[IncomingCallFragment.onCreate]")
        super.onCreate(savedInstanceState)

        // Arguments win over saved state; saved state is read only when the fragment was created
        // without arguments.
        arguments?.let {
            logger.debug("[Obtain call state from arguments]", null)
            // A missing key yields null, so the presenter is then told about a null state.
            currentCallState = it.getParcelable<Parcelable>(ARG_CALL_STATE) as CallState?
        } ?: run {
            savedInstanceState?.let {
                logger.debug("[Restore call state from saved instance]", null)
                currentCallState = it.getParcelable<Parcelable>(SAVED_CALL_STATE) as CallState?
            }
        }

        incomingCallFragmentPresenter.onCallStateChanged(currentCallState)
    }

    @Nullable
    override fun onCreateView(@NonNull inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_incoming_call, container, false)
    }

    override fun onDecline(@NotNull context: Context) {
        currentCallState?.let {
            callback?.declineCall(it.callId)
        }
    }

    /**
     * The UiCall is cleared after release so no later redraw uses it.
     */
    override fun onDestroy() {
        // Release the call so data still loading for it stops reaching this fragment.
        uiCall?.release()
        uiCall = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared after detaching so gestures arriving later cannot reach the old host.
        callback = null
    }

    override fun onPause() {
        super.onPause()
        // Pinging runs only while the fragment is resumed, paired with startPing in onResume.
        glowpad?.stopPing()
    }

    override fun onResume() {
        super.onResume()
        glowpad?.startPing()
    }

    override fun onSaveInstanceState(@NonNull outState: Bundle) {
        logger.info("[IncomingCallFragment.onSaveInstanceState]")
        outState.putParcelable(
            SAVED_CALL_STATE,
            currentCallState as? Parcelable
        )
        super.onSaveInstanceState(outState)
    }

    /** The user session's component from the hosting activity (null without a session). */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    @ProvidePresenter
    fun provideIncomingCallFragmentPresenter(): IncomingCallFragmentPresenter {
        return IncomingCallFragmentPresenter(userComponent)
    }

    /**
     * Builds the title in a fixed order: verified mark, vendor-specific prefix, then the caller
     * text. For example, with an encrypted call, vendorTag "hg" and vendorCallId 42, the result is
     * the verified mark, a space, the hg label, the separator, a space, "42 | ", and then the
     * caller name.
     */
    override fun setCallTitle(isCallForwarded: Boolean) {
        // Without a UiCall there is nothing to name, and the current title is kept.
        val call = uiCall ?: return

        val stringBuilder = StringBuilder()

        // Append verified caller mark
        currentCallState?.let { callState ->
            if (callState.isEncrypted) {
                stringBuilder.append(getString(R.string.notification_verified_caller_emoji))
                stringBuilder.append(TextUtil.SPACE)
            }

            // Append call center prefix
            if (callState.vendorTag == "cca") {
                stringBuilder.append(getString(R.string.agent_cc))
                stringBuilder.append(TextUtil.SEPARATOR)
                stringBuilder.append(TextUtil.SPACE)
            }

            if (callState.vendorTag == "hg") {
                stringBuilder.append(getString(R.string.hg_label))
                stringBuilder.append(TextUtil.SEPARATOR)
                stringBuilder.append(TextUtil.SPACE)
                stringBuilder.append(callState.vendorCallId)
                stringBuilder.append(TextUtil.SPACE)
                stringBuilder.append("|")
                stringBuilder.append(TextUtil.SPACE)
            }
        }

        // Append display name
        val callerTitle = if (isCallForwarded) {
            getString(
                R.string.notification_call_text3,
                callForwardingMapper.mapReason(context, call.callForwardReason),
                call.callForwardedFrom,
                CallerIdGroups.getDisplayName(requireContext(), call.callerId)
            )
        } else {
            CallerIdGroups.getDisplayName(requireContext(), call.callerId)
        }

        stringBuilder.append(callerTitle)

        callTitle?.text = stringBuilder.toString()
    }

    interface ICallback {
        fun answerCall(callId: Int)
        fun declineCall(callId: Int)
        fun dismiss()
    }

    companion object {
        const val TAG = "IncomingCallFragment"

        private const val ARG_CALL_STATE = "arg.ARG_CALL_STATE"
        private const val SAVED_CALL_STATE = "SAVED_CALL_STATE"

        @JvmStatic
        fun newInstance(callState: CallState): IncomingCallFragment = IncomingCallFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_CALL_STATE, callState) }
        }
    }
}
