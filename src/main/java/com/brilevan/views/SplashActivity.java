/*
 * Startup screen. It binds RadioManager, loads the stored API key into BRadio2, logs the app's
 * signing-key hashes and asks for READ_EXTERNAL_STORAGE through PermissionsDispatcher annotations.
 * Once the permission is held, externalStoragePermission fetches a Firebase Instance ID token,
 * shows it in fcmEt and stores it in ConstantsClass.FCMToken, then forceUpdateRequest posts the
 * API key to the force-update endpoint. A code of 1 with an appVersion different from the one in
 * Prefs opens forceConfirmation. Other codes, a matching version, a parse failure and a network
 * error all go on to VolleyRequest.checkConnectivity. A failed token fetch ends the chain, and a
 * denial shows a snackbar whose Allow action asks again.
 */
package com.brilevan.views;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.Prefs;
import com.brilevan.Utils.VolleyRequest;
import com.brilevan.radioPlayer.RadioManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for PermissionsDispatcher, which provides the
 * SplashActivityPermissionsDispatcher calls used below.
 */
@RuntimePermissions
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity:::";

    JSONObject json;
    Prefs prefs;
    /**
     * Shows the token, or a failure message, once generateFCMToken's listener runs.
     */
    EditText fcmEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);



        fcmEt = findViewById(R.id.fcmEt);


        RadioManager radioManager = RadioManager.with(getApplicationContext());
        radioManager.bind();

        // Starts the permission check. The token fetch and update check run only from
        // externalStoragePermission once the permission is held, while onCreate carries on below
        // without waiting.
        SplashActivityPermissionsDispatcher.externalStoragePermissionWithPermissionCheck(this);

        prefs = new Prefs(SplashActivity.this);
        // SeeAllActivity's favourite actions test this value for emptiness to choose between the
        // login screen and a request.
        BRadio2.api_key = prefs.getUserApiKey();

        // Both area lists start empty on every launch.
        BRadio2.area_name = new ArrayList<>();
        BRadio2.area_id = new ArrayList<>();



        // Hash logging only: if the package is not found or SHA is unavailable, the exception is
        // swallowed and startup goes on.
        try {
            // From API 28, signers come from signingInfo; older versions read the signatures field
            // requested with GET_SIGNATURES. Each branch logs one Base64 SHA-1 hash per signer,
            // where the 20 digest bytes become 28 characters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners() ;

                // One digest object can serve every signer, because digest() resets it after each
                // hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                for ( Signature signature : signatures )
                {
                    md.update(signature.toByteArray());
                    // Both branches produce the same string, including a trailing newline.
                    String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                    Log.d("KeyHash", keyHash);
                }
            }
            else
            {
                // This branch looks up a fixed package name rather than getPackageName().
                PackageInfo packageInfo = getPackageManager().getPackageInfo("com.brilevan", PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures ;

                for ( Signature signature : signatures )
                {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    Log.d("KeyHash:", keyHash);
                }
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e)
        {
        }
    }
    
    /**
     * Asks Firebase for the instance ID token asynchronously. The listener runs later, and only a
     * successful result leads on to forceUpdateRequest.
     */
    private void generateFCMToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure, the screen shows a message and the chain ends here, leaving
                        // FCMToken unchanged.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());

                            fcmEt.setText("failed to get fcm");

                            return;
                        }

                        // Get new Instance ID token
                        ConstantsClass.FCMToken = task.getResult().getToken();

                        fcmEt.setText(ConstantsClass.FCMToken);

                        Log.e("TAG","Token"+ ConstantsClass.FCMToken);
                        // Runs only after FCMToken has been set from this result.
                        forceUpdateRequest();
                    }
                });
    }

    /**
     * The dispatcher calls this once READ_EXTERNAL_STORAGE is held, either immediately or after
     * the user grants it.
     */
    @NeedsPermission(READ_EXTERNAL_STORAGE)
    void externalStoragePermission() {
        generateFCMToken();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call externalStoragePermission or
        // onDeniedStoragePermission.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when a rationale should be shown before asking; the dialog's buttons continue or
     * cancel the pending request.
     */
    @OnShowRationale(READ_EXTERNAL_STORAGE)
    void showRationalStoragePermission(PermissionRequest request) {
        showRationaleDialog(R.string.permission_storage_rationale, request);
    }

    @OnPermissionDenied(READ_EXTERNAL_STORAGE)
    void onDeniedStoragePermission() {
        showSnackBar("Storage permission required");
    }

    /**
     * setCancelable(false) leaves the two buttons as the only way out, so the request is always
     * either proceeded or cancelled.
     */
    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    /**
     * Indefinite snackbar whose Allow action reruns the permission check, which can lead to the
     * token fetch again.
     */
    private void showSnackBar(String message) {
        CoordinatorLayout mCoordinatorLayout = findViewById(R.id.splashcoordinatorLayout);
        final Snackbar snackbarobj =
                Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction("Allow", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SplashActivityPermissionsDispatcher.externalStoragePermissionWithPermissionCheck(SplashActivity.this);
                            }
                        });

        // Changing message text color
        View sbView = snackbarobj.getView();
        // snackbar_text is the Material library's id for the snackbar's message view.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbarobj.show();
    }


    /**
     * Posts the stored API key to base_url plus force_update, then decides from the JSON reply
     * between the update dialog and checkConnectivity.
     */
    public void forceUpdateRequest() {

       String url = ConstantsClass.base_url + ConstantsClass.force_update;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG, "onResponse: FORCE update::::::"+response);

                        // Response Converting into JSON
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(response);

                            int req_code = (int) jsonObject.get("code");

                            // optInt gives 0 when appVersion is absent or not a number, so a
                            // missing field counts as different from any non-zero stored version.
                            int appVersion_server = jsonObject.optInt("appVersion");

                            // For example, code 1 with appVersion 12 against a stored 11 opens the
                            // dialog; code 1 with 11 against 11, or code 0, goes on to
                            // checkConnectivity.
                            if (req_code == 1) {
                                if (appVersion_server != new Prefs(SplashActivity.this).getAppVersion()) {
                                    forceConfirmation();
                                }else {
                                    VolleyRequest volleyRequest = new VolleyRequest(SplashActivity.this, SplashActivity.this);
                                    volleyRequest.checkConnectivity();
                                }
                            }else {
                                VolleyRequest volleyRequest = new VolleyRequest(SplashActivity.this, SplashActivity.this);
                                volleyRequest.checkConnectivity();
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or that lacks "code", still
                            // continues startup.
                            VolleyRequest volleyRequest = new VolleyRequest(SplashActivity.this, SplashActivity.this);
                            volleyRequest.checkConnectivity();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors also continue startup.
                        VolleyRequest volleyRequest = new VolleyRequest(SplashActivity.this, SplashActivity.this);
                        volleyRequest.checkConnectivity();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params = new HashMap<String, String>();

                params.put("apiKey",new Prefs(SplashActivity.this).getUserApiKey());

                return params;
            }



        };

        // Queued on the app-wide queue held in BRadio2; Volley delivers the listeners above on the
        // main thread.
        BRadio2.requestQueue.add(stringRequest);
    }


    /**
     * Offers the store page for an update; neither button continues to checkConnectivity.
     */
    public void forceConfirmation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so back or a tap outside can also dismiss it without opening the page.
        builder.setMessage("Please Update the Application for better experience & new channels!")
                .setCancelable(true)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // If no app can open the link, a toast asks the user to try again,
                                // and the dialog still closes.
                                try {
                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brilevan&hl=en"));
                                    startActivity(viewIntent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }


                                dialog.dismiss();

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
