/*
 * TextView that shows a prefix followed by a formatted date, with the pattern and prefix read from
 * the DateTextView styleable attributes when the view is inflated. updateText builds the text from
 * the clock at the time of the call; the constructor and setDisplayTime both invoke it. With no
 * pattern set, the platform's locale-aware date formatting is used.
 */
package net.evvotec.calendar.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

import app.modules.calendar.R;

import com.heapanalytics.android.internal.HeapInternal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTextView extends AppCompatTextView {

    public String prefix;
    public String dateFormat;

    @Keep
    private long displayTime;

    public final long getDisplayTime() {
        return this.displayTime;
    }

    /**
     * Stores the value and rebuilds the text at once.
     */
    public final void setDisplayTime(long j) {
        this.displayTime = j;
        updateText();
    }

    public DateTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DateTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.prefix = "";
        this.displayTime = System.currentTimeMillis();
        if (attributeSet != null) {
            // Index 0 of the styleable array is read as the date pattern and index 1 as the
            // prefix; recycle returns the array to the system pool.
            TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.DateTextView);
            if (typedArrayObtainStyledAttributes != null) {
                this.dateFormat = typedArrayObtainStyledAttributes.getString(0);
                String string = typedArrayObtainStyledAttributes.getString(1);
                // A missing prefix becomes an empty string so the concatenation in updateText
                // never prints "null".
                if (string == null) {
                    string = "";
                }
                this.prefix = string;
                typedArrayObtainStyledAttributes.recycle();
            }
        }
        updateText();
    }

    @SuppressLint({"SetTextI18n"})
    public final void updateText() {
        String str;
        String string;
        String str2 = this.dateFormat;
        if (str2 != null) {
            // A new SimpleDateFormat is built in the default locale on every call; an invalid
            // pattern makes its constructor throw IllegalArgumentException. With prefix "At " and
            // pattern "HH:mm" at half past nine, the text is "At 09:30".
            str = new SimpleDateFormat(str2, Locale.getDefault()).format(new Date());
            string = str;
        } else {
            // Fallback when no pattern attribute was given; the flag value selects the platform
            // formatter's fields.
            string = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), 24);
        }
        // Text is set through Heap's setText wrapper instead of calling setText directly.
        HeapInternal.suppress_android_widget_TextView_setText(this, this.prefix + string);
    }
}
