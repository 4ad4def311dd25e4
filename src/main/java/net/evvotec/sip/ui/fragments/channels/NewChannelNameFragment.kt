/*
 * Collects a new channel's name, description and public switch and passes them to
 * NewChannelNamePresenter on Next. The presenter is built with an optional jid of a chat to fork.
 * It fills the fields through setChannelName, setChannelDescription and setChannelIsPublic, and it
 * controls the Next button, progress and errors. The toolbar arrow and the system back both end in
 * the presenter's onBackClick, so leaving the screen is the presenter's decision.
 */
package net.evvotec.sip.ui.fragments.channels

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentNewChannelNameBinding
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.channels.NewChannelNamePresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatNameScreenTransitions
import net.evvotec.sip.ui.mvp.views.channels.INewChannelNameView
import net.evvotec.sip.ui.navigation.managechat.Screens

/**
 * The create-chat flow's name step: the new channel's name, description and privacy (forked from the chat in the
 * argument [Screens.ARG_FORK_CHAT_JID], if any); Next goes on to its participants.
 */
class NewChannelNameFragment : BaseFragment(R.layout.fragment_new_channel_name), INewChannelNameView {

    @InjectPresenter
    lateinit var newChannelNamePresenter: NewChannelNamePresenter

    @Inject
    lateinit var manageChatNameScreenTransitions: ManageChatNameScreenTransitions

    @Inject
    lateinit var manageChatInteractor: IManageChatInteractor

    private val binding by viewBinding(FragmentNewChannelNameBinding::bind)

    /**
     * Returns false, injecting nothing, when no ManageChatComponent is available.
     */
    override fun injectDependencies(): Boolean {
        val component = getComponent(ManageChatComponent::class.java) ?: return false
        component.inject(this)
        return true
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        // The same listener class serves both buttons; only the number differs.
        binding.toolbar.setNavigationOnClickListener(NewChannelNameClickListener(this, 1))
        binding.btnNext.setOnClickListener(NewChannelNameClickListener(this, 0))
    }

    /**
     * Consumes every back press and leaves the navigation to the presenter, like the toolbar
     * arrow.
     */
    override fun onBackPressed(): Boolean {
        newChannelNamePresenter.onBackClick()
        return true
    }

    /**
     * A missing fork jid is passed on as null.
     */
    @ProvidePresenter
    fun provideNewChannelNamePresenter(): NewChannelNamePresenter =
        NewChannelNamePresenter(
            manageChatNameScreenTransitions,
            manageChatInteractor,
            arguments?.getString(Screens.ARG_FORK_CHAT_JID)
        )

    override fun setChannelName(channelName: String) {
        // setText here replaces whatever the user has typed.
        binding.channelName.setText(channelName)
    }

    override fun setChannelDescription(channelDescription: String) {
        binding.channelDescription.setText(channelDescription)
    }

    override fun setChannelIsPublic(channelIsPublic: Boolean) {
        // Only the switch state changes; nothing is sent to the presenter until Next.
        binding.channelPublic.isChecked = channelIsPublic
    }

    override fun setNextBtnEnabled(nextBtnEnabled: Boolean) {
        // In this class, only the presenter enables or disables Next, through this call.
        binding.btnNext.isEnabled = nextBtnEnabled
    }

    override fun showError(@StringRes errorCode: Int) {
        showError(getString(errorCode))
    }

    /**
     * The formatArgs are spread into getString as format arguments.
     */
    override fun showError(@StringRes errorCode: Int, vararg formatArgs: Any?) {
        showError(getString(errorCode, *formatArgs))
    }

    private fun showError(text: String) {
        // Does nothing once the fragment has no view.
        view?.let { SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(it) }
    }

    override fun showProgressDialog(messageResId: Int) {
        setProgressShown(context, messageResId, true, null)
    }

    override fun hideProgressDialog() = setProgressShown(null, false)

    companion object {
        /** Next (NewChannelNameClickListener type 0): the name, description and privacy go to the presenter. */
        @JvmStatic
        fun onNextClick(fragment: NewChannelNameFragment, view: View?) {
            // The texts are read at the moment of the click, and the switch is inverted: a checked
            // public switch sends false, an unchecked one true.
            fragment.newChannelNamePresenter.onNextBtnClick(
                fragment.binding.channelName.text.toString(),
                fragment.binding.channelDescription.text.toString(),
                !fragment.binding.channelPublic.isChecked
            )
        }

        /** The toolbar's back arrow (any other NewChannelNameClickListener type). */
        @JvmStatic
        fun onNavigationClick(fragment: NewChannelNameFragment, view: View?) {
            fragment.newChannelNamePresenter.onBackClick()
        }
    }
}
