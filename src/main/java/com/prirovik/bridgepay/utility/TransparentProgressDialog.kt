/*
 * Shows a centered loader dialog with R.layout.layout_loader, styled by R.style.StyledDialog, that
 * cannot be cancelled by the user.
 */
package com.prirovik.bridgepay.utility

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.prirovik.bridgepay.R
import java.util.Objects

class TransparentProgressDialog(context: Context?) :
    Dialog(context!!, R.style.StyledDialog) {
    init {
        val wlmp: WindowManager.LayoutParams? = Objects.requireNonNull(window)!!.attributes
        wlmp?.gravity = Gravity.CENTER
        getWindow()!!.attributes = wlmp
        setTitle(null)
        // Back presses and outside touches do not close it, so the caller must call dismiss().
        setCancelable(false)
        setOnCancelListener(null)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loader, null)
        setContentView(view)

    }
}
