/*
 * Preference that also acts as a SeekBar change listener, holding a lower bound and a unit suffix
 * read from XML. Whenever the bar reports progress below minValue it is pushed back up to it; the
 * start and stop tracking callbacks do nothing.
 */
package net.evvotec.sip.ui.component.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.preference.Preference;

import app.shared.common.text.StringUtils;
import app.shared.core.StyleableIndexes;

public class SeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    public int minValue;
    public String unitSuffix;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @TargetApi(21)
    public SeekbarPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        readAttributes(attributeSet);
    }

    public final void readAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableIndexes.SeekbarPreference);
            // Index 2 holds the minimum; without attributes it stays 0.
            this.minValue = typedArray.getInt(2, 0);
            typedArray.getInt(1, 10);
            typedArray.getInt(0, 0);
            String str = typedArray.getString(3);
            this.unitSuffix = str;
            // A non-empty suffix gets a leading space, so "ms" becomes " ms"; an empty or missing
            // one gives a single space.
            if (!StringUtils.isEmpty(str)) {
                this.unitSuffix = " " + this.unitSuffix;
            } else {
                this.unitSuffix = " ";
            }
        } catch (Throwable th) {
            if (typedArray != null) {
                typedArray.recycle();
            }
            throw th;
        }
        typedArray.recycle();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int min = this.minValue;
        // Snaps back to the minimum. Example: minValue 5 and a drag to 2 set 5; the callback that
        // follows with 5 passes this check, so it does not loop.
        if (progress < min) {
            seekBar.setProgress(min);
        }
    }

    public SeekbarPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(attributeSet);
    }

    public SeekbarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    public SeekbarPreference(Context context) {
        super(context);
        // readAttributes returns at once on null, so minValue is 0 and unitSuffix stays null.
        readAttributes(null);
    }
}
