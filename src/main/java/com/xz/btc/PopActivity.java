package com.xz.btc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlaren.mingqu.R;

/**
 * Hosts one fragment, chosen by the "ftype" extra, under a title bar (title text, back and the
 * top-right button the fragments take over). Each route is one case of {@link #createFragment}.
 */
public class PopActivity extends FragmentActivity implements CategoryFragment.OnFragmentInteractionListener {

    public TextView top_view_text;
    public ImageButton toprightbtn;
    public String ftype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        top_view_text = (TextView) findViewById(R.id.top_view_text);
        toprightbtn = (ImageButton) findViewById(R.id.toprightbtn);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ftype = getIntent().getStringExtra("ftype");
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(ftype == null ? "" : ftype, getIntent().getExtras());
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.pop_container, fragment).commit();
            }
        }
    }

    /** setTitle(...) shows in the title bar. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (top_view_text != null) {
            top_view_text.setText(title);
        }
    }

    /** The fragment for a route, or null when the route has none (the frame then stays empty). */
    protected Fragment createFragment(String type, Bundle extras) {
        Fragment fragment = null;
        switch (type) {
            case "ll_cate":
                fragment = CategoryFragment.newInstance(CategoryFragment.SHOW_IN_POP);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onFragmentInteraction(android.net.Uri uri) {
    }
}
