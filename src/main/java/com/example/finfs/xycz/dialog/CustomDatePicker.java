/*
 * Shows a DatePickerDialog limited to a start and end time and hands the chosen day to a
 * ResultHandler as a yyyy-MM-dd HH:mm string. The constructor parses both bounds with the shared
 * format. show seeds one Calendar from a string, and the dialog listener writes the picked day
 * into that same Calendar, so its hour and minute carry into the reported string.
 */
package com.example.finfs.xycz.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择，范围为开始到结束时间（yyyy-MM-dd HH:mm），结果以yyyy-MM-dd HH:mm交给ResultHandler
 */
public class CustomDatePicker {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Context context;
    private final ResultHandler handler;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    private boolean showSpecificTime = true;
    private boolean isLoop = true;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        try {
            // A ParseException skips the remaining lines, so a bad bound leaves that Calendar, and
            // any after it, at the moment of construction.
            startTime.setTime(format.parse(startDate));
            endTime.setTime(format.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void showSpecificTime(boolean show) {
        showSpecificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * 以time（yyyy-MM-dd，或带时分）为初始日期显示
     */
    public void show(String time) {
        final Calendar selected = Calendar.getInstance();
        try {
            // Strings longer than 10 characters are read as yyyy-MM-dd HH:mm; a 10-character
            // yyyy-MM-dd value parses to midnight.
            selected.setTime(new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // An unparsable string starts the dialog on the start bound, hour and minute included.
            selected.setTime(startTime.getTime());
        }
        // With specific time off, hour and minute become zero, so every reported string ends in
        // 00:00.
        if (!showSpecificTime) {
            selected.set(Calendar.HOUR_OF_DAY, 0);
            selected.set(Calendar.MINUTE, 0);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // set(year, month, day) leaves hour and minute untouched, so the result keeps the
                // time seeded above.
                selected.set(year, month, dayOfMonth);
                handler.handle(format.format(selected.getTime()));
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // The picker's own limits keep the user from choosing outside the start and end bounds.
        dialog.getDatePicker().setMinDate(startTime.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(endTime.getTimeInMillis());
        dialog.show();
    }
}
