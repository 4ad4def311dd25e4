/*
 * Extends the Material tab strip so a tab's label changes text appearance as the tab is selected
 * or unselected. The constructor reads the two appearance resources from XML, then registers one
 * listener. On each selection change, that listener finds the tab's first TextView child through
 * findTabTextView and applies the matching appearance. Selections and reselections are also
 * reported to Heap analytics.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.necam.mobileuc.R;

public final class TabLayout extends com.google.android.material.tabs.TabLayout {

    // Text appearances applied to a tab's label when it gets selected / unselected (0 = keep as is)
    public int selectedTextAppearance;
    public int unselectedTextAppearance;

    public TabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TabLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // Without XML attributes both appearances stay 0, so the listener never restyles labels.
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.TabLayout
            );
            // Attributes are read by index from the TabLayout styleable array, and a missing one
            // yields 0; the array is recycled once both reads are done.
            selectedTextAppearance = typedArray.getResourceId(22, 0);
            unselectedTextAppearance = typedArray.getResourceId(24, 0);
            typedArray.recycle();
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabReselected(Tab tab) {
                HeapInternal.capture_com_google_android_material_tabs_TabLayout_OnTabSelectedListener_onTabSelected(tab);
            }

            @Override
            public void onTabSelected(Tab tab) {
                HeapInternal.capture_com_google_android_material_tabs_TabLayout_OnTabSelectedListener_onTabSelected(tab);
                TextView textView = findTabTextView(TabLayout.this, tab);
                if (selectedTextAppearance != 0 && textView != null) {
                    textView.setTextAppearance(selectedTextAppearance);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                TextView textView = findTabTextView(TabLayout.this, tab);
                if (unselectedTextAppearance != 0 && textView != null) {
                    textView.setTextAppearance(unselectedTextAppearance);
                }
            }
        });
    }

    /**
     * Scans the tab view's children in order and returns the first TextView. It returns null when
     * the tab, its view or its children are absent. For children [ImageView, TextView], i = 0
     * fails the instanceof test, 0 + 1 < 2 so the loop goes on, and i = 1 returns the TextView.
     */
    public static final TextView findTabTextView(TabLayout tabLayout, Tab tab) {
        int tabChildrenCount = (tab != null && tab.view != null) ? tab.view.getChildCount() : 0;

        if (tabChildrenCount > 0) {
            for (int i = 0; ; i++) {
                View child = (tab != null && tab.view != null) ? tab.view.getChildAt(i) : null;
                if (child instanceof TextView) {
                    return (TextView) child;
                }

                if (i + 1 >= tabChildrenCount) {
                    break;
                }
            }
        }

        return null;
    }
}
