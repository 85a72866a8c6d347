package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The activity is its own coroutine scope, so coroutines launched here are tied to its lifetime
 * through the cancel() in onDestroy.
 */
class CreateTolaActivity : AppCompatActivity(), CoroutineScope {
    var edtName: AppCompatEditText? = null
    var edtAddress: AppCompatEditText? = null
    var edtASE: AppCompatAutoCompleteTextView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    var mActivity: CreateTolaActivity? = null
    var uploadedDocumentData: DocumentData? = null

    companion object {
        /**
         * Held in the companion, so the list is shared by every instance and outlives a recreated
         * activity. Saving requires it to hold at least one entry.
         */
        var tolaTransList: ArrayList<TolaDetailData> = ArrayList()
    }

    var selectedPinCode: String = ""
    var selectedStoreId: String = ""
    var selectedCityId: Int = 0
    var selectedStateId: Int = 0
    var selectedStoreName: String = ""
    var aseUserName: String = ""
    var aseUserId: Int = 0
    var collectionDay: Int = 0

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutines started in this scope so none keep running after the activity is
        // gone.
        cancel()
    }

    /**
     * Validates the tola form with several checks and, if all pass,
     * asks the user to confirm the save or submit
     * @param isSubmit flag to identify if data is to save or save & submit
     */
    fun saveSubmitTola(isSubmit: Boolean) {
        // Without create permission nothing is validated; only the no-permission message is shown.
        if (LandingPageActivity.isTolaCreate) {
            // Checks run in order and stop at the first failure, so the user sees one message at a
            // time, starting with the image.
            if (uploadedDocumentData == null || uploadedDocumentData!!.documentName!!.trim().equals("", true)) {
                // Hindi text is used only when the selected language matches lbl_hi; any other
                // value gets the English message.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_upload_tola_image_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_upload_tola_image_english))
                }
                return
            } else if (edtName?.text.toString().trim().equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_name_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_name_english))
                }
                return
            } else if (edtAddress?.text.toString().trim().equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_address_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_address_english))
                }
                return
            } else if (selectedPinCode.trim().equals("", true) || selectedStateId == 0 || selectedCityId == 0) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_pincode_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_pincode_english))
                }
                return
            } else if (edtStore!!.text.toString().trim().isEmpty() || selectedStoreName.trim().equals("", true) || selectedStoreId.trim().equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))
                }
                return
            } else if (edtASE!!.text.toString().trim().isEmpty() || aseUserName.trim().equals("", true) || aseUserId == 0) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_ase_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_ase))
                }
                return
            } else if (collectionDay.toString().trim().equals("", true) || collectionDay.toString().trim().equals("0", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_collection_date_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_collection_date_english))
                }
                return
            } else if (collectionDay !in 1..28) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_english))
                }
                return
            } else if (tolaTransList.isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_customer_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_customer))
                }

                return
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform))
            }
            return
        }

        // Reached only after every check passes.
        confirmSaveSubmitDialog(mActivity!!, isSubmit)
    }

}
