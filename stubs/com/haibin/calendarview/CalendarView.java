// Stand-in for haibin CalendarView 3.5/3.6 (com.haibin.calendarview.CalendarView): only the members this
// app calls, written from its callers (ui/calendar/CalendarAct(+_ViewBinding), ui/DialogHelper).
// A month grid built in code: week bar, one page per month (swipe to change month), today, the
// selected day and the scheme marks drawn on the days that carry schemes; a tap selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    static final int MIN_YEAR = 1971;
    static final int MAX_YEAR = 2055;
    static final int THEME_COLOR = 0xFF00AAFF;

    private final Calendar today;
    private Calendar selected;
    private final Map<Integer, Calendar> schemeDates = new HashMap<>();
    private final ViewPager pager;
    private int shownYear;
    private int shownMonth;
    private OnCalendarSelectListener calendarSelectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // Custom XML attributes in attrs (colours, heights, week start and similar) are ignored in
        // this stub, which hard-codes its look and sizes, unlike the library, whose CalendarView
        // reads its styled calendar attributes from attrs.
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.year;
        shownMonth = today.month;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new WeekBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        pager = new ViewPager(context);
        pager.setAdapter(new MonthAdapter());
        pager.setCurrentItem(position(today.year, today.month), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthShown(MIN_YEAR + position / 12, position % 12 + 1);
            }
        });
        column.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6 * dp(56)));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Selects the given day and shows its month. */
    public void scrollToCalendar(int year, int month, int day) {
        if (!isInRange(year, month, day)) {
            return;
        }
        selected = sameDay(today, year, month, day) ? today : Calendar.of(year, month, day);
        pager.setCurrentItem(position(year, month), false);
        refresh();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, false);
        }
    }

    /** Marks the day of the given calendar with its schemes. */
    public void addSchemeDate(Calendar calendar) {
        schemeDates.put(calendar.key(), calendar);
        refresh();
    }

    // ---- internals ----

    private void onMonthShown(int year, int month) {
        if (year == shownYear && month == shownMonth) {
            return;
        }
        shownYear = year;
        shownMonth = month;
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (selected.year != year || selected.month != month) {
            // A month shown by paging selects today in the current month, else its first day.
            selected = (today.year == year && today.month == month) ? today : Calendar.of(year, month, 1);
            refresh();
            if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarSelect(selected, false);
            }
        }
    }

    void onDayClicked(Calendar day) {
        if (!isInRange(day.year, day.month, day.day)) {
            if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        selected = sameDay(today, day.year, day.month, day.day) ? today : day;
        int position = position(day.year, day.month);
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position, true);
        }
        refresh();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, true);
        }
    }

    private void refresh() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).invalidate();
        }
    }

    private static int position(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    private static boolean isInRange(int year, int month, int day) {
        return year >= MIN_YEAR && year <= MAX_YEAR && month >= 1 && month <= 12
                && day >= 1 && day <= daysInMonth(year, month);
    }

    private static boolean sameDay(Calendar c, int year, int month, int day) {
        return c.year == year && c.month == month && c.day == day;
    }

    static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = new MonthView(container.getContext(), MIN_YEAR + position / 12, position % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Row of week day names, Sunday first. */
    private class WeekBar extends View {
        private final String[] names = {"日", "一", "二", "三", "四", "五", "六"};
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WeekBar(Context context) {
            super(context);
            paint.setColor(0xFF666666);
            paint.setTextSize(dp(13));
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            for (int i = 0; i < 7; i++) {
                canvas.drawText(names[i], cellWidth * i + cellWidth / 2f, baseline, paint);
            }
        }
    }

    /** Six weeks around one month; days of the months before and after are greyed. */
    private class MonthView extends View {
        private final int year;
        private final int month;
        private final int offset;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;

        MonthView(Context context, int year, int month) {
            super(context);
            this.year = year;
            this.month = month;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            offset = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
            textPaint.setTextSize(dp(16));
            textPaint.setTextAlign(Paint.Align.CENTER);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** Day shown in the given cell (0..41). */
        Calendar dayAt(int cell) {
            int day = cell - offset + 1;
            if (day < 1) {
                int y = month == 1 ? year - 1 : year;
                int m = month == 1 ? 12 : month - 1;
                return Calendar.of(y, m, daysInMonth(y, m) + day);
            }
            int days = daysInMonth(year, month);
            if (day > days) {
                int y = month == 12 ? year + 1 : year;
                int m = month == 12 ? 1 : month + 1;
                return Calendar.of(y, m, day - days);
            }
            return Calendar.of(year, month, day);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            float cellHeight = getHeight() / 6f;
            float radius = Math.min(cellWidth, cellHeight) * 0.4f;
            float dotRadius = dp(2.5f);
            for (int cell = 0; cell < 42; cell++) {
                Calendar day = dayAt(cell);
                float cx = cellWidth * (cell % 7) + cellWidth / 2f;
                float cy = cellHeight * (cell / 7) + cellHeight / 2f;
                boolean inMonth = day.month == month;
                boolean isSelected = sameDay(selected, day.year, day.month, day.day);
                boolean isToday = sameDay(today, day.year, day.month, day.day);
                if (isSelected) {
                    fillPaint.setColor(THEME_COLOR);
                    canvas.drawCircle(cx, cy, radius, fillPaint);
                }
                if (isSelected) {
                    textPaint.setColor(0xFFFFFFFF);
                } else if (!inMonth) {
                    textPaint.setColor(0xFFCCCCCC);
                } else if (isToday) {
                    textPaint.setColor(THEME_COLOR);
                } else {
                    textPaint.setColor(0xFF333333);
                }
                float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(day.day), cx, baseline, textPaint);
                Calendar scheme = schemeDates.get(day.key());
                if (scheme != null && scheme.hasScheme()) {
                    int color = scheme.schemeColor != 0 ? scheme.schemeColor : THEME_COLOR;
                    fillPaint.setColor(isSelected ? 0xFFFFFFFF : color);
                    canvas.drawCircle(cx, baseline + textPaint.descent() + dotRadius * 2, dotRadius, fillPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                            && getWidth() > 0 && getHeight() > 0) {
                        int column = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
                        int row = Math.min(5, (int) (event.getY() / (getHeight() / 6f)));
                        performClick();
                        onDayClicked(dayAt(row * 7 + column));
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
