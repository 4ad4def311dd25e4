/*
 * Collects the name for a new SMS group and hands the Create click to a presenter. The presenter
 * is built from the screen transitions and the SMS recipients interactor that ManageChatComponent
 * injects. The presenter drives the view back through the view methods: it fills in the name,
 * enables Create, shows or hides progress and reports errors as snackbars. providePresenter reads
 * both lateinit fields, so injection must happen before the presenter is requested; otherwise
 * UninitializedPropertyAccessException is thrown.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentNewSmsChannelNameBinding
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.messaging.ISmsRecipientsInteractor
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.presenters.NewSmsChannelNamePresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelNameScreenTransitions
import net.evvotec.sip.ui.mvp.views.INewSmsChannelNameView

/**
 * The new SMS group's name step, after its participants: Create makes the group of the picked participants under the
 * typed name.
 */
class NewSmsChannelNameFragment : BaseFragment(R.layout.fragment_new_sms_channel_name), INewSmsChannelNameView {

    @InjectPresenter
    lateinit var presenter: NewSmsChannelNamePresenter

    @Inject
    lateinit var screenTransitions: NewSmsChannelNameScreenTransitions

    @Inject
    lateinit var smsRecipientsInteractor: ISmsRecipientsInteractor

    private val binding by viewBinding(FragmentNewSmsChannelNameBinding::bind)

    override fun injectDependencies(): Boolean {
        // Returns false without injecting anything when no ManageChatComponent is found.
        val component = getComponent(ManageChatComponent::class.java) ?: return false
        component.inject(this)
        return true
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The typed text is sent as is, without trimming, so "  Team " reaches the presenter with
        // its spaces.
        binding.btnCreate.setOnClickListener { presenter.onCreateButtonClick(binding.channelName.text.toString()) }
    }

    @ProvidePresenter
    fun providePresenter(): NewSmsChannelNamePresenter = NewSmsChannelNamePresenter(screenTransitions, smsRecipientsInteractor)

    override fun setChannelName(channelName: String) {
        binding.channelName.setText(channelName)
    }

    override fun setCreateEnabled(enabled: Boolean) {
        binding.btnCreate.isEnabled = enabled
    }

    override fun showProgressDialog(textRes: Int) {
        setProgressShown(context, textRes, true, null)
    }

    override fun hideProgressDialog() = setProgressShown(null, false)

    override fun showError(error: Int) {
        showError(getString(error))
    }

    override fun showError(error: Int, vararg args: Any) {
        // The args fill the resource's format placeholders before the text goes to the snackbar.
        showError(getString(error, *args))
    }

    private fun showError(text: String) {
        // Once the fragment has no view, for example after onDestroyView, the error is dropped.
        view?.let { SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(it) }
    }
}
