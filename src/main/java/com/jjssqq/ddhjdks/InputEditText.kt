package com.jjssqq.ddhjdks

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The calculator's display: an EditText that shows the typed expression and the result.
 */
class InputEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
