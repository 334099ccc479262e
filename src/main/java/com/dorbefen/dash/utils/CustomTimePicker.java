package com.dorbefen.dash.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dash.R;

import java.util.Calendar;

/**
 * Time picker made of an hour, a minute and an am/pm text, with up/down buttons for hour and
 * minute; a tap on am/pm moves the time by 12 hours. The time is always read back from the three
 * texts, because PersonalizeAlertActivity writes them directly. In the 12-hour format "am" keeps
 * the shown hour (so "00 am" is 0:00) and "pm" adds 12 to 1..11 (so "12 pm" is noon), the same
 * form the activity writes a stored time in.
 */
public class CustomTimePicker extends LinearLayout implements View.OnClickListener {

    /**
     * Called after a button of the picker changed the time, with the shown hour, the minute and 0
     * for am, 1 for pm.
     */
    public interface TimeWatcher {
        void onTimeChanged(int hour, int minute, int am_pm);
    }

    private TextView mHourDisplay;
    private TextView mMinDisplay;
    private TextView mAmPm;
    private int mTimeFormat = 12;
    private TimeWatcher mTimeWatcher;

    public CustomTimePicker(Context context) {
        this(context, null);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.custom_time_picker, this, true);

        mHourDisplay = (TextView) findViewById(R.id.hour_display);
        mMinDisplay = (TextView) findViewById(R.id.min_display);
        mAmPm = (TextView) findViewById(R.id.am_pm);

        findViewById(R.id.hour_up).setOnClickListener(this);
        findViewById(R.id.hour_down).setOnClickListener(this);
        findViewById(R.id.min_up).setOnClickListener(this);
        findViewById(R.id.min_down).setOnClickListener(this);
        mAmPm.setOnClickListener(this);
    }

    /**
     * 12 (hour 1..12 with am/pm) or 24 (hour 0..23); applies to the texts the buttons write.
     */
    public void setCurrentTimeFormate(int format) {
        mTimeFormat = format;
    }

    public void setAMPMVisible(boolean visible) {
        mAmPm.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TextView getHour_display() {
        return mHourDisplay;
    }

    public TextView getMin_display() {
        return mMinDisplay;
    }

    public TextView getAm_pm() {
        return mAmPm;
    }

    public void setTimeChangedListener(TimeWatcher timeWatcher) {
        mTimeWatcher = timeWatcher;
    }

    /**
     * 24-hour "H:mm", e.g. "7:00" for "07" "00" "am" and "22:00" for "10" "00" "pm"; the minute
     * text is kept as shown.
     */
    public String getTimeString() {
        return getHourOfDay() + ":" + mMinDisplay.getText();
    }

    /**
     * Epoch ms of the picked time today.
     */
    public long getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        int hour = getHourOfDay();
        int minute = getMinute();
        int id = v.getId();
        if (id == R.id.hour_up) {
            hour = (hour + 1) % 24;
        } else if (id == R.id.hour_down) {
            hour = (hour + 23) % 24;
        } else if (id == R.id.min_up) {
            minute = (minute + 1) % 60;
        } else if (id == R.id.min_down) {
            minute = (minute + 59) % 60;
        } else if (id == R.id.am_pm) {
            hour = (hour + 12) % 24;
        }
        setDisplays(hour, minute);

        if (mTimeWatcher != null) {
            mTimeWatcher.onTimeChanged(Integer.parseInt(mHourDisplay.getText().toString()), minute,
                    "pm".equals(mAmPm.getText().toString()) ? 1 : 0);
        }
    }

    private int getHourOfDay() {
        int hour = Integer.parseInt(mHourDisplay.getText().toString().trim());
        if ("pm".equals(mAmPm.getText().toString()) && hour >= 1 && hour <= 11) {
            hour = hour + 12;
        }
        return hour;
    }

    private int getMinute() {
        return Integer.parseInt(mMinDisplay.getText().toString().trim());
    }

    /**
     * Writes the time in the form getHourOfDay reads: in the 12-hour format 13..23 become 1..11
     * "pm", 12 is "12" "pm", 0 is "00" and 1..11 stay as they are with "am".
     */
    private void setDisplays(int hourOfDay, int minute) {
        if (mTimeFormat == 12) {
            if (hourOfDay >= 12) {
                mHourDisplay.setText(String.valueOf(hourOfDay > 12 ? hourOfDay - 12 : hourOfDay));
                mAmPm.setText("pm");
            } else {
                mHourDisplay.setText(hourOfDay == 0 ? "00" : String.valueOf(hourOfDay));
                mAmPm.setText("am");
            }
        } else {
            mHourDisplay.setText(String.valueOf(hourOfDay));
            mAmPm.setText("");
        }
        mMinDisplay.setText(String.format("%02d", minute));
    }
}
