/*
 * Shows the screen that follows a finished registration, where one button closes it and the other
 * opens the promo page in PopActivity and then closes it; both buttons are handled by this
 * activity's onClick.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorlaren.mingqu.R;

public class RegisterCompleteActivity extends Activity implements View.OnClickListener {
    ImageButton toprightbtn;
    Button look_over_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete);
        initView();
    }

    private void initView() {
        toprightbtn = (ImageButton) findViewById(R.id.toprightbtn);
        toprightbtn.setOnClickListener(this);
        look_over_btn = (Button) findViewById(R.id.look_over_btn);
        look_over_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toprightbtn:
                finish();
                break;
            // The ftype extra is handed to PopActivity the same way SettingActivity does it, and
            // finish() right after startActivity takes this screen off the back stack, so going
            // back from the promo page does not return here.
            case R.id.look_over_btn:
                Intent intent = new Intent(this, PopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ftype", "ll_user_promo");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
