/*
 * Lets the user type the one-time code and posts it to the verify endpoint, then either signs the
 * user in or marks the code as wrong. onCreate copies the intent extras into fields. The click
 * handler checks the typed code and stores it in otp, and only then calls verifyOTP. Volley calls
 * getParams when it builds the request body, so that method reads phone, email, otp and loginType
 * from the fields as they are at that moment. The responses come back on Volley's listeners, which
 * the queue delivers on the main thread.
 */
package com.brilevan.views;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.Prefs;
import com.brilevan.Utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the one-time code sent by RequestOTPActivity, which has already stored the phone or
 * email. On success the api key and the login type are stored, then the app data is reloaded and
 * home opens signed in.
 */
public class VerifyOTPActivity extends AppCompatActivity {
    /**
     * Prefix for this screen's log lines.
     */
    private static final String TAG = "VerifyOTPActivity:::";

    EditText otpEt;
    Button verifyBtn;
    String phone;
    String email;
    String loginType;
    /**
     * Set by the click handler just before verifyOTP and read back in getParams, so it always
     * holds the last code submitted.
     */
    String otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        // Exactly one of "phone" and "email" is sent, matching "loginType".
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        email = bundle.getString("email");
        loginType = bundle.getString("loginType");

        TextView sentToTv = findViewById(R.id.verify_otp_sent_to);
        // The phone number is shown when it was sent, otherwise the email; with no phone extra,
        // the text reads "Enter the code sent to " followed by the email.
        sentToTv.setText("Enter the code sent to " + (phone != null ? phone : email));
        otpEt = findViewById(R.id.verify_otp_et);
        verifyBtn = findViewById(R.id.verify_otp_btn);
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a code of only spaces count as blank: "   " becomes "", the field
                // shows an error and no request is sent.
                otp = otpEt.getText().toString().trim();
                if (otp.length() == 0) {
                    otpEt.setError("Field cannot be left blank.");
                } else {
                    verifyOTP();
                }
            }
        });
    }

    private void verifyOTP() {
        String URL = ConstantsClass.base_url + ConstantsClass.verify_otp;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 signs the user in; any other number counts as a wrong
                            // code. A missing or non-numeric "code" throws JSONException, which is
                            // caught below.
                            if (jsonObject.getInt("code") == 1) {
                                String apiKey = jsonObject.getString("apiKey");
                                Prefs prefs = new Prefs(VerifyOTPActivity.this);
                                // The key is stored and copied into BRadio2.api_key before
                                // checkConnectivity, so the reload that follows already uses the
                                // new key.
                                prefs.setUserApiKey(apiKey);
                                prefs.setLoginType(loginType);
                                BRadio2.api_key = apiKey;
                                // Reloads the app data with the new api key, opens HomeActivity
                                // and finishes this screen.
                                new VolleyRequest(VerifyOTPActivity.this, VerifyOTPActivity.this).checkConnectivity();
                            } else {
                                otpEt.setError("Invalid OTP");
                                Toast.makeText(VerifyOTPActivity.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed; the user sees no
                            // message and stays on this screen.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers network failures and error HTTP statuses; the screen stays open
                        // so the user can try again.
                        Log.e(TAG, "onErrorResponse: " + error);
                        Toast.makeText(VerifyOTPActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley rejects null values, so only the field that was sent is added.
                Map<String, String> params = new HashMap<String, String>();
                if (phone != null) {
                    params.put("phone", phone);
                }
                if (email != null) {
                    params.put("email", email);
                }
                params.put("otp", otp);
                params.put("loginType", loginType);
                // When no FCM token is known yet, an empty string is sent in its place.
                params.put("fcmToken", ConstantsClass.FCMToken == null ? "" : ConstantsClass.FCMToken);
                return params;
            }
        };

        // The request goes on the app-wide queue shared with the other screens.
        BRadio2.requestQueue.add(stringRequest);
    }
}
