/*
 * Binds the order-list fragment's views from a layout source through ButterKnife's Finder, and
 * clears them again. inject looks up each required view by its id, casts it into a field of the
 * target, and sets click listeners on the three tab views. reset nulls the same four fields so the
 * fragment stops holding a destroyed view.
 */
package com.xz.btc.order;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lorlaren.mingqu.R;

public class OrderListFragment$$ViewInjector implements Injector<OrderListFragment>
{
    public void inject(Finder finder, OrderListFragment target, Object source)
    {
        target.gvOrders = ((GridView)finder.castView((View)finder.findRequiredView(source, R.id.gv, "field 'gvOrders'"), R.id.gv, "field 'gvOrders'"));
        target.ll_empty = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_empty, "field 'll_empty'"), R.id.ll_empty, "field 'll_empty'"));
        ((View)finder.findRequiredView(source, R.id.tv_gp1, "method 'onClick'")).setOnClickListener(new FirstTabClickListener(this, target));
        ((View)finder.findRequiredView(source, R.id.tv_gp2, "method 'onClick'")).setOnClickListener(new SecondTabClickListener(this, target));
        ((View)finder.findRequiredView(source, R.id.tv_gp3, "method 'onClick'")).setOnClickListener(new ThirdTabClickListener(this, target));
        // The tabs are listed as tv_gp1, tv_gp2, tv_gp3 and the bars as v1, v2, v3, so one index
        // names both a tab and its bar.
        target.mTabs = Finder.listOf((TextView)finder.findRequiredView(source, R.id.tv_gp1, "field 'mTabs'"), (TextView)finder.findRequiredView(source, R.id.tv_gp2, "field 'mTabs'"), (TextView)finder.findRequiredView(source, R.id.tv_gp3, "field 'mTabs'"));
        target.mTabBottomBars = Finder.listOf((View)finder.findRequiredView(source, R.id.v1, "field 'mTabBottomBars'"), (View)finder.findRequiredView(source, R.id.v2, "field 'mTabBottomBars'"), (View)finder.findRequiredView(source, R.id.v3, "field 'mTabBottomBars'"));
    }

    public void reset(OrderListFragment target)
    {
        // Only the fields are cleared; the listeners set in inject stay on the views.
        target.gvOrders = null;
        target.ll_empty = null;
        target.mTabs = null;
        target.mTabBottomBars = null;
    }
}
