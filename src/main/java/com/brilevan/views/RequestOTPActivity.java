/*
 * Collects a phone number or an email address and asks the server to send a verification code to
 * it, then opens VerifyOTPActivity on success. The "loginType" extra chooses the mode: the
 * keyboard action and the button then lead to requestMobileOTP or requestEmailOTP. Those methods
 * validate the input and check connectivity first, then SendMobileOTP or SendEmailOTP post through
 * the shared Volley queue behind a progress dialog. A code of 1 in the reply counts as success;
 * any other code brings up a message dialog. The two AsyncTask resend paths post JSON bodies
 * through JSONParser instead of Volley and share the same fields.
 */
package com.brilevan.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.JSONParser;
import com.brilevan.Utils.Prefs;
import com.brilevan.helpers.CommonFunctions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestOTPActivity extends AppCompatActivity {
    TextView verifyText, verifyDescription;
    EditText verify_number;
    Button send_otp_next_btn;
    /**
     * Written by requestMobileOTP and read by the Volley params and the resend task. Both resend
     * tasks overwrite it with the server's "number" value.
     */
    String phone_no;
    /**
     * Written by requestEmailOTP, then replaced by the "email" value the server returns on
     * success. It is also read by the email resend task.
     */
    String email;
    /**
     * Each loadDialog call replaces this with a new dialog, and the response handlers dismiss
     * whichever one is current.
     */
    ProgressDialog dialog = null;
    JSONParser jsonParser = new JSONParser();
    JSONObject json;
    /**
     * The request body shared by both resend tasks; each task sets it before posting.
     */
    StringEntity se;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private static final String TAG = "RequestOTPActivity:::";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_otp);
        Bundle bundle = getIntent().getExtras();
        String loginType = null;
        if (bundle != null) {
            loginType = bundle.getString("loginType");
        }


        ImageView imageView = findViewById(R.id.back_send_otp);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        verifyText = findViewById(R.id.verify_text);
        verifyDescription = findViewById(R.id.verify_description);
        verify_number = findViewById(R.id.verify_number);
        send_otp_next_btn = findViewById(R.id.send_otp_next_btn);

        verify_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "onTextChanged: count" + verify_number.getText().length());
                // Only turns the button orange once the trimmed length reaches exactly 10. It
                // never resets the colours, and it runs in email mode too. It does not enable or
                // disable the button; the request methods do their own checks.
                if (verify_number.getText().length() == 10) {
                    send_otp_next_btn.setBackgroundColor(getResources().getColor(R.color.orange_color));
                    send_otp_next_btn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        // Only the exact value "mobile" selects the phone flow; any other value sets up the email
        // flow below.
        if (loginType.equals("mobile")) {

            verify_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's Next action does the same as the button. Returning true
                    // consumes the action, so focus does not move on.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        requestMobileOTP();
                        return true;
                    }
                    return false;
                }
            });

            send_otp_next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMobileOTP();
                }
            });
        } else {

            verifyText.setText("Verify your Email");
            verifyDescription.setText("We will send you a verification code in your email.");
            verify_number.setHint("Email Address");
            // Switches the same field to email entry without suggestions; the watcher above stays
            // attached.
            verify_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            verify_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        requestEmailOTP();
                        return true;
                    }
                    return false;
                }
            });
            send_otp_next_btn = findViewById(R.id.send_otp_next_btn);
            send_otp_next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestEmailOTP();
                }
            });
        }
    }

    /**
     * Trims the input and accepts exactly 10 characters. For example, " 9876543210 " passes as ten
     * characters, while "98765 43210" fails as eleven.
     */
    private void requestMobileOTP() {
        phone_no = verify_number.getText().toString().trim();
        if (phone_no.length() == 10) {
            if (isOnline()) {
                SendMobileOTP();
            } else {
                Toast.makeText(this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Accepts only text that Android's Patterns.EMAIL_ADDRESS fully matches, after trimming.
     */
    private void requestEmailOTP() {
        email = verify_number.getText().toString().trim();
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            if (isOnline()) {
                SendEmailOTP();
            } else {
                Toast.makeText(this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Enter valid Email address", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The dialog can be cancelled by the user. Cancelling only hides it, and the request already
     * queued still completes.
     */
    private void loadDialog() {

        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Sending otp...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Posts the phone number as a form field to base_url + send_otp. The dialog is shown before
     * queueing, and every outcome dismisses it.
     */
    public void SendMobileOTP() {
        loadDialog();
        String URL = ConstantsClass.base_url+ConstantsClass.send_otp;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Every answer ends the wait, a refusal or one that can't be read too.
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "code" key or a reply that is not JSON throws. The catch
                            // only logs it, so the user sees the dialog close and nothing else
                            // happen.
                            if (jsonObject.getInt("code") == 1) {
                                // Saves the number in the private "commentSettings" preferences
                                // under "getUserPhoneNumber" before moving on. apply writes it in
                                // the background.
                                sharedPreferences = getSharedPreferences("commentSettings", Context.MODE_PRIVATE);
                                editor = sharedPreferences.edit();
                                editor.putString("getUserPhoneNumber", phone_no);
                                editor.apply();
                                Intent intent = new Intent(RequestOTPActivity.this, VerifyOTPActivity.class);
                                intent.putExtra("phone", phone_no);
                                intent.putExtra("loginType", "mobile");
                                startActivity(intent);
                            }
                            else{
                                ShowMessageDialog("Please Enter A Valid Mobile Number");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(RequestOTPActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("phone", phone_no);
                return params;
            }
        };

        // Queued on the application-wide queue in BRadio2; the listeners run back on the main
        // thread.
        BRadio2.requestQueue.add(stringRequest);
    }
    /**
     * Same flow as the phone request, but it posts "email" to send_otp_by_email and stores the
     * result through Prefs.
     */
    public void SendEmailOTP() {
        loadDialog();
        String URL = ConstantsClass.base_url+ConstantsClass.send_otp_by_email;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Every answer ends the wait, a refusal or one that can't be read too.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 1) {
                                // On success, the email the server returns replaces the typed one,
                                // and that value is saved and passed on. If the reply has no
                                // "email" key, nothing happens after the log.
                                email = object.getString("email");
                                Prefs pref = new Prefs(RequestOTPActivity.this);
                                pref.setUserEmail(email);
                                Intent intent = new Intent(RequestOTPActivity.this, VerifyOTPActivity.class);
                                intent.putExtra("email", email);
                                intent.putExtra("loginType", "email");
                                startActivity(intent);
                            } else {
                                ShowMessageDialog("Please Enter A Valid Email address");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(RequestOTPActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                return params;
            }
        };

        BRadio2.requestQueue.add(stringRequest);
    }

    /**
     * Not cancellable: only the Ok button closes it, so the user must acknowledge the message.
     */
    public void ShowMessageDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //method for checking internet connection
    public boolean isOnline() {
        // The device's network state, as the other screens check it: no process to wait for on
        // the main thread, and no ping needed on the device.
        return CommonFunctions.isOnline(this);
    }


    /**
     * Starts a resend on a background thread. Each call creates a new task, because an AsyncTask
     * can be executed only once.
     */
    public void resendPhoneOtp() {
        new ReSend_OtpAsync().execute();
    }

    /**
     * Reposts the phone number as a JSON body to the same send_otp endpoint. It returns the
     * server's "message" for either code, and null if the reply cannot be read.
     */
    public class ReSend_OtpAsync extends AsyncTask<String, String, String> {

        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject jobj = new JSONObject();
                // Builds the body {"phone": <phone_no>} from the current field value.
                jobj.accumulate("phone", phone_no);

                String postMessage = jobj.toString();

                try {
                    se = new StringEntity(postMessage);


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                json = jsonParser.makeHttpRequest(ConstantsClass.base_url + ConstantsClass.send_otp, "POST", se);

                success = json.getInt("code");
                Log.e("Send Succss", success + "");
                // Replaces phone_no with the server's "number" before checking the code. A reply
                // without it throws after success has already been set.
                phone_no = json.getString("number");
                if (success == 1) {
                    //data created
                    return json.getString("message");
                } else {
                    return json.getString("message");
                }
            } catch (JSONException e) {
                Log.e("newError", "Error converting result " + e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (success == 1) {
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Starts the email resend on a background thread, with a new task for each call.
     */
    public void resendEmailOtp() {
        new ReSendEmailOtpAsync().execute();
    }

    /**
     * Email counterpart of the phone resend. It posts {"email": <email>} to send_otp_by_email and
     * reads the same reply fields.
     */
    public class ReSendEmailOtpAsync extends AsyncTask<String, String, String> {

        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<>();
                JSONObject jobj = new JSONObject();
                jobj.accumulate("email", email);

                String postMessage = jobj.toString();

                try {
                    se = new StringEntity(postMessage);


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                json = jsonParser.makeHttpRequest(ConstantsClass.base_url + ConstantsClass.send_otp_by_email, "POST", se);

                success = json.getInt("code");
                Log.e("Send Succss", success + "");
                // The email reply must also carry "number". Without it, getString throws, the
                // catch logs it, and null is returned even though success already holds the code.
                phone_no = json.getString("number");
                if (success == 1) {
                    //data created
                    return json.getString("message");
                } else {
                    return json.getString("message");
                }
            } catch (JSONException e) {
                Log.e("newError", "Error converting result " + e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (success == 1) {


            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows super so the screen is closed even if the back handling keeps it open.
        this.finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
