package com.xz.ui.cview.IOSDialog.wheel.wheelview;

import android.view.View;

import com.lorlaren.mingqu.R;
import com.xz.ui.newview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Date (and half-day) picker over the wheels of layout timepicker: year, month, day and, with
 * hasSelectTime, 上午/下午. getTime() gives "yyyy-M-d" plus " 0:0" (morning) or " 1:0" (afternoon).
 */
public class WheelMain {

	public interface OnTimeChangeListener {
		void onTiemChange();
	}

	private static int START_YEAR = 1990, END_YEAR = 2100;

	public int screenheight;
	private final boolean hasSelectTime;
	private final WheelView wv_year, wv_month, wv_day, wv_hours;
	private OnTimeChangeListener onTimeChangeListener;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
	}

	public static void setSTART_YEAR(int startYear) {
		START_YEAR = startYear;
	}

	public static void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		onTimeChangeListener = listener;
	}

	/** Shows the wheels on the given date; month is zero-based as in Calendar. */
	public void initDateTimePicker(int year, int month, int day) {
		WheelView.OnWheelViewListener changed = new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				if (onTimeChangeListener != null) onTimeChangeListener.onTiemChange();
			}
		};
		wv_year.setOnWheelViewListener(null);
		wv_month.setOnWheelViewListener(null);
		wv_day.setOnWheelViewListener(null);
		wv_hours.setOnWheelViewListener(null);
		wv_year.setItems(numbers(START_YEAR, END_YEAR));
		wv_year.setSeletion(Math.max(0, year - START_YEAR));
		wv_month.setItems(numbers(1, 12));
		wv_month.setSeletion(month);
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1);
		wv_day.setItems(numbers(1, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		wv_day.setSeletion(day - 1);
		wv_hours.setItems(Arrays.asList("上午", "下午"));
		wv_hours.setSeletion(0);
		wv_year.setOnWheelViewListener(changed);
		wv_month.setOnWheelViewListener(changed);
		wv_day.setOnWheelViewListener(changed);
		wv_hours.setOnWheelViewListener(changed);
	}

	public String getTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(wv_year.getSeletedItem()).append("-").append(wv_month.getSeletedItem()).append("-")
				.append(wv_day.getSeletedItem());
		if (hasSelectTime) {
			sb.append(" ").append(wv_hours.getSeletedIndex()).append(":0");
		}
		return sb.toString();
	}

	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) list.add(String.valueOf(i));
		return list;
	}
}
