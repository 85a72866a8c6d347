package com.quadaro.gramhaat.common

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.quadaro.gramhaat.R


class CustomLoaderDialog(context: Context) {
    var dialog: Dialog

    fun isShowing(): Boolean {
        return dialog!!.isShowing
    }

    @get:JvmName("isShowingValue")
    val isShowing: Boolean
        get() = dialog!!.isShowing

    val isDialogShowing: Boolean
        get() = isShowing


    /**
     * Callers name the flag isCancelable, cancellable or cancelable; the first one given is used.
     */
    fun show(isCancelable: Boolean? = null, cancellable: Boolean? = null, cancelable: Boolean? = null) {
        // Giving none of the three throws here.
        dialog!!.setCancelable((isCancelable ?: cancellable ?: cancelable)!!)
        dialog!!.setContentView(R.layout.custom_progressbar_layout)
        dialog!!.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun hide() {
        if (dialog != null) {
            dialog!!.cancel()
            dialog!!.dismiss()
        }
    }

    init {
        dialog = Dialog(context, R.style.DialogTheme)
        // Must come before setContentView, so it is requested once here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
