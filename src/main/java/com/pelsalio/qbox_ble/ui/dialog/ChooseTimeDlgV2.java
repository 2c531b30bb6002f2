/*
 * Date picker dialog with linked year, month and day wheels, limited to a start and an end date,
 * that reports the choice as a yyyy-MM-dd string. newInstance passes a ChooseTimeDlgData and a
 * listener. initDialog injects the views, sets a default range of January 1 a hundred years back
 * up to today, then applies the data in this order: range, default date, current date, refresh.
 * Changing the year rebuilds the month wheel, and changing the month rebuilds the day wheel; each
 * step clamps the stored current value into the new range. mCurYear, mCurMonth and mCurDay hold
 * the selection that OK formats.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.common.util.CalendarUtil;
import com.pelsalio.common.util.ConvertUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLDialog;
import com.pelsalio.qbox_ble.data.bean.ChooseTimeDlgData;
import com.pelsalio.qbox_ble.widget.wheelview.NumericWheelAdapter;
import com.pelsalio.qbox_ble.widget.wheelview.OnWheelChangedListener;
import com.pelsalio.qbox_ble.widget.wheelview.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class ChooseTimeDlgV2 extends CLDialog {
	private View dialogView;
	private OnTimeChooseListener mOnTimeChooseListener;
	private ChooseTimeDlgData mDlgData;

	private int text_size;

	@ViewInject(R.id.txt_title)
	private TextView tvTitle;
	@ViewInject(R.id.picker_year)
	private WheelView yearPicker;
	@ViewInject(R.id.picker_month)
	private WheelView monthPicker;
	@ViewInject(R.id.picker_day)
	private WheelView dayPicker;

	@ViewInject(R.id.btn_cancel)
	private Button btnCalcel;
	@ViewInject(R.id.btn_ok)
	private Button btnOK;

	/**
	 * Inclusive bounds of the selectable range, with months counted from 1.
	 */
	private int mStartYear, mStartMonth, mStartDay;
	private int mEndYear, mEndMonth, mEndDay;

	// 默认日期
	private int mDefaultYear = 0, mDefaultMonth = 0, mDefaultDay = 0;
	// 当前选中日期
	private int mCurYear = 0, mCurMonth = 0, mCurDay = 0;

	public interface OnTimeChooseListener {
		public void onTimeChoose(String timeVal);
	}

	public void setOnTimeChooseListener(OnTimeChooseListener listener) {
		this.mOnTimeChooseListener = listener;
	}

	public void setDataChooseTimeDlg(ChooseTimeDlgData dlgData) {
		this.mDlgData = dlgData;
	}

	public static ChooseTimeDlgV2 newInstance(ChooseTimeDlgData dlgData,
			OnTimeChooseListener listener) {

		ChooseTimeDlgV2 dlg = new ChooseTimeDlgV2();
		dlg.setDataChooseTimeDlg(dlgData);
		dlg.setOnTimeChooseListener(listener);

		return dlg;
	}

	@Override
	protected void initDialog(Dialog mDialog) {
		dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_choose_time_v2, null);
		// Gives the content at least the screen's width, so the bottom-anchored window spans the
		// screen.
		dialogView.setMinimumWidth((int) UIUtil.getScreenWidth());
		ViewUtils.inject(this, dialogView);

		// initData must run first. It sets the default bounds, which setStartEnd replaces only for
		// valid dates, and it attaches the wheel listeners.
		initData();
		initDlgData();

		btnCalcel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTimeChooseListener != null) {
					// Months are stored from 1 but GregorianCalendar counts them from 0, so month
					// 3 becomes index 2 and is formatted back as "03".
					GregorianCalendar cal = new GregorianCalendar(mCurYear,
							mCurMonth - 1, mCurDay);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String curVal = df.format(cal.getTime());
					mOnTimeChooseListener.onTimeChoose(curVal);
				}
				dismiss();

			}
		});
		
		mDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mDialog.setContentView(dialogView);
	}

	private void initData() {
		Calendar startCal = Calendar.getInstance();
		// The lower bound is January 1 of the year one hundred years before the current one.
		startCal.set(Calendar.YEAR, startCal.get(Calendar.YEAR) - 100);
		mStartYear = startCal.get(Calendar.YEAR);
		mStartMonth = 1;
		mStartDay = 1;

		Calendar endCal = Calendar.getInstance();
		mEndYear = endCal.get(Calendar.YEAR);
		// The upper bound is today; Calendar.MONTH counts from 0, hence the +1.
		mEndMonth = endCal.get(Calendar.MONTH) + 1;
		mEndDay = endCal.get(Calendar.DAY_OF_MONTH);

		// The 23 sp text size is converted to pixels once and shared by all three wheels.
		text_size = (int) ConvertUtil.sp2px(getActivity(), 23);

		yearPicker.setCyclic(false);
		yearPicker.TEXT_SIZE = text_size;
		// Each wheel gets its own listener tagged with its view id, so one listener class can tell
		// which wheel moved.
		yearPicker.addChangingListener(new MyPickerEndListener(
				R.id.picker_year));

		monthPicker.setCyclic(false);
		monthPicker.addChangingListener(new MyPickerEndListener(
				R.id.picker_month));
		monthPicker.TEXT_SIZE = text_size;

		dayPicker.setCyclic(false);
		dayPicker.addChangingListener(new MyPickerEndListener(R.id.picker_day));
		dayPicker.TEXT_SIZE = text_size;
	}

	private void initDlgData() {
		if (mDlgData != null) {
			if (tvTitle != null && !TextUtils.isEmpty(mDlgData.getTitle())) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(mDlgData.getTitle());
			}

			// The range goes first, so the year adapter exists and the clamping in refreshPickers
			// uses the final bounds. The current date takes priority over the default date.
			setStartEnd(mDlgData.getStartDate(), mDlgData.getEndDate());
			setDefaultDate(mDlgData.getDefaultVal());
			setCurDate(mDlgData.getCurVal());
			refreshPickers();
		}
	}

	private void refreshPickers() {
		// 优先选中当前日期的年份，否则选中默认日期的年份

		int yearIndex = 0;
		// The current year is preferred, then the default year, and otherwise index 0, the start
		// year. Example: a range of 1950 to 2020 with no current date and a default year of 1990
		// gives index 40.
		if (mCurYear >= mStartYear && mCurYear <= mEndYear) {
			yearIndex = mCurYear - mStartYear;
		} else if (mDefaultYear >= mStartYear && mDefaultYear <= mEndYear) {
			yearIndex = mDefaultYear - mStartYear;
		}
		yearPicker.setCurrentItem(yearIndex);
		// Reads the year back from the wheel and clamps it to the bounds, then cascades into the
		// month and day wheels.
		mCurYear = yearPicker.getCurrentItem() + mStartYear;
		if (mCurYear > mEndYear) {
			mCurYear = mEndYear;
		} else if (mCurYear < mStartYear) {
			mCurYear = mStartYear;
		}

		updateYearMonths(mCurYear);
	}

	private void updateYearMonths(int aCurYear) {
		if (aCurYear >= mStartYear || aCurYear <= mEndYear) {
			mCurYear = aCurYear;
			int startMonth = 1;
			int endMonth = 12;
			// The months start at mStartMonth only in the start year and end at mEndMonth only in
			// the end year; every other year offers 1 to 12.
			if (mStartYear == mCurYear) {
				startMonth = mStartMonth;
			}

			if (mEndYear == mCurYear) {
				endMonth = mEndMonth;
			}

			monthPicker.setAdapter(new NumericWheelAdapter(startMonth,
					endMonth));

			// Clamps the stored month into the new range. Example: with an end month of 6 and a
			// current month of 9, item 5 is selected and the month becomes 6. With a start month
			// of 4 and a current month of 2, item 0 is selected and the month becomes 4.
			if (mCurMonth > endMonth) {
				monthPicker.setCurrentItem(endMonth - startMonth);
				mCurMonth = endMonth;
			} else if (mCurMonth < startMonth) {
				monthPicker.setCurrentItem(0);
				mCurMonth = startMonth;
			} else {
				monthPicker.setCurrentItem(mCurMonth - startMonth);
			}

			// The days are rebuilt for the possibly clamped month, so the day wheel always matches
			// the month shown.
			updateMonthDays(mCurMonth);
		}
	}

	private void updateMonthDays(int aCurMonth) {
		mCurMonth = aCurMonth;
		int startDay = 1;
		// The start day applies only when both the year and the month equal the start; otherwise
		// days begin at 1.
		if (mStartYear == mCurYear && mStartMonth == mCurMonth) {
			startDay = mStartDay;
		}

		int endDay;
		if (mEndYear == mCurYear && mEndMonth == mCurMonth) {
			endDay = mEndDay;
		} else {
			// Outside the end month, the last day is the month's length for this year, as given by
			// CalendarUtil.
			endDay = CalendarUtil.getMaxDayInMonth(mCurYear, aCurMonth);
		}

		dayPicker.setAdapter(new NumericWheelAdapter(startDay, endDay));

		// Clamps the day the same way as the month. Example: moving from day 31 to a 30-day month
		// selects item 29 and sets the day to 30.
		if (mCurDay > endDay) {
			dayPicker.setCurrentItem(endDay - startDay);
			mCurDay = endDay;
		} else if (mCurDay < startDay) {
			dayPicker.setCurrentItem(0);
			mCurDay = startDay;
		} else {
			dayPicker.setCurrentItem(mCurDay - startDay);
		}
	}

	private void updateCurDay(int aCurDay) {
		mCurDay = aCurDay;
	}

	/**
	 * 设定当前的日期
	 * 
	 * @param aVal
	 */
	private void setCurDate(String aVal) {
		// An empty or unparsable string leaves the current fields as they were (0 at first), so
		// refreshPickers falls back to the default year or to the start year.
		if (!TextUtils.isEmpty(aVal)) {
			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				c.setTime(sdf.parse(aVal));
				mCurYear = c.get(Calendar.YEAR);
				mCurMonth = c.get(Calendar.MONTH) + 1;
				mCurDay = c.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设定默认的日期
	 * 
	 * @param aVal
	 */
	private void setDefaultDate(String aVal) {
		// An empty or unparsable string leaves the default fields at 0, which lies outside any
		// range, so refreshPickers skips the default.
		if (!TextUtils.isEmpty(aVal)) {
			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				c.setTime(sdf.parse(aVal));
				mDefaultYear = c.get(Calendar.YEAR);
				mDefaultMonth = c.get(Calendar.MONTH) + 1;
				mDefaultDay = c.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设定起始、结束日期
	 * 
	 * @param start
	 * @param end
	 */
	private void setStartEnd(String start, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar defaultEndCal = Calendar.getInstance();
		Calendar defaultStartCal = Calendar.getInstance();
		try {
			// Floor date: a given start is used only if it lies strictly after it; otherwise the
			// hundred-years-back default remains.
			defaultStartCal.setTime(sdf.parse("1900-01-01"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(start)) {
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(sdf.parse(start));
				if (defaultStartCal.before(c)) {
					mStartYear = c.get(Calendar.YEAR);
					mStartMonth = c.get(Calendar.MONTH) + 1;
					mStartDay = c.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(end)) {
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(sdf.parse(end));
				// A given end is used only if it lies strictly before the present moment; a later
				// end keeps today as the limit.
				if (defaultEndCal.after(c)) {
					mEndYear = c.get(Calendar.YEAR);
					mEndMonth = c.get(Calendar.MONTH) + 1;
					mEndDay = c.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The year wheel is built from the final bounds and lists every year from start to end
		// inclusive.
		yearPicker.setAdapter(new NumericWheelAdapter(mStartYear, mEndYear));
	}

	private class MyPickerEndListener implements OnWheelChangedListener {
		private int mViewId;

		public MyPickerEndListener(int aViewId) {
			mViewId = aViewId;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			try {
				switch (mViewId) {
				case R.id.picker_year:
					int year = Integer.parseInt(yearPicker.getAdapter().getItem(
							newValue));
					// A year change cascades into rebuilding both the month wheel and the day
					// wheel.
					updateYearMonths(year);

					break;
				case R.id.picker_month:
					int month = Integer.parseInt(monthPicker.getAdapter()
							.getItem(newValue));
					updateMonthDays(month);

					break;
				case R.id.picker_day:
					int day = Integer.parseInt(dayPicker.getAdapter().getItem(
							newValue));
					// A day change only records the value, since no wheel depends on it.
					updateCurDay(day);

					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}
}
