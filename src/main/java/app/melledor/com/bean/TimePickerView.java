/*
 * Builds one scroll wheel per calendar field listed by the chosen Type and keeps a single Calendar
 * as the selected value. The constructor adds the wheels, then refresh rebuilds every wheel's rows
 * from the Calendar's current bounds and selects its current value. Each wheel's listener writes
 * the picked position back into the Calendar and refreshes again, so a changed month reshapes the
 * day wheel. setTime seeds the Calendar, and onSubmit hands it, cut to whole minutes, to the
 * listener.
 */
package app.melledor.com.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.melledor.com.util.OnItemSelectedListener;
import app.melledor.com.util.PickerScrollView;
import app.melledor.com.util.Pickers;

/**
 * 时间选择器：按 Type 显示年、月、日、时、分的滚轮，确定时返回选中的时间
 */
public class TimePickerView extends BasePickerView {
    /**
     * Year bounds are fixed here, giving 111 year rows from 1990 to 2100 inclusive; every other
     * field takes its range from the Calendar.
     */
    private static final int START_YEAR = 1990, END_YEAR = 2100;

    public enum Type {
        ALL(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE),
        YEAR_MONTH_DAY(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH),
        HOURS_MINS(Calendar.HOUR_OF_DAY, Calendar.MINUTE),
        MONTH_DAY_HOUR_MIN(Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE),
        YEAR_MONTH(Calendar.YEAR, Calendar.MONTH);

        /**
         * Calendar field constants in wheel order; the constructor creates one wheel per entry,
         * left to right.
         */
        final int[] fields;

        Type(int... fields) {
            this.fields = fields;
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Calendar calendar = Calendar.getInstance();
    private final int[] fields;
    private final PickerScrollView[] wheels;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        fields = type.fields;
        wheels = new PickerScrollView[fields.length];
        for (int i = 0; i < fields.length; i++) {
            final int field = fields[i];
            wheels[i] = addWheel();
            wheels[i].setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    // 先把日放到1号再改年月，避免跨到下个月
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // Position is an offset from the field's minimum, e.g. position 3 on the month
                    // wheel sets MONTH to 3, which is April because Calendar months start at 0.
                    calendar.set(field, min(field) + position);
                    if (field != Calendar.DAY_OF_MONTH) {
                        // Restores the earlier day clamped to the new month's length: 31 March
                        // moved to February in a non-leap year becomes 28. When the day wheel
                        // itself fired, the day just set is kept.
                        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    // Rebuilds every wheel so the day wheel's row count matches the month now
                    // selected.
                    refresh();
                }
            });
        }
        refresh();
    }

    private int min(int field) {
        return field == Calendar.YEAR ? START_YEAR : calendar.getActualMinimum(field);
    }

    private int max(int field) {
        return field == Calendar.YEAR ? END_YEAR : calendar.getActualMaximum(field);
    }

    private void refresh() {
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            // Any field other than year, month, day or hour gets the minute unit; every Type uses
            // only these five fields.
            String unit = field == Calendar.YEAR ? "年" : field == Calendar.MONTH ? "月"
                    : field == Calendar.DAY_OF_MONTH ? "日" : field == Calendar.HOUR_OF_DAY ? "时" : "分";
            List<Pickers> list = new ArrayList<>();
            for (int v = min(field); v <= max(field); v++) {
                // The label adds one to a month while the row value keeps the raw field value, so
                // MONTH 0 shows as 01月.
                int shown = field == Calendar.MONTH ? v + 1 : v;
                // Values below 10 get a leading zero, e.g. hour 7 becomes 07时.
                list.add(new Pickers((shown < 10 ? "0" + shown : String.valueOf(shown)) + unit, String.valueOf(v)));
            }
            wheels[i].setData(list);
            // Selection index is the value's offset from the minimum, the inverse of the mapping
            // in the listener.
            wheels[i].setSelected(calendar.get(field) - min(field));
        }
    }

    public void setTime(Date date) {
        // A null date falls back to the current time.
        calendar.setTime(date == null ? new Date() : date);
        refresh();
    }

    public void setCyclic(boolean cyclic) {
        for (PickerScrollView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    @Override
    protected void onSubmit() {
        // Seconds and milliseconds are zeroed because no wheel sets them; they would otherwise
        // carry over from when the Calendar was created or last set.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
    }
}
