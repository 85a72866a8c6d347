/*
 * Hides the loader, then routes a RoleListPojo reply for ReportInputActivity through success,
 * error, code-less and body-less cases. Only a zero resCode with a non-empty items list changes
 * state. That case replaces LandingPageActivity.roleList, stores a RoleArrayAdapter over it in
 * roleArrayAdapter, and binds it to edtRole with a threshold of 1. No default role is set, and
 * nothing here checks or clears the current role selection on any path.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Fills the role picker of the report screen from the role list API.
class ReportInputRoleListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val reportActivity: ReportInputActivity
) : Callback<RoleListPojo> {

    override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
        if (loaderDialog.isShowing) loaderDialog.hide()

        if (response.body() != null) {
            when {
                response.body()?.resCode != null -> {
                    // Non-zero means error; alerts, when present and non-empty, go to
                    // utils.handleErrorResponse instead of a toast.
                    if (response.body()?.resCode!! != 0) {
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            reportActivity.utils!!.handleErrorResponse(
                                reportActivity.mActivity,
                                response.body()!!.alerts!!
                            )
                        } else {
                            // orEmpty() turns a null message into an empty text, so the long toast
                            // is shown either way.
                            Toast.showLongToast(
                                reportActivity.mActivity,
                                response.body()?.message.orEmpty()
                            )
                        }
                    } else {
                        // Null data or an empty items list ends the call with no message, and the
                        // old role list stays in place.
                        if (response.body()?.data != null) {
                            if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                                // Assigning a fresh ArrayList means the adapter built below holds
                                // exactly the roles from this reply.
                                LandingPageActivity.roleList = ArrayList()
                                LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)

                                reportActivity.roleArrayAdapter = RoleArrayAdapter(
                                    reportActivity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.roleList
                                )
                                reportActivity.edtRole!!.setAdapter(reportActivity.roleArrayAdapter)
                                reportActivity.edtRole!!.threshold = 1
                                reportActivity.roleArrayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
                else -> {
                    // A body without resCode shows its message only when it is non-null.
                    response.body()?.message?.let { Toast.showLongToast(reportActivity.mActivity, it) }
                }
            }
        } else {
            when {
                // isNullOrBlank() covers both a null and a blank HTTP message before the language
                // fallback is tried.
                !response.message().isNullOrBlank() -> {
                    Toast.showShortToast(reportActivity.mActivity, response.message())
                }
                // The Hindi no-response text is used only when the saved language equals the
                // lbl_hi string.
                SessionManager.selectedLanguage == reportActivity.getString(R.string.lbl_hi) -> {
                    Toast.showShortToast(reportActivity.mActivity, reportActivity.getString(R.string.lbl_no_response_from_server_hindi))
                }
                else -> {
                    Toast.showShortToast(reportActivity.mActivity, reportActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        // A network or conversion failure shows the throwable's message and leaves roleList and
        // the adapter unchanged.
        Toast.showShortToast(reportActivity.mActivity, t.message.toString())
    }
}
