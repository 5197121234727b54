/*
 * Shows a user profile screen with the stored email and phone, the Facebook profile picture and
 * cover image, and a horizontal row of Facebook friends, plus buttons to share an invitation and
 * to open the edit screen. onCreate wires the views and, only when no Facebook profile exists yet,
 * registers a login callback that fetches the user's fields, stores them in the "User"
 * preferences, sends them to the server and redraws the screen. onResume rebuilds the friends list
 * and adapter, then getProfileData reloads fields from "User" and setProfileData renders them. The
 * adapter reads the activity's list field directly, so setupFriendsListRV must run before any
 * friends request fills that list.
 */
package com.brilevan.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.brilevan.R;
import com.brilevan.Utils.CircleTransform;
import com.brilevan.Utils.Prefs;
import com.brilevan.Utils.SaveUserData;
import com.brilevan.dataModels.FacebookFriendsDataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    private static final String TAG = "UserProfileActivity";
    /**
     * Recreated empty by setupFriendsListRV on every resume; the adapter always reads whichever
     * list this field holds at bind time.
     */
    ArrayList<FacebookFriendsDataModel> faceBookFriendsDetailArrayList;
    FriendsDetailAdapter friendsDetailAdapter;

    ImageView editProfile;

    private TextView phoneNumber;
    private TextView emailId;

    public String fbuseremail;
    /**
     * Holds the string read from "isFbLoggedIn"; only the value "1", in any letter case, counts as
     * logged in.
     */
    public String fbloggedin;
    public String fbuserid, userPhoneNumber;
    public String fbusername;
    public String userEmail;
    public String use;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    Profile fbProfile;
    private LoginButton loginButton;
    public ImageView profileImage;
    ImageView shareImg;
    String fbProfilePicUrl;
    ProfilePictureView profilePictureView;
    SharedPreferences sharedPreferences;
    /**
     * Editor of the "User" preferences, not of "commentSettings": the login callback and the token
     * tracker both write through it.
     */
    SharedPreferences.Editor editor;
    public String userCoverSourceUrl;
    public String userCoverId;
    SharedPreferences userdetails;
    SaveUserData saveUserData;

    ImageView coverImage;
    public ImageView friendsImage;

    String friendImageUrl;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_user_profile);
        // The up arrow shown here is handled by onSupportNavigateUp, which goes back like the back
        // key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userdetails = getSharedPreferences("User", MODE_PRIVATE);
        editor = userdetails.edit();
        // Created before registerCallback below; onActivityResult forwards login results to this
        // manager so they reach the callback.
        callbackManager = CallbackManager.Factory.create();

        FacebookSdk.sdkInitialize(getApplicationContext());
        profileImage = findViewById(R.id.profileImageView);
        shareImg = findViewById(R.id.shareImageView);
        editProfile = findViewById(R.id.edit_profile_img);
        coverImage = findViewById(R.id.coverImageView);

        // getProfileData has set fbloggedin by the time a user can tap, because onResume runs it
        // before the screen takes input.
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fbloggedin.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(UserProfileActivity.this, EditProfileActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserProfileActivity.this, "Please login with Facebook first.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        phoneNumber = findViewById(R.id.phoneNumberTextView);
        emailId = findViewById(R.id.userEmailTextView);

        // These two values are shown first; setProfileData later replaces the email with the one
        // kept in Prefs when that is not null.
        sharedPreferences = getSharedPreferences("commentSettings", MODE_PRIVATE);
        userPhoneNumber = sharedPreferences.getString("getUserPhoneNumber", "");
        userEmail = sharedPreferences.getString("getUseremail", "");
        emailId.setText(userEmail);
        phoneNumber.setText(userPhoneNumber);

        fbProfile = Profile.getCurrentProfile();
        loginButton = findViewById(R.id.login_button);
        // Read permissions asked of the user when the login button is tapped.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends", "user_photos"));
        loginButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        // When the token becomes null, this wipes everything in the "User" preferences and opens
        // HomeActivity. It only runs once startTracking is called, which happens only when no
        // profile existed at creation, and stops when the activity is destroyed.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                if (newAccessToken == null) {
                    fbProfile = null;
                    fbusername = null;
                    fbuseremail = null;
                    fbuserid = null;
                    editor.clear();
                    editor.apply();
                    Intent intent = new Intent(UserProfileActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
            }
        };

        // With a profile already present, the button gets no callback and the token tracker is
        // never started.
        if (fbProfile == null) {
            loginButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // Get facebook data from login
                                    Log.e(TAG, "FACEBOOK GraphResponse" + response);
                                    // A failed request (no network, a refused permission) has no
                                    // JSON object.
                                    if (response.getJSONObject() == null) {
                                        Toast.makeText(UserProfileActivity.this, "Facebook login failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Without an "email" key, fbuseremail keeps whatever value it
                                    // held before.
                                    if (response.getJSONObject().has("email"))
                                        fbuseremail = response.getJSONObject().optString("email");
                                    String fb_UserFirstName = response.getJSONObject().has("first_name") ?
                                            response.getJSONObject().optString("first_name") : "";

                                    String fb_UserLastName = response.getJSONObject().has("last_name") ?
                                            response.getJSONObject().optString("last_name") : "";

                                    // Missing names give empty parts, so first name "Ana" with no
                                    // last name gives "Ana " and no names at all gives a single
                                    // space.
                                    fbusername = fb_UserFirstName + " " + fb_UserLastName;
                                    JSONObject userCoverObj = object.optJSONObject("cover");
                                    // An empty cover source is stored as "", which setProfileData
                                    // treats as no cover and so loads nothing.
                                    String coverSource = userCoverObj != null ? userCoverObj.optString("source") : "";
                                    fbuserid = response.getJSONObject().optString("id");

                                    // Picture address built from the user id; it is the value sent
                                    // to the server below.
                                    fbProfilePicUrl = "https://graph.facebook.com/" + fbuserid + "/picture?type=normal";

                                    editor.putString("coverSource", coverSource);
                                    editor.putString("fbUserName", fbusername);
                                    editor.putString("fbUserId", fbuserid);
                                    editor.putString("fbUserEmail", fbuseremail);
                                    editor.putString("isFbLoggedIn", "1");
                                    // isFbLoggedIn "1" written here is what makes setProfileData
                                    // show the friends section once getProfileData reads it back.
                                    editor.commit();
                                    Prefs prefs = new Prefs(UserProfileActivity.this);
                                    prefs.setUserEmail(fbuseremail);
                                    Log.e(TAG, "onCompleted: " + "\n" + coverSource + "\n" + fbusername + "\n" + fbuseremail + "\n" + fbuserid);

                                    if (Profile.getCurrentProfile() != null) {
                                        Log.d("Login", "ProfilePic" + Profile.getCurrentProfile().getProfilePictureUri(200, 200));
                                    }


                                    saveUserData = new SaveUserData();

                                    // Sends name, email, id and picture address to the server
                                    // through SaveUserData.
                                    saveUserData.saveUserDetailsServer(mContext, fbusername, fbuseremail, fbuserid, fbProfilePicUrl);
                                    // setProfileData below also calls getFriendsList, because the
                                    // flag just stored is "1".
                                    getFriendsList();
                                    // Reloads the fields from "User" right after they were stored,
                                    // so the render uses the saved values.
                                    getProfileData();
                                    setProfileData();

                                }


                            });

                    Bundle parameters = new Bundle();
                    // The callback above reads only email, first_name, last_name, id and cover; the
                    // other fields requested here are not read by this code.
                    parameters.putString("fields", "id,email,first_name,last_name,gender,friends,cover");
                    request.setParameters(parameters);
                    // Runs in the background; onCompleted above fires later with the result.
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(UserProfileActivity.this, "Facebook login failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d(TAG, "onFb login: " + e.getMessage());
                    Toast.makeText(UserProfileActivity.this, "Facebook login failed", Toast.LENGTH_SHORT).show();
                }
            });
            // Watches for the token being removed from here on; onDestroy stops it.
            accessTokenTracker.startTracking();
        }


        // Sends the invitation text as plain text through any app that accepts ACTION_SEND.
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "I have experienced Bhakti with Bhakti World App. Sharing it with you please download Bhakti World App and listen to divine music filling your life with peace and prosperity. " + "\n" + "https://appurl.example/download");
                startActivity(intent);
            }
        });

    }

    /**
     * Creates a new adapter and an empty list on every call, so rows from an earlier visit are
     * dropped until getFriendsList refills them.
     */
    private void setupFriendsListRV() {
        recyclerView = findViewById(R.id.userProfileRecyclerView);
        friendsDetailAdapter = new FriendsDetailAdapter();
        faceBookFriendsDetailArrayList = new ArrayList<>();
        recyclerView.setAdapter(friendsDetailAdapter);
        // Horizontal layout, so friends scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        friendsDetailAdapter.notifyDataSetChanged();
    }

    /**
     * getString defaults to an empty string for the first four keys, so after this call only
     * userCoverSourceUrl can be null. onResume and the login callback call it before
     * setProfileData, which calls equalsIgnoreCase on fbloggedin.
     */
    private void getProfileData() {

        fbusername = userdetails.getString("fbUserName", "");
        fbuseremail = userdetails.getString("fbUserEmail", "");
        fbuserid = userdetails.getString("fbUserId", "");
        fbloggedin = userdetails.getString("isFbLoggedIn", "");
        userCoverSourceUrl = userdetails.getString("coverSource", null);
    }

    /**
     * Renders the fields getProfileData loaded and, when logged in, fetches friends and shows the
     * friends and invitation views.
     */
    private void setProfileData() {

        Prefs prefs = new Prefs(this);
        // Sign-in by code, a Facebook sign-in and the edit screen all keep the email in Prefs.
        if (prefs.getUserEmail() != null) {
            emailId.setText(prefs.getUserEmail());
        }

        phoneNumber.setText(userPhoneNumber);

        // After getProfileData fbuserid is at least an empty string, so this branch runs whenever
        // that method has run first.
        if (fbuserid != null) {

            fbProfilePicUrl = "https://graph.facebook.com/" + fbuserid + "/picture?type=normal";
            // Loads a 100 by 100 picture cut to a circle by CircleTransform, without the fade-in.
            Picasso.get().load(fbProfilePicUrl).resize(100, 100).noFade().transform(new CircleTransform()).into(profileImage);

        }

        Log.e(TAG, "setProfileData: coverpic " + userCoverSourceUrl);
        if (userCoverSourceUrl != null && !userCoverSourceUrl.isEmpty()) {
            Picasso.get().load(userCoverSourceUrl).into(coverImage);
        }

        // An empty or missing flag leaves the friends row, invitation text and share button as the
        // layout set them.
        if (fbloggedin.equalsIgnoreCase("1")) {
            getFriendsList();
            shareImg.setVisibility(View.VISIBLE);
            TextView invitText = findViewById(R.id.invitaionTextView);
            invitText.setVisibility(View.VISIBLE);
            TextView testView = findViewById(R.id.friendTextView);
            testView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }


    }


    @Override
    protected void onResume() {
        // Must come first: setProfileData may start getFriendsList, whose callback clears and
        // fills the list and notifies the adapter created here.
        setupFriendsListRV();
        getProfileData();
        setProfileData();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the login screen's result to callbackManager, which calls onSuccess, onCancel or
        // onError on the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests "/me/friends" with the current access token and fills the list when the answer
     * arrives.
     */
    private void getFriendsList() {
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A failed request (no network, no token) has no JSON object: the list stays.
                if (response.getJSONObject() == null) return;
                try {
                    JSONArray data = response.getJSONObject().getJSONArray("data");
                    // The list is cleared before parsing, so a reply with three entries leaves
                    // exactly three rows.
                    faceBookFriendsDetailArrayList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        // getString throws JSONException when "id" or "name" is absent; the catch
                        // then leaves only the friends parsed before that entry.
                        String fbId = obj.getString("id");
                        String fbName = obj.getString("name");
                        FacebookFriendsDataModel facebookFriendsDataModel = new FacebookFriendsDataModel(fbId, fbName);
                        faceBookFriendsDetailArrayList.add(facebookFriendsDataModel);
                        // Notifies on each added friend, and once more after the loop.
                        friendsDetailAdapter.notifyDataSetChanged();
                        Log.d("FbId", fbId);
                        Log.d("FbName", fbName);
                    }
                    friendsDetailAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.executeAsync();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends this activity after the default back handling.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes back the same way as the back key, then the superclass result is
        // returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        // Stops the tracker started in onCreate, so the activity is no longer told about token
        // changes.
        accessTokenTracker.stopTracking();
        super.onDestroy();
    }


    /**
     * Inner, not static, so it reads faceBookFriendsDetailArrayList and writes friendImageUrl and
     * friendsImage of the activity.
     */
    public class FriendsDetailAdapter extends RecyclerView.Adapter<FriendsDetailAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.facebbok_profile_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FacebookFriendsDataModel facebookFriendsDataModel = faceBookFriendsDetailArrayList.get(position);
            holder.friendsName.setText(facebookFriendsDataModel.getFriendsName());
            String friendId = facebookFriendsDataModel.getFriendId();
            friendImageUrl = "https://graph.facebook.com/" + friendId + "/picture?type=normal";
            Picasso.get().load(friendImageUrl).resize(70, 70).transform(new CircleTransform()).into(holder.friendImage);


        }

        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount: " + faceBookFriendsDetailArrayList.size());
            return faceBookFriendsDetailArrayList.size();
        }

        /**
         * Looks up the name and picture views once, when the row is inflated, so binding only sets
         * their contents.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView friendsName;
            // Image view of this row, so each friend's picture lands in its own row
            public ImageView friendImage;


            public ViewHolder(View itemView) {
                super(itemView);
                friendsName = itemView.findViewById(R.id.facebookFriendName);
                friendImage = itemView.findViewById(R.id.faceBookImageView);
                // The activity field friendsImage ends up holding the image view of the most
                // recently created row.
                friendsImage = friendImage;
            }
        }
    }


}
