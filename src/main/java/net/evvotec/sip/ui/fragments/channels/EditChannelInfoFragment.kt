/*
 * Shows a channel's name and description in two edit fields and sends edits to
 * EditChannelInfoPresenter, which decides when Save is enabled and what is saved. The chat jid,
 * name and description arrive as fragment arguments from newInstance. They go, with the injected
 * interactor and transitions, into the presenter's constructor. The presenter then drives the
 * screen through the view callbacks: field and screen titles, initial text, the Save state,
 * progress, errors and toasts. Injection must run before the presenter is provided, because the
 * factory reads the injected fields.
 */
package net.evvotec.sip.ui.fragments.channels

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentEditChannelInfoBinding
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.channels.EditChannelInfoPresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatNameScreenTransitions
import net.evvotec.sip.ui.mvp.views.channels.EditChannelInfoView
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.UIUtils

/**
 * Edits a channel's name and description (opened from the channel properties screen's Edit).
 */
class EditChannelInfoFragment : BaseFragment(R.layout.fragment_edit_channel_info), EditChannelInfoView {

    @InjectPresenter
    lateinit var editChannelInfoPresenter: EditChannelInfoPresenter

    @Inject
    lateinit var manageChatNameScreenTransitions: ManageChatNameScreenTransitions

    @Inject
    lateinit var manageChatInteractor: IManageChatInteractor

    private val binding by viewBinding(FragmentEditChannelInfoBinding::bind)

    override fun injectDependencies(): Boolean {
        val component = getComponent(ManageChatComponent::class.java) ?: return false
        component.inject(this)
        return true
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // Every change, including the one setupData's setText causes, hands the current text to
        // the presenter and asks it to recompute the Save state; a null Editable counts as an
        // empty string.
        binding.editChannelName.doAfterTextChanged {
            editChannelInfoPresenter.currentName = it?.toString().orEmpty()
            editChannelInfoPresenter.updateSaveButtonState()
        }
        binding.editChannelDescription.doAfterTextChanged {
            editChannelInfoPresenter.currentDescription = it?.toString().orEmpty()
            editChannelInfoPresenter.updateSaveButtonState()
        }
        // Save sends the text that is in the two fields at the moment of the click.
        binding.buttonSave.setOnClickListener {
            editChannelInfoPresenter.saveInfo(
                binding.editChannelName.text.toString(),
                binding.editChannelDescription.text.toString()
            )
        }
    }

    /**
     * Absent arguments become empty strings; requireActivity throws if the fragment is not
     * attached when the presenter is created.
     */
    @ProvidePresenter
    fun provideEditChannelInfoPresenter(): EditChannelInfoPresenter =
        EditChannelInfoPresenter(
            arguments?.getString(ARG_CHAT_JID) ?: "",
            manageChatInteractor,
            manageChatNameScreenTransitions,
            arguments?.getString(ARG_NAME) ?: "",
            arguments?.getString(ARG_DESCRIPTION) ?: "",
            requireActivity()
        )

    override fun showError(@StringRes error: Int) {
        showError(getString(error))
    }

    /**
     * The details are spread into getString as format arguments, so a resource "%1$s failed" with
     * details ("x") gives "x failed".
     */
    override fun showError(@StringRes error: Int, vararg details: Any?) {
        showError(getString(error, *details))
    }

    /**
     * Shows nothing when the fragment has no view, for example after its view is destroyed.
     */
    private fun showError(text: String) {
        view?.let { SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(it) }
    }

    override fun showToast(res: Int) {
        ToastExt.showToast(requireContext(), res, Toast.LENGTH_LONG)
    }

    override fun showToast(res: Int, vararg details: Any?) {
        ToastExt.showTextToast(Toast.LENGTH_LONG, requireContext(), getString(res, *details))
    }

    override fun closeKeyboard() {
        UIUtils.hideKeyboard(view, false, true)
    }

    override fun showProgressDialog(message: Int) {
        setProgressShown(context, message, true, null)
    }

    override fun hideProgressDialog() = setProgressShown(null, false)

    override fun setNameFieldTitle(title: String) {
        binding.editChannelNameTitle.text = title
    }

    override fun setDescriptionFieldTitle(title: String) {
        binding.editChannelDescriptionTitle.text = title
    }

    override fun setScreenTitle(title: String) {
        setActivityTitle(title)
    }

    /**
     * Once initUi has attached the watchers, setting the text fires them, so the presenter's
     * current values follow.
     */
    override fun setupData(name: String, description: String) {
        binding.editChannelName.setText(name)
        binding.editChannelDescription.setText(description)
    }

    override fun setSaveBtnEnabled(isEnabled: Boolean) {
        binding.buttonSave.isEnabled = isEnabled
    }

    companion object {
        private const val ARG_CHAT_JID = "arg_chat_jid"
        private const val ARG_NAME = "arg_name"
        private const val ARG_DESCRIPTION = "arg_description"

        @JvmStatic
        fun newInstance(chatJid: String, name: String, description: String): EditChannelInfoFragment =
            EditChannelInfoFragment().apply {
                // Each key is read back in provideEditChannelInfoPresenter; a fragment built
                // without newInstance gets empty strings there.
                arguments = Bundle().apply {
                    putString(ARG_CHAT_JID, chatJid)
                    putString(ARG_NAME, name)
                    putString(ARG_DESCRIPTION, description)
                }
            }
    }
}
