/*
 * Lets the user pick a birthday no later than today and returns it as yyyy-MM-dd text to the
 * calling activity. The starting date comes from the intent's value extra, or today's date if that
 * is empty. Tapping or focusing the date field hides the keyboard and opens a DatePickerDialog
 * through showDialog and onCreateDialog. MyOnDateSetListener zero-pads the chosen month and day,
 * clamps a future choice to today and writes the text back into the field. Saving returns the
 * text, using the intent's key as the result code, only when it differs from the starting value.
 */
package com.example.smartcc_119;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 个人信息-编辑生日
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ModifyDateActivity extends BaseActivity implements
        View.OnClickListener, DatePicker.OnDateChangedListener {

    private Button left_bt, right_bt;
    private TextView title_tv, modify_birthday;
    private Intent i;
    /**
     * Taken from the intent extra "key" and used as the result code when a changed date is
     * returned.
     */
    private int key;
    private Gson gson;
    /**
     * The starting date text. Saving with unchanged text finishes without setting a result.
     */
    private String value;
    private String member_birthday;
    /**
     * These seed the date dialog. The month is zero-based, as the picker expects.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * The calendar is captured when the activity object is created. The current* fields and the
     * future-date clamp in onDateSet all use that moment, not the moment a date is picked.
     */
    private Calendar cdar = Calendar.getInstance();
    private int currentYear = cdar.get(Calendar.YEAR);
    private int currentMonth = cdar.get(Calendar.MONTH);
    private int currentDay = cdar.get(Calendar.DAY_OF_MONTH);
    private int tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A view keeps only one click listener, so this listener and the one set in setListener
        // replace each other, and whichever runs later decides what a tap does. The activity's
        // onClick has no case for this view.
        modify_birthday
                .setOnClickListener(new MyOnClickListener(modify_birthday.getId()));
        // Gaining focus also opens the picker, after first hiding the keyboard.
        modify_birthday
                .setOnFocusChangeListener(new MyOnFocusChangeListener(modify_birthday.getId()));
    }

    private void hideIM(View edt) {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            // A view that is not attached has no window token, so there is no keyboard to hide.
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dpd = null;
        // showDialog caches the created dialog per id, so mYear, mMonth and mDay only seed its
        // first showing. Any other id returns null.
        switch (id) {
            case R.id.modify_birthday:
                dpd = new DatePickerDialog(this, new MyOnDateSetListener(id), mYear,
                        mMonth, mDay);
                break;
        }
        return dpd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.finish();
                break;
            case R.id.title_right_btn:
                // Unchanged text just closes the activity. Otherwise the trimmed text is returned
                // in the extra "value", with key as the result code.
                if (modify_birthday.getText().toString().trim().equals(value)) {
                    this.finish();
                } else {
                    Intent i = new Intent();
                    i.putExtra("value", modify_birthday.getText().toString()
                            .trim());
                    setResult(key, i);
                    finish();
                }
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.modify_date);
    }

    @Override
    public void findViewById() {
        i = getIntent();
        bundle = i.getExtras();
        key = bundle.getInt("key");
        value = bundle.getString("value");

        left_bt = (Button) findViewById(R.id.title_left_btn);
        left_bt.setBackgroundResource(R.drawable.nav_return_left);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText(R.string.birthday);
        right_bt = (Button) findViewById(R.id.title_right_btn);
        right_bt.setBackgroundResource(R.drawable.btn_save_select);
        modify_birthday = (TextView) findViewById(R.id.modify_birthday);
        modify_birthday.setText(value);
        // Expects yyyy-MM-dd text. For example, 1990-03-07 gives year 1990, month index 2 and day
        // 7. An empty or null value starts the picker at today's date.
        if (!"".equals(value) && value != null) {
            String date[] = value.split("-");
            mYear = Integer.valueOf(date[0]);
            mMonth = Integer.valueOf(date[1]) - 1;
            mDay = Integer.valueOf(date[2]);
        } else {
            mYear = currentYear;
            mMonth = currentMonth;
            mDay = currentDay;
        }

    }

    @Override
    public void setListener() {
        left_bt.setOnClickListener(this);
        right_bt.setOnClickListener(this);
        modify_birthday.setOnClickListener(this);
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // Each change sets the picker's upper limit to the current time.
        view.setMaxDate(System.currentTimeMillis());
    }

    private final class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        private int pointId;

        public MyOnFocusChangeListener(int id) {
            pointId = id;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                hideIM(v);
                showDialog(pointId);
            }
        }
    }

    private final class MyOnClickListener implements View.OnClickListener {
        private int pointId;

        public MyOnClickListener(int id) {
            pointId = id;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            hideIM(v);
            showDialog(pointId);
        }
    }

    private final class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
        private int pointId;
        String mm, dd;

        public MyOnDateSetListener(int id) {
            pointId = id;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mm = "";
            dd = "";
            // The month is zero-based. Index 2 gives mon 3 and "03", index 9 gives "10", and
            // indexes 10 and 11 give "11" and "12".
            int mon = monthOfYear + 1;
            if (monthOfYear == 9) {
                mm = "10";
            } else if (monthOfYear <= 9) {
                mm = "0" + mon;
            } else {
                mm = String.valueOf(mon);
            }

            // Days below 10 get a leading zero, so 7 becomes "07".
            if (dayOfMonth <= 9) {
                dd = "0" + dayOfMonth;
            } else {
                dd = String.valueOf(dayOfMonth);
            }

            // 不允许选择今天之后的日期
            if (year > (cdar.get(Calendar.YEAR))) {
                // A later year is replaced by today's date. The replacement month and day come
                // straight from the calendar without padding, so a today of 5 March gives "3" and
                // "5".
                mm = String.valueOf(cdar.get(Calendar.MONTH) + 1);
                dd = String.valueOf(cdar.get(Calendar.DAY_OF_MONTH));
                year = (cdar.get(Calendar.YEAR));
            } else if (year == (cdar.get(Calendar.YEAR))) {
                // Within the current year, a later month is clamped to today's month and day.
                // Within the current month, a later day is clamped to today's day.
                if (monthOfYear > (cdar.get(Calendar.MONTH))) {
                    mm = String.valueOf(cdar.get(Calendar.MONTH) + 1);
                    dd = String.valueOf(cdar.get(Calendar.DAY_OF_MONTH));
                } else if (monthOfYear == (cdar.get(Calendar.MONTH))) {
                    if (dayOfMonth > (cdar.get(Calendar.DAY_OF_MONTH))) {
                        dd = String.valueOf(cdar.get(Calendar.DAY_OF_MONTH));
                    }
                }
            }
            ((TextView) findViewById(pointId)).setText(new StringBuilder().append(year).append("-").append(mm).append("-").append(dd));

        }
    }

}
