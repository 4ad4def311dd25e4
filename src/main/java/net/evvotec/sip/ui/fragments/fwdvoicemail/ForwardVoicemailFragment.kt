/*
 * Lets the user forward voicemails by email. The recipients box suggests contacts and accepts
 * typed addresses, each accepted recipient becomes a tappable label, and Send forwards through the
 * presenter. Text changes go to the presenter and are also checked here: a trailing space, comma
 * or semicolon turns the typed text into a recipient, and any other text becomes the search
 * string. The presenter drives the rest back through the IForwardVoicemailView methods, which fill
 * the voicemail list and suggestions, set limits, toggle Send and show progress, toasts and input
 * errors.
 */
package net.evvotec.sip.ui.fragments.fwdvoicemail

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailComponent
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactOrEmailTokenSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion
import net.evvotec.sip.ui.mvp.model.fwdvoicemail.ForwardedVoicemail
import net.evvotec.sip.ui.mvp.presenters.fwdvoicemail.ForwardVoicemailPresenter
import net.evvotec.sip.ui.mvp.views.fwdvoicemail.IForwardVoicemailView

/**
 * The forward screen: recipients are picked from the suggested contacts' emails or typed in, the
 * voicemails being sent are listed below, and Send forwards them.
 */
class ForwardVoicemailFragment : BaseFragment(R.layout.fragment_forward_voicemail), IForwardVoicemailView {

    @InjectPresenter
    lateinit var presenter: ForwardVoicemailPresenter

    private lateinit var input: AutoCompleteTextView
    private lateinit var recipientsList: LinearLayout
    private lateinit var voicemailsList: LinearLayout
    private lateinit var sendButton: Button
    /**
     * Most recipients allowed; unlimited until the presenter calls tuneCompletionView.
     */
    private var tokenLimit = Int.MAX_VALUE

    @ProvidePresenter
    fun provideForwardVoicemailPresenter(): ForwardVoicemailPresenter {
        // requireArguments throws if the fragment has no arguments, as when it is not made by
        // newInstance. A missing array gives an empty list, and any element that is not a
        // Voicemail makes the cast throw.
        val voicemails = requireArguments().getParcelableArray(ARG_VOICEMAILS).orEmpty()
            .map { it as Voicemail }.toTypedArray()
        return ForwardVoicemailPresenter(getComponent(ForwardVoicemailComponent::class.java), voicemails)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        input = view.findViewById(R.id.recipients_input)
        recipientsList = view.findViewById(R.id.recipients_list)
        voicemailsList = view.findViewById(R.id.voicemails_list)
        sendButton = view.findViewById(R.id.send_button)
        input.setOnItemClickListener { parent, _, position, _ ->
            addToken(parent.getItemAtPosition(position) as ContactTokenSuggestion)
        }
        // The typed address is completed first, so Send with invalid text shows the error and
        // forwards nothing, while an empty box forwards straight away.
        sendButton.setOnClickListener { if (completeTypedAddress()) presenter.forwardVoicemails() }
        // RxBinding's textChanges emits the current text on subscribe, so the second subscription
        // below also sends the initial text, usually empty, to onSearchStringChanged.
        presenter.listenInputField(input.textChanges())
        presenter.addDisposable(input.textChanges().subscribe { text ->
            val typed = text.toString()
            // A split character ends the address being typed; any other text is searched for.
            if (typed.isNotEmpty() && typed.last() in SPLIT_CHARS) completeTypedAddress()
            else presenter.onSearchStringChanged(typed)
        })
        presenter.getVoicemailDetails()
    }

    /** Makes a token of an address typed in; false when the text is no address. */
    private fun completeTypedAddress(): Boolean {
        val typed = input.text.toString().trim { it.isWhitespace() || it in SPLIT_CHARS }
        // Nothing typed counts as success, so callers go on to send.
        if (typed.isEmpty()) return true
        if (!Patterns.EMAIL_ADDRESS.matcher(typed).matches()) {
            showInputValidationError()
            return false
        }
        addToken(ContactOrEmailTokenSuggestion(typed, typed))
        return true
    }

    private fun addToken(token: ContactTokenSuggestion) {
        // Checked against the labels already shown: with a limit of 3 and three recipients, a
        // fourth is refused and the typed text stays in the box.
        if (recipientsList.childCount >= tokenLimit) {
            showTokenLimitReachedError()
            return
        }
        // Clearing the box fires textChanges synchronously, so the presenter gets an empty search
        // string, and onTokenAdded below is passed the empty text.
        input.setText("")
        val tokenView = TextView(requireContext()).apply { text = token.label() }
        (token as? ContactOrEmailTokenSuggestion)?.color?.let(tokenView::setTextColor)
        // Tapping a recipient takes it off the list.
        tokenView.setOnClickListener {
            recipientsList.removeView(tokenView)
            presenter.onTokenRemoved(input.text.toString(), token)
        }
        recipientsList.addView(tokenView)
        presenter.onTokenAdded(input.text.toString(), token)
    }

    override fun close() {
        // Does nothing once the fragment is detached from its activity.
        activity?.finish()
    }

    override fun hideInputError() {
        input.error = null
    }

    override fun hideSendingProgressDialog() {
        setProgressShown(null, false)
    }

    override fun notifyVoicemailSendingFailed(voicemailId: Int) {
        Toast.makeText(requireContext(), getString(R.string.forward_voicemail_failed, voicemailId), Toast.LENGTH_LONG).show()
    }

    override fun notifyVoicemailSentSuccessfully(voicemailId: Int) {
        Toast.makeText(requireContext(), getString(R.string.forward_voicemail_sent, voicemailId), Toast.LENGTH_LONG).show()
    }

    override fun setForwardedVoicemails(voicemails: Array<ForwardedVoicemail>) {
        // Rows are rebuilt from scratch on each call; a missing number or address shows as empty
        // text.
        voicemailsList.removeAllViews()
        voicemails.forEach { voicemail ->
            voicemailsList.addView(TextView(requireContext()).apply {
                text = getString(R.string.forward_voicemail_row, voicemail.callerNumber.orEmpty(),
                    voicemail.from.orEmpty(), voicemail.to.orEmpty())
            })
        }
    }

    override fun setSendBtnEnabled(enabled: Boolean) {
        sendButton.isEnabled = enabled
    }

    override fun setSuggestedTokens(tokens: MutableList<Any?>?) {
        // A null list gives no suggestions, and elements that are not ContactTokenSuggestion are
        // dropped.
        val suggestions = tokens.orEmpty().filterIsInstance<ContactTokenSuggestion>()
        input.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, suggestions))
        // The dropdown opens only while the box has focus and there is something to show.
        if (suggestions.isNotEmpty() && input.hasFocus()) input.showDropDown()
    }

    override fun showInputValidationError() {
        input.error = getString(R.string.voicemail_email_validation_error)
    }

    override fun showSendingProgressDialog() {
        setProgressShown(activity, R.string.forward_voicemail_sending, true, null)
    }

    override fun showTokenLimitReachedError() {
        input.error = getString(R.string.voicemail_max_email_count_reached_error)
    }

    /**
     * Follows the Send button's path: forwarding happens only if the typed text is empty or a
     * valid address.
     */
    override fun tryCompleteInputTextAndSendAgain() {
        if (completeTypedAddress()) presenter.forwardVoicemails()
    }

    override fun tuneCompletionView(firstValue: Int, secondValue: Int) {
        // Number of typed characters before the dropdown suggests anything; the second value
        // becomes tokenLimit.
        input.threshold = firstValue
        tokenLimit = secondValue
    }

    companion object {
        private const val ARG_VOICEMAILS = "voicemails"
        /**
         * Typing any of these at the end of the text completes the address.
         */
        private val SPLIT_CHARS = charArrayOf(' ', ',', ';')

        @JvmStatic
        fun newInstance(voicemails: Array<Voicemail>) = ForwardVoicemailFragment().apply {
            arguments = Bundle().apply { putParcelableArray(ARG_VOICEMAILS, voicemails) }
        }
    }
}
