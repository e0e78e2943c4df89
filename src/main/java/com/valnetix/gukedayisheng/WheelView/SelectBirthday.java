/*
 * Parses the incoming date and sets the three wheels to it before any listener is attached. After
 * that, one shared change listener keeps the day wheel's length in step with the chosen year and
 * month. Wheel indexes map to values by offset: year = 1900 + index, month = index + 1, day =
 * index + 1. On confirm the same mapping builds both the Calendar for the future-date check and
 * the formatted string.
 */
package com.valnetix.gukedayisheng.WheelView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.fragments.my.MyDataFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom popup (a PopupWindow) with year, month and day wheels, starting at the given "yyyy-MM-dd" (or 1990-01-01).
 * Confirming hands "yyyy-MM-dd" to the fragment (initBirthdaySet), or "0000" when the date is
 * after today.
 */
public class SelectBirthday {
    private final PopupWindow window;
    private static final int FIRST_YEAR = 1900;

    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private final WheelView.TextAdapter mDayAdapter;

    public SelectBirthday(Activity context, final MyDataFragment f, String birthday) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_birthday_set, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int year = 1990, month = 1, day = 1;
        // Only text of that digit shape is parsed, so Integer.parseInt cannot throw here; anything
        // else keeps 1990-01-01. Out-of-range parts are clamped later by setCurrentItem: month 13
        // gives index 11 (December), and year 1850 gives index 0 (1900).
        if (birthday != null && birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] parts = birthday.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        }
        mYear = (WheelView) view.findViewById(R.id.year);
        mMonth = (WheelView) view.findViewById(R.id.month);
        mDay = (WheelView) view.findViewById(R.id.day);
        // Years run from 1900 to the current year inclusive, so index 0 is 1900.
        mYear.setViewAdapter(new WheelView.TextAdapter(context, numbers(FIRST_YEAR, thisYear, "年")));
        mMonth.setViewAdapter(new WheelView.TextAdapter(context, numbers(1, 12, "月")));
        // Starts with 31 days; updateDays trims it to the real month length before the day is set.
        mDayAdapter = new WheelView.TextAdapter(context, numbers(1, 31, "日"));
        mDay.setViewAdapter(mDayAdapter);
        mYear.setCurrentItem(year - FIRST_YEAR);
        mMonth.setCurrentItem(month - 1);
        // Must come before setting the day, so a day past the month's end is clamped to its last
        // day: "2001-02-30" ends on index 27, the 28th. Listeners are added only afterwards, so
        // these setup moves do not fire updateDays.
        updateDays();
        mDay.setCurrentItem(day - 1);

        // Switching to a shorter month with a late day selected shrinks the day list, and the
        // wheel's adapter observer then clamps the day. For example, 31 January moved to February
        // 2023 leaves index 27, the 28th.
        OnWheelChangedListener monthLength = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        mYear.addChangingListener(monthLength);
        mMonth.addChangingListener(monthLength);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Calendar chosen = Calendar.getInstance();
                // clear() drops the current time fields, so the chosen date compares at midnight.
                // Calendar months are 0-based, which matches the month wheel's index directly.
                chosen.clear();
                chosen.set(FIRST_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1);
                Calendar today = Calendar.getInstance();
                // today carries the current time, so today's date at midnight is not after it and
                // is accepted.
                if (chosen.after(today)) {
                    f.initBirthdaySet("0000");
                } else {
                    // Locale.US keeps ASCII digits whatever the device locale; months and days are
                    // zero-padded, e.g. 1990-01-05.
                    f.initBirthdaySet(String.format(Locale.US, "%04d-%02d-%02d", FIRST_YEAR + mYear.getCurrentItem(),
                            mMonth.getCurrentItem() + 1, mDay.getCurrentItem() + 1));
                }
            }
        });
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Day 1 of the chosen month is set only to read getActualMaximum, which accounts for leap
        // years: February 2000 gives 29 days, February 1900 gives 28.
        c.set(FIRST_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        mDayAdapter.setItems(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
    }

    /**
     * Inclusive on both ends; each label is the number followed by the unit text.
     */
    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    /** Shows the popup over the parent's window (e.g. Gravity.BOTTOM). */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
