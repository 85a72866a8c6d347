/*
 * Handles the reply to the role-list request for CollectionListFragment. It hides the loader
 * dialog first. On success it replaces the shared LandingPageActivity.roleList with the returned
 * items and binds them to edtRole through a new RoleArrayAdapter. A non-zero result code sends
 * server alerts to the fragment's utils or shows the body message. A missing body shows the HTTP
 * message or a localized no-response text, and a transport failure shows the exception message.
 * Unlike the company callback, nothing is selected after the list loads.
 */
package com.quadaro.gramhaat.activities.collection.fragment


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

class CollectionListRoleListCallback(private val customLoaderDialog: CustomLoaderDialog, private val fragment: CollectionListFragment) : Callback<RoleListPojo> {
    override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        if (response.body() != null){
            if (response.body()!!.resCode != null){
                // resCode 0 means the role list was returned
                if (response.body()!!.resCode==0){
                    if (response.body()!!.data != null && response.body()!!.data!!.items != null){
                        // Missing or empty items leave the earlier role list and adapter in place,
                        // without any message.
                        if (response.body()!!.data!!.items!!.isNotEmpty()){
                            // Replacing the static list, rather than adding to it, keeps roles
                            // from an earlier load from being duplicated.
                            LandingPageActivity.roleList = ArrayList()
                            LandingPageActivity.roleList.addAll(response.body()!!.data!!.items!!)

                            fragment.roleArrayAdapter = RoleArrayAdapter(fragment.mActivity,R.layout.spn_list_item,LandingPageActivity.roleList)

                            fragment.edtRole!!.setAdapter(fragment.roleArrayAdapter)

                            // One typed character is enough to start showing role suggestions.
                            fragment.edtRole!!.threshold = 1

                            fragment.roleArrayAdapter!!.notifyDataSetChanged()
                        }
                    }

                }else {
                    if (response.body()!!.alerts != null){
                        if (response.body()!!.alerts!!.isNotEmpty()){
                            // The whole alert list is handed over, and the return stops the body
                            // message from also being shown.
                            fragment.utils!!.handleErrorResponse(fragment.mActivity!!,response.body()!!.alerts!!)
                            return
                        }
                    }
                    response.body()!!.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                }
            }else {
                // A body without a resCode is treated as an error: only its message, if present,
                // is shown.
                response.body()!!.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }

        }else{
            if (response.message() != null && response.message().isNotBlank())
                Toast.showShortToast(fragment.mActivity!!,response.message())
            else {
                // The fallback text depends on whether the session language equals the lbl_hi
                // string.
                if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi))
                    Toast.showShortToast(fragment.mActivity!!, fragment.getString(R.string.lbl_no_response_from_server_hindi))
                else Toast.showShortToast(fragment.mActivity!!, fragment.getString(R.string.lbl_no_response_from_server_english))
            }

        }
    }

    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        // A throwable without a message produces the toast text "null".
        Toast.showShortToast(fragment.mActivity!!,"${t.message}")
    }

}
