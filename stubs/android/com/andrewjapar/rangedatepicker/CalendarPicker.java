/*
 * Stand-in for the range date picker library's CalendarPicker, with only the members this app
 * calls, built on android.widget.CalendarView: the first day tapped is the start of the range, the
 * second its end; the listener then gets the start day at 00:00 and the end day at 23:59:59.999.
 */
package com.andrewjapar.rangedatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class CalendarPicker extends CalendarView implements CalendarView.OnDateChangeListener {
    public enum SelectionMode {
        RANGE
    }

    private Calendar first;
    private Function4<Date, Date, String, String, Unit> listener;

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDateChangeListener(this);
    }

    public void setMode(SelectionMode mode) {
        first = null;
    }

    public void setRangeDate(Date min, Date max) {
        setMinDate(min.getTime());
        setMaxDate(max.getTime());
        first = null;
    }

    public void setOnRangeSelectedListener(Function4<Date, Date, String, String, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth);
        if (first == null) {
            first = day;
            return;
        }
        Calendar start = first.before(day) ? first : day;
        Calendar end = (Calendar) (first.before(day) ? day : first).clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        first = null;
        if (listener != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            listener.invoke(start.getTime(), end.getTime(), format.format(start.getTime()), format.format(end.getTime()));
        }
    }
}
