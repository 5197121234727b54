/*
 * Runs a sleep timer that pauses the radio after a chosen number of hours and minutes. The button
 * starts a countdown only while RadioManager reports playback, and stops it when pressed again.
 * Shared state lives in ConstantsClass (timerrunning, the remaining timerseconds, isVisible,
 * popupCancelPressed) and in the static cTimer. A newly created screen can therefore cancel the
 * running countdown and restart it from the last recorded second. reverseTimer updates the display
 * each second and, when the countdown ends, decides whether to pause the radio.
 */
package com.brilevan.views;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.radioPlayer.RadioManager;

public class TimerActivity extends AppCompatActivity {

    private static String TAG = "MYTAG";
    /**
     * Static so that any instance can cancel the countdown started by another; cancelTimer relies
     * on this.
     */
    public static CountDownTimer cTimer;
    TextView countdowntextview, timerDescription;
    Button SetTimeButton, StopTimerButton;
    static TimePicker timePicker;
    RadioManager radioManager;
    HomeActivity homeActivity;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        radioManager = RadioManager.with(getApplicationContext());
        homeActivity = new HomeActivity();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        countdowntextview = findViewById(R.id.countdownview);
        timePicker = findViewById(R.id.time_picker);
        SetTimeButton = findViewById(R.id.setTimeButton);
        timerDescription = findViewById(R.id.timer_description);

        Log.e(TAG, "onCreateView:timerruniing " + ConstantsClass.timerrunning);
        // The picker starts at 00:00 in 24-hour form, so the selection reads as a duration rather
        // than a clock time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(0);
            timePicker.setMinute(0);
        } else {
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
        }
        timePicker.setIs24HourView(true);
        if (ConstantsClass.timerrunning) {
            timePicker.setVisibility(View.GONE);
            SetTimeButton.setText("STOP");
            // The old countdown is cancelled before a new one starts from timerseconds, so only
            // one timer drives the display. reverseTimer sets timerrunning back to true after
            // cancelTimer has cleared it.
            cancelTimer();
            reverseTimer(ConstantsClass.timerseconds, countdowntextview);
            countdowntextview.setVisibility(View.VISIBLE);
            timerDescription.setText("Radio will stop playing");
        } else {
            timePicker.setVisibility(View.VISIBLE);
            SetTimeButton.setText("START");
            countdowntextview.setVisibility(View.GONE);
            timerDescription.setText("Radio will auto stop after");
        }

        SetTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both starting and stopping require playback; when the radio is not playing, only
                // a toast is shown.
                if (radioManager.isPlaying()) {
                    if (ConstantsClass.timerrunning) {
                        cancelTimer();
                        countdowntextview.setVisibility(View.GONE);
                        timePicker.setVisibility(View.VISIBLE);
                        SetTimeButton.setText("START");
                        timerDescription.setText("Radio will auto stop after");
                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int hour = timePicker.getHour();
                            int min = timePicker.getMinute();
                            //convert to seconds, e.g. 1 h 30 min gives ((1*60)+30)*60 = 5400.
                            int totalTimeCountInSeconds = ((hour * 60) + min) * 60;
                            // A 00:00 selection starts nothing and leaves the screen unchanged.
                            if (totalTimeCountInSeconds != 0) {
                                timePicker.setVisibility(View.GONE);
                                countdowntextview.setVisibility(View.VISIBLE);
                                SetTimeButton.setText("STOP");
                                reverseTimer(totalTimeCountInSeconds, countdowntextview);
                                ConstantsClass.timerrunning = true;
                                timerDescription.setText("Radio will stop playing");
                            }
                        } else {
                            int hour = timePicker.getCurrentHour();
                            int min = timePicker.getCurrentMinute();
                            //convert to seconds
                            int totalTimeCountInSeconds = ((hour * 60) + min) * 60;
                            if (totalTimeCountInSeconds != 0) {
                                timePicker.setVisibility(View.GONE);
                                countdowntextview.setVisibility(View.VISIBLE);
                                SetTimeButton.setText("STOP");
                                timerDescription.setText("Radio will stop playing");
                                reverseTimer(totalTimeCountInSeconds, countdowntextview);
                                ConstantsClass.timerrunning = true;
                            }

                        }
                    }
                } else {
                    Toast.makeText(TimerActivity.this, "Radio is not playing", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Counts down Seconds, writing the remaining whole seconds to ConstantsClass.timerseconds and
     * to the display on each tick.
     */
    public void reverseTimer(int Seconds, final TextView tv) {
        ConstantsClass.timerrunning = true;
        // The extra second makes the first tick, which reports slightly less than the total,
        // truncate to the full count. For 5400 seconds it shows 01:30:00 rather than 01:29:59.
        cTimer = new CountDownTimer(Seconds * 1000 + 1000, 1000) {


            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "millisUntilFinished: " + millisUntilFinished);
                int seconds = (int) (millisUntilFinished / 1000);
                ConstantsClass.timerseconds = seconds;
                // Splits the total into fields. For example, 3725 s gives 1 hour with 125 s left,
                // which is 2 minutes and 5 seconds, shown as 01:02:05.
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);
                tv.setText(String.format("%02d", hours)
                        + ":" + String.format("%02d", minutes)
                        + ":" + String.format("%02d", seconds));
                if (ConstantsClass.isVisible) {
                    // Fires on the tick whose display reads 00:00:10, and only while
                    // ConstantsClass.isVisible is set.
                    if (hours == 0 && minutes == 0 && seconds == 10) {
                        homeActivity.showAlert(getApplicationContext());
                    }
                }
            }


            public void onFinish() {
                Log.d(TAG, "onTimerFinish: ");
                // Clears timerrunning and returns the screen to its start state before deciding
                // about the radio.
                cancelTimer();
                tv.setVisibility(View.GONE);
                timePicker.setVisibility(View.VISIBLE);
                SetTimeButton.setText("START");
                timerDescription.setText("Radio will auto stop after");
                // When visible, the radio pauses unless popupCancelPressed is set. When not
                // visible, it always pauses and homeActivity.onDestroy is also called.
                if (ConstantsClass.isVisible) {
                    Log.e(TAG, "onFinish: visible and popupCancelPressed: " + ConstantsClass.popupCancelPressed);
                    if (!ConstantsClass.popupCancelPressed) {
                        radioManager.pause();
                    }
                } else {
                    Log.e(TAG, "onFinish: not visible");
                    radioManager.pause();
                    homeActivity.onDestroy();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    timePicker.setHour(0);
                    timePicker.setMinute(0);
                } else {
                    timePicker.setCurrentHour(0);
                    timePicker.setCurrentMinute(0);
                }
                timePicker.setIs24HourView(true);
            }
        }.start();
    }

    /**
     * Works before any timer has been created, and clears timerrunning in either case.
     */
    public void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
        }
        ConstantsClass.timerrunning = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
