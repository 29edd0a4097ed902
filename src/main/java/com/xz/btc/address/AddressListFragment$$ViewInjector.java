/*
 * Binds the address list fragment's view fields and its click handlers to an inflated layout, then
 * clears them again. inject looks up each required view by resource id through the Finder and,
 * where the field is typed, casts it to the field's declared type before storing it on the target.
 * The two region tabs and the list also get listeners that forward to the target's onClick and
 * onItemClick. reset nulls every field that inject set, so no view is held after the fragment's
 * view is torn down.
 */
package com.xz.btc.address;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlaren.mingqu.R;

public class AddressListFragment$$ViewInjector<T extends AddressListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field and method, so the error raised when the layout
        // lacks this id points at the binding that failed.
        view = finder.findRequiredView(source, R.id.tv_gp1, "field 'tv_gp1' and method 'onClick'");
        target.tv_gp1 = finder.castView(view, R.id.tv_gp1, "field 'tv_gp1'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_gp2, "field 'tv_gp2' and method 'onClick'");
        target.tv_gp2 = finder.castView(view, R.id.tv_gp2, "field 'tv_gp2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });

        // v1 and v2 are plain View fields, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.v1, "field 'v1'");
        target.v1 = view;

        view = finder.findRequiredView(source, R.id.v2, "field 'v2'");
        target.v2 = view;

        view = finder.findRequiredView(source, R.id.ll_empty, "field 'mEmptyLayout'");
        target.mEmptyLayout = finder.castView(view, R.id.ll_empty, "field 'mEmptyLayout'");

        view = finder.findRequiredView(source, R.id.ll_add_address, "field 'addAddress'");
        target.addAddress = finder.castView(view, R.id.ll_add_address, "field 'addAddress'");

        view = finder.findRequiredView(source, R.id.ll_empty_icon, "field 'mEmptyIcon'");
        target.mEmptyIcon = finder.castView(view, R.id.ll_empty_icon, "field 'mEmptyIcon'");

        view = finder.findRequiredView(source, R.id.ll_empty_text, "field 'mEmptyText'");
        target.mEmptyText = finder.castView(view, R.id.ll_empty_text, "field 'mEmptyText'");

        view = finder.findRequiredView(source, R.id.ll_empty_subtext, "field 'mEmptySubtext'");
        target.mEmptySubtext = finder.castView(view, R.id.ll_empty_subtext, "field 'mEmptySubtext'");

        // The view with id gv is cast to AdapterView so an item listener can be set on it; all
        // four callback arguments are passed to the target unchanged.
        view = finder.findRequiredView(source, R.id.gv, "field 'mAddresses' and method 'onItemClick'");
        target.mAddresses = finder.castView(view, R.id.gv, "field 'mAddresses'");
        ((AdapterView<?>) view).setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(
                    AdapterView<?> p0,
                    android.view.View p1,
                    int p2,
                    long p3
                ) {
                    target.onItemClick(p0, p1, p2, p3);
                }
            });

        view = finder.findRequiredView(source, R.id.ll_selector, "field 'll_selector'");
        target.ll_selector = view;

        view = finder.findRequiredView(source, R.id.menu_line, "field 'menu_line'");
        target.menu_line = view;
    }

    /**
     * Nulls the same twelve fields inject assigned; listeners set on the views are not removed
     * here.
     */
    @Override public void reset(T target) {
        target.tv_gp1 = null;
        target.tv_gp2 = null;
        target.v1 = null;
        target.v2 = null;
        target.mEmptyLayout = null;
        target.addAddress = null;
        target.mEmptyIcon = null;
        target.mEmptyText = null;
        target.mEmptySubtext = null;
        target.mAddresses = null;
        target.ll_selector = null;
        target.menu_line = null;
    }
}
