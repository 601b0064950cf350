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
    public Context ㆆδδㆆ맙;
    public OnTimeSelectListener жㆆжδ맙ж;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] 맙жㆆ맙ж = {true, true, true, false, false, false};
    /** The texts of cancel, confirm and the title, and the content and title text sizes. */
    public String ㆆ맙δ맙ж맙ㆆㆆ, δж맙жㆆㆆжδδδ, δㆆㆆжδж맙ㆆ맙δ;
    public int δ맙ㆆδжδжδㆆδ, ж맙맙δ;
    /** Whether a touch outside cancels, and whether the wheels wrap. */
    public boolean ж맙ㆆ맙ㆆㆆㆆㆆδ = true, δжδ맙ж맙맙;
    /** The colours of confirm, cancel, the title, the dividers and the chosen values. */
    public int 맙δжδㆆ맙맙맙ㆆ, δ맙жㆆㆆж맙맙맙, жж맙жδ맙ㆆδ맙, жㆆ맙ж, ㆆㆆㆆδ맙맙ㆆㆆδж;
    /** The date shown first, and the first and last dates that can be chosen. */
    public Calendar 맙ㆆ맙맙δδжㆆ, 맙ж맙ㆆ, δ맙жㆆжㆆ;
    /** The labels after year, month, day, hours, minutes and seconds. */
    public String ㆆж맙ㆆж맙ж, жжжжδжжδ, жδδж맙맙ж맙, жㆆㆆㆆ맙맙맙, δㆆㆆㆆ맙, δжㆆжδδ;
    /** Whether only the centre value shows its label, and whether the picker is a dialog. */
    public boolean ㆆδ맙ㆆж, 맙δδㆆжжㆆㆆ;
    /** Where the picker is added when it is not a dialog (the activity's content). */
    public ViewGroup 맙ㆆжжжδ;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
