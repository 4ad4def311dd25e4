package net.evvotec.sip.ui.component.widgets.completionview

import android.content.Context
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactOrEmailTokenSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion

/**
 * The e-mail recipients field: picked contacts and typed addresses become tokens showing their
 * label; typed text that is no e-mail address is refused and reported as a validation failure.
 */
class ContactTokenCompletionView : BaseTokenCompletionView<ContactTokenSuggestion> {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getViewForObject(token: ContactTokenSuggestion): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.contact_token, parent as? ViewGroup, false) as TextView
        view.text = token.label()
        (token as? ContactOrEmailTokenSuggestion)?.color?.let(view::setTextColor)
        return view
    }

    /** Typed text becomes a token whose label and address are the same; null when it can't be one. */
    override fun defaultObject(completionText: String): ContactTokenSuggestion? {
        // The limit is checked first, so a full field reports the limit rather than invalid input.
        if (isTokenLimitReached(objects.size)) {
            return null
        }
        val text = completionText.trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            errorListener?.onInputValidationFailed()
            return null
        }
        return ContactOrEmailTokenSuggestion(text, text)
    }
}
