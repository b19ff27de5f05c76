/*
 * Stand-in for the date picker popup library com.bruce.pickerview (no version of it is served
 * here): a popup with day, month and year pickers and cancel/confirm buttons, with just the
 * members that the app calls.
 */
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm", textCancel = "Cancel", dateChose;
        private int btnTextSize = 16, viewTextSize = 25, colorCancel = Color.GRAY, colorConfirm = Color.BLUE;
        private int minYear = 1900, maxYear = 2100;
        private boolean showDayMonthYear;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String text) {
            textConfirm = text;
            return this;
        }

        public Builder textCancel(String text) {
            textCancel = text;
            return this;
        }

        public Builder btnTextSize(int size) {
            btnTextSize = size;
            return this;
        }

        public Builder viewTextSize(int size) {
            viewTextSize = size;
            return this;
        }

        public Builder colorCancel(int color) {
            colorCancel = color;
            return this;
        }

        public Builder colorConfirm(int color) {
            colorConfirm = color;
            return this;
        }

        public Builder minYear(int year) {
            minYear = year;
            return this;
        }

        public Builder maxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder showDayMonthYear(boolean dayMonthYear) {
            showDayMonthYear = dayMonthYear;
            return this;
        }

        public Builder dateChose(String date) {
            dateChose = date;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    private final Builder builder;
    private final NumberPicker year, month, day;

    private DatePickerPopWin(Builder b) {
        super(b.context);
        builder = b;
        Calendar chosen = Calendar.getInstance();
        try {
            if (b.dateChose != null) {
                chosen.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(b.dateChose));
            }
        } catch (ParseException e) {
            // an unreadable date keeps today
        }
        year = picker(b.minYear, b.maxYear, chosen.get(Calendar.YEAR));
        month = picker(1, 12, chosen.get(Calendar.MONTH) + 1);
        day = picker(1, 31, chosen.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener limitDays = (picker, oldValue, newValue) -> {
            Calendar c = Calendar.getInstance();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(limitDays);
        month.setOnValueChangedListener(limitDays);
        limitDays.onValueChange(month, 0, 0);

        LinearLayout buttons = new LinearLayout(b.context);
        buttons.addView(button(b.textCancel, b.colorCancel, v -> dismiss()));
        buttons.addView(button(b.textConfirm, b.colorConfirm, v -> {
            b.listener.onDatePickCompleted(year.getValue(), month.getValue(), day.getValue(),
                    String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue()));
            dismiss();
        }));
        LinearLayout pickers = new LinearLayout(b.context);
        pickers.setGravity(Gravity.CENTER);
        for (NumberPicker p : b.showDayMonthYear ? new NumberPicker[]{day, month, year} : new NumberPicker[]{year, month, day}) {
            pickers.addView(p);
        }
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(pickers);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.viewTextSize,
                    builder.context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private Button button(String text, int color, View.OnClickListener onClick) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        button.setTextColor(color);
        button.setOnClickListener(onClick);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
