/*
 * Fills the document type spinner of CreateCollectionActivity from a Retrofit response. A reply
 * with resCode 0 and a non-empty items list is rebuilt into the activity's collectionDocumentType
 * list behind a placeholder entry, attached to spDocumentType through DocumentTypeArrayAdapter,
 * and then preselected according to the activity's mode and selectedCustomer. Every other outcome
 * ends in a toast or in the activity's utils error handler. Both callbacks first hide the loader
 * dialog if it is showing.
 */
package com.quadaro.gramhaat.activities.collection


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypePojo
import com.quadaro.gramhaat.pojo.deposit.DtDepositDocumentType

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the API response for getting the collection document type list.
 */
class DocumentTypeListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CreateCollectionActivity
) : Callback<DepositDocumentTypePojo?> {

    /**
     * Network or conversion failure. A null throwable message still becomes the text "null"
     * through toString.
     */
    override fun onFailure(call: Call<DepositDocumentTypePojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }

    override fun onResponse(
        call: Call<DepositDocumentTypePojo?>,
        response: Response<DepositDocumentTypePojo?>
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        val depositDocumentTypePojo: DepositDocumentTypePojo? = response.body()
        if (depositDocumentTypePojo != null) {
            if (depositDocumentTypePojo.resCode != null) {
                if (depositDocumentTypePojo.resCode == 0) {
                    val data: DtDepositDocumentType? = depositDocumentTypePojo.data
                    if (data != null) {
                        val documentTypes = data.items
                        // If data or items is null or empty, nothing more happens, so the
                        // activity's list and the spinner adapter stay as they were.
                        if (!documentTypes.isNullOrEmpty()) {
                            // A fresh list replaces the old one, so a repeated response does not
                            // append the items twice.
                            activity.collectionDocumentType = ArrayList()
                            // The placeholder sits at index 0 with id 0, so a server item at
                            // position k appears at spinner position k+1.
                            val defaultType = DepositDocumentTypeData()
                            defaultType.id = 0
                            defaultType.name = activity.getString(R.string.lbl_default_select)
                            defaultType.nameHi = activity.getString(R.string.lbl_default_select_hindi)
                            defaultType.setInActive(false)
                            activity.collectionDocumentType.add(defaultType)
                            activity.collectionDocumentType.addAll(documentTypes)
                            val documentTypeArrayAdapter =
                                activity.DocumentTypeArrayAdapter(
                                    activity.mActivity!!,
                                    activity.collectionDocumentType
                                )
                            // The adapter is set before any setSelection call below, because the
                            // positions index into this list.
                            activity.spDocumentType!!.adapter = documentTypeArrayAdapter
                            if (activity.mode != null) {
                                if (activity.mode!!.isNotBlank()) {
                                    if (activity.mode.equals("insert", ignoreCase = true) ||
                                        activity.mode.equals("update", ignoreCase = true)
                                    ) {
                                        // A size of 2 means the server sent exactly one type, so
                                        // insert and update preselect it instead of the
                                        // placeholder.
                                        if (activity.collectionDocumentType.size == 2) {
                                            activity.spDocumentType!!.setSelection(1)
                                        }
                                    }
                                }
                            }
                            // This block runs after the one above, so in update mode a match on
                            // the customer's saved type overrides the single-item preselection.
                            if (activity.mode != null) {
                                if (activity.mode!!.isNotBlank()) {
                                    if (activity.mode.equals("view", ignoreCase = true) ||
                                        activity.mode.equals("update", ignoreCase = true)
                                    ) {
                                        if (activity.selectedCustomer?.paymentReceiptTypeId != null) {
                                            if (activity.collectionDocumentType.isNotEmpty()) {
                                                // The search stops at the first id equal to
                                                // paymentReceiptTypeId. With no match, the earlier
                                                // selection stays, and a saved id of 0 matches the
                                                // placeholder.
                                                for (i in 0 until activity.collectionDocumentType.size) {
                                                    if (activity.collectionDocumentType[i].id != null &&
                                                        activity.collectionDocumentType[i].id!! ==
                                                        activity.selectedCustomer?.paymentReceiptTypeId!!
                                                    ) {
                                                        activity.spDocumentType!!.setSelection(i)
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // For a non-zero resCode, alerts go to the utils handler. Otherwise the
                    // message is shown in a long toast, or nothing is shown if it is null.
                    val alerts = depositDocumentTypePojo.alerts
                    if (!alerts.isNullOrEmpty()) {
                        activity.utils!!.handleErrorResponse(activity.mActivity!!, alerts)
                    } else {
                        depositDocumentTypePojo.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }
                }
            } else {
                depositDocumentTypePojo.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            // A null body, as for an HTTP error: the status message is shown if there is one,
            // otherwise a fixed text in Hindi or English, chosen by the saved language.
            val errorRequestMessage: String? = response.message()
            if (!errorRequestMessage.isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, errorRequestMessage)
            } else if (SessionManager.getSelectedLanguage() == activity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }
}
