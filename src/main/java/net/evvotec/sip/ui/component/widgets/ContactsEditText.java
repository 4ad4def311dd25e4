/*
 * A contact-entry field that wraps an inflated TextInputLayout and AutoCompleteTextView and
 * switches between two texts. While the field has focus it shows the editable number, with the
 * contacts and max-length watchers attached; without focus it shows hiddenText with the watchers
 * removed. Typed changes come back through onNumberChanged, which stores the number and clears the
 * error. Picking a suggestion forwards to the outer listener, hides the keyboard and leaves
 * editing mode.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import app.core.main.ui.util.MaxLengthTextWatcher;
import app.core.common.tools.text.ContactsTextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.necam.mobileuc.R;

public class ContactsEditText extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ContactsTextWatcher.TextChangeListener {
    public AutoCompleteTextView autoCompleteText;
    public TextInputLayout inputLayout;
    public String number;
    public String hiddenText;
    public boolean userTextVisible = false;
    public final ContactsTextWatcher textWatcher = new ContactsTextWatcher(this);
    /**
     * Starts with a limit of 25, the same limit setInputMode applies for phone input.
     */
    public final MaxLengthTextWatcher maxLengthWatcher = new MaxLengthTextWatcher(25, false);
    public AdapterView.OnItemClickListener itemClickListener;

    public ContactsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added, so the layout's root becomes this FrameLayout's
        // only child; the lookups below search that subtree.
        View root = inflater.inflate(R.layout.contacts_suggestion_view, this, false);
        addView(root);

        inputLayout = findViewById(R.id.text_hint);
        autoCompleteText = findViewById(R.id.autocomplete_text);
        autoCompleteText.setOnClickListener(this);
        autoCompleteText.setOnItemClickListener(this);
        autoCompleteText.setOnFocusChangeListener((v, hasFocus) -> {
            setUserTextVisible(hasFocus);
        });
    }

    /**
     * Watchers are removed before being added, so repeated calls with true (a click followed by a
     * focus change) never register them twice.
     */
    private void setUserTextVisible(boolean visible) {
        userTextVisible = visible;
        if (visible) {
            autoCompleteText.removeTextChangedListener(textWatcher);
            autoCompleteText.removeTextChangedListener(maxLengthWatcher);
            // Watchers are added before the number is set, so they see that setText.
            autoCompleteText.addTextChangedListener(textWatcher);
            autoCompleteText.addTextChangedListener(maxLengthWatcher);
            autoCompleteText.setCursorVisible(true);
            autoCompleteText.setText(number);
            autoCompleteText.setSelection(autoCompleteText.getText().length());
        } else {
            // Removing the watchers before showing hiddenText keeps it out of onNumberChanged and
            // the length limit.
            autoCompleteText.removeTextChangedListener(textWatcher);
            autoCompleteText.removeTextChangedListener(maxLengthWatcher);
            autoCompleteText.setCursorVisible(false);
            autoCompleteText.setText(hiddenText);
        }
        // edited is reset after the text swap, so these programmatic setText calls leave it false.
        textWatcher.edited = false;
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void setHint(int resId) {
        inputLayout.setHint(getContext().getString(resId));
    }

    public void setMaxLength(int maxLength) {
        maxLengthWatcher.maxLength = maxLength;
        // A maxLength of 0 or less turns the limit off.
        maxLengthWatcher.limitEnabled = maxLength > 0;
    }

    public void setInputType(int inputType) {
        autoCompleteText.setInputType(inputType);
    }

    public void setInputMode(int inputMode) {
        // Mode 0 is free text with no length limit; any other value is phone input limited to 25
        // characters.
        if (inputMode == 0) {
            setMaxLength(-1);
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            setMaxLength(25);
            setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    @Override
    public void onClick(View v) {
        autoCompleteText.requestFocus();
        // Called directly, as well as through focus, so a click while already focused still
        // switches to the editable number.
        setUserTextVisible(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
        hideKeyboard();
        setUserTextVisible(false);
    }

    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        autoCompleteText.setAdapter(adapter);
    }

    public void setError(String error) {
        inputLayout.setError(error + " ");
    }

    public void setNumbers(String number, String hiddenText) {
        this.number = number;
        this.hiddenText = hiddenText;
        // Reapplies the current mode so the new text is shown at once.
        setUserTextVisible(userTextVisible);
    }

    @Override
    public void onNumberChanged(String number) {
        this.number = number;
        // Any error shown is cleared, and its space released, as soon as the number changes.
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    public String getNumber() {
        return number;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
