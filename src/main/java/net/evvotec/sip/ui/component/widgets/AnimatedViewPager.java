/*
 * Extends ViewPager so its height wraps its tallest page, and adds page lookup and removal.
 * dismissPage fades a page's view found through getPageView, then calls removePage, which acts
 * only when the adapter implements RemovablePagerAdapter and keeps the current index.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AnimatedViewPager extends ViewPager {
    public static final int DEFAULT_VALUE = 0;

    public interface PagerMarker {
    }

    public interface RemovablePagerAdapter {
        void remove(int i);
    }

    public AnimatedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // androidx.viewpager.widget.ViewPager, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = DEFAULT_VALUE;
        for (int i = DEFAULT_VALUE; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != 8) {
                // Each child gets the pager's measured width exactly and a height spec built with
                // DEFAULT_VALUE as its mode, so its own content decides its height.
                child.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(-2, DEFAULT_VALUE));
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // With no qualifying children the height stays 0; with children of 120 and 300 it becomes
        // 300.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public final View getPageView(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 0 || position >= adapter.getCount() || position < 0) {
            return null;
        }
        // The adapter must return a Fragment here or the cast fails; that fragment's view is null
        // until it has been created.
        return ((Fragment) adapter.instantiateItem(this, position)).getView();
    }

    public final void removePage(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof RemovablePagerAdapter) {
            int prevPosition = getCurrentItem();
            // Detaching first makes the pager drop its pages, so reattaching rebuilds them from
            // the adapter's updated contents.
            setAdapter(null);
            ((RemovablePagerAdapter) adapter).remove(position);
            setAdapter(adapter);
            // Restores the old index without a scroll animation; with current item 3 and position
            // 1 removed, index 3 now shows the page that was at 4.
            setCurrentItem(prevPosition, false);
        }
    }

    /**
     * Fades the page at the position out, then removes it (see removePage) and runs onDismissed.
     * A position with no page view is removed at once.
     */
    public final void dismissPage(final int position, final Runnable onDismissed) {
        final View page = getPageView(position);
        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                removePage(position);
                if (onDismissed != null) {
                    onDismissed.run();
                }
            }
        };
        if (page == null) {
            remove.run();
            return;
        }
        page.animate().alpha(0f).setDuration(DISMISS_ANIMATION_DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Opacity is reset before removal so the view is not left transparent.
                page.setAlpha(1f);
                remove.run();
            }
        }).start();
    }

    private static final long DISMISS_ANIMATION_DURATION_MS = 200L;
}
