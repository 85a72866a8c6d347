package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.user.UserData

class TolaCustomerDetailActivity : AppCompatActivity() {

    internal var mActivity: TolaCustomerDetailActivity? = null

    private var isApproverFlow: Boolean = false

    // Auto Complete TextViews
    internal var edtASEUserId: AppCompatAutoCompleteTextView? = null
    internal var edtVLEUserId: AppCompatAutoCompleteTextView? = null
    internal var edtProcessingFeesPaymentMode: AppCompatAutoCompleteTextView? = null

    // Selected values
    var selectedUserId: Int = 0
    var selectedUserName: String = ""

    private var selectedVLEUserId: Int = 0
    private var selectedVLEUserName: String = ""

    /**
     * Null until a payment mode is first handled. After one with a null id it becomes 0 instead,
     * so both null and 0 mean no mode chosen.
     */
    private var processingFeesPaymentModeId: Int? = null
    private var processingFeesPaymentModeName: String? = null

    /**
     * Accepts the user only when id is non-null and name is non-blank. Otherwise the selection is
     * cleared to 0 and the field is emptied.
     */
    internal fun setUserData(userData: UserData) {
        // set Data
        if (null != userData.id && null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
            selectedUserId = userData.id!!

            // Always holds the trimmed name, never nameHi, even when the field shows the Hindi
            // name.
            selectedUserName = if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                userData.name!!.trim()
            } else {
                ""
            }

            // This text is provisional and the language branch below overwrites it. With Hindi
            // selected and a blank nameHi, the field falls back to name.
            edtASEUserId!!.setText(selectedUserName)
            // mActivity must be set before this runs, or the !! throws.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (null != userData.nameHi && !userData.nameHi!!.isBlank() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtASEUserId!!.setText(userData.nameHi!!.trim())
                } else if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtASEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtASEUserId!!.setText("")
                }
            } else {
                if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtASEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtASEUserId!!.setText("")
                }
            }
        } else {
            selectedUserId = 0
            selectedUserName = ""
            edtASEUserId!!.setText(selectedUserName)
        }

        // Runs on both paths, so the field loses focus whether the pick was accepted or cleared.
        edtASEUserId!!.clearFocus()
    }

    /**
     * Same rules as setUserData, applied to the VLE field and selection.
     */
    internal fun setVLEUserData(userData: UserData) {
        // set Data
        if (null != userData.id && null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
            selectedVLEUserId = userData.id!!

            selectedVLEUserName = if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                userData.name!!.trim()
            } else {
                ""
            }

            edtVLEUserId!!.setText(selectedVLEUserName)
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (null != userData.nameHi && !userData.nameHi!!.isBlank() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtVLEUserId!!.setText(userData.nameHi!!.trim())
                } else if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtVLEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtVLEUserId!!.setText("")
                }
            } else {
                if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtVLEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtVLEUserId!!.setText("")
                }
            }
        } else {
            selectedVLEUserId = 0
            selectedVLEUserName = ""
            edtVLEUserId!!.setText(selectedVLEUserName)
        }

        edtVLEUserId!!.clearFocus()
    }

    /**
     * Unlike the user setters, only the id is required. A mode with a blank name is kept, with
     * processingFeesPaymentModeName set to "".
     */
    private fun setProcessingFeesPaymentModeData(paymentModeData: PaymentModeData) {
        // set Data
        if (null != paymentModeData.id) {
            processingFeesPaymentModeId = paymentModeData.id!!

            processingFeesPaymentModeName = if (null != paymentModeData.name && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim().equals("", ignoreCase = true)) {
                paymentModeData.name!!.trim()
            } else {
                ""
            }

            edtProcessingFeesPaymentMode!!.setText(processingFeesPaymentModeName)
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (null != paymentModeData.nameHi && !paymentModeData.nameHi!!.isBlank() && !paymentModeData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtProcessingFeesPaymentMode!!.setText(paymentModeData.nameHi!!.trim())
                } else if (null != paymentModeData.name && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim().equals("", ignoreCase = true)) {
                    edtProcessingFeesPaymentMode!!.setText(paymentModeData.name!!.trim())
                } else {
                    edtProcessingFeesPaymentMode!!.setText("")
                }
            } else {
                if (null != paymentModeData.name && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim().equals("", ignoreCase = true)) {
                    edtProcessingFeesPaymentMode!!.setText(paymentModeData.name!!.trim())
                } else {
                    edtProcessingFeesPaymentMode!!.setText("")
                }
            }
            // The footer is refreshed only in these flows and only for a mode with an id, not when
            // the selection is cleared.
            if (isApproverFlow || isMasterUpdationFlow()) {
                updateFooterButton()
            }
        } else {
            // Resets to 0 rather than null, as noted on processingFeesPaymentModeId.
            processingFeesPaymentModeId = 0
            processingFeesPaymentModeName = ""
            edtProcessingFeesPaymentMode!!.setText(processingFeesPaymentModeName)
        }

        edtProcessingFeesPaymentMode!!.clearFocus()
    }
}
