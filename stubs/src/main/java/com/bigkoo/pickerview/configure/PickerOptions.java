// Stand-in for Android-PickerView's picker options (the library is not served): the settings the
// bill editor gives its date picker, under the member names the editor uses, read by the stand-in
// TimePickerView.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    /** The context, and the listener told the confirmed date. */
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    /** The texts of cancel, confirm and the title, and the content and title text sizes. */
    public String textContentCancel, textContentConfirm, textContentTitle;
    public int textSizeContent, textSizeTitle;
    /** Whether a touch outside cancels, and whether the wheels wrap. */
    public boolean cancelable = true, cyclic;
    /** The colours of confirm, cancel, the title, the dividers and the chosen values. */
    public int textColorConfirm, textColorCancel, textColorTitle, dividerColor, textColorCenter;
    /** The date shown first, and the first and last dates that can be chosen. */
    public Calendar date, startDate, endDate;
    /** The labels after year, month, day, hours, minutes and seconds. */
    public String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;
    /** Whether only the centre value shows its label, and whether the picker is a dialog. */
    public boolean isCenterLabel, isDialog;
    /** Where the picker is added when it is not a dialog (the activity's content). */
    public ViewGroup decorView;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
