/*
 * Tests the sleep timer and alarm screens reached through home's drawer entries 7 and 8. Time
 * moves only through the main looper's clock: idle advances it by whole seconds and runs what
 * falls due, so a one-minute timer ends without a minute of real time. The radio is reached
 * through RadioManager for this test's home. The timer needs the radio playing, which
 * startOneMinuteTimer ensures by tapping the first channel. Alarms are read back from the shadow
 * AlarmManager and fired by sending their PendingIntent.
 */
package com.brilevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brilevan.Utils.ConstantsClass;
import com.brilevan.radioPlayer.RadioManager;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.StartAlarmActivity;
import com.brilevan.views.TimerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest {

    private HomeActivity home;
    private RadioManager radio;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        home = Host.start();
        // Host.setUp cleared the singleton, so this builds a manager for this test's home.
        radio = RadioManager.with(home);
    }

    @Test
    public void sleepTimerWarnsAtTenSecondsAndPausesTheRadioAtTheEnd() {
        TimerActivity timer = startOneMinuteTimer();
        // 50 s into the 60 s timer, no warning is up yet.
        idle(50);
        assertNull(ShadowDialog.getLatestDialog());
        // At 51 s, with 9 s left, the warning shows and the radio still plays.
        idle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(radio.isPlaying());
        // 62 s in all, past the end of the timer.
        idle(11);
        assertFalse(radio.isPlaying());
        assertFalse(ConstantsClass.timerrunning);
        // The picker shows again once the timer has ended.
        assertEquals(View.VISIBLE, timer.findViewById(R.id.time_picker).getVisibility());
    }

    @Test
    public void cancelKeepsPlayingAndATimerEndingInTheBackgroundPauses() {
        startOneMinuteTimer();
        idle(51);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the warning's negative button, the radio must still play past the timer's end.
        idle(11);
        assertTrue(radio.isPlaying());
        // Again with no screen of the app in front: no warning, the radio pauses at the end.
        ShadowDialog.reset();
        // The radio still plays, so the helper skips the tap and only sets a new timer.
        startOneMinuteTimer();
        // Pauses home as if another app had come to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        idle(62);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(radio.isPlaying());
    }

    @Test
    public void timerDoesNotStartWhileTheRadioIsNotPlaying() {
        // Opened without starting a channel, so nothing is playing.
        TimerActivity timer = open(7, TimerActivity.class);
        ((TimePicker) timer.findViewById(R.id.time_picker)).setMinute(1);
        timer.findViewById(R.id.setTimeButton).performClick();
        // The refusal comes as a toast; the timer flag stays false and the countdown stays hidden.
        assertEquals("Radio is not playing", ShadowToast.getTextOfLatestToast());
        assertFalse(ConstantsClass.timerrunning);
        assertEquals(View.GONE, timer.findViewById(R.id.countdownview).getVisibility());
    }

    @Test
    public void alarmPlaysTheChosenChannelWhenItFires() throws Exception {
        StartAlarmActivity screen = open(8, StartAlarmActivity.class);
        // Spinner position 2, at 07:30.
        ShadowAlarmManager.ScheduledAlarm alarm = setAlarm(screen, 2, 7, 30);
        Calendar at = Calendar.getInstance();
        // Reads the trigger time back in the local calendar, so hour and minute match what was
        // picked, whatever the date.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Fires the alarm as AlarmManager would.
        alarm.operation.send();
        Host.waitFor(() -> radio.isPlaying());
        // Spinner position 2 is expected to be the first category's subcategory at index 1, one
        // place behind the spinner.
        String second = ConstantsClass.Categories.getJSONObject(0).getJSONArray("subCategories").getJSONObject(1).getString("id");
        assertEquals(second, radio.getCurrentJsonObject().getString("id"));
        // The default is true, so the assertion fails unless the screen wrote false.
        assertFalse(screen.getSharedPreferences("alarmSettings", Context.MODE_PRIVATE).getBoolean("alarmIsRunning", true));
    }

    @Test
    public void stoppedAlarmDoesNotFire() {
        StartAlarmActivity screen = open(8, StartAlarmActivity.class);
        PendingIntent operation = setAlarm(screen, 1, 7, 30).operation;
        screen.findViewById(R.id.stop_alarm).performClick();
        assertNull(shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        try {
            // send on a cancelled PendingIntent throws CanceledException; reaching fail means the
            // alarm's intent was still live.
            operation.send();
            fail("the cancelled alarm was sent");
        } catch (PendingIntent.CanceledException expected) {
        }
        // Allows a second for anything the send might have posted.
        idle(1);
        assertFalse(radio.isPlaying());
    }

    @Test
    public void anAlarmForATimeAlreadyPastTodayIsSetForTomorrow() {
        StartAlarmActivity screen = open(8, StartAlarmActivity.class);
        Calendar past = Calendar.getInstance();
        // One minute ago, so the picked hour and minute have already passed today.
        past.add(Calendar.MINUTE, -1);
        long now = System.currentTimeMillis();
        long at = setAlarm(screen, 1, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE)).triggerAtTime;
        // The trigger must fall within the next 24 hours, which a time for later today cannot be.
        assertTrue(at > now && at <= now + Duration.ofDays(1).toMillis());
    }

    /** Taps the first channel on home, waits until it plays, then sets a one-minute timer. */
    private TimerActivity startOneMinuteTimer() {
        // Skips the tap when a channel already plays, as for the second timer in the cancel test.
        if (!radio.isPlaying()) {
            RecyclerView sections = home.findViewById(R.id.home_recycler_view);
            Host.waitFor(() -> sections.findViewHolderForAdapterPosition(0) != null);
            RecyclerView channels = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_list);
            Host.waitFor(() -> channels.findViewHolderForAdapterPosition(0) != null);
            // The click goes to the row's itemcell view, where the channel's listener sits.
            channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemcell).performClick();
            Host.waitFor(() -> radio.isPlaying());
        }
        TimerActivity timer = open(7, TimerActivity.class);
        ((TimePicker) timer.findViewById(R.id.time_picker)).setMinute(1);
        timer.findViewById(R.id.setTimeButton).performClick();
        // Setting only starts the timer while the radio plays.
        assertTrue(ConstantsClass.timerrunning);
        return timer;
    }

    /** Picks the channel at spinner position {@code channel} and the time, and taps Set. */
    private static ShadowAlarmManager.ScheduledAlarm setAlarm(StartAlarmActivity screen, int channel, int hour, int minute) {
        ((Spinner) screen.findViewById(R.id.subcategory_spinner)).setSelection(channel);
        // A spinner hands a selection change to its listener through a posted task, so idling lets
        // the screen take the chosen channel before Set.
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker picker = screen.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        screen.findViewById(R.id.set_alarm).performClick();
        // peek leaves the alarm scheduled, so a later peek still sees it unless the screen cancels
        // it.
        return shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** Opens the drawer item at {@code position} and the screen it starts. */
    private <T extends Activity> T open(int position, Class<T> type) {
        Host.drawer(home, position);
        return Host.next(home, type);
    }

    private static void idle(int seconds) {
        // Runs every task that falls due within the given seconds of looper time, without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
