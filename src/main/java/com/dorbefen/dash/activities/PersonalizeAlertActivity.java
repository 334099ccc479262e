/*
 * Lets the user set when and how far a stored alert applies (chosen week days or all week, a time
 * range or all day, and a distance picked on a five-step bar as 2 to 6) and writes the result with
 * DBManager.updateAlert. onCreate fills the form from a stored DHAlert when the intent's
 * alertEditFlag extra is true, or with defaults otherwise, then attaches listeners that keep the
 * day toggles, time pickers and seek bar in step with the two check boxes. Apply checks the name
 * and the day choice before saving, while Skip saves defaults for a new alert or keeps an edited
 * one unchanged. After a save both open ConfirmationActivity and finish, and only when an alert_id
 * extra was passed.
 */
package com.dorbefen.dash.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorbefen.dash.R;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.utils.AlertUtils;
import com.dorbefen.dash.utils.CustomTimePicker;
import com.dorbefen.dash.utils.UiUtils;
import com.flurry.android.FlurryAgent;

import java.sql.SQLException;
import java.util.Date;

/**
 * Form state lives in fields because the anonymous listeners set up in onCreate share it.
 * mCityBlocks and the day flags are written by listeners and read later by the Apply handler and
 * by its confirmation dialog.
 */
public class PersonalizeAlertActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    private TextView mToolTitle, mNameAlt, mAltDays, mAltTime, mAltDis, mCtyBlk;
    private Button mBtnApply,mBtnSkip;
    private CustomTimePicker t1,t2;
    private CheckBox mCheckDay, mCheckWeek;
    private EditText mAlertNameText;
    private ImageView mHelpBtn, mClearName;
    private ToggleButton mMon, mTue, mWed, mThu, mFri, mSat, mSun;
    /**
     * mDay is the all-day view and mDayTimer holds the range pickers; after any mCheckDay click
     * exactly one of them is visible.
     */
    private View mDay;
    private View mDayTimer;

    /**
     * Distance passed to updateAlert on Apply. It becomes 4 for a new alert, the stored distance
     * when editing, and 2 to 6 whenever the seek bar's progress changes (progress plus 2). It
     * stays 1 only if loading the edited alert throws.
     */
    private int mCityBlocks = 1;
    /**
     * Read from the intent's alertEditFlag extra in onCreate. It chooses between loading a stored
     * alert and showing defaults, and it decides whether Skip saves anything.
     */
    private boolean mEditAlertFlag = false;
    /**
     * These are fields rather than locals because the dialog's Ok handler reads them after the
     * Apply click has returned. The Apply handler resets and recomputes them on every click. The
     * Skip handler and the edit branch of onCreate declare locals with some of the same names, and
     * those locals shadow these fields.
     */
    private boolean mon = false, tue = false, wed = false, thu = false, fri = false, sat = false,sun = false, allWeek = false, allDay = false;
    /**
     * Holds the alert returned by the last Apply save; the Skip handler declares its own local of
     * the same name and never sets this field.
     */
    private  DHAlert updatedalert = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalize_alert);
        // MATCH_PARENT is inherited from ViewGroup.LayoutParams, so the window is stretched to
        // fill the screen in both directions.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in action bar title is hidden; the toolbar's own tool_title_txt view, styled
        // below, is what shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        UiUtils.changeStatusbarColor(PersonalizeAlertActivity.this, R.color.orange_toolbar);

        mToolTitle = (TextView) findViewById(R.id.tool_title_txt);
        mHelpBtn = (ImageView) findViewById(R.id.tool_help_btn);

        mNameAlt = (TextView) findViewById(R.id.name_ur_alert);

        mAltDays = (TextView) findViewById(R.id.alt_days);
        mAltTime = (TextView) findViewById(R.id.alt_time);
        mAltDis = (TextView) findViewById(R.id.alt_dis_txt);
        mCtyBlk = (TextView) findViewById(R.id.cty_blk);
        mAlertNameText = (EditText) findViewById(R.id.alertName);
        mClearName = (ImageView) findViewById(R.id.clear_name);

        mDay = findViewById(R.id.timer_all_day);
        mDayTimer = findViewById(R.id.timer_range);

        // Each label gets a font loaded from the app's assets; the check boxes get theirs further
        // down and again each time their click listeners run.
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mToolTitle, "fonts/SF-UI-Text-Semibold.otf");
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mNameAlt, "fonts/SF-UI-Text-Regular.otf");
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mAltDays, "fonts/SF-UI-Text-Regular.otf");
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mAltTime, "fonts/SF-UI-Text-Regular.otf");
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mAltDis, "fonts/SF-UI-Text-Regular.otf");
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mCtyBlk, "fonts/SF-UI-Text-Regular.otf");

        mBtnApply = (Button) findViewById(R.id.apply_btn);
        mBtnSkip=(Button)findViewById(R.id.btn_skip);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Bold.otf");
        mBtnApply.setTypeface(tf);
        Typeface apply_btn_skip = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Semibold.otf");
        mBtnSkip.setTypeface(apply_btn_skip);

        // chkState1 to chkState7 map to Monday through Sunday. They are separate fields, so every
        // per-day step below is repeated once for each of the seven.
        mMon = (ToggleButton) findViewById(R.id.chkState1);
        mTue = (ToggleButton) findViewById(R.id.chkState2);
        mWed = (ToggleButton) findViewById(R.id.chkState3);
        mThu = (ToggleButton) findViewById(R.id.chkState4);
        mFri = (ToggleButton) findViewById(R.id.chkState5);
        mSat = (ToggleButton) findViewById(R.id.chkState6);
        mSun = (ToggleButton) findViewById(R.id.chkState7);

        // All day or range
        mDay = findViewById(R.id.timer_all_day);
        mDayTimer = findViewById(R.id.timer_range);
        mCheckDay = (CheckBox) findViewById(R.id.check_all_day);
        mCheckWeek = (CheckBox) findViewById(R.id.check_all_week);
        // Both pickers run in 12-hour mode with the am/pm label shown. These texts are the
        // defaults, 07:00 am to 10:00 pm, and they remain unless an edited alert that is not all
        // day overwrites them below.
        t1 = (CustomTimePicker) findViewById(R.id.timePicker1);
        t1.setCurrentTimeFormate(12);
        t1.setAMPMVisible(true);
        t1.getHour_display().setText("07");
        t1.getMin_display().setText("00");
        t1.getAm_pm().setText("am");

        t2 = (CustomTimePicker) findViewById(R.id.timePicker2);
        t2.setCurrentTimeFormate(12);
        t2.setAMPMVisible(true);
        t2.getHour_display().setText("10");
        t2.getMin_display().setText("00");
        t2.getAm_pm().setText("pm");

        // Declared final so the anonymous seek bar listener and the edit branch can both use it.
        final SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekBar1);

        Intent alertnameget = getIntent();
        // A passed name pre-fills the field; a null or empty extra leaves the text the layout
        // gives.
        String alertNamePassed = alertnameget.getStringExtra("alertName");

        mEditAlertFlag = getIntent().getBooleanExtra("alertEditFlag", false);
        Log.d("Dash!", "-------- Edit alert flag: "+mEditAlertFlag);

        if(alertNamePassed!=null && !"".equals(alertNamePassed)) {
            mAlertNameText.setText(alertNamePassed);
        }

        // This is -1 when the extra is missing. Being final, it is captured by the Skip handler,
        // which uses it to reload the alert when editing; Apply and the non-edit Skip path read
        // the extra again into alertid.
        final int alertId = getIntent().getIntExtra("alert_id", -1);
        if(mEditAlertFlag) {
            DBManager dbm = new DBManager(getApplicationContext());
            try {
                // If this throws SQLException, the rest of this block is skipped. That leaves
                // mCityBlocks at 1 and the check boxes, toggles and bar as the layout defines
                // them.
                DHAlert alert = dbm.getAlert(alertId);

                // These are locals that shadow the fields of the same name; the fields are only
                // filled in by the Apply handler.
                boolean allDay = alert.isAllDay();
                boolean allWeek = alert.isAllWeek();
                // For a range alert, the all-day view is hidden and the range view shown, then the
                // stored times are copied into the two pickers.
                if(!allDay){
                    Log.d("Dash!","Not all day alert while editing");
                    mDay.setVisibility(View.INVISIBLE);
                    mDayTimer.setVisibility(View.VISIBLE);
                    String fromtime = alert.getFromtime();
                    if(fromtime!=null && !"".equals(fromtime)){
                        Log.d("Dash!", "From time while editing: "+fromtime);
                        // Stored times are hour:minute text. For example, "18:30" splits into "18"
                        // and "30"; hour 18 becomes 6 and is marked pm, so the picker shows "6"
                        // and "30". The minute text is copied exactly as stored.
                        String[] fromTimeTokens = fromtime.split(":");
                        if(fromTimeTokens!=null && fromTimeTokens.length!=0){
                            String fromHourStr = fromTimeTokens[0];
                            String fromMinStr = fromTimeTokens[1];
                            int hour = Integer.valueOf(fromHourStr);
                            // Hours 12 to 23 are marked pm, and 13 to 23 reduced by 12. Other
                            // hours are am, shown as is, without a leading zero, except 0, which
                            // is written "00". Hour text that is not a number makes Integer.valueOf
                            // throw NumberFormatException, which the SQLException catch does not
                            // handle.
                            if(hour >= 12){
                                if(hour > 12) hour = hour -12;
                                t1.getAm_pm().setText("pm");
                            } else {
                                t1.getAm_pm().setText("am");
                            }
                            if(hour==0){
                                t1.getHour_display().setText("00");
                            } else {
                                t1.getHour_display().setText(String.valueOf(hour));
                            }

                            t1.getMin_display().setText(fromMinStr);
                        }
                    }
                    // The to time gets the same conversion, applied to t2. For example, "12:05"
                    // keeps hour 12 and is marked pm, while "00:15" shows "00" and am.
                    String toTime = alert.getTotime();
                    Log.d("Dash!", "From time while editing: "+toTime);
                    if(toTime!=null && !"".equals(toTime)){
                        String[] toTimeTokens = toTime.split(":");
                        if(toTimeTokens!=null && toTimeTokens.length!=0){
                            String toHourStr = toTimeTokens[0];
                            String toMinStr = toTimeTokens[1];
                            int hour = Integer.valueOf(toHourStr);
                            if(hour >=12) {
                                if(hour > 12) hour = hour -12;
                                t2.getAm_pm().setText("pm");
                            } else {
                                t2.getAm_pm().setText("am");
                            }
                            if(hour==0){
                                t2.getHour_display().setText("00");
                            } else {
                                t2.getHour_display().setText(String.valueOf(hour));
                            }
                            t2.getMin_display().setText(toMinStr);
                        }
                    }
                } else {
                    Log.d("Dash!","All day flag true ");
                    // An all-day alert keeps the default picker times and only has its box
                    // checked. setChecked does not fire the box's click listener, so the two views
                    // keep the visibility the layout gives them.
                    mCheckDay.setChecked(true);
                }
                // Each stored day sets its toggle, with white text when checked and grey when not,
                // the same colours the toggles' own click listeners use. All seven stay enabled so
                // the user can change the selection.
                if (!allWeek) {
                    if(alert.isMonday()) {
                        Log.d("Dash!","Monday: "+alert.isMonday());
                        mMon.setChecked(true);
                        mMon.setEnabled(true);
                        mMon.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mMon.setChecked(false);
                        mMon.setEnabled(true);
                        mMon.setTextColor(Color.parseColor("#5f5f5f"));
                    }
                    if(alert.isTuesday()) {
                        Log.d("Dash!","Tuesday: "+alert.isTuesday());
                        mTue.setChecked(true);
                        mTue.setEnabled(true);
                        mTue.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mTue.setChecked(false);
                        mTue.setEnabled(true);
                        mTue.setTextColor(Color.parseColor("#5f5f5f"));
                    }
                    if(alert.isWednesday()) {
                        Log.d("Dash!","Wednesday: "+alert.isWednesday());
                        mWed.setChecked(true);
                        mWed.setEnabled(true);
                        mWed.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mWed.setChecked(false);
                        mWed.setEnabled(true);
                        mWed.setTextColor(Color.parseColor("#5f5f5f"));
                    }
                    if(alert.isThusday()) {
                        Log.d("Dash!","Thusday: "+alert.isThusday());
                        mThu.setChecked(true);
                        mThu.setEnabled(true);
                        mThu.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mThu.setChecked(false);
                        mThu.setEnabled(true);
                        mThu.setTextColor(Color.parseColor("#5f5f5f"));
                    }
                    if(alert.isFriday()) {
                        Log.d("Dash!","Friday: "+alert.isFriday());
                        mFri.setChecked(true);
                        mFri.setEnabled(true);
                        mFri.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mFri.setChecked(false);
                        mFri.setEnabled(true);
                        mFri.setTextColor(Color.parseColor("#5f5f5f"));
                    }
                    if(alert.isSaturday()) {
                        Log.d("Dash!","Saturday: "+alert.isSaturday());
                        mSat.setChecked(true);
                        mSat.setEnabled(true);
                        mSat.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mSat.setChecked(false);
                        mSat.setEnabled(true);
                        mSat.setTextColor(Color.parseColor("#5f5f5f"));
                    }
                    if(alert.isSunday()) {
                        Log.d("Dash!","Sunday: "+alert.isSunday());
                        mSun.setChecked(true);
                        mSun.setEnabled(true);
                        mSun.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mSun.setChecked(false);
                        mSun.setEnabled(true);
                        mSun.setTextColor(Color.parseColor("#5f5f5f"));
                    }
                } else {
                    Log.d("Dash!","All week flag true ");
                    // As with all day, setChecked here does not run mCheckWeek's click listener,
                    // so the day toggles keep their layout state rather than being cleared and
                    // disabled.
                    mCheckWeek.setChecked(true);
                }

                // The seek bar listener is attached later in onCreate, so the setProgress calls
                // here neither overwrite mCityBlocks nor redraw the thumb. A stored 5 gives
                // progress 3; a value outside 2 to 6 leaves the bar where it is, while mCityBlocks
                // and the thumb text still show the stored number.
                int distance = alert.getDistance();
                mCityBlocks = distance;
                if (mCityBlocks == 2)  {
                    mSeekBar.setProgress(0);
                }
                if (mCityBlocks == 3)  {
                    mSeekBar.setProgress(1);
                }
                if (mCityBlocks == 4)  {
                    mSeekBar.setProgress(2);
                }
                if (mCityBlocks == 5)  {
                    mSeekBar.setProgress(3);
                }
                if (mCityBlocks == 6)  {
                    mSeekBar.setProgress(4);
                }
                // The thumb is drawn by hand because no progress listener has run yet.
                writeProgressOnSeekBar(distance+"", mSeekBar);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } else {
            Log.d("Dash!", "No edit personalize settings.");
            // A new alert starts as all day and all week. Every day toggle is unchecked, disabled
            // and grey, which is the same state a user click on all week produces.
            mCheckDay.setChecked(true);
            mCheckWeek.setChecked(true);

            mMon.setChecked(false);
            mMon.setEnabled(false);
            mMon.setTextColor(Color.parseColor("#5f5f5f"));
            mTue.setChecked(false);
            mTue.setEnabled(false);
            mTue.setTextColor(Color.parseColor("#5f5f5f"));
            mWed.setChecked(false);
            mWed.setEnabled(false);
            mWed.setTextColor(Color.parseColor("#5f5f5f"));
            mThu.setChecked(false);
            mThu.setEnabled(false);
            mThu.setTextColor(Color.parseColor("#5f5f5f"));
            mFri.setChecked(false);
            mFri.setEnabled(false);
            mFri.setTextColor(Color.parseColor("#5f5f5f"));
            mSat.setChecked(false);
            mSat.setEnabled(false);
            mSat.setTextColor(Color.parseColor("#5f5f5f"));
            mSun.setChecked(false);
            mSun.setEnabled(false);
            mSun.setTextColor(Color.parseColor("#5f5f5f"));

            // Only the field and the thumb text are set here; the bar's progress is whatever the
            // layout defines.
            mCityBlocks = 4;
            writeProgressOnSeekBar("4" , mSeekBar);
        }

        // Both time listeners only log. Apply and Skip read the pickers' values directly with
        // getTimeString when they are pressed.
        t1.setTimeChangedListener(new CustomTimePicker.TimeWatcher() {
            @Override
            public void onTimeChanged(int h, int m, int am_pm) {
                Log.i("TAG","Time Picker 1 Hours" +h+"Mins" +m+"am/pm" + am_pm);
            }
        });
        t2.setTimeChangedListener(new CustomTimePicker.TimeWatcher() {
            @Override
            public void onTimeChanged(int h, int m, int am_pm) {
                Log.i("TAG", "Time Picker 2 Hours" + h + "Mins" + m + "am/pm" + am_pm);
            }
        });

        // Both boxes start with grey text whatever their checked state; their click listeners
        // switch it to orange when a user checks them.
        mCheckDay.setTextColor(Color.parseColor("#9E9E9E"));
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mCheckDay, "fonts/SF-UI-Text-Bold.otf");
        mCheckWeek.setTextColor(Color.parseColor("#9E9E9E"));
        UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mCheckWeek, "fonts/SF-UI-Text-Bold.otf");

        // Checking all week clears, disables and greys every day toggle. Unchecking it re-enables
        // all seven, with Monday to Friday checked and white, and Saturday and Sunday unchecked
        // and grey. This listener runs only on user clicks, not when code calls setChecked.
        mCheckWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCheckWeek.isChecked()){
                    mCheckWeek.setTextColor(Color.parseColor("#ff6600"));
                    UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mCheckWeek, "fonts/SF-UI-Text-Bold.otf");

                    mMon.setChecked(false);
                    mMon.setEnabled(false);
                    mMon.setTextColor(Color.parseColor("#5f5f5f"));
                    mTue.setChecked(false);
                    mTue.setEnabled(false);
                    mTue.setTextColor(Color.parseColor("#5f5f5f"));
                    mWed.setChecked(false);
                    mWed.setEnabled(false);
                    mWed.setTextColor(Color.parseColor("#5f5f5f"));
                    mThu.setChecked(false);
                    mThu.setEnabled(false);
                    mThu.setTextColor(Color.parseColor("#5f5f5f"));
                    mFri.setChecked(false);
                    mFri.setEnabled(false);
                    mFri.setTextColor(Color.parseColor("#5f5f5f"));
                    mSat.setChecked(false);
                    mSat.setEnabled(false);
                    mSat.setTextColor(Color.parseColor("#5f5f5f"));
                    mSun.setChecked(false);
                    mSun.setEnabled(false);
                    mSun.setTextColor(Color.parseColor("#5f5f5f"));

                } else {
                    mCheckWeek.setTextColor(Color.parseColor("#9E9E9E"));
                    UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mCheckWeek, "fonts/SF-UI-Text-Bold.otf");
                    mMon.setChecked(true);
                    mMon.setEnabled(true);
                    mMon.setTextColor(Color.parseColor("#ffffff"));
                    mTue.setChecked(true);
                    mTue.setEnabled(true);
                    mTue.setTextColor(Color.parseColor("#ffffff"));
                    mWed.setChecked(true);
                    mWed.setEnabled(true);
                    mWed.setTextColor(Color.parseColor("#ffffff"));
                    mThu.setChecked(true);
                    mThu.setEnabled(true);
                    mThu.setTextColor(Color.parseColor("#ffffff"));
                    mFri.setChecked(true);
                    mFri.setEnabled(true);
                    mFri.setTextColor(Color.parseColor("#ffffff"));

                    mSat.setChecked(false);
                    mSat.setEnabled(true);
                    mSat.setTextColor(Color.parseColor("#5f5f5f"));
                    mSun.setChecked(false);
                    mSun.setTextColor(Color.parseColor("#5f5f5f"));
                    mSun.setEnabled(true);
                }

            }
        });

        // When checked, this shows the all-day view and hides the range pickers; when unchecked it
        // does the reverse. INVISIBLE rather than GONE keeps each view's space in the layout, so
        // nothing shifts.
        mCheckDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCheckDay.isChecked()){
                    mCheckDay.setTextColor(Color.parseColor("#ff6600"));
                    UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mCheckDay, "fonts/SF-UI-Text-Bold.otf");
                    mDay.setVisibility(View.VISIBLE);
                    mDayTimer.setVisibility(View.INVISIBLE);
                } else {
                    mCheckDay.setTextColor(Color.parseColor("#9E9E9E"));
                    UiUtils.changeTxtViewFont(PersonalizeAlertActivity.this, mCheckDay, "fonts/SF-UI-Text-Bold.otf");
                    mDay.setVisibility(View.INVISIBLE);
                    mDayTimer.setVisibility(View.VISIBLE);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // This fires for progress set from code as well as from the user.
            @Override
            public void onProgressChanged(SeekBar timerBar, int progress, boolean fromUser) {

                // Progress 0 to 4 maps to distance 2 to 6, that is progress plus 2; for example,
                // progress 3 sets mCityBlocks to 5 and draws "5" on the thumb. The ifs are not
                // chained with else, but only one can match because getProgress has a single
                // value.
                if(timerBar.getProgress() ==0){
                    mCityBlocks = 2;
                    writeProgressOnSeekBar("2", timerBar);
                } if(timerBar.getProgress() == 1){
                    mCityBlocks = 3;
                    writeProgressOnSeekBar("3", timerBar);
                } if(timerBar.getProgress() == 2){
                    mCityBlocks = 4;
                    writeProgressOnSeekBar("4", timerBar);
                } if(timerBar.getProgress() == 3){
                    mCityBlocks = 5;
                    writeProgressOnSeekBar("5", timerBar);
                } if(timerBar.getProgress() == 4){
                    mCityBlocks = 6;
                    writeProgressOnSeekBar("6", timerBar);
                }
            }
        });



        // The toggles flip their checked state themselves. This listener and the six that follow
        // only recolour the text, white when on and grey when off. The Apply handler reads
        // isChecked when it runs.
        mMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMon.isChecked()) {
                    mMon.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mMon.setTextColor(Color.parseColor("#5f5f5f"));
                }
            }
        });

        mTue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTue.isChecked()) {
                    mTue.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mTue.setTextColor(Color.parseColor("#5f5f5f"));
                }
            }
        });

        mWed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWed.isChecked()) {
                    mWed.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mWed.setTextColor(Color.parseColor("#5f5f5f"));
                }

            }
        });

        mThu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThu.isChecked()) {
                    mThu.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mThu.setTextColor(Color.parseColor("#5f5f5f"));
                }
            }
        });

        mFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFri.isChecked()) {
                    mFri.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mFri.setTextColor(Color.parseColor("#5f5f5f"));
                }
            }
        });

        mSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSat.isChecked()) {
                    mSat.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mSat.setTextColor(Color.parseColor("#5f5f5f"));
                }
            }

        });

        mSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSun.isChecked()) {
                    mSun.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mSun.setTextColor(Color.parseColor("#5f5f5f"));
                }
            }

        });


        // Each tap builds a new help dialog in the CustomAlert style. The close button is looked
        // up after setContentView, because the dialog's views exist only from then on, and tapping
        // it dismisses that dialog.
        mHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(PersonalizeAlertActivity.this, R.style.CustomAlert);
                dialog.setContentView(R.layout.dialog_personlize_help);
                dialog.show();
                ImageButton declineButton = (ImageButton) dialog.findViewById(R.id.cls_dialog_btn);
                declineButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }


        });

        // The name is cleared in place through the field's Editable.
        mClearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertNameText.getText().clear();
            }
        });

        // The handler gathers the form into the day flags, then checks that the trimmed name is 3
        // to 20 characters long and not reported as taken by AlertUtils. If no day is selected and
        // all week is off, it asks for confirmation before saving. A save happens only when an
        // alert_id extra is present.
        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day flags are recomputed from the current selection on every click
                mon = false; tue = false; wed = false; thu = false; fri = false; sat = false; sun = false; allWeek = false; allDay = false;

                // t1 gives the from time and t2 the to time, as the strings that updateAlert
                // stores; the long values below are only logged.
                final String tempFromTime = t1.getTimeString();
                final String tempToTime = t2.getTimeString();
                Log.d("Dash!", "TimeStrings : "+ tempFromTime +", "+tempToTime);

                final long fromtime = t1.getTime();
                final long totime = t2.getTime();
                Date d11 = new Date(fromtime);
                Date d2 = new Date(totime);
                Log.d("Dash!!", "Date 1, 2: " + d11 + ", " + d2);

                // The id is read again from the intent. When it is -1, neither save path writes
                // anything and the screen stays open.
                final int alertid = getIntent().getIntExtra("alert_id",-1);
                final String alertname = String.valueOf(mAlertNameText.getText());
                Log.d("Dash!", "Alert id to be updated: "+alertid);
                // All week sets every day flag true, as well as allWeek.
                if (mCheckWeek.isChecked()) {
                    mon = true; tue = true; wed = true; thu = true; fri = true; sat = true; sun = true; allWeek = true;
                } else {
                     /* Check mon-sun individual states here */
                    if (mMon.isChecked()) mon = true;
                    if (mTue.isChecked()) tue = true;
                    if (mWed.isChecked()) wed = true;
                    if (mThu.isChecked()) thu = true;
                    if (mFri.isChecked()) fri = true;
                    if (mSat.isChecked()) sat = true;
                    if (mSun.isChecked()) sun = true;
                }

                //Check all-day / range state
                if (mCheckDay.isChecked()) allDay = true;

                // Length is measured after trim, but alertname keeps any surrounding spaces. For
                // example, "  ab  " has length 2 and is rejected, while "abc " passes and is
                // stored with its trailing space.
                int alertNameLen = mAlertNameText.getText().toString().trim().length();
                Log.i("TAG", "NAme length ="+alertNameLen +", "+alertname);
                if(alertNameLen>=3 && alertNameLen<=20){
                    // A name reported as existing shows the same message as a bad length, and
                    // nothing is saved; the check also receives this alert's id.
                    if(AlertUtils.isAlertNameExists(PersonalizeAlertActivity.this, alertname, alertid)){
                        Toast.makeText(PersonalizeAlertActivity.this, "Alert name should be 3 - 20 chars and unique", Toast.LENGTH_LONG).show();
                    } else {
                        // A checked all-week box has already set every day flag, so this test
                        // passes whenever at least one day will be stored as true.
                        if(mCheckWeek.isChecked() || mon || tue || wed || thu|| fri||sat||sun) {
                            Log.i("TAG", "Save alert...");
                            if (alertid != -1) {
                                DBManager dbm = new DBManager(getApplicationContext());
                                try {
                                    Log.d("Dash!","Cityblocks before apply: "+mCityBlocks);
                                    // Name, the seven day flags, both time strings, the distance
                                    // and the two all-flags are written in one call, which returns
                                    // the stored alert; its fields then fill the confirmation
                                    // intent.
                                    updatedalert = dbm.updateAlert(alertid, alertname, mon, tue, wed, thu, fri, sat, sun, tempFromTime, tempToTime, mCityBlocks, allWeek, allDay);
                                    Log.d("Dash!", "Alert updated: name " + updatedalert.getName());
                                    Log.d("Dash!", "Alert updated: from  " + updatedalert.getFromStop());
                                    Log.d("Dash!", "Alert updated: distance" + updatedalert.getDistance());
                                    Log.d("Dash!", "Alert updated: agency " + updatedalert.getAgency());
                                    Log.d("Dash!", "Alert updated: to " + updatedalert.getToStop());
                                    Log.d("Dash!", "Alert updated:fromtime " + updatedalert.getFromtime());
                                    Log.d("Dash!", "Alert updated: totime " + updatedalert.getTotime());
                                    Log.d("Dash!", "Alert updated: weekdays, allweek, allday" + updatedalert.isMonday() + ", " + updatedalert.isTuesday() + ", " + updatedalert.isWednesday() + ", " + updatedalert.isThusday() + ", " + updatedalert.isFriday() + ", " + updatedalert.isSaturday() + ", " + updatedalert.isSunday() + ", " + updatedalert.isAllWeek() + ", " + updatedalert.isAllDay());

                                    // ConfirmationActivity gets the id twice, as alert_id and
                                    // returnTripForAlert, the to stop as editStart and the from
                                    // stop as editEnd. returnTripFlag is added only when
                                    // getReturnAlertId is not -1. finish() then takes this screen
                                    // off the back stack.
                                    Intent mIntent = new Intent(PersonalizeAlertActivity.this, ConfirmationActivity.class);
                                    mIntent.putExtra("alert_id", updatedalert.getAlertId());
                                    mIntent.putExtra("fromStation", updatedalert.getFromStop());
                                    mIntent.putExtra("editStart", updatedalert.getToStop());
                                    mIntent.putExtra("editEnd", updatedalert.getFromStop());
                                    mIntent.putExtra("returnTripForAlert", updatedalert.getAlertId());
                                    if (updatedalert.getReturnAlertId() != -1) {
                                        mIntent.putExtra("returnTripFlag", true);
                                    }
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mIntent);
                                    finish();
                                } catch (SQLException e) {
                                    Log.d("Dash!", "Exception while updating alert: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("TAG", "Alert here...");
                            // This is reached when all week is off and no toggle is checked. Ok
                            // saves exactly as the path above, with every day flag false; Cancel
                            // closes the dialog so the user can pick days.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    PersonalizeAlertActivity.this);

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("No day is selected. Dash! will not provide notifications for this alert. To remain notified, Cancel and select a day.")
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        // This runs after the Apply click has returned. It reads
                                        // the day fields set by that click and the final locals it
                                        // captured; a later Apply click resets those fields before
                                        // any new dialog appears.
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            if (alertid != -1) {
                                                DBManager dbm = new DBManager(getApplicationContext());
                                                try {
                                                    Log.d("Dash!","Cityblocks before apply: "+mCityBlocks);
                                                    updatedalert = dbm.updateAlert(alertid, alertname, mon, tue, wed, thu, fri, sat, sun, tempFromTime, tempToTime, mCityBlocks, allWeek, allDay);
                                                    Log.d("Dash!", "Alert updated: name " + updatedalert.getName());
                                                    Log.d("Dash!", "Alert updated: from  " + updatedalert.getFromStop());
                                                    Log.d("Dash!", "Alert updated: distance" + updatedalert.getDistance());
                                                    Log.d("Dash!", "Alert updated: agency " + updatedalert.getAgency());
                                                    Log.d("Dash!", "Alert updated: to " + updatedalert.getToStop());
                                                    Log.d("Dash!", "Alert updated:fromtime " + updatedalert.getFromtime());
                                                    Log.d("Dash!", "Alert updated: totime " + updatedalert.getTotime());
                                                    Log.d("Dash!", "Alert updated: weekdays, allweek, allday" + updatedalert.isMonday() + ", " + updatedalert.isTuesday() + ", " + updatedalert.isWednesday() + ", " + updatedalert.isThusday() + ", " + updatedalert.isFriday() + ", " + updatedalert.isSaturday() + ", " + updatedalert.isSunday() + ", " + updatedalert.isAllWeek() + ", " + updatedalert.isAllDay());

                                                    Intent mIntent = new Intent(PersonalizeAlertActivity.this, ConfirmationActivity.class);
                                                    mIntent.putExtra("alert_id", updatedalert.getAlertId());
                                                    mIntent.putExtra("fromStation", updatedalert.getFromStop());
                                                    mIntent.putExtra("editStart", updatedalert.getToStop());
                                                    mIntent.putExtra("editEnd", updatedalert.getFromStop());
                                                    mIntent.putExtra("returnTripForAlert", updatedalert.getAlertId());
                                                    if (updatedalert.getReturnAlertId() != -1) {
                                                        mIntent.putExtra("returnTripFlag", true);
                                                    }
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                    finish();
                                                } catch (SQLException e) {
                                                    Log.d("Dash!", "Exception while updating alert: " + e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                    })
                                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int which) {
                                            // Cancelling changes no alert and leaves the form as
                                            // it was.
                                            dialog.cancel();
                                        }
                                    });
                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                        }
                    }
                } else {
                    // This is reached when the trimmed name is shorter than 3 or longer than 20
                    // characters.
                    Toast.makeText(PersonalizeAlertActivity.this, "Alert name should be 3 - 20 chars and unique", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Skip: an edited alert is left as it is; a new alert is saved with 4 blocks, all week, all day and the current time settings
        mBtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field, which this handler never touches.
                DHAlert updatedalert = null;
                final int alertid = getIntent().getIntExtra("alert_id",-1);
                final String alertname = String.valueOf(mAlertNameText.getText());
                DBManager dbm = new DBManager(getApplicationContext());

                Log.d("Dash!","**************** EditAlert flag *******: "+mEditAlertFlag);
                // When editing, the stored alert is reloaded and passed on unchanged, without
                // reading any form values.
                if(mEditAlertFlag){
                    Log.d("Dash!","Edit alert and skip.. doing nothing");
                    try {
                        // This uses alertId captured in onCreate rather than alertid read just
                        // above; both come from the same alert_id extra.
                        updatedalert = dbm.getAlert(alertId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    Intent mIntent = new Intent(PersonalizeAlertActivity.this, ConfirmationActivity.class);
                    mIntent.putExtra("alert_id", updatedalert.getAlertId());
                    mIntent.putExtra("fromStation", updatedalert.getFromStop());
                    mIntent.putExtra("editStart", updatedalert.getToStop());
                    mIntent.putExtra("editEnd", updatedalert.getFromStop());
                    mIntent.putExtra("returnTripForAlert", updatedalert.getAlertId());
                    if(updatedalert.getReturnAlertId()!=-1) {
                        mIntent.putExtra("returnTripFlag", true);
                    }
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();

                } else {
                    Log.d("Dash!","NOT EDIT Saving default values");
                    // The defaults are distance 4, every day, all week and all day. The pickers'
                    // current strings are still stored as the from and to times.
                    int distance = 4;
                    boolean mon = true, tue = true, wed = true, thu = true, fri = true, sat = true, sun = true, allWeek = true, allDay = true;
                    final String tempFromTime = t1.getTimeString();
                    final String tempToTime = t2.getTimeString();
                    Log.d("Dash!", "Alert id to be updated: " + alertid);

                    // As with Apply, nothing is saved and the screen stays open when no alert_id
                    // was passed.
                    if (alertid != -1) {
                        try {
                            updatedalert = dbm.updateAlert(alertid, alertname, mon, tue, wed, thu, fri, sat, sun, tempFromTime, tempToTime, distance, allWeek, allDay);
                            Intent mIntent = new Intent(PersonalizeAlertActivity.this, ConfirmationActivity.class);
                            mIntent.putExtra("alert_id", updatedalert.getAlertId());
                            mIntent.putExtra("fromStation", updatedalert.getFromStop());
                            mIntent.putExtra("editStart", updatedalert.getToStop());
                            mIntent.putExtra("editEnd", updatedalert.getFromStop());
                            mIntent.putExtra("returnTripForAlert", updatedalert.getAlertId());
                            if(updatedalert.getReturnAlertId()!=-1) {
                                mIntent.putExtra("returnTripFlag", true);
                            }
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();
                        } catch (SQLException e) {
                            Log.d("Dash!", "Exception while updating alert: "+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
              }
            });
        }


    /**
     * This builds a new thumb drawable each time it is called. It decodes ic_hd_thum, draws txt in
     * white at text size 20 centred on the image, and sets the result as the bar's thumb. It is
     * called with "2" to "6" from onCreate and from the progress listener, and with the stored
     * distance when editing.
     */
    public void writeProgressOnSeekBar(String txt, SeekBar timerBar) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_hd_thum);
        // Canvas can only draw into a mutable bitmap; copy with true as its second argument makes
        // a mutable ARGB_8888 copy of the decoded image.
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        Canvas c = new Canvas(bmp);
        String text = txt;
        Paint p = new Paint();
        Typeface orange_thum = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        p.setTypeface(orange_thum);
        p.setTextSize(20);
        p.setColor(Color.WHITE);
        // The measured text width is truncated to int and used for horizontal centring.
        int width = (int) p.measureText(text);
        // ascent is negative, so subtracting the average of descent and ascent puts the text's
        // vertical middle on the canvas middle. For a 40-pixel-tall bitmap with ascent -19 and
        // descent 5, the result is 20 - (-7) = 27.
        int yPos = (int) ((c.getHeight() / 2) - ((p.descent() + p.ascent()) / 2)) ;
        // The x position uses integer division; for example, a 60-pixel bitmap and 11-pixel text
        // give 24.
        c.drawText(text, (bmp.getWidth()-width)/2, yPos, p);
        Drawable customThumb = new BitmapDrawable(getResources(), bmp);
        timerBar.setThumb(customThumb);
    }

    /**
     * Each time the screen becomes visible, an analytics session starts with FlurryAgent and a
     * "Personalize alert" event is logged. onStop ends the session, so the two calls pair up over
     * the visible lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();

        // send log event
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Personalize alert");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
