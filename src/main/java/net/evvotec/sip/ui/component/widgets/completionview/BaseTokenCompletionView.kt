package net.evvotec.sip.ui.component.widgets.completionview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.tokenautocomplete.TokenCompleteTextView

/**
 * A token field with a token limit that is reported to [IErrorListener] instead of silently
 * blocking input: the library gets one more than the limit, so text typed at the cap still reaches
 * the screen, and tokens over the limit are dropped here.
 */
abstract class BaseTokenCompletionView<T : Any> : TokenCompleteTextView<T> {

    interface IErrorListener {
        fun onTokenLimitReached()

        fun onInputValidationFailed()
    }

    @JvmField
    protected var errorListener: IErrorListener? = null

    /**
     * Zero or negative means no limit; the default is -1.
     */
    private var tokenLimit = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        excludeFromAutofill()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        excludeFromAutofill()
    }

    private fun excludeFromAutofill() {
        // setImportantForAutofill exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    fun setErrorListener(errorListener: IErrorListener?) {
        this.errorListener = errorListener
    }

    /** Reports through the listener every time it returns true, not only the first time. */
    protected fun isTokenLimitReached(tokensCount: Int): Boolean {
        if (tokenLimit > 0 && tokensCount >= tokenLimit) {
            errorListener?.onTokenLimitReached()
            return true
        }
        return false
    }

    override fun addObject(`object`: T, sourceText: CharSequence?) {
        // Items over the token limit are dropped before posting.
        if (isTokenLimitReached(objects.size)) {
            return
        }
        super.addObject(`object`, sourceText)
    }

    override fun setTokenLimit(tokenLimit: Int) {
        this.tokenLimit = tokenLimit
        super.setTokenLimit(if (tokenLimit > 0) tokenLimit + 1 else tokenLimit)
    }
}
