/*
 * Schedules a one-shot wake-up broadcast to MyAlarm at a picked time of day, for a channel picked
 * from the category data in ConstantsClass.FullResult. State lives in the "alarmSettings"
 * preferences: alarmIsRunning chooses which of the set and stop buttons is shown,
 * alarmNotTriggered is always written as its opposite, and channelIdAlarm holds the chosen
 * subcategory id. setAlarm and stopAlarm build the same intent with request code 0, so the
 * PendingIntent that stopAlarm cancels matches the one setAlarm scheduled. The set button becomes
 * clickable only after a real channel is selected.
 */
package com.brilevan.views;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brilevan.MyAlarm;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartAlarmActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Spinner subcategory_spinner, repeat_spinner;
    /**
     * The names list and subCategoryIdArrayList are parallel: the spinner position of a name is
     * also the index of its id.
     */
    ArrayList<String> subCategoryArrayList;
    ArrayList<String> subCategoryIdArrayList, categoryArrayList;
    JSONArray subcategories, categories;
    View view;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    HomeActivity homeActivity;
    private static final String TAG = "StartAlarmActivity";
    Button setAlarmBtn, stopAlarmBtn;
    TimePicker timePicker;
    JSONArray subCategoryIds = new JSONArray();
    String channelIdAlarm = null;
    public boolean alarmIsRunning;
    long alarmTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_alarm);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        timePicker = findViewById(R.id.timePicker);
        setAlarmBtn = findViewById(R.id.set_alarm);
        stopAlarmBtn = findViewById(R.id.stop_alarm);
        sharedPreferences = getSharedPreferences("alarmSettings", Context.MODE_PRIVATE);
        // Reading the flag back from preferences keeps the buttons in step with an alarm scheduled
        // during an earlier visit to this screen.
        alarmIsRunning = sharedPreferences.getBoolean("alarmIsRunning", false);
        if (alarmIsRunning) {
            setAlarmBtn.setVisibility(View.GONE);
            stopAlarmBtn.setVisibility(View.VISIBLE);
        } else {
            setAlarmBtn.setVisibility(View.VISIBLE);
            setAlarmBtn.setClickable(false);
            stopAlarmBtn.setVisibility(View.GONE);
            // With no alarm recorded as running, this cancels any matching pending broadcast and
            // resets both preference flags.
            stopAlarm();
        }
        setAlarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today's date with the picked hour and minute and seconds set to zero, e.g. 07:30
                // becomes today at 07:30:00, or tomorrow once that time has passed today.
                Calendar calendar = Calendar.getInstance();
                // getHour and getMinute exist from API 23; older versions read the same values
                // through getCurrentHour and getCurrentMinute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    calendar.set(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                } else {
                    calendar.set(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                }
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                setAlarm(calendar.getTimeInMillis());

                setAlarmBtn.setVisibility(View.GONE);
                stopAlarmBtn.setVisibility(View.VISIBLE);
            }
        });
        stopAlarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAlarm();
                stopAlarmBtn.setVisibility(View.GONE);
                setAlarmBtn.setVisibility(View.VISIBLE);
            }
        });
        subCategoryArrayList = new ArrayList<>();
        subCategoryIdArrayList = new ArrayList<>();
        categoryArrayList = new ArrayList<>();
        subcategory_spinner = findViewById(R.id.subcategory_spinner);
        subcategory_spinner.setOnItemSelectedListener(this);
        // The placeholder at index 0 and its "null" id keep both lists aligned, so spinner
        // positions map directly to ids. onItemSelected treats position 0 as no choice.
        subCategoryArrayList.add("Select channel");
        subCategoryIdArrayList.add("null");
        JSONObject category = new JSONObject();
        JSONObject subcategory = new JSONObject();
        try {
            categories = ConstantsClass.FullResult.getJSONArray("category");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Walks every category in order and appends each subcategory's name and id, so the spinner
        // lists all subcategories flattened across categories.
        for (int i = 0; i < categories.length(); i++) {
            try {
                category = categories.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                subcategories = category.getJSONArray("subCategories");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int j = 0; j < subcategories.length(); j++) {
                try {
                    subcategory = subcategories.getJSONObject(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String subcategory_name = null;
                String subcategory_id = null;
                try {
                    subcategory_name = subcategory.getString("name");
                    subcategory_id = subcategory.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                subCategoryArrayList.add(subcategory_name);
                subCategoryIdArrayList.add(subcategory_id);
            }
            // The adapter is replaced after each category; the one set after the last category
            // holds every entry.
            ArrayAdapter<String> subcateadapter = new ArrayAdapter<String>(StartAlarmActivity.this, android.R.layout.simple_spinner_dropdown_item, subCategoryArrayList);
            subcategory_spinner.setAdapter(subcateadapter);
            subcategory_spinner.getSelectedItem();
        }
    }

    /**
     * Looks up the id paired with the spinner position and stores it as channelIdAlarm. For
     * example, position 2 is the second subcategory overall, since position 0 is the placeholder.
     */
    public void getSubcategoryId(int position) {
        String channeldId = subCategoryIdArrayList.get(position);
        Log.d("id", "getSubcategoryId: " + channeldId);
        sharedPreferences = getSharedPreferences("alarmSettings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("channelIdAlarm", channeldId);
        editor.apply();

    }

    public void setAlarm(long timeInMillis) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(StartAlarmActivity.this, MyAlarm.class);
        // Request code 0 and an intent with no extras make this PendingIntent equal to the one
        // built in stopAlarm, which is what lets the cancel there find it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartAlarmActivity.this, 0, intent, 0);
        // set gives a single delivery that wakes the device at the given wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        sharedPreferences = getSharedPreferences("alarmSettings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("alarmIsRunning", true);
        editor.putBoolean("alarmNotTriggered", false);
        editor.apply();
    }

    public void stopAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(StartAlarmActivity.this, MyAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartAlarmActivity.this, 0, intent, 0);
        // Cancelling in AlarmManager and then the PendingIntent itself removes both the scheduled
        // delivery and the token.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        sharedPreferences = getSharedPreferences("alarmSettings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // These flags mirror the ones setAlarm writes.
        editor.putBoolean("alarmIsRunning", false);
        editor.putBoolean("alarmNotTriggered", true);
        editor.apply();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner) adapterView;
        String data = spinner.getSelectedItem().toString(); // this is your selected item
        if (spinner.getId() == R.id.subcategory_spinner) {
            // Position 0 is the "Select channel" placeholder, so the set button stays unclickable
            // until a real channel is chosen.
            if (i == 0) {
                setAlarmBtn.setClickable(false);
            } else {
                getSubcategoryId(i);
                setAlarmBtn.setClickable(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled like the back key, which also finishes the activity.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: called");
    }
}
