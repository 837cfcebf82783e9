/*
 * Builds and shows a 24-hour time picker dialog, preset from the "H:mm" string given at
 * construction. Tapping the positive button writes the picked time, zero-padded, into the given
 * TextView. Cancel leaves the view untouched.
 */
package com.dallavik.ebus.apax.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dallavik.ebus.apax.R;

import java.util.Locale;

/**
 * 时间选择对话框：以 initTime（如 "8:00"）打开，确定后把所选时间以 HH:mm 写入给定的 TextView
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initTime;

    public DateTimePickDialogUtil(Activity activity, String initTime) {
        this.activity = activity;
        this.initTime = initTime;
    }

    public AlertDialog dateTimePicKDialog(final TextView inputTime) {
        View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);
        // The string is split at the colon, so "8:00" gives "8" and "00", that is hour 8 and
        // minute 0, after trimming spaces. Without a colon, time[1] throws; a part that is not a
        // number makes valueOf throw.
        String[] time = initTime.split(":");
        timePicker.setCurrentHour(Integer.valueOf(time[0].trim()));
        timePicker.setCurrentMinute(Integer.valueOf(time[1].trim()));
        // show() is called before returning, so the caller gets a dialog that is already visible.
        return new AlertDialog.Builder(activity)
                .setTitle("设置时间")
                .setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // %02d pads both fields, so 8 and 5 become "08:05". The fixed locale keeps
                        // the digits independent of the device's language setting.
                        inputTime.setText(String.format(Locale.CHINA, "%02d:%02d",
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
