/*
 * Base field for turning contacts into tokens, where each token is a TextView showing the
 * contact's name with a delete icon and a token background. Adding an item first checks the
 * current object count against the view's own tokenLimit. Over the limit the item is dropped;
 * otherwise adding is posted as a runnable built from this view, the contact and the completion
 * text. tokenLimit and the optional ErrorListener are shared with subclasses through
 * isTokenLimitReached and errorListener.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.core.main.domain.contacts.Contact;
import app.core.common.tools.logging.Logger;
import app.core.common.tools.logging.LoggerFactory;
import app.core.common.tools.logging.LoggerTags;
import app.core.common.tools.logging.config.tags.Tag;

import com.heapanalytics.android.internal.HeapInternal;
import com.necam.mobileuc.R;
import com.tokenautocomplete.TokenCompleteTextView;
import com.tokenautocomplete.TokenCompleteTextView$c;

public abstract class ContactsCompletionView<T extends Contact> extends TokenCompleteTextView {

    public final Logger logger = LoggerFactory.INSTANCE.getLogger(LoggerTags.TAG_COMMON, Tag.UI_COMPONENTS);

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImportantForAutofill exists only from API 26. This excludes the field and its
        // children from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * Applies the same autofill exclusion as the two-argument constructor.
     */
    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public void c(@NonNull Object item, CharSequence completionText) {
        // After erasure the cast checks only against Contact, the bound of T, so an item of
        // another type throws ClassCastException here.
        @SuppressWarnings("unchecked") T contact = (T) item;
        // Items over the token limit are dropped before posting. isTokenLimitReached also notifies
        // the listener.
        if (isTokenLimitReached(getObjects().size())) {
            return;
        }

        // post runs the add later on the UI thread, after this method has returned.
        post(new TokenCompleteTextView$c(this, contact, completionText));
    }

    @Override
    public View l(@NonNull Object item) {
        TextView view = null;
        T contact = (T) item;
        // Logs the name each time a token view is built.
        logger.log("[name:" + contact.getName() + "]", null);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returns null when the inflater service is unavailable. Otherwise the token shows the
        // contact name with a delete icon on the right.
        if (inflater != null) {
            // The parent supplies layout params, but with attachToRoot false the view is not added
            // to it.
            view = (TextView) inflater.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
            HeapInternal.suppress_android_widget_TextView_setText(view, contact.getName());
            Resources res = getContext().getResources();

            // A null theme resolves the drawable without theme attributes.
            Drawable deleteDrawable = ResourcesCompat.getDrawable(res, R.drawable.ic_delete_token, null);
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, deleteDrawable, null);
            view.setBackgroundResource(R.drawable.token_bg);
        }
        return view;
    }

    /**
     * Subclasses call onInvalidInput from their text checks; onTokenLimitReached comes from
     * isTokenLimitReached.
     */
    public interface ErrorListener {

        void onInvalidInput();

        void onTokenLimitReached();
    }

    /**
     * Nullable; every call site in these classes checks for null first.
     */
    public ContactsCompletionView.ErrorListener errorListener;

    /**
     * Zero or negative means no limit; the default is -1.
     */
    public int tokenLimit = -1;

    /**
     * For example, with a limit of 3 this returns true once 3 tokens exist.
     */
    public boolean isTokenLimitReached(int tokensCount) {
        // Reports through the listener every time it returns true, not only the first time.
        if (tokenLimit > 0 && tokensCount >= tokenLimit) {
            if (errorListener != null) {
                errorListener.onTokenLimitReached();
            }
            return true;
        } else {
            return false;
        }
    }

    public void setErrorListener(ContactsCompletionView.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setTokenLimit(int tokenLimit) {
        // The field keeps the raw limit for isTokenLimitReached, while the superclass gets one
        // more when the limit is positive. For example, 3 is stored and 4 is passed on.
        this.tokenLimit = tokenLimit;
        if (tokenLimit > 0) {
            tokenLimit++;
        }
        super.setTokenLimit(tokenLimit);
    }
}
