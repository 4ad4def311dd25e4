/*
 * Builds the dialog view with a placeholder statistics text, then, once injection succeeds, gets a
 * view model bound to the injected interactor. Its statistics and microphone-level streams are
 * observed into two text views, and both are subscribed for the call id from the arguments.
 * Subclasses change how injection happens and which click variant the close button passes on.
 */
package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.ui.listeners.ViewClickDispatcher
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.domain.interactors.call.ICallStatisticsInteractor
import net.evvotec.sip.ui.viewmodel.callstatistics.CallStatisticsViewModelFactory
import net.evvotec.sip.ui.viewmodel.callstatistics.DefaultCallStatisticsViewModel
import net.evvotec.sip.ui.viewmodel.callstatistics.state.CallStatisticsState

/**
 * Shows the media statistics of one call ("arg_call_id") as they update, with the microphone
 * level.
 */
open class CallStatisticsDialog : DialogFragment() {

    @Inject
    lateinit var callStatisticsInteractor: ICallStatisticsInteractor

    protected var viewModel: DefaultCallStatisticsViewModel? = null

    /**
     * Returns false when the activity offers no user component. onViewCreated then stops after
     * wiring the close button, so the dialog keeps the placeholder text and no view model is made.
     */
    protected open fun inject(): Boolean {
        val component = (activity as? HasUserComponent)?.userComponent ?: return false
        component.injectCallStatisticsDialog(this)
        return true
    }

    /**
     * Passed with this fragment to ViewClickDispatcher for the close button;
     * ActiveCallStatisticsDialog overrides it with 2.
     */
    protected open val closeClickVariant: Int = 5

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_call_statistics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statisticsText = view.findViewById<TextView>(R.id.statistics_text)!!
        val micLevel = view.findViewById<TextView>(R.id.mic_level)!!
        statisticsText.setText(R.string.call_statistics_none)
        view.findViewById<View>(R.id.close_button)!!.setOnClickListener(ViewClickDispatcher(this, closeClickVariant))
        if (!inject()) return
        val model = ViewModelProvider(this, CallStatisticsViewModelFactory(callStatisticsInteractor))
            .get(DefaultCallStatisticsViewModel::class.java)
        viewModel = model
        // Only Content states replace the text; any other state leaves the last statistics, or the
        // placeholder, in place.
        model.callStatisticsLiveData.observe(viewLifecycleOwner) { if (it is CallStatisticsState.Content) statisticsText.text = it.statistics.toString() }
        model.micLevelLiveData.observe(viewLifecycleOwner) { micLevel.text = getString(R.string.call_statistics_mic_level, it) }
        // Missing arguments and a missing key both give -1 as the call id.
        model.subscribeToCallStatistics(arguments?.getInt(ARG_CALL_ID, -1) ?: -1)
        model.subscribeToMicLevel()
    }

    companion object {
        const val TAG = "CallStatisticsDialog"
        const val ARG_CALL_ID = "arg_call_id"

        @JvmStatic
        fun newInstance(callId: Int): CallStatisticsDialog = CallStatisticsDialog().apply {
            arguments = Bundle().apply { putInt(ARG_CALL_ID, callId) }
        }
    }
}
