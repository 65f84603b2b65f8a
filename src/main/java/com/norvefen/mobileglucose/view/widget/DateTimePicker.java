/*
 * A dialog holding one Calendar that the date picker and the 24-hour time picker both update. Each
 * change rewrites the title using the given SimpleDateFormat pattern. OK hands the calendar's time
 * to the listener, and Cancel only dismisses the dialog.
 */
package com.norvefen.mobileglucose.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.norvefen.mobileglucose.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框。标题按给定格式显示当前选择，确定后交回所选时间。
 */
public class DateTimePicker extends AlertDialog implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener, DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSelected(Date date);
    }

    /**
     * Created at the current moment. Only the date, hour and minute are ever changed, so the
     * seconds and milliseconds from construction stay in the result. For example, opened at
     * 10:15:42 and set to 08:30, the result is 08:30:42.
     */
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat dateFormat;
    private OnDateSetListener listener;

    /**
     * Starts at the current time; pattern only formats the title.
     */
    public DateTimePicker(Context context, String pattern, OnDateSetListener listener) {
        super(context);
        // SimpleDateFormat throws IllegalArgumentException for an invalid pattern, so a bad
        // pattern fails in the constructor.
        this.dateFormat = new SimpleDateFormat(pattern);
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);

        setView(view);
        updateTitle();
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        // A null listener makes Cancel just close the dialog without calling the
        // OnDateSetListener.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Both DatePicker and Calendar count months from 0, so no conversion is needed.
        calendar.set(year, monthOfYear, dayOfMonth);
        updateTitle();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        updateTitle();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is registered with this listener, so which needs no check.
        listener.onDateSelected(calendar.getTime());
    }

    private void updateTitle() {
        setTitle(dateFormat.format(calendar.getTime()));
    }
}
