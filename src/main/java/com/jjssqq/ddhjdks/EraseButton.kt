package com.jjssqq.ddhjdks

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The calculator's backspace key.
 */
class EraseButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
