/*
 * Collects styled runs into one SpannableStringBuilder. Each newSegment or segment call appends
 * the pending run, spans exactly its characters with the color and the clickable span when they
 * are set, and resets the fields. build flushes the last run and installs LinkMovementMethod so
 * that the clickable spans receive taps.
 */
package com.text.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text segment by segment: set the pending segment's [segmentText],
 * [segmentColor] and span, then start the next one with [newSegment]; [build] shows the text with
 * its links clickable. [segmentType] 0 is plain text.
 */
class AgreementSpanBuilder(private val textView: TextView) {
    var segmentType = 0
    var segmentText = ""
    var segmentColor = 0
    private var segmentSpan: ClickableSpan? = null
    private val text = SpannableStringBuilder()

    /** Adds the pending segment to the text and starts an empty one. */
    fun newSegment() {
        // Taken before appending, so with 5 characters already present and "Terms" appended, the
        // spans cover 5 to 10.
        val start = text.length
        text.append(segmentText)
        if (segmentColor != 0) {
            text.setSpan(ForegroundColorSpan(segmentColor), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        segmentSpan?.let { text.setSpan(it, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        segmentType = 0
        segmentText = ""
        segmentColor = 0
        segmentSpan = null
    }

    /** Adds the pending segment and starts a plain one holding [content]. */
    fun segment(content: String) {
        newSegment()
        // The content is only pending: a color or span set after this call still applies to it
        // when the next flush appends it.
        segmentText = content
    }

    fun appendSpan(span: ClickableSpan) {
        segmentSpan = span
    }

    fun build() {
        newSegment()
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
