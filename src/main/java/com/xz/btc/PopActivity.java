/*
 * A single host activity for many small screens. onCreate reads "ftype" and builds the matching
 * fragment, but only on a fresh start; after a restore the fragment manager brings back the shown
 * fragment. Titles set through setTitle reach the bar through onTitleChanged. The top-right button
 * is revealed by the route, and each tap is passed to whichever fragment in pop_container
 * implements OnButtonClickListener. The activity also acts as the listener its fragments require,
 * handling login results, order deletion and WeChat payment, and refreshes the order list
 * afterwards.
 */
package com.xz.btc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.model.LoginModel;
import com.xz.btc.user.UserEditorFragment;
import com.xz.btc.user.UserLoginFragment;
import com.xz.btc.user.UserRegisterStep1Fragment;
import com.xz.tools.OnButtonClickListener;
import com.xz.btc.address.AddressEditFragment;
import com.xz.btc.address.AddressListFragment;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.OrderModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.order.OrderFragmentListener;
import com.xz.btc.order.OrderListFragment;
import com.xz.btc.pay.WeixinPay;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * Hosts one fragment, chosen by the "ftype" extra, under a title bar (title text, back and the
 * top-right button the fragments take over). Each route is one case of {@link #createFragment}.
 */
public class PopActivity extends FragmentActivity implements AddressListFragment.OnFragmentInteractionListener,
        AddressEditFragment.OnFragmentInteractionListener, OrderFragmentListener,
        CategoryFragment.OnFragmentInteractionListener,
        UserRegisterStep1Fragment.OnFragmentInteractionListener, UserEditorFragment.OnFragmentInteractionListener,
        UserLoginFragment.OnFragmentInteractionListener, UserLoginFragment.OnLoginSuccessListener,
        FavoriteFragment.OnFragmentInteractionListener {

    /** The screen that opened the login (user_login) and hears of its success. */
    public static UserLoginFragment.OnLoginSuccessListener gLoginSuccessListener;

    public TextView top_view_text;
    public Button toprightbtn;
    /**
     * The route this screen was opened with; it can be null.
     */
    public String ftype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        top_view_text = (TextView) findViewById(R.id.top_view_text);
        toprightbtn = (Button) findViewById(R.id.toprightbtn);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ftype = getIntent().getStringExtra("ftype");
        // On a restore the fragment manager recreates the fragment itself, and adding another one
        // would stack a second fragment in the container. createFragment, together with the title
        // and button setup it does, runs only here.
        if (savedInstanceState == null) {
            // A switch on a null String throws NullPointerException, so a missing route becomes ""
            // and falls to the default case. Extras may be null if the intent carries none; routes
            // that read them need them present.
            Fragment fragment = createFragment(ftype == null ? "" : ftype, getIntent().getExtras());
            if (fragment != null) {
                // replace keeps exactly one fragment in the container. A null fragment leaves the
                // container empty.
                getSupportFragmentManager().beginTransaction().replace(R.id.pop_container, fragment).commit();
            }
        }
        toprightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is looked up at tap time, so the button follows whichever fragment
                // the container currently holds. A fragment without the interface ignores the tap.
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.pop_container);
                if (shown instanceof OnButtonClickListener) {
                    ((OnButtonClickListener) shown).onTopRightButtonClick(v);
                }
            }
        });
    }

    /** A fragment that takes the top-right button (OnButtonClickListener) gets it shown with its word. */
    private void showTopRightButton(String word) {
        // The routes calling this are user_login, user_wjmm, ll_user_password and
        // ll_user_address_edit when it edits an existing address.
        toprightbtn.setVisibility(View.VISIBLE);
        toprightbtn.setText(word);
    }

    /**
     * A login on the user_login screen: the screen that asked for it is told, a new registration
     * gets the RegisterCompleteActivity, and this screen closes.
     */
    @Override
    public void onLoginSuccess(LoginModel loginModel, boolean isRegister) {
        // The listener is static and cleared after one use. It is told only once, and the class
        // stops holding the old screen.
        if (gLoginSuccessListener != null) {
            gLoginSuccessListener.onLoginSuccess(loginModel, isRegister);
            gLoginSuccessListener = null;
        }
        if (isRegister) {
            // A new registration opens the completion screen before this one closes.
            startActivity(new Intent(this, RegisterCompleteActivity.class));
        }
        finish();
    }

    /** setTitle(...) shows in the title bar. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The null check covers title changes that arrive before the bar's views have been found
        // during setup.
        if (top_view_text != null) {
            top_view_text.setText(title);
        }
    }

    /** The fragment for a route, or null when the route has none (the frame then stays empty). */
    protected Fragment createFragment(String type, Bundle extras) {
        Fragment fragment = null;
        switch (type) {
            case "ll_user_favorite":
                setTitle("我的关注");
                // The favourites list is given the cart singleton and a fresh GoodDetailModel to
                // work with.
                FavoriteFragment favorite = FavoriteFragment.newInstance("userfav", null);
                favorite.setDataModel(ShoppingCartModel.getInstance(), new GoodDetailModel(this));
                fragment = favorite;
                break;
            case "ll_user_promo":
                setTitle("优惠券");
                fragment = ScoreFragment.newInstance();
                break;
            case "user_login":
                setTitle("登录");
                showTopRightButton("注册");
                fragment = new UserLoginFragment();
                break;
            case "user_regist":
                setTitle("注册");
                // Registration uses the step-one fragment in Signup mode with "1".
                fragment = UserRegisterStep1Fragment.newInstance(UserRegisterStep1Fragment.Signup, "1");
                break;
            // Forgot-password and change-password share one Reset fragment with "2" and the same
            // submit button; only the title differs.
            case "user_wjmm":
            case "ll_user_password":
                setTitle("user_wjmm".equals(type) ? "找回密码" : "修改密码");
                showTopRightButton("提交");
                fragment = UserRegisterStep1Fragment.newInstance(UserRegisterStep1Fragment.Reset, "2");
                break;
            case "user_bind":
                setTitle("绑定手机号");
                // Binding a phone reuses the Signup fragment and switches it into bind mode with
                // keyid and keytype from the extras.
                fragment = UserRegisterStep1Fragment.newInstance(UserRegisterStep1Fragment.Signup, "1");
                ((UserRegisterStep1Fragment) fragment).setIsBind(true, extras.getString("keyid"), extras.getString("keytype"));
                break;
            case "rl_user_info":
                setTitle("个人资料");
                fragment = new UserEditorFragment();
                break;
            case "ll_show_html":
                // Both the title and the html come from the extras, so ll_show_html needs them
                // present.
                setTitle(extras.getString("title"));
                fragment = ShowAdFragment.newInstance(0, extras.getString("html"));
                break;
            case "ll_user_address":
                setTitle("收货地址");
                // The region is read from the intent, the same source the extras bundle comes
                // from.
                fragment = AddressListFragment.newInstance(true, getIntent().getStringExtra("mRegion"));
                break;
            case "show_item_address":
                setTitle("选择收货地址");
                // This is the same list as ll_user_address but opened with false, and it passes
                // isSelectToOrder (default false) through.
                AddressListFragment pick = AddressListFragment.newInstance(false, getIntent().getStringExtra("mRegion"),
                        getIntent().getBooleanExtra("isSelectToOrder", false));
                // A missing addressType is passed as -1.
                pick.setAddressType(getIntent().getIntExtra("addressType", -1));
                fragment = pick;
                break;
            case "ll_user_address_edit":
                // The address extra must be present. An id above 0 means an existing address: the
                // title says edit and the delete button is shown. Any other id means a new
                // address.
                ADDRESS_SIMPLE address = (ADDRESS_SIMPLE) extras.getSerializable("address");
                setTitle(address.id > 0 ? "编辑地址" : "新增地址");
                AddressEditFragment edit = AddressEditFragment.newInstance(address, extras.getString("username"),
                        extras.getString("country"));
                edit.setAddressType(extras.getInt("addressType", -1));
                if (address.id > 0) {
                    showTopRightButton("删除");
                }
                fragment = edit;
                break;
            case "ll_cate":
                // This route sets no title, so the bar keeps whatever it had.
                fragment = CategoryFragment.newInstance(CategoryFragment.SHOW_IN_POP);
                break;
            case "ll_user_order":
                setTitle("我的订单");
                fragment = new OrderListFragment();
                break;
            case "check_out":
                // the order confirmation of the selected goods, as the cart opens it
                setTitle("确认订单");
                // check_out returns no fragment. When the preview reply arrives, whatever its
                // status, SettleActivity opens and this screen closes.
                ShoppingCartModel.getInstance().orderPreviewNew(new OnMessageRessponseListener() {
                    @Override
                    public void OnRessponse(String url, JSONObject jo, STATUS status) {
                        startActivity(new Intent(PopActivity.this, SettleActivity.class));
                        finish();
                    }
                }, this);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /** Deletes an unpaid order, then lists the orders of the tab shown again. */
    @Override
    public void deleteOrder(String order_sn) {
        // The order is deleted through a fresh OrderModel bound to this activity.
        new OrderModel(this).deleteOrder(order_sn, new OnMessageRessponseListener() {
            @Override
            public void OnRessponse(String url, JSONObject jo, STATUS status) {
                // The toast and the reload run on every reply; its status is not checked.
                ToastView.showMessage(PopActivity.this, "订单已删除");
                reloadOrders();
            }
        });
    }

    /** Pays through WeChat; the answer is shown, and a paid order moves out of the unpaid list. */
    @Override
    public void payOrder(String order_id) {
        WeixinPay.createWeixinPay(this).pay(order_id, new WeixinPay.OnPayResultListener() {
            @Override
            public void onPayResult(boolean paid, String message) {
                ToastView.showMessage(PopActivity.this, message);
                // Only a paid result reloads, so a failed or cancelled payment just shows its
                // message.
                if (paid) reloadOrders();
            }
        });
    }

    private void reloadOrders() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pop_container);
        // Nothing happens unless the order list is the shown fragment and still has its view.
        if (fragment instanceof OrderListFragment && fragment.getView() != null) {
            // tv_gp1 is the default tab. If tv_gp2 or tv_gp3 is selected it is used instead, with
            // the later one winning. Passing that tab to the fragment's onClick redoes the tab, as
            // if the user had tapped it again.
            View tab = findViewById(R.id.tv_gp1);
            for (int id : new int[]{R.id.tv_gp2, R.id.tv_gp3}) {
                if (findViewById(id).isSelected()) tab = findViewById(id);
            }
            ((OrderListFragment) fragment).onClick(tab);
        }
    }
}
