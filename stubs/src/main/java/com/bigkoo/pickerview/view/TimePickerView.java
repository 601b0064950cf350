// Stand-in for Android-PickerView's TimePickerView (the library is not served), with the members the
// bill editor uses under its names: a panel at the bottom of the screen (or a dialog) with a year, a
// month and a day wheel between the options' start and end dates; confirm hands the chosen date to
// the options' listener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.Calendar;

public class TimePickerView {
    /** The options; the view over the screen; the panel in it; the dialog in dialog mode. */
    public final PickerOptions mPickerOptions;
    public final ViewGroup rootView;
    public final LinearLayout contentContainer;
    public Dialog mDialog;
    /** Whether it shows, whether it animates in, and how. */
    public boolean showing;
    /**
     * No method here adds rootView to decorView, sets showing or plays inAnim, whereas the
     * library's show() does all three.
     */
    public boolean isAnim = true;
    public final Animation inAnim = new AlphaAnimation(0f, 1f);
    private final NumberPicker year, month, day;

    public TimePickerView(PickerOptions options) {
        mPickerOptions = options;
        if (options.decorView == null && options.context instanceof Activity) {
            options.decorView = ((Activity) options.context).findViewById(android.R.id.content);
        }
        rootView = new FrameLayout(options.context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> {
            if (options.cancelable) dismiss();
        });
        contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(0xFFFFFFFF);
        contentContainer.setClickable(true);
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
        contentContainer.addView(bar);
        LinearLayout wheels = new LinearLayout(options.context);
        // The picker always shows the year, month and day wheels. type, the hour to second labels,
        // the text sizes, dividerColor, textColorCenter and isCenterLabel are never applied,
        // whereas the library shows and styles its wheels by them.
        year = wheel(wheels, options.startDate.get(Calendar.YEAR), options.endDate.get(Calendar.YEAR), options.label_year);
        month = wheel(wheels, 1, 12, options.label_month);
        day = wheel(wheels, 1, 31, options.label_day);
        contentContainer.addView(wheels);
        Calendar date = options.date == null ? Calendar.getInstance() : options.date;
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener((p, o, n) -> updateDays());
        month.setOnValueChangedListener((p, o, n) -> updateDays());
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            options.timeSelectListener.onTimeSelect(selected().getTime(), v);
            dismiss();
        });
        if (options.isDialog) {
            mDialog = new Dialog(options.context);
            mDialog.setCancelable(options.cancelable);
            mDialog.setContentView(contentContainer);
        } else {
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        }
    }

    /** Whether the picker is a dialog. */
    public boolean isDialog() {
        return mPickerOptions.isDialog;
    }

    /** Whether the picker shows. */
    public boolean isShowing() {
        // In dialog mode this reports whether the dialog shows, whereas the library's isShowing
        // answers false for a dialog picker.
        return isDialog() ? mDialog.isShowing() : showing;
    }

    public void dismiss() {
        if (isDialog()) {
            mDialog.dismiss();
        } else if (showing) {
            // The panel is removed at once, whereas the library plays an out-animation first when
            // isAnim is set.
            mPickerOptions.decorView.removeView(rootView);
            showing = false;
        }
    }

    /** The date on the wheels, kept between the start and end dates. */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (c.before(mPickerOptions.startDate)) return (Calendar) mPickerOptions.startDate.clone();
        if (c.after(mPickerOptions.endDate)) return (Calendar) mPickerOptions.endDate.clone();
        return c;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, String label) {
        NumberPicker picker = new NumberPicker(mPickerOptions.context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(mPickerOptions.cyclic);
        parent.addView(picker, new LinearLayout.LayoutParams(0, -2, 1));
        TextView text = new TextView(mPickerOptions.context);
        text.setText(label);
        parent.addView(text);
        return picker;
    }

    private Button button(String text, int color) {
        Button b = new Button(mPickerOptions.context);
        b.setText(text);
        b.setTextColor(color);
        return b;
    }
}
