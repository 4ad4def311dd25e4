/*
 * Extends the Material tab strip so that, once a ViewPager with a MainPagerAdapter is attached,
 * each added tab gets a custom view inflated from main_pager_tab. That view shows the adapter's
 * icon and content description for the tab's position. setupWithViewPager stores the pager before
 * calling the superclass, because the tabs the superclass builds pass through addTab and need the
 * adapter.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sip.client.ui.main.MainPagerAdapter;

import com.necam.mobileuc.R;

public class TabLayoutExt extends com.google.android.material.tabs.TabLayout {

    public ViewPager viewPager;

    public TabLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        View view = null;

        // With no pager, no adapter, or another adapter type, the tab keeps its default view.
        if (viewPager != null && viewPager.getAdapter() != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof MainPagerAdapter) {
                MainPagerAdapter adapterExt = (MainPagerAdapter) adapter;
                // The view is inflated without a parent, since the tab takes it as its custom
                // view; the counter starts hidden.
                view = LayoutInflater.from(getContext()).inflate(R.layout.main_pager_tab, null);
                ImageView iconView = (ImageView) view.findViewById(R.id.icon);
                TextView counterView = (CounterView) view.findViewById(R.id.counter);
                adapterExt.getTabType(position);
                iconView.setImageResource(adapterExt.getTabIconRes(adapterExt.getTabType(position)));
                adapterExt.getTabType(position);
                iconView.setContentDescription(adapterExt.getTabContentDescription(adapterExt.getTabType(position)));
                adapterExt.getTabType(position);
                counterView.setVisibility(View.GONE);
            }
        }

        if (view != null) {
            // The custom view is set before the superclass inserts the tab, so the tab is added
            // with it.
            tab.setCustomView(view);
        }

        super.addTab(tab, position, setSelected);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        super.setupWithViewPager(viewPager);
    }
}
