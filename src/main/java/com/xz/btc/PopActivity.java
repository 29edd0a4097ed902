package com.xz.btc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.user.UserEditorFragment;
import com.xz.btc.user.UserRegisterStep1Fragment;
import com.xz.tools.OnButtonClickListener;

/**
 * Hosts one fragment, chosen by the "ftype" extra, under a title bar (title text, back and the
 * top-right button the fragments take over). Each route is one case of {@link #createFragment}.
 */
public class PopActivity extends FragmentActivity implements UserRegisterStep1Fragment.OnFragmentInteractionListener,
        UserEditorFragment.OnFragmentInteractionListener {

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
        toprightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.pop_container);
                if (shown instanceof OnButtonClickListener) {
                    ((OnButtonClickListener) shown).onTopRightButtonClick(v);
                }
            }
        });
    }

    /** A fragment that takes the top-right button (OnButtonClickListener) gets it shown with its word. */
    private void showTopRightButton(String word) {
        toprightbtn.setVisibility(View.VISIBLE);
        toprightbtn.setImageResource(R.drawable.layoutwithstorkemainroundfill);
        toprightbtn.setContentDescription(word);
    }

    @Override
    public void onFragmentInteraction(android.net.Uri uri) {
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
            case "user_regist":
                setTitle("注册");
                fragment = UserRegisterStep1Fragment.newInstance(UserRegisterStep1Fragment.Signup, "1");
                break;
            case "user_wjmm":
            case "ll_user_password":
                setTitle("user_wjmm".equals(type) ? "找回密码" : "修改密码");
                showTopRightButton("提交");
                fragment = UserRegisterStep1Fragment.newInstance(UserRegisterStep1Fragment.Reset, "2");
                break;
            case "user_bind":
                setTitle("绑定手机号");
                fragment = UserRegisterStep1Fragment.newInstance(UserRegisterStep1Fragment.Signup, "1");
                ((UserRegisterStep1Fragment) fragment).setIsBind(true, extras.getString("keyid"), extras.getString("keytype"));
                break;
            case "rl_user_info":
                setTitle("个人资料");
                fragment = new UserEditorFragment();
                break;
            case "ll_show_html":
                setTitle(extras.getString("title"));
                fragment = ShowAdFragment.newInstance(0, extras.getString("html"));
                break;
            default:
                break;
        }
        return fragment;
    }
}
