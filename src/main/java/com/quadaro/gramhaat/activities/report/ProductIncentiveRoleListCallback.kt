/*
 * Handles the reply to the role-list request made for ProductIncentiveCountActivity and fills the
 * activity's role drop-down, edtRole with roleArrayAdapter. Each outcome hides the loader first. A
 * success with items replaces the shared static LandingPageActivity.roleList, which the deposit
 * role callbacks also reassign, and builds a new RoleArrayAdapter over it with baseContext. No
 * selection or default handling follows. Any other outcome keeps the current roles and reports
 * through owner.utils or a toast, using owner.mActivity without a null assertion.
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

class ProductIncentiveRoleListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: ProductIncentiveCountActivity
) : Callback<RoleListPojo> {

    override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
        // Hidden first, so the loader is gone whatever the outcome.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // Needs non-null data and a non-empty item list. Otherwise a success changes
                    // nothing and shows nothing.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // A fresh list, so an adapter still holding the previous one keeps its
                        // items.
                        LandingPageActivity.roleList = ArrayList()
                        LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)

                        owner.roleArrayAdapter =
                            RoleArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.roleList)
                        owner.edtRole!!.setAdapter(owner.roleArrayAdapter)
                        // A threshold of 1 shows suggestions after one typed character.
                        owner.edtRole!!.threshold = 1

                        owner.roleArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // show error messages...
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        // A non-empty alerts list goes to the error handler. An empty list counts
                        // as none and falls to the message below.
                        owner.utils.handleErrorResponse(owner.mActivity, response.body()!!.alerts!!)
                    } else {
                        // Shows the message only when present. A null message shows nothing on
                        // this path.
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
                    }
                }
            } else {
                // When resCode is missing, only a present message is shown.
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
            }
        } else {
            if (!response.message().isNullOrBlank()) {
                // No parsed body: the HTTP reason phrase is shown when it has text.
                Toast.showShortToast(owner.mActivity, response.message())
            } else {
                // Hindi only when selectedLanguage equals the lbl_hi string. Any other value gets
                // English.
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(owner.mActivity, owner.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(owner.mActivity, owner.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // Shows the throwable's message, which reads "null" when absent. Roles are kept.
        Toast.showShortToast(owner.mActivity, t.message.toString())
    }
}
