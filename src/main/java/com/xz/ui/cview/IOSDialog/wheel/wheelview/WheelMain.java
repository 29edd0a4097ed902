/*
 * Wraps four NumberPickers found by id in the given view. initDateTimePicker sets their ranges and
 * values and hangs one shared listener on all of them, which refits the day range and tells the
 * OnTimeChangeListener. The year bounds are static and shared by all instances, so setSTART_YEAR
 * and setEND_YEAR must run before initDateTimePicker to take effect.
 */
package com.xz.ui.cview.IOSDialog.wheel.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.lorlaren.mingqu.R;

import java.util.Calendar;

/**
 * The date picker of the timepicker layout: wheels for year (START_YEAR to END_YEAR), month and
 * day, and with hasSelectTime a half-day wheel (0 morning, 1 afternoon). getTime gives
 * "yyyy-MM-dd", with the half-day as " H:0".
 */
public class WheelMain {

	private static int START_YEAR = 1900, END_YEAR = 2100;

	public int screenheight;
	private final boolean hasSelectTime;
	private final NumberPicker wv_year, wv_month, wv_day, wv_hours;
	private OnTimeChangeListener onTimeChangeListener;

	public interface OnTimeChangeListener {
		void onTiemChange();
	}

	public WheelMain(View view) {
		this(view, false);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_hours = (NumberPicker) view.findViewById(R.id.hour);
		// The hour picker is always wired up; without hasSelectTime it is only hidden and left out
		// of getTime.
		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
	}

	public static void setSTART_YEAR(int year) {
		START_YEAR = year;
	}

	public static void setEND_YEAR(int year) {
		END_YEAR = year;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		onTimeChangeListener = listener;
	}

	/** Sets the wheels to year, month (0-based, as Calendar gives it) and day. */
	public void initDateTimePicker(int year, int month, int day) {
		NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
				if (onTimeChangeListener != null) onTimeChangeListener.onTiemChange();
			}
		};
		wv_year.setMinValue(START_YEAR);
		wv_year.setMaxValue(END_YEAR);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setValue(month + 1);
		// The day range must be set before the day value, because a NumberPicker clamps any value
		// outside its range.
		updateDays();
		wv_day.setValue(day);
		wv_hours.setMinValue(0);
		wv_hours.setMaxValue(1);
		wv_hours.setDisplayedValues(new String[]{"上午", "下午"});
		wv_year.setOnValueChangedListener(changed);
		wv_month.setOnValueChangedListener(changed);
		wv_day.setOnValueChangedListener(changed);
		wv_hours.setOnValueChangedListener(changed);
	}

	/** The day wheel runs to the last day of the chosen month. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear comes first so no leftover time fields matter. For February 2024, getActualMaximum
		// gives 29, and lowering the maximum pulls a larger selected day down to it.
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMinValue(1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		String date = String.format("%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
		// For example 2024-03-05, or 2024-03-05 1:0 when the second half-day is chosen.
		return hasSelectTime ? date + " " + wv_hours.getValue() + ":0" : date;
	}
}
