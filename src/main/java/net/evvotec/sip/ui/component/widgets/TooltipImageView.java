/*
 * Image view that forwards taps to its parent view and, on long press, shows its content
 * description as a short toast near itself. Both constructors register the view as its own click
 * and long-click listener.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.heapanalytics.android.internal.HeapInternal;

public class TooltipImageView extends AppCompatImageView implements View.OnLongClickListener, View.OnClickListener {

    public int[] location = new int[2];

    public TooltipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnLongClickListener(this);
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
        if (getParent() != null) {
            ((View) getParent()).callOnClick();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        CharSequence contentDescription = getContentDescription();
        if (contentDescription != null && contentDescription.length() > 0) {
            // The location array is reused on each long press. At window position (300, 100) with
            // a 48×48 size, the toast offset from the top-left is (252, 124).
            getLocationInWindow(location);

            Toast toast = Toast.makeText(getContext(), contentDescription, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.LEFT,
                location[0] - getMeasuredWidth(),
                location[1] + getMeasuredHeight() / 2);
            toast.show();
        }
        // Returns true even with no description, so the long press is consumed and no regular
        // click follows it.
        return true;
    }

    public TooltipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnLongClickListener(this);
        super.setOnClickListener(this);
    }
}
