// Stand-in for Android-PickerView's picker options (the library is not served): the settings the
// bill editor gives its date picker, read by the stand-in TimePickerView.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    public String textContentCancel;
    public String textContentConfirm;
    public String textContentTitle;
    public int textSizeContent;
    public int textSizeTitle;
    public boolean cancelable = true;
    public boolean cyclic;
    public int textColorConfirm;
    public int textColorCancel;
    public int textColorTitle;
    public int dividerColor;
    public int textColorCenter;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String labelYear, labelMonth, labelDay, labelHours, labelMinutes, labelSeconds;
    public boolean isCenterLabel;
    public boolean isDialog;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
