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
    public final PickerOptions жжㆆㆆδδㆆ;
    public final ViewGroup δ맙жㆆжㆆ;
    public final LinearLayout 맙ж맙ㆆ;
    public Dialog δㆆㆆㆆ맙;
    /** Whether it shows, whether it animates in, and how. */
    public boolean жδδж맙맙ж맙;
    public boolean δжㆆжδδ = true;
    public final Animation жжжжδжжδ = new AlphaAnimation(0f, 1f);
    private final NumberPicker year, month, day;

    public TimePickerView(PickerOptions options) {
        жжㆆㆆδδㆆ = options;
        if (options.맙ㆆжжжδ == null && options.ㆆδδㆆ맙 instanceof Activity) {
            options.맙ㆆжжжδ = ((Activity) options.ㆆδδㆆ맙).findViewById(android.R.id.content);
        }
        δ맙жㆆжㆆ = new FrameLayout(options.ㆆδδㆆ맙);
        δ맙жㆆжㆆ.setBackgroundColor(0x60000000);
        δ맙жㆆжㆆ.setClickable(true);
        δ맙жㆆжㆆ.setOnClickListener(v -> {
            if (options.ж맙ㆆ맙ㆆㆆㆆㆆδ) dismiss();
        });
        맙ж맙ㆆ = new LinearLayout(options.ㆆδδㆆ맙);
        맙ж맙ㆆ.setOrientation(LinearLayout.VERTICAL);
        맙ж맙ㆆ.setBackgroundColor(0xFFFFFFFF);
        맙ж맙ㆆ.setClickable(true);
        LinearLayout bar = new LinearLayout(options.ㆆδδㆆ맙);
        Button cancel = button(options.ㆆ맙δ맙ж맙ㆆㆆ, options.δ맙жㆆㆆж맙맙맙);
        TextView title = new TextView(options.ㆆδδㆆ맙);
        title.setText(options.δㆆㆆжδж맙ㆆ맙δ);
        title.setTextColor(options.жж맙жδ맙ㆆδ맙);
        title.setGravity(Gravity.CENTER);
        Button confirm = button(options.δж맙жㆆㆆжδδδ, options.맙δжδㆆ맙맙맙ㆆ);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(confirm);
        맙ж맙ㆆ.addView(bar);
        LinearLayout wheels = new LinearLayout(options.ㆆδδㆆ맙);
        year = wheel(wheels, options.맙ж맙ㆆ.get(Calendar.YEAR), options.δ맙жㆆжㆆ.get(Calendar.YEAR), options.ㆆж맙ㆆж맙ж);
        month = wheel(wheels, 1, 12, options.жжжжδжжδ);
        day = wheel(wheels, 1, 31, options.жδδж맙맙ж맙);
        맙ж맙ㆆ.addView(wheels);
        Calendar date = options.맙ㆆ맙맙δδжㆆ == null ? Calendar.getInstance() : options.맙ㆆ맙맙δδжㆆ;
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener((p, o, n) -> updateDays());
        month.setOnValueChangedListener((p, o, n) -> updateDays());
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            options.жㆆжδ맙ж.onTimeSelect(selected().getTime(), v);
            dismiss();
        });
        if (options.맙δδㆆжжㆆㆆ) {
            δㆆㆆㆆ맙 = new Dialog(options.ㆆδδㆆ맙);
            δㆆㆆㆆ맙.setCancelable(options.ж맙ㆆ맙ㆆㆆㆆㆆδ);
            δㆆㆆㆆ맙.setContentView(맙ж맙ㆆ);
        } else {
            δ맙жㆆжㆆ.addView(맙ж맙ㆆ, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        }
    }

    /** Whether the picker is a dialog. */
    public boolean ㆆ맙δ맙ㆆ맙() {
        return жжㆆㆆδδㆆ.맙δδㆆжжㆆㆆ;
    }

    /** Whether the picker shows. */
    public boolean 맙жㆆ맙ж() {
        return ㆆ맙δ맙ㆆ맙() ? δㆆㆆㆆ맙.isShowing() : жδδж맙맙ж맙;
    }

    public void dismiss() {
        if (ㆆ맙δ맙ㆆ맙()) {
            δㆆㆆㆆ맙.dismiss();
        } else if (жδδж맙맙ж맙) {
            жжㆆㆆδδㆆ.맙ㆆжжжδ.removeView(δ맙жㆆжㆆ);
            жδδж맙맙ж맙 = false;
        }
    }

    /** The date on the wheels, kept between the start and end dates. */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (c.before(жжㆆㆆδδㆆ.맙ж맙ㆆ)) return (Calendar) жжㆆㆆδδㆆ.맙ж맙ㆆ.clone();
        if (c.after(жжㆆㆆδδㆆ.δ맙жㆆжㆆ)) return (Calendar) жжㆆㆆδδㆆ.δ맙жㆆжㆆ.clone();
        return c;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, String label) {
        NumberPicker picker = new NumberPicker(жжㆆㆆδδㆆ.ㆆδδㆆ맙);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(жжㆆㆆδδㆆ.δжδ맙ж맙맙);
        parent.addView(picker, new LinearLayout.LayoutParams(0, -2, 1));
        TextView text = new TextView(жжㆆㆆδδㆆ.ㆆδδㆆ맙);
        text.setText(label);
        parent.addView(text);
        return picker;
    }

    private Button button(String text, int color) {
        Button b = new Button(жжㆆㆆδδㆆ.ㆆδδㆆ맙);
        b.setText(text);
        b.setTextColor(color);
        return b;
    }
}
