/*
 * Lets the user edit the presence status message. The presenter drives the screen through the view
 * methods: it fills the text field, enables or disables the field and the toolbar's Apply item,
 * clears the text and shows toasts. The fragment reports clear-icon and Apply clicks back to the
 * presenter. Once startListenTextInputChanges is called, every change in the field also reaches
 * the presenter as a stream. The Apply state is kept in a field because the presenter may set it
 * before the options menu exists.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentEditStatusMessageBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.mvp.presenters.EditStatusMessagePresenter
import net.evvotec.sip.ui.mvp.views.IStatusMessageFragmentView

/**
 * Edits the presence status message; "Apply" in the toolbar sends it.
 */
class EditStatusMessageFragment : BaseFragment(R.layout.fragment_edit_status_message), IStatusMessageFragmentView {

    /** The screen that opened the editor. */
    enum class Component { PROFILE, MAIN }

    @InjectPresenter
    lateinit var presenter: EditStatusMessagePresenter

    /** The user session's component from the hosting activity (null without a session). */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    /**
     * Reads userComponent at the moment the presenter is built and passes it on unchanged, null
     * included.
     */
    fun provideStatusMessagePresenter(): EditStatusMessagePresenter = EditStatusMessagePresenter(userComponent)

    private val binding by viewBinding(EditStatusMessageViewBindingFactory())

    private var applyItem: MenuItem? = null
    /**
     * Last Apply state from the presenter. It starts false, so Apply stays disabled until the
     * presenter enables it, and it seeds the item when the menu is built later.
     */
    private var applyEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the options menu callbacks never run, and no Apply item appears.
        setHasOptionsMenu(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setActivityTitle(R.string.label_status_message)
        setHomeAsUpEnabled(true)
        binding.statusMessageTextInput.isEndIconVisible = true
        // The clear icon only reports the click to the presenter; the field itself is not touched
        // here.
        binding.statusMessageTextInput.setEndIconOnClickListener { presenter.onClearClick() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item gets id action_done so onOptionsItemSelected can recognise it. It takes the
        // cached applyEnabled because updateApplyAbility may have run before the menu was created.
        applyItem = menu.add(Menu.NONE, R.id.action_done, Menu.NONE, android.R.string.ok).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isEnabled = applyEnabled
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // A null text becomes "", so the presenter always gets a string; an empty field sends
            // "".
            presenter.onApplyClick(binding.statusMessageEditText.text?.toString().orEmpty())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun clearStatusMessage() {
        binding.statusMessageEditText.text = null
    }

    override fun showToast(toastResId: Int) {
        Toast.makeText(requireContext(), toastResId, Toast.LENGTH_SHORT).show()
    }

    override fun startListenTextInputChanges() {
        // textChanges emits the current text on subscription and then every later change,
        // including those made by updateStatusMessage and clearStatusMessage.
        presenter.listenTextInputChanges(binding.statusMessageEditText.textChanges())
    }

    override fun updateApplyAbility(applyAbility: Boolean) {
        applyEnabled = applyAbility
        applyItem?.isEnabled = applyAbility
    }

    override fun updateEditStatusMessageAbility(editStatusMessageAbility: Boolean) {
        binding.statusMessageEditText.isEnabled = editStatusMessageAbility
    }

    override fun updateStatusMessage(statusMessage: String) {
        binding.statusMessageEditText.setText(statusMessage)
        // Puts the cursor after the last character: "In a meeting" has 12 characters, so the
        // selection is 12.
        binding.statusMessageEditText.setSelection(statusMessage.length)
    }

    companion object {
        private const val ARG_COMPONENT = "arg_component"

        @JvmStatic
        fun create(component: Component): EditStatusMessageFragment =
            EditStatusMessageFragment().apply {
                // Stores the enum by name, so Component.PROFILE is saved as "PROFILE".
                arguments = Bundle().apply { putString(ARG_COMPONENT, component.name) }
            }
    }
}
