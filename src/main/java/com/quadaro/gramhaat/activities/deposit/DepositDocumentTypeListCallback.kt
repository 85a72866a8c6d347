/*
 * Fills the document-type spinner of CreateDepositActivity from a server list. On a resCode of 0
 * with a non-empty item list, it rebuilds activity.depositDocumentType as a placeholder entry with
 * id 0 followed by the server items, then attaches a new DocumentTypeArrayAdapter. It then chooses
 * a selection: in insert or update mode a lone server item is preselected, and in view or update
 * mode the entry whose id matches the stored deposit's documentTypeId is selected. Error codes,
 * missing bodies and network failures are reported through toasts or the shared alert handler and
 * leave the spinner as it was.
 */
package com.quadaro.gramhaat.activities.deposit

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepositDocumentTypeListCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val activity: CreateDepositActivity,
) : Callback<DepositDocumentTypePojo> {
    override fun onResponse(call: Call<DepositDocumentTypePojo>, response: Response<DepositDocumentTypePojo>) {
        //Dismissing Loader
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        //Receiving Response
        if (response.body() != null) {
            //Receiving Response
            if (response.body()?.resCode != null) {
                // A success code with a null or empty item list changes nothing, so the spinner
                // keeps whatever adapter it already had.
                if (response.body()?.resCode!! == 0) {
                    //Binding data
                    if (response.body()?.data != null && response.body()?.data
                            ?.items != null && !response.body()
                            ?.data?.items!!.isEmpty()
                    ) {
                        // A fresh list replaces the previous one, so repeated replies do not stack
                        // duplicate entries in the spinner.
                        activity.depositDocumentType = ArrayList()
                        // The placeholder takes index 0 with id 0 and the default select labels in
                        // both languages, so server items start at index 1.
                        val obj = DepositDocumentTypeData()
                        obj.id = 0
                        obj.name = activity.getString(R.string.lbl_default_select)
                        obj.nameHi = activity.getString(R.string.lbl_default_select_hindi)
                        obj.inActive = false
                        activity.depositDocumentType.add(obj)
                        activity.depositDocumentType.addAll(response.body()?.data?.items!!)
                        val depositDocumentTypeArrayAdapter =
                            activity.DocumentTypeArrayAdapter(activity.mActivity!!,
                                activity.depositDocumentType)
                        // After the adapter is set, a list size of 2 means exactly one server item
                        // plus the placeholder, so index 1 is that item and gets selected
                        // automatically.
                        activity.spDocumentType!!.adapter = depositDocumentTypeArrayAdapter
                        //Setting if only 1 data
                        if (
                            activity.mode != null && !activity.mode.isNullOrBlank() && (activity.mode.equals("insert",
                                ignoreCase = true) || activity.mode.equals("update", ignoreCase = true)) &&
                            activity.depositDocumentType.size == 2
                        ) activity.spDocumentType!!.setSelection(1)
                        //Setting previous data on view/edit case
                        if ((
                                activity.mode != null && !activity.mode.isNullOrBlank() && (activity.mode.equals("view",
                                    ignoreCase = true) || activity.mode.equals("update", ignoreCase = true))
                            ) &&
                            activity.depositData?.documentTypeId != null && !activity.depositDocumentType.isEmpty()
                        ) {
                            // In update mode both selection blocks run, and this loop decides the
                            // final choice. For example, with items [placeholder 0, 7] and
                            // documentTypeId 7, index 1 is selected twice. With [placeholder 0, 4,
                            // 7] this loop selects index 2. Because of the break, the first
                            // matching id wins.
                            for (i in activity.depositDocumentType.indices) {
                                // Entries with a null id are skipped, and each id is converted
                                // with toInt before it is compared to the stored documentTypeId.
                                if (activity.depositDocumentType[i].id != null && activity.depositDocumentType[i].id!!
                                        .toInt() == activity.depositData?.documentTypeId!!
                                ) {
                                    activity.spDocumentType!!.setSelection(i)
                                    break
                                }
                            }
                        }
                    }
                } else {
                    //Checking Alert
                    if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        // Non-empty alerts go to the shared handler and return early, so the
                        // message toast below runs only for replies without alerts.
                        activity.utils!!.handleErrorResponse(activity.mActivity!!,
                            response.body()!!.alerts!!)
                        return
                    }
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            } else Toast.showLongToast(activity.mActivity!!, response.body()?.message.orEmpty())
        } else {
            //Response without data
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                // The fallback text is Hindi only when the saved language equals the lbl_hi
                // string; every other value gets English.
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    /**
     * A failure only hides the loader and toasts the throwable's message. The document-type list
     * and the spinner adapter are left unchanged.
     */
    override fun onFailure(call: Call<DepositDocumentTypePojo>, t: Throwable) {
        //Dismissing Loader
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        //Show Error
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
