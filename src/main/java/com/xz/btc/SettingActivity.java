/*
 * Builds the settings screen and routes its taps. Most rows open PopActivity with an ftype extra
 * that names the page to show. The contact row asks for confirmation and then dials the service
 * number. The logout text needs a second tap within two seconds; it then ends the session, clears
 * the cart and the saved login, tells the main screen to switch fragments and closes. The back
 * button only closes this activity.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlaren.mingqu.R;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.Utils.Utils;
import com.xz.btc.event.ReplaceMainFragmentEvent;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.protocol.SESSION;
import com.xz.tools.OnFragmentReplaceListener;
import com.xz.ui.view.MyDialog;

import de.greenrobot.event.EventBus;

public class SettingActivity extends Activity implements View.OnClickListener, OnFragmentReplaceListener {
    private TextView logout;
    /**
     * Time of the last logout tap that showed the hint. It starts at 0, so the first tap always
     * shows the hint.
     */
    private long exitTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.product_detail_top_layout).setBackgroundColor(Utils.backgroundColor);

        findViewById(R.id.ll_user_address).setOnClickListener(this);
        findViewById(R.id.ll_user_password).setOnClickListener(this);
        findViewById(R.id.ll_user_change_me).setOnClickListener(this);
        findViewById(R.id.ll_user_about_us).setOnClickListener(this);
        findViewById(R.id.ll_user_contact).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_version)).setText(String.format("V %s", "2.4"));
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logout = (TextView) findViewById(R.id.tv_logout);
        logout.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings menu item is consumed here and does nothing.
        if (id == R.id.action_settings) {            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Both objects are built before the switch for the cases that break out of it; the contact
        // and logout cases return early and never use them. An id with no case still reaches
        // startActivity, carrying an empty bundle.
        Intent intent = new Intent(this, PopActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rl_setting:
            case R.id.rl_user_editor:
                bundle.putString("ftype", "rl_user_info");
                break;
            case R.id.rl_user_info:
                bundle.putString("ftype", "rl_user_info");
                break;
            case R.id.ll_user_password:
                bundle.putString("ftype", "ll_user_password");
                break;
            case R.id.ll_user_address:
                bundle.putString("ftype", "ll_user_address");
                break;
            case R.id.ll_user_change_me:
                bundle.putString("ftype", "rl_user_info");
                break;
            case R.id.ll_user_order:
                bundle.putString("ftype", "ll_user_order");
                break;
            case R.id.ll_user_favorite:
                bundle.putString("ftype", "ll_user_favorite");
                break;
            case R.id.ll_user_promo:
                bundle.putString("ftype", "ll_user_promo");
                break;
            case R.id.ll_user_about_us:
                bundle.putString("ftype", "ll_show_html");
                bundle.putString("title", "关于我们");
                // The about page address is the configured server url followed by a fixed path. It
                // is passed, together with a title, for the ll_show_html page.
                bundle.putString("html", HttpConnection.getServerUrl(this) + "/html5/about.php");
                break;
            case R.id.ll_user_contact:
                // The dialog's init wires its two buttons and returns the dialog, so it can be
                // built and shown in one expression. The positive button dials, and the negative
                // button only closes the dialog.
                MyDialog confirmToCallDialog = new MyDialog(this, "提示", "是否联系客服？") {
                    public MyDialog init() {
                        positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                                // Dashes are stripped from the service number string before it
                                // becomes a tel: uri. ACTION_CALL starts the call directly,
                                // without opening the dialer first.
                                Intent intentToCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SettingActivity.this.getString(R.string.service_number).replace("-", "")));
                                SettingActivity.this.startActivity(intentToCall);
                            }
                        });
                        negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                        return this;
                    }
                }.init();
                confirmToCallDialog.show();
                return;
            case R.id.tv_logout:
                // Example: a tap at time t shows the hint and stores t. A tap at t+1500 ms then
                // logs out, while a tap at t+2500 ms shows the hint again and stores the new time.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Logout clears the session, then the cart, then the saved user info, and only
                    // then posts the event. postSticky keeps the event, so a subscriber that
                    // registers later still receives it.
                    SESSION.getInstance().expire();
                    ShoppingCartModel.getInstance().clear();
                    //清除登录缓存
                    SharedPrefsUtil.getInstance(getApplicationContext()).clearUserInfo();
                    EventBus.getDefault().postSticky(new ReplaceMainFragmentEvent(R.id.iv_menu_00, R.id.iv_menu_40));
                    finish();
                }
                return;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void OnMainActivityViewReplace(int newId) {
        
    }
}
