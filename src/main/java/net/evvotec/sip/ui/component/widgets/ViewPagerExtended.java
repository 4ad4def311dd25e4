/*
 * ViewPager whose swiping can be switched off and which can advance one page every 10 seconds. A
 * single Runnable posted on a main-thread Handler drives auto-scroll. setAutoScrollEnabled starts
 * or stops it, and each touch while both flags are on restarts the 10-second wait.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerExtended extends ViewPager {

    public boolean scrollEnabled = true;
    public boolean autoScrollEnabled;

    public final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    public final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself until the target index equals the page count. With 3 pages and
            // current page 1, it moves to page 2 and reposts. From page 2 the target is 3, so
            // nothing is reposted and auto-scroll stops.
            int nextPage = getCurrentItem() + 1;
            int totalPages = getItemsCount();

            setCurrentItem(nextPage);
            if (nextPage != totalPages) {
                autoScrollHandler.postDelayed(this, 10000);
            }
        }
    };

    public ViewPagerExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getItemsCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled && autoScrollEnabled) {
            // Removing before posting keeps at most one pending run.
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
            autoScrollHandler.postDelayed(autoScrollRunnable, 10000);
        }
        // When scrolling is off, both touch methods return false, so the pager neither consumes
        // nor intercepts gestures.
        return scrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollEnabled = scrollable;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;

        if (autoScrollEnabled) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
            autoScrollHandler.postDelayed(autoScrollRunnable, 10000);
        } else {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }
    }
}
