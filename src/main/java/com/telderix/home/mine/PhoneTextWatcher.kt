/*
 * Implements TextWatcher with all three callbacks empty, so attaching it to the phone field leaves
 * the text and its length unchanged.
 */
package com.telderix.home.mine

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher : TextWatcher {

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {

    }

}
