/*
 * Puts the given Typeface on the paint both when text is drawn and when it is measured, so
 * measured widths match the drawn font.
 */
package com.prirovik.bridgepay.customviews

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpanTitle(family: String, private val typeface: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        ds.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
