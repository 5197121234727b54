/*
 * Lets the user edit the stored profile name and email, and shows the stored phone number and a
 * round profile picture. onCreate reads the values from two SharedPreferences files and Prefs, and
 * the login type locks the field the user logged in with. On update, the name and email are
 * checked and sent through SaveUserData. They are then written back to Prefs and the "User"
 * preferences, and UserProfileActivity is opened.
 */
package com.brilevan.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilevan.R;
import com.brilevan.Utils.CircleTransform;
import com.brilevan.Utils.Prefs;
import com.brilevan.Utils.SaveUserData;
import com.squareup.picasso.Picasso;

public class EditProfileActivity extends AppCompatActivity {
    private static final String TAG = "EditProfileActivity";
    SaveUserData saveUserData;
    SharedPreferences userdetails;

    EditText userNameET, userEmailIdET, userMobileET;
    ImageView editImageView;
    Button updateBtn;
    String url;
    String fbuserid;
    String fbusername;
    String editedUserName;
    String editedUserEmail;
    View lastDivider;

    String userMobileNumber, userEmail;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userNameET = findViewById(R.id.userNameEditText);
        userEmailIdET = findViewById(R.id.userEmailEditText);
        userMobileET = findViewById(R.id.userMobileEditText);
        editImageView = findViewById(R.id.editImageView);
        lastDivider = findViewById(R.id.last_divider);

        // The phone number comes from a different preferences file ("commentSettings") than the
        // name and Facebook id ("User"), and is null when it was never stored.
        sharedPreferences = getSharedPreferences("commentSettings", Context.MODE_PRIVATE);
        userMobileNumber = sharedPreferences.getString("getUserPhoneNumber", null);
        userEmail = new Prefs(this).getUserEmail();
        userdetails = getSharedPreferences("User",
                Context.MODE_PRIVATE);
        // Defaults to "" so the name field starts empty when nothing was saved.
        fbuserid = userdetails.getString("fbUserId", "");
        fbusername = userdetails.getString("fbUserName", "");

        userNameET.setText(fbusername);
        updatePhone();
        updateEmail();

        // The picture URL is built from the stored fbUserId, shown resized to 100×100 and cropped
        // to a circle, and also sent to the server in updateUserInfo.
        url = "https://graph.facebook.com/" + fbuserid + "/picture?type=normal";
        Picasso.get().load(url + "").resize(100, 100).transform(new CircleTransform()).into(editImageView);
        updateBtn = findViewById(R.id.updateTextView);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
    }

    private void updateUserInfo() {
        editedUserName = userNameET.getText().toString().trim();
        editedUserEmail = userEmailIdET.getText().toString().trim();

        // Checks run in order and stop at the first failure; with an empty name and a bad email,
        // only the name field shows an error.
        if (editedUserName.length() == 0) {
            userNameET.setError("Please Enter User Name");
        } else if (Patterns.EMAIL_ADDRESS.matcher(editedUserEmail).matches()==false) {
            userEmailIdET.setError("Please Enter Valid Email");
        } else {
            saveUserData = new SaveUserData();
            // The phone field is neither read nor sent; the local writes below follow this call in
            // the same method.
            saveUserData.saveUserDetailsServer(EditProfileActivity.this, editedUserName, editedUserEmail, fbuserid, url);

            new Prefs(EditProfileActivity.this).setUserEmail(editedUserEmail);

            userdetails = getSharedPreferences("User",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userdetails.edit();
            // These keys are the ones onCreate reads back, so the edited name shows the next time
            // this screen opens.
            editor.putString("fbUserName", editedUserName);
            editor.putString("fbUserEmail", editedUserEmail);
            editor.apply();


            // This activity is not finished here, so it stays on the back stack beneath the
            // profile screen.
            Intent intent = new Intent(EditProfileActivity.this, UserProfileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed already finishes the activity; the result of super is returned only to
        // report that up navigation was handled.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateEmail() {

        // An email login locks the email field, and updatePhone does the same for the phone field
        // on a mobile login; getLoginType must not return null.
        if (new Prefs(EditProfileActivity.this).getLoginType().equalsIgnoreCase("email")) {
            userEmailIdET.setEnabled(false);
        }
        userEmailIdET.setText(userEmail);
    }

    public void updatePhone() {

        if (new Prefs(EditProfileActivity.this).getLoginType().equalsIgnoreCase("mobile")) {
            userMobileET.setEnabled(false);
        }
        userMobileET.setText(userMobileNumber);
    }
}
