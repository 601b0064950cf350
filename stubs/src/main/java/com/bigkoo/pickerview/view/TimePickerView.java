// Stand-in for Android-PickerView's TimePickerView (the library is not served): a dialog with a
// year, a month and a day wheel between the options' start and end dates; confirm hands the chosen
// date to the options' listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;
    private final Dialog dialog;
    private final NumberPicker year, month, day;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.setCancelable(options.cancelable);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(options.context);
        Button cancel = button(options.textContentCancel, options.textColorCancel);
        TextView title = new TextView(options.context);
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        title.setGravity(Gravity.CENTER);
        Button confirm = button(options.textContentConfirm, options.textColorConfirm);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(options.context);
        year = wheel(wheels, options.startDate.get(Calendar.YEAR), options.endDate.get(Calendar.YEAR), options.labelYear);
        month = wheel(wheels, 1, 12, options.labelMonth);
        day = wheel(wheels, 1, 31, options.labelDay);
        root.addView(wheels);
        Calendar date = options.date == null ? Calendar.getInstance() : options.date;
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener((p, o, n) -> updateDays());
        month.setOnValueChangedListener((p, o, n) -> updateDays());
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            options.timeSelectListener.onTimeSelect(selected().getTime(), v);
            dialog.dismiss();
        });
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** The date on the wheels, kept between the start and end dates. */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (c.before(options.startDate)) return (Calendar) options.startDate.clone();
        if (c.after(options.endDate)) return (Calendar) options.endDate.clone();
        return c;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, String label) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(options.cyclic);
        parent.addView(picker, new LinearLayout.LayoutParams(0, -2, 1));
        TextView text = new TextView(options.context);
        text.setText(label);
        parent.addView(text);
        return picker;
    }

    private Button button(String text, int color) {
        Button b = new Button(options.context);
        b.setText(text);
        b.setTextColor(color);
        return b;
    }
}
