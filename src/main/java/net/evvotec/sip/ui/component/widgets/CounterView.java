/*
 * Badge text view that shows a count capped at maxCount. Any count of zero or below, negatives
 * included, switches the view to zeroVisibility.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.main.StyleableIndexes;

import com.heapanalytics.android.internal.HeapInternal;

public class CounterView extends AppCompatTextView {
    public int maxCount = 99;
    public int count = 0;
    public int zeroVisibility = View.GONE;

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @SuppressWarnings("WeakerAccess")
    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = null;
            try {
                // Index 2 is read as the maximum, 0 as the count and 1 as the zero visibility.
                attributes = context.obtainStyledAttributes(attrs, StyleableIndexes.COUNTER_VIEW);
                maxCount = attributes.getInt(2, 99);
                count = attributes.getInt(0, 0);
                zeroVisibility = attributes.getInt(1, View.GONE);
            } finally {
                if (attributes != null) {
                    attributes.recycle();
                }
            }

        }
        // Runs even without attributes, so a new view starts with count 0 and takes zeroVisibility
        // (GONE by default).
        setCounter(count);
    }

    public void setCounter(int count) {
        this.count = count;
        setVisibility(count <= 0 ? zeroVisibility : View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        // Counts above the cap show the cap with a plus, e.g. 150 with the default 99 shows "99+".
        if (count <= maxCount) {
            builder.append(count);
        } else {
            builder.append(maxCount);
            builder.append("+");
        }
        HeapInternal.suppress_android_widget_TextView_setText(this, builder.toString());
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // Redraws the current count under the new cap.
        setCounter(count);
    }
}
