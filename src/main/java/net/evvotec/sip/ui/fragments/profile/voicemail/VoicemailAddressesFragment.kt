/*
 * Lets the user collect voicemail email addresses as tokens in a completion field and hands every
 * edit and menu action to VoicemailAddressesPresenter, which drives the screen back through the
 * IVoicemailAddressesView methods. Text changes, token events and validation errors flow from the
 * search view through CompletionViewEventsListener into the presenter. The presenter answers with
 * suggestions, token limits, error messages, the done button state and a saving dialog. The done
 * item's enabled state lives in a field, because the presenter may set it before the options menu
 * exists.
 */
package net.evvotec.sip.ui.fragments.profile.voicemail

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import com.tokenautocomplete.TokenCompleteTextView
import net.evvotec.sip.databinding.FragmentVoicemailAddressesBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.component.adapters.contacts.suggestions.BaseSuggestionsAdapter
import net.evvotec.sip.ui.component.adapters.contacts.suggestions.ContactTokenSuggestionsAdapter
import net.evvotec.sip.ui.component.widgets.completionview.BaseTokenCompletionView
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion
import net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailAddressesPresenter
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailAddressesView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.UIUtils

class VoicemailAddressesFragment : BaseFragment(
    layoutRes = R.layout.fragment_voicemail_addresses
), IVoicemailAddressesView {

    /**
     * Resolves against the fragment's view, so it is usable only while that view exists.
     */
    private val binding: FragmentVoicemailAddressesBinding by viewBinding(
        FragmentVoicemailAddressesBinding::bind
    )

    @InjectPresenter
    lateinit var presenter: VoicemailAddressesPresenter

    /**
     * One instance serves as the token listener, the error listener and the adapter's
     * search-pattern listener, and forwards each event to the presenter.
     */
    private val completionViewEventsListener = CompletionViewEventsListener()
    private lateinit var tokensListAdapter: BaseSuggestionsAdapter<ContactTokenSuggestion>

    /**
     * Holds the state the presenter last asked for, so onPrepareOptionsMenu can apply it to a
     * freshly inflated item.
     */
    private var isDoneMenuItemEnabled = false
    private var doneMenuItem: MenuItem? = null

    /**
     * Returns false when no ProfileComponent is found, and injection is then skipped.
     */
    override fun injectDependencies(): Boolean {
        getComponent()?.let { component ->
            component.inject(this)
            return true
        }
        return false
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setupCompletionView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu is not called and the done item never appears.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun onPause() {
        super.onPause()
        UIUtils.hideKeyboard(getView(), false, false)
    }

    override fun onResume() {
        super.onResume()
        setActivityTitle(R.string.title_activity_settings_emails)
    }

    private fun setupCompletionView() {
        // The adapter gets the listener so that changes in the search pattern reach the presenter
        // through onSearchPatternChanged.
        tokensListAdapter = ContactTokenSuggestionsAdapter(completionViewEventsListener)
        binding.searchView.apply {
            setAdapter(tokensListAdapter)
            setTokenListener(completionViewEventsListener)
            setErrorListener(completionViewEventsListener)
            setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select)
            setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear)
            setSplitChar(splitChars)
            // Rejects a token equal to one already present, and turns typed text into a token when
            // a split character is entered.
            allowDuplicates(false)
            performBestGuess(true)
            allowCollapse(false)
        }
        // The presenter gets the raw stream of text changes and owns the subscription to it.
        presenter.listenInputField(binding.searchView.textChanges())
    }

    override fun tuneCompletionView(threshold: Int, tokenLimit: Int) {
        binding.searchView.apply {
            setThreshold(threshold)
            setTokenLimit(tokenLimit)
        }
    }

    /**
     * filterIsInstance drops any element that is not a ContactTokenSuggestion, so a list holding
     * only other types clears the suggestions.
     */
    override fun setSuggestedTokens(suggestions: List<*>) =
        tokensListAdapter.setSuggestions(suggestions.filterIsInstance<ContactTokenSuggestion>())

    override fun showInputValidationError() {
        binding.inputLayout.error = getString(R.string.voicemail_email_validation_error)
    }

    override fun showTokenLimitReachedError() {
        binding.inputLayout.error = getString(R.string.voicemail_max_email_count_reached_error)
    }

    /**
     * Clearing only the text would keep the error area reserved, so disabling it as well collapses
     * that space.
     */
    override fun hideInputError() {
        binding.inputLayout.apply {
            error = null
            isErrorEnabled = false
        }
    }

    /**
     * Adds the tokens one by one in array order, and an empty array leaves the field unchanged.
     */
    override fun addTokensToCompletionView(suggestions: Array<ContactTokenSuggestion>) {
        for (suggestion in suggestions) {
            binding.searchView.addObject(suggestion)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            presenter.onDoneBtnClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        activity?.let {
            // Clearing first stops a second done item from being added each time the menu is
            // prepared.
            menu.clear()
            it.menuInflater.inflate(R.menu.done_options, menu)
            doneMenuItem = menu.findItem(R.id.action_done)
            // If there is no activity, nothing is inflated and doneMenuItem keeps its previous
            // value.
            doneMenuItem?.isEnabled = isDoneMenuItemEnabled
        }
    }

    override fun setDoneBtnEnabled(enabled: Boolean) {
        isDoneMenuItemEnabled = enabled
        // Updating both the flag and the live item keeps the state right whether or not the menu
        // has been built yet.
        doneMenuItem?.isEnabled = enabled
    }

    override fun showSavingProgressDialog() {
        // Cancelling the dialog drops the pending save subscription
        setProgressShown(activity, R.string.label_saving_dots, true) {
            presenter.saveObserver.disposeQuietly()
        }
    }

    override fun hideSavingProgressDialog() {
        // Closes the saving dialog opened by showSavingProgressDialog.
        setProgressShown(null, false)
    }

    override fun notifySettingsSavingFailed() {
        activity?.let { ToastExt.showToast(it, R.string.error_save, Toast.LENGTH_LONG) }
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        // Always consumes the back press, so the presenter alone decides what happens next.
        return true
    }

    private fun getComponent(): ProfileComponent? = getComponent(ProfileComponent::class.java)

    @ProvidePresenter
    fun provideVoicemailAddressesPresenter(): VoicemailAddressesPresenter {
        // getComponent may return null here, and the presenter receives that value unchanged.
        return VoicemailAddressesPresenter(getComponent())
    }

    inner class CompletionViewEventsListener :
        TokenCompleteTextView.TokenListener<ContactTokenSuggestion>,
        BaseSuggestionsAdapter.ISearchPatternChangeListener,
        BaseTokenCompletionView.IErrorListener {

        /**
         * Passes the current field text along with the token, so the presenter also sees what is
         * still typed.
         */
        override fun onTokenAdded(token: ContactTokenSuggestion) =
            presenter.onTokenAdded(getSearchText(), token)

        override fun onTokenRemoved(token: ContactTokenSuggestion) =
            presenter.onTokenRemoved(getSearchText(), token)

        override fun onTokenLimitReached() = presenter.onTokenLimitReached()

        /**
         * A null pattern is passed to the presenter as an empty string.
         */
        override fun onSearchPatternChanged(searchPattern: String?) =
            presenter.onSearchStringChanged(searchPattern.orEmpty())

        override fun onInputValidationFailed() = presenter.onInputValidationFailed()

        private fun getSearchText(): String = binding.searchView.text.toString()
    }

    companion object {
        // Characters that finish the token being typed
        private val splitChars = charArrayOf(' ', ',', ';')

        @JvmStatic
        fun newInstance() = VoicemailAddressesFragment()
    }
}
