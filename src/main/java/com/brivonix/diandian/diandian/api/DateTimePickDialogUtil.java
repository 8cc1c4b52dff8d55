/*
 * Builds and shows a dialog with a date picker above a 24-hour time picker, both starting at the
 * time parsed from the constructor's string. When the user confirms, it writes the chosen time
 * into an EditText. Parsing and formatting share the pattern "yyyy年M月d日 HH:mm", so the field's
 * text can be passed back in next time.
 */
package com.brivonix.diandian.diandian.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** 日期时间选择对话框，时间的格式如 "2015年6月10日 16:44" */
public class DateTimePickDialogUtil {

    private final Activity activity;
    private final String initDateTime;
    /**
     * M and d are unpadded while HH and mm are padded, so the 7th of March at 9:05 formats as
     * "yyyy年3月7日 09:05" with the year filled in.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePickDialog(final EditText inputDate) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final DatePicker datePicker = new DatePicker(activity);
        // DatePicker months are zero-based like Calendar.MONTH, so the value passes through
        // unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The title always shows the starting string and does not follow the pickers. show() both
        // displays the dialog and returns it.
        return new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds and milliseconds are left over from the starting calendar, but
                        // the pattern drops them.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        inputDate.setText(format.format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
