/*
 * Shows a bottom sheet asking whether the user likes the app and routes the answer through
 * AppRatingViewModel. Dependencies are injected in onCreate, the view model is built from them on
 * first use in onViewCreated, and the view binding lives from onCreateView until onDestroyView.
 * Each button ends in dismiss(); only the negative answer first asks the view model for feedback
 * data, handing it a SendFeedbackCallback that opens an email. The sheet also closes on every
 * pause.
 */
package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.databinding.DialogAppRatingBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.analytics.FeedbackAnalyticsHelper
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.ui.viewmodel.apprating.AppRatingViewModel
import net.evvotec.sip.ui.viewmodel.apprating.AppRatingViewModelFactory
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class AppRatingDialog : BottomSheetDialogFragment() {

    val logger: ILogger by lazyLogger(this, AppSoftwareLevel.App, AppFeature.User.Analytics)

    private var binding: DialogAppRatingBinding? = null

    @Inject
    lateinit var globalStorage: IGlobalStorage

    @Inject
    lateinit var contactRepository: IContactRepository

    @Inject
    lateinit var feedBackAnalyticsHelper: FeedbackAnalyticsHelper

    /**
     * The factory reads the three lateinit fields only when viewModel is first accessed, so
     * injection in onCreate must already have run by then, or the read throws.
     */
    val viewModel by viewModels<AppRatingViewModel> {
        AppRatingViewModelFactory(contactRepository, feedBackAnalyticsHelper, globalStorage)
    }

    override fun dismiss() {
        logger.log("dismiss: Dismissing AppRatingDialog", null)
        super.dismiss()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRadiusNormalTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies are injected only when the host activity provides a user component
        (activity as? HasUserComponent)?.userComponent
            ?.createMainComponent(MainModule())
            ?.inject(this)

        logger.log("onCreate: Creating AppRatingDialog", null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
            .apply {
                // Setting the state in the show listener makes the sheet open at full height
                // instead of its collapsed peek height.
                setOnShowListener {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is kept so onViewCreated can wire the buttons; attachToParent is false
        // because the fragment attaches the returned root itself.
        return DialogAppRatingBinding.inflate(LayoutInflater.from(context), container, false).run {
            binding = this
            root
        }
    }

    override fun onDestroyView() {
        logger.log("onDestroyView: Destroying AppRatingDialog", null)
        // Dropping the reference stops the fragment from holding destroyed views; the null-safe
        // access in onViewCreated tolerates this.
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        logger.log("onPause: Pausing AppRatingDialog", null)
        super.onPause()
        // Dismissing on every pause means the prompt does not survive the host going to the
        // background.
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        logger.log("onResume: Resuming AppRatingDialog", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records the prompt opening once per view creation, before any answer is given.
        viewModel.feedbackAnalytics.feedbackPromptOpened()

        // The observer is tied to viewLifecycleOwner, so it logs each accountName emission only
        // while the view exists.
        viewModel.accountName.observe(viewLifecycleOwner) {
            logger.log(
                "Feedback prompt opened, userIdentity: ${viewModel.userIdentity}, accountName: $it",
                null
            )
        }

        binding?.let {
            it.loveIt.setOnClickListener { onLoveItClicked() }
            it.notReally.setOnClickListener { onNotReallyClicked() }
            it.closeBtn.setOnClickListener { onCloseBtnClicked() }
        }
    }

    private fun onLoveItClicked() {
        dismiss()
    }

    private fun onNotReallyClicked() {
        // Feedback loading is requested before dismiss(); the callback holds this dialog and uses
        // its context when the data arrives.
        sendFeedback()
        dismiss()
    }

    private fun onCloseBtnClicked() {
        dismiss()
    }

    private fun sendFeedback() {
        viewModel.loadFeedbackData(SendFeedbackCallback(this))
    }

    class Builder(fragment: Fragment?) :
        BaseBottomSheetDialogBuilder(fragment, fragment?.activity) {

        override fun getDialogTag() = "AppRatingDialog"

        override fun createDialog(): BottomSheetDialogFragment {
            return AppRatingDialog()
        }
    }
}
