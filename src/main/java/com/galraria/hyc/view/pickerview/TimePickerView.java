/*
 * A date picker built from three NumberPicker wheels inside a dialog anchored to the bottom of the
 * screen; for the YEAR type, only the year wheel is shown. The calendar field remembers the last
 * time passed to setTime, and getSelectedDate copies it so that time of day and any hidden fields
 * carry over. Any change to the year or month, and every setTime or setRange call, goes through
 * updateDayRange. That method resizes the day wheel to the chosen month and reapplies the wrap
 * setting. The submit button dismisses the dialog and passes the assembled Date to the listener.
 */
package com.galraria.hyc.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.galraria.hyc.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：屏幕底部弹出的对话框，按类型显示 年 或 年/月/日 三列滚轮，
 * 点"确定"后关闭并把选中的日期交给 OnTimeSelectListener。
 */
public class TimePickerView {

    public enum Type {
        YEAR, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final Type type;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    /** 最近一次 setTime 的时间，未显示的字段（时分秒，YEAR 类型下的月日）取自这里 */
    private final Calendar calendar = Calendar.getInstance();
    private boolean cyclic = true;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.type = type;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        yearPicker = (NumberPicker) contentView.findViewById(R.id.pickerview_time_year);
        monthPicker = (NumberPicker) contentView.findViewById(R.id.pickerview_time_month);
        dayPicker = (NumberPicker) contentView.findViewById(R.id.pickerview_time_day);
        // Keeps each picker's inner text field from taking focus, so values change only by
        // scrolling the wheels.
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        int year = calendar.get(Calendar.YEAR);
        // The default range is centred on the current year Y and runs from Y - 100 to Y + 100.
        // setRange can replace it.
        yearPicker.setMinValue(year - 100);
        yearPicker.setMaxValue(year + 100);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The day wheel's maximum is left unset here. setTime at the end of the constructor sets
        // it through updateDayRange.
        dayPicker.setMinValue(1);
        if (type == Type.YEAR) {
            monthPicker.setVisibility(View.GONE);
            dayPicker.setVisibility(View.GONE);
        }

        // 年、月变化时重新算当月天数
        NumberPicker.OnValueChangeListener dayRangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // Only year and month affect how many days a month has, so the day wheel gets no listener.
        yearPicker.setOnValueChangedListener(dayRangeUpdater);
        monthPicker.setOnValueChangedListener(dayRangeUpdater);

        contentView.findViewById(R.id.pickerview_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned later in the constructor. The listener reads it
                // only when clicked, by which time it is set.
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.pickerview_time_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the selection. Cancel dismisses without calling
                // the listener.
                dialog.dismiss();
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(getSelectedDate());
                }
            }
        });

        dialog = new Dialog(context);
        // Must come before setContentView, because the window's features cannot be changed after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // The transparent background shows only the layout's own drawing. With bottom gravity and
        // full width, the dialog sits along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Positions the wheels on the current time and gives the day wheel its first range.
        setTime(calendar.getTime());
    }

    /** 可选年份范围（含两端） */
    public void setRange(int startYear, int endYear) {
        // NumberPicker clamps the current year into the new bounds. Day limits are then
        // recomputed, since a clamped year can change February's length.
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        updateDayRange();
    }

    /** 滚轮定位到该时间，超出年份范围时停在最近的一端 */
    public void setTime(Date date) {
        // A null date means now. The whole value is kept, including time of day.
        calendar.setTime(date == null ? new Date() : date);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        // Calendar months are 0-based, while the month wheel runs from 1 to 12.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        // The day is set only after updateDayRange has sized the wheel. Otherwise a day of 31
        // would be clamped by a shorter month left from the previous value.
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** 滚轮是否首尾循环 */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Applies to all three wheels at once, including the hidden ones.
        applyCyclic();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Controls both the back key and taps outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void updateDayRange() {
        // clear() zeroes every field, so only year, month and day 1 define the month. For example,
        // month 2 in a leap year gives 29, and month 4 gives 30.
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // NumberPicker lowers the current day if it exceeds the new maximum. For example, day 31
        // becomes 30 when switching to April.
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        // 改变取值范围会重置循环设置，这里重新应用
        applyCyclic();
    }

    private void applyCyclic() {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    private Date getSelectedDate() {
        // Works on a clone, so the remembered calendar is not changed. Hours, minutes and seconds
        // come from the last setTime.
        Calendar selected = (Calendar) calendar.clone();
        // The YEAR type has no month or day wheels, so those values come from the remembered
        // calendar.
        int month = type == Type.YEAR ? calendar.get(Calendar.MONTH) : monthPicker.getValue() - 1;
        int day = type == Type.YEAR ? calendar.get(Calendar.DAY_OF_MONTH) : dayPicker.getValue();
        // Day 1 is set first, so setting year and month cannot roll over into the next month
        // before the month's length is read.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, yearPicker.getValue());
        selected.set(Calendar.MONTH, month);
        // The day is clamped to the chosen month's length. For example, a remembered day of 29 in
        // February with a non-leap year selected gives day 28.
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return selected.getTime();
    }
}
