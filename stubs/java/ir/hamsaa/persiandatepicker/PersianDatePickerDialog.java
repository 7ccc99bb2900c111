/*
 * Stand-in for PersianDatePicker's PersianDatePickerDialog (not served by any registry): a dialog
 * with year, month and day pickers in the Persian calendar, whose month lengths and today's date
 * come from Android's ICU calendar.
 */
package ir.hamsaa.persiandatepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public class PersianDatePickerDialog {

    private final Context context;
    private String positiveButton = "OK";
    private String negativeButton = "Cancel";
    private String todayButton = "Today";
    private boolean todayButtonVisible;
    private int minYear = 1300;
    private int maxYear = 1450;
    private int actionTextColor = 0xFF000000;
    private Listener listener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveButton = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeButton = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayButton = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayButtonVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    private static Calendar persianCalendar() {
        return Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
    }

    private void updateDays() {
        Calendar calendar = persianCalendar();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void showToday() {
        Calendar today = persianCalendar();
        yearPicker.setValue(Math.max(minYear, Math.min(maxYear, today.get(Calendar.YEAR))));
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        updateDays();
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(LinearLayout row, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        yearPicker = addPicker(row, minYear, maxYear);
        monthPicker = addPicker(row, 1, 12);
        dayPicker = addPicker(row, 1, 31);
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);
        showToday();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSelected(new PersianCalendar(yearPicker.getValue(),
                                monthPicker.getValue(), dayPicker.getValue()));
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onDisimised();
                    }
                });
        if (todayButtonVisible) {
            builder.setNeutralButton(todayButton, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL}) {
                    dialog.getButton(which).setTextColor(actionTextColor);
                }
                // the today button moves the pickers and leaves the dialog open
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToday();
                    }
                });
            }
        });
        dialog.show();
    }
}
