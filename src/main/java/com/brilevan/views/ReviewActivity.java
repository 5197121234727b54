/*
 * Shows the reviews of the station whose id is stored under "nowPlayingChannelId" in the
 * "commentSettings" preferences, and lets the user post a star rating with a comment for that
 * station. onCreate wires the list, rating bar and send button, loads the signed-in user's
 * picture, then starts GetUserReview; onPostResume starts it again on every resume.
 * SendCommentData posts a review and, when the server answers with code 1, starts GetUserReview so
 * the new entry appears. Both tasks read activity fields such as nowPlayingChannelId and
 * userComment from their background threads. They change ratingArrayList, which MyRatingClass
 * displays, only in onPostExecute on the main thread.
 */
package com.brilevan.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.Alerts;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.CircleTransform;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.JSONParser;
import com.brilevan.dataModels.CommentDataDataModel;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends AppCompatActivity {

    EmojiAppCompatEditText writeReciveseditText;
    MyRatingClass myRatingClass;
    RecyclerView recyclerView;
    ImageView close_popup;
    ImageView user_image;
    RatingBar ratingBar;
    Button ratingButton;
    String userComment;
    public String fbusername, fbuseremail, fbuserid, fbloggedin;
    URL url;
    /**
     * Whole stars chosen on ratingBar. The cast drops any fraction, so 3.5 is kept as 3 and 0.5 as
     * 0, which the send button treats as no rating.
     */
    int numberOfRatingBar;
    SharedPreferences sharedPreferences;
    String nowPlayingChannelId;

    CommentDataDataModel commentDataDataModel;
    SharedPreferences.Editor editor;

    /**
     * Null until SetFBProfileData assigns it. onCreate dereferences it for the preferences read,
     * so that call has to come earlier.
     */
    private Context context;
    TextView username;
    ArrayList<CommentDataDataModel> ratingArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        recyclerView = findViewById(R.id.ratingBarRecyclerView);
        myRatingClass = new MyRatingClass();
        ratingArrayList = new ArrayList<>();
        recyclerView.setAdapter(myRatingClass);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        myRatingClass.notifyDataSetChanged();

        close_popup = findViewById(R.id.close_popup);
        user_image = findViewById(R.id.user_image);

        ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // This listener also fires when the click handler calls setRating(0) after a send,
                // which puts the stored value back to 0.
                numberOfRatingBar = (int) rating;
            }
        });

        writeReciveseditText = findViewById(R.id.writeRevicesEdittext);
        ratingButton = findViewById(R.id.ratingButton);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userComment = writeReciveseditText.getText().toString();
                // Escaping happens before the length test, so the server receives the escaped
                // form. For example, a typed line break is sent as a backslash followed by n, and
                // a double quote gains a leading backslash.
                userComment = StringEscapeUtils.escapeJava(userComment);

                // An empty text or a rating below one whole star shows the error instead of
                // sending.
                if (userComment.length() != 0 && numberOfRatingBar != 0) {

                    // The task reads userComment and nowPlayingChannelId from the activity fields
                    // when it runs, not from arguments; the rating is read when it is made.
                    new SendCommentData().execute();
                    // getCurrentFocus can return null when no view has focus. The resulting
                    // exception is swallowed so the reset below still runs.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    // Resetting right after starting the task does not change what is sent. The
                    // task took the rating in its field initializer, and these lines leave
                    // userComment untouched.
                    writeReciveseditText.setText("");
                    ratingBar.setRating(0);
                } else {

                    writeReciveseditText.setError("Field & rate cannot be left blank.");
                }
            }
        });
        // Must run before the preferences read further down because it assigns context. It also
        // fills fbloggedin, which the next test dereferences.
        SetFBProfileData();

        if (fbloggedin.equalsIgnoreCase("1")) {

            // Both requests target user_image, and the second adds CircleTransform to crop the
            // picture round.
            Picasso.get().load(String.valueOf(url)).resize(50, 50).noFade().into(user_image);
            Picasso.get().load(String.valueOf(url))
                    .transform(new CircleTransform()).into(user_image);
        }

        close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HomeActivity without finishing this activity, so this one stays on the
                // back stack.
                Intent intent = new Intent(ReviewActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReviewActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        });

        // The channel id must be known before the reviews are requested
        sharedPreferences = context.getSharedPreferences("commentSettings", Context.MODE_PRIVATE);
        // Gives an empty string when nothing is stored, and the request is still sent with that
        // empty stationId.
        nowPlayingChannelId = sharedPreferences.getString("nowPlayingChannelId", "");
        new GetUserReview().execute();

    }

    public void SetFBProfileData() {

        SharedPreferences prefs = getSharedPreferences(
                "User", MODE_PRIVATE);
        fbusername = prefs.getString("fbUserName", "");
        fbuseremail = prefs.getString("fbUserEmail", "");
        fbuserid = prefs.getString("fbUserId", "");
        fbloggedin = prefs.getString("isFbLoggedIn", "");

        context = this;

        try {
            URL base_url = new URL("https://graph.facebook.com/");
            url = new URL(base_url + fbuserid + "/picture?type=normal");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostResume() {

        // onPostResume follows every resume, including the first, so on launch the reviews are
        // fetched twice: once here and once from onCreate. Each finished fetch replaces the whole
        // list, so the last one to finish wins.
        new GetUserReview().execute();
        super.onPostResume();
    }

    /**
     * Posts the current comment and rating for nowPlayingChannelId as a JSON body and reloads the
     * reviews when the server accepts it.
     */
    public class SendCommentData extends AsyncTask<String, String, String> {

        Context context;

        String udd;

        StringEntity se;

        int success;
        /**
         * Initialised when the task object is created on the main thread, before the click handler
         * resets the bar, so it keeps the value chosen at click time.
         */
        int ratings = numberOfRatingBar;

        JSONParser jsonParser = new JSONParser();
        String url_login_user = ConstantsClass.base_url + ConstantsClass.send_rating;

        private static final String TAG_SUCCUESS = "code";

        JSONObject json;

        @Override
        protected String doInBackground(String... args) {

            try {
                JSONObject id_object = new JSONObject();
                id_object.accumulate("stationId", nowPlayingChannelId);
                id_object.accumulate("ratings", ratings);
                id_object.accumulate("comment", userComment);
                id_object.accumulate("apiKey", BRadio2.api_key);
                id_object.accumulate("type", "audio");

                String idObject = id_object.toString();
                try {
                    // If encoding fails, se keeps its earlier value, null on a new task, and that
                    // is what the request receives.
                    se = new StringEntity(idObject);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                json = jsonParser.makeHttpRequest(url_login_user,
                        "POST", se);

                // Reads "code" as an Integer. A missing key throws JSONException, which leaves
                // success at 0 so nothing is reloaded.
                success = (Integer) json.get(TAG_SUCCUESS);
                // Both branches return the server message. Only success decides what onPostExecute
                // does.
                if (success == 1) {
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
        protected void onPostExecute(String message) {
            // The message is not shown; only a code of 1 triggers a reload of the review list.
            if (success == 1) {

                new GetUserReview().execute();
            }
            super.onPostExecute(message);
        }

    }

    /**
     * Fetches reviews for nowPlayingChannelId off the main thread; ratingArrayList and the adapter
     * are refreshed on the main thread only on a code of 1.
     */
    public class GetUserReview extends AsyncTask<String, String, String> {

        Context context;

        String udd;

        StringEntity se;

        int success;
        JSONArray jsonArray;
        // Filled off the main thread; the adapter's list takes its entries on the main thread.
        ArrayList<CommentDataDataModel> reviews = new ArrayList<>();

        JSONParser jsonParser = new JSONParser();
        String url_login_user = ConstantsClass.base_url + ConstantsClass.show_rating;

        private static final String TAG_SUCCUESS = "code";

        JSONObject json;

        @Override
        protected String doInBackground(String... args) {

            try {
                // The fetch body carries only the station, the media type and the key, with no
                // rating or comment.
                JSONObject idObject = new JSONObject();

                idObject.accumulate("stationId", nowPlayingChannelId);
                idObject.accumulate("type", "audio");
                idObject.accumulate("apiKey", BRadio2.api_key);

                String id_object = idObject.toString();
                try {
                    se = new StringEntity(id_object);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                json = jsonParser.makeHttpRequest(url_login_user,
                        "POST", se);
                // Entries are read before the code is checked, but they reach the list only when
                // the code is 1.
                jsonArray = json.getJSONArray("commentArr");

                for (int i = 0; i < jsonArray.length(); i++) {

                    final JSONObject object = jsonArray.getJSONObject(i);

                    String userName = object.getString("name");
                    String commentText = object.getString("text");
                    String dateTime = object.getString("time");
                    String imageUrl = object.getString("image");
                    String rating = object.getString("rating");

                    // The constructor takes the date before the comment, unlike the key order read
                    // above. Each pass also overwrites the activity's commentDataDataModel field,
                    // leaving it set to the last entry.
                    commentDataDataModel = new CommentDataDataModel(userName, dateTime, commentText, imageUrl, rating);
                    reviews.add(commentDataDataModel);
                }

                success = (Integer) json.get(TAG_SUCCUESS);
                if (success == 1) {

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
        protected void onPostExecute(String message) {
            if (success == 1) {
                // The contents are replaced in place, not by swapping in a new list object,
                // because the adapter reads ratingArrayList directly.
                ratingArrayList.clear();
                ratingArrayList.addAll(reviews);
                myRatingClass.notifyDataSetChanged();
            }
            super.onPostExecute(message);
        }

    }

    /**
     * Adapter that reads the activity's ratingArrayList directly rather than a copy, so every
     * change to that list has to be followed by a notify call on the main thread.
     */
    public class MyRatingClass extends RecyclerView.Adapter<MyRatingClass.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View reviewView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_data_row, parent, false);
            return new ViewHolder(reviewView);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            CommentDataDataModel commentData = ratingArrayList.get(position);

            holder.nameText.setText(commentData.getName());
            holder.dateText.setText(commentData.getDate());
            holder.receivesText.setText(commentData.getComment());

            // The rating arrives as text: "4" gives four stars and "3.5" gives three and a half.
            // Text that is not a number throws NumberFormatException during binding.
            final float ratingFloat = Float.parseFloat(commentData.getRating());
            holder.userRatingBar.setRating(ratingFloat);

            // The profile placeholder shows until the image arrives. fit waits until the view has
            // a size, and every corner is rounded with radius 20 and no margin.
            Picasso.get().load(commentData.getImage()).placeholder(R.drawable.ic_profile).fit().centerCrop()
                    .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(holder.userImageView);
        }

        @Override
        public int getItemCount() {
            // Uses the size of the shared list, so a fetch that returned no entries shows no rows.
            return ratingArrayList.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets their
         * values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText, dateText, receivesText;
            ImageView userImageView;
            RatingBar userRatingBar;

            public ViewHolder(View itemView) {
                super(itemView);

                userImageView = itemView.findViewById(R.id.userProfileImage);
                nameText = itemView.findViewById(R.id.userNameText);
                dateText = itemView.findViewById(R.id.dateText);
                receivesText = itemView.findViewById(R.id.reviewTextView);
                userRatingBar = itemView.findViewById(R.id.userRatingBar);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started. It clears every entry of the
        // preferences file named "nowPlayingChannelId", and apply writes the change in the
        // background.
        SharedPreferences sharedPreferences = getSharedPreferences("nowPlayingChannelId", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    @Override
    protected void onResume() {
        // The visibility flag and the Alerts registration are undone in onPause, so they hold only
        // while this activity is in the foreground.
        ConstantsClass.isVisible = true;
        Alerts.register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ConstantsClass.isVisible = false;
        Alerts.unregister(this);
        super.onPause();
    }


}
