package com.quadaro.gramhaat.common

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LoginActivity

object CustomAlertDialog {

    /**
     * Shows the message with a single OK button; nothing happens on OK but closing.
     */
    fun showCustomErrorAlertDialog(message: String?, activity: Activity?) {
        val isHindi = SessionManager.selectedLanguage == activity!!.getString(R.string.lbl_hi)
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(activity.getString(if (isHindi) R.string.lbl_ok_hindi else R.string.lbl_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Shown when the server has ended this session (e.g. the user logged in elsewhere): OK ends
     * the local session and opens the login screen in a new task.
     */
    fun logoutPopUpForWeb(activity: Activity?) {
        val isHindi = SessionManager.selectedLanguage == activity!!.getString(R.string.lbl_hi)
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(if (isHindi) R.string.lbl_session_expired_hindi else R.string.lbl_session_expired_english))
            .setCancelable(false)
            .setPositiveButton(activity.getString(if (isHindi) R.string.lbl_ok_hindi else R.string.lbl_ok)) { dialog, _ ->
                dialog.dismiss()
                SessionManager.isLogin = false
                SessionManager.token = null
                val intent = Intent(activity, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            .show()
    }
}
