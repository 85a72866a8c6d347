package com.quadaro.gramhaat.common

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.quadaro.gramhaat.R


class CustomLoaderDialog(context: Context) {
    var dialog: Dialog? = null

    fun isShowing(): Boolean {
        return dialog!!.isShowing
    }


    fun show(isCancelable: Boolean?) {
        // A null isCancelable throws here.
        dialog!!.setCancelable(isCancelable!!)
        // Must come before setContentView. A second show() on this instance requests it after
        // content exists, which Android rejects.
        dialog!!.requestWindowFeature(Window.FEATURE_ACTION_BAR)
        dialog!!.setContentView(R.layout.custom_progressbar_layout)
        dialog!!.show()
    }

    fun hide() {
        if (dialog != null) {
            dialog!!.cancel()
            dialog!!.dismiss()
        }
    }

    init {
        dialog = Dialog(context, R.style.DialogTheme)
    }
}
