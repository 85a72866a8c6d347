package com.quadaro.gramhaat.common

import android.app.Activity
import com.quadaro.gramhaat.R

object ApiErrorManagement {

    /**
     * The message to show for a failed call: the given one, or the localized "no response from
     * server" text when it is blank.
     */
    fun showRespectiveErrorMessage(activity: Activity?, message: String?): String? {
        if (!message.isNullOrBlank()) return message
        return if (SessionManager.selectedLanguage == activity!!.getString(R.string.lbl_hi)) {
            activity.getString(R.string.lbl_no_response_from_server_hindi)
        } else {
            activity.getString(R.string.lbl_no_response_from_server_english)
        }
    }
}
