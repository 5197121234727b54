/*
 * Shows two buttons that both open RequestOTPActivity and differ only in the "loginType" extra
 * they pass. The screen keeps no state and does not finish itself, so going back returns here.
 */
package com.brilevan.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.brilevan.R;

/**
 * Lets the user pick how to receive the one-time code. Both choices open RequestOTPActivity,
 * which reads the "loginType" extra ("mobile" or "email").
 */
public class ChooseLoginTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two button ids below must exist in this layout; otherwise findViewById returns null.
        setContentView(R.layout.activity_choose_login_type);

        Button mobileBtn = findViewById(R.id.login_mobile_btn);
        Button emailBtn = findViewById(R.id.login_email_btn);

        mobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRequestOTP("mobile");
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRequestOTP("email");
            }
        });
    }

    /**
     * Builds the same intent for both buttons; the loginType string is the only difference between
     * them.
     */
    private void openRequestOTP(String loginType) {
        Intent intent = new Intent(ChooseLoginTypeActivity.this, RequestOTPActivity.class);
        intent.putExtra("loginType", loginType);
        startActivity(intent);
    }
}
