package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.user.UserData
import kotlinx.coroutines.CoroutineScope

class CreateTolaActivity : AppCompatActivity(),CoroutineScope {

    companion object {
        /**
         * Held in the companion, so every instance shares one list that outlives a single
         * activity.
         */
        var tolaTransList = ArrayList<TolaDetailData>()
    }


    // ASE Info
    var aseUserId = 0

    var aseUserName: String? = null

    var edtASE: AppCompatAutoCompleteTextView? = null

    var mActivity: CreateTolaActivity? = null

    // Stores the selected ASE user and shows its name, the Hindi name when Hindi is the selected language.
    private fun setAseUserData(userData: UserData) {
        // A missing id or blank name resets the selection to id 0 and an empty name.
        if (userData.id != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true)) {
            aseUserId = userData.id!!
            aseUserName = if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true))
                userData.name!!.trim() else ""
            // aseUserName keeps the trimmed English name even when the field below shows the Hindi
            // one.
            edtASE!!.setText(aseUserName)
            val selectedLanguage = SessionManager.getSelectedLanguage()
            // Requires mActivity and edtASE to be assigned first, otherwise these non-null
            // assertions throw.
            if (selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                // A blank Hindi name falls back to the English name.
                if (userData.nameHi != null && !userData.nameHi.isNullOrBlank() && !userData.nameHi!!.trim().equals("", true)) {
                    edtASE!!.setText(userData.nameHi!!.trim())
                } else if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true)) {
                    edtASE!!.setText(userData.name!!.trim())
                } else {
                    edtASE!!.setText("")
                }
            } else {
                if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true)) {
                    edtASE!!.setText(userData.name!!.trim())
                } else {
                    edtASE!!.setText("")
                }
            }
        } else {
            aseUserId = 0
            aseUserName = ""
            edtASE!!.setText(aseUserName)
        }
        edtASE!!.clearFocus()
    }

}
