/*
 * Dial-pad key whose digit and letter labels are chosen by the view's id. init() loads the label
 * arrays, colors and text sizes from resources. The labels are applied only inside the setId
 * override, which maps the id to an index into both arrays, so the child TextViews must exist when
 * setId is called. In the layout editor the resources are not loaded and sample labels are shown
 * instead.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.necam.mobileuc.R;

public class DialPadButton extends LinearLayout {
    public String[] numbers;
    public String[] letters;
    public int numberColor;
    public int symbolColor;
    public float numberTextSize;
    public float symbolTextSize;

    public DialPadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialPadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        Resources resources = context.getResources();
        // In the layout editor the arrays stay null; setId returns early in that mode before
        // reading them.
        if (!isInEditMode()) {
            numbers = resources.getStringArray(R.array.dial_pad_numbers);
            letters = resources.getStringArray(R.array.dial_pad_letters);
            numberColor = resources.getColor(R.color.dial_pad_color_num, context.getTheme());
            symbolColor = resources.getColor(R.color.dial_pad_color_symbol, context.getTheme());
            // Pixel sizes, which is why setId applies them with COMPLEX_UNIT_PX.
            numberTextSize = resources.getDimensionPixelSize(R.dimen.dial_pad_number_text_size);
            symbolTextSize = resources.getDimensionPixelSize(R.dimen.dial_pad_symbol_text_size);
        }
    }

    @Override
    public void setId(int id) {
        super.setId(id);

        TextView numView = findViewById(R.id.dialpad_number);
        TextView letView = findViewById(R.id.dialpad_letters);

        if (isInEditMode()) {
            // The editor shows a random digit from 0 to 8 (the product is truncated) and "abc".
            HeapInternal.suppress_android_widget_TextView_setText(numView, String.valueOf((int) (Math.random() * 9)));
            HeapInternal.suppress_android_widget_TextView_setText(letView, "abc");
            return;
        }

        int index = 0;
        int color = numberColor;
        float size = numberTextSize;
        // Ids two to nine map to indexes 1–8, star to 9, zero to 10 and pound to 11. Any other id
        // keeps index 0, and R.id.empty gives -1. Star and pound use the symbol color and size.
        switch (getId()) {
            case R.id.twoBtn:
                index = 1;
                break;
            case R.id.threeBtn:
                index = 2;
                break;
            case R.id.fourBtn:
                index = 3;
                break;
            case R.id.fiveBtn:
                index = 4;
                break;
            case R.id.sixBtn:
                index = 5;
                break;
            case R.id.sevenBtn:
                index = 6;
                break;
            case R.id.eightBtn:
                index = 7;
                break;
            case R.id.nineBtn:
                index = 8;
                break;
            case R.id.starBtn:
                index = 9;
                color = symbolColor;
                size = symbolTextSize;
                break;
            case R.id.zeroBtn:
                index = 10;
                break;
            case R.id.poundBtn:
                index = 11;
                color = symbolColor;
                size = symbolTextSize;
                break;
            case R.id.empty:
                index = -1;
                break;
        }

        // The empty key clears both labels and keeps its current color and size.
        if (index < 0) {
            HeapInternal.suppress_android_widget_TextView_setText(numView, null);
            HeapInternal.suppress_android_widget_TextView_setText(letView, null);
        } else {
            numView.setTextColor(color);
            numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            HeapInternal.suppress_android_widget_TextView_setText(numView, numbers[index]);
            HeapInternal.suppress_android_widget_TextView_setText(letView, letters[index]);
        }
    }
}
