/*
 * Handles the reply to a Retrofit request for the logged-in user's profile and permissions,
 * copying its fields into SessionManager and into LandingPageActivity's companion lists. Each path
 * first hides the loader if it is showing and then ends by calling
 * landingPageActivity.processRolePermission(). Those paths are success, missing data, a non-zero
 * code with or without alerts, a missing resCode, a null body and a transport failure. On every
 * non-success path, profileStoreList and rolePermissionList are first replaced with empty lists,
 * so that call never sees the previous user's stores or permissions.
 */
package com.quadaro.gramhaat.activities

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.profile.RolePermissionPojo
import com.quadaro.gramhaat.pojo.user.UserData
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RolePermissionDetailCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val landingPageActivity: LandingPageActivity
) : Callback<RolePermissionPojo?> {

    override fun onResponse(call: Call<RolePermissionPojo?>, response: Response<RolePermissionPojo?>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // Retrofit returns a null body for a non-2xx status, which is handled by the final else
        // branch.
        val rolePermissionPojo = response.body()

        if (rolePermissionPojo != null) {
            if (rolePermissionPojo.resCode != null) {
                // Only resCode 0 counts as success; any other code goes to the alerts or message
                // branches below.
                if (rolePermissionPojo.resCode == 0) {
                    if (rolePermissionPojo.data != null) {
                        // A null or blank path clears the stored picture and shows the bundled
                        // avatar instead of starting a network load.
                        if (rolePermissionPojo.data!!.imageUploadPath.isNullOrBlank()) {
                            SessionManager.profilePicture = ""
                            landingPageActivity.getIvProfilePic()!!.setImageResource(R.drawable.avtar)
                        } else {
                            SessionManager.profilePicture = rolePermissionPojo.data!!.imageUploadPath!!
                            // The stored value is a relative path, so the image is fetched from
                            // SessionManager.url followed by that path. The avatar appears while
                            // it loads and if the load fails.
                            Picasso.get().load(SessionManager.url + rolePermissionPojo.data!!.imageUploadPath!!).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(landingPageActivity.getIvProfilePic())
                        }

                        // Absent flags default to a non-admin user with id 0.
                        SessionManager.isAdmin = rolePermissionPojo.data!!.isAdmin ?: false
                        SessionManager.id = rolePermissionPojo.data!!.id ?: 0

                        // Missing or blank text fields are stored as empty strings
                        SessionManager.name = rolePermissionPojo.data!!.name?.trim() ?: ""
                        SessionManager.nameHi = rolePermissionPojo.data!!.nameHi?.trim() ?: ""

                        SessionManager.email = rolePermissionPojo.data!!.email?.trim() ?: ""
                        SessionManager.mobileNo = rolePermissionPojo.data!!.mobileNo?.trim() ?: ""
                        SessionManager.karzaKey = rolePermissionPojo.data!!.karzaKey?.trim() ?: ""
                        // The logged-in user's data, read by the Tola list for its role filter.
                        SessionManager.userData = rolePermissionPojo.data!!.let { d -> UserData().apply { id = d.id; name = d.name; nameHi = d.nameHi; mobileNo = d.mobileNo; stores = d.stores; roles = d.roles } }

                        // The lists are replaced with new instances rather than cleared, so a null
                        // or empty stores array leaves an empty list, never a stale one.
                        LandingPageActivity.profileStoreList = ArrayList()
                        // The user pickers' cached list belongs to the previous profile.
                        LandingPageActivity.userList = ArrayList()
                        if (rolePermissionPojo.data!!.stores != null && rolePermissionPojo.data!!.stores!!.isNotEmpty()) {
                            LandingPageActivity.profileStoreList!!.addAll(rolePermissionPojo.data!!.stores!!)
                        }

                        LandingPageActivity.profileRoleList = ArrayList()
                        if (rolePermissionPojo.data!!.roles != null && rolePermissionPojo.data!!.roles!!.isNotEmpty()) {
                            LandingPageActivity.profileRoleList!!.addAll(rolePermissionPojo.data!!.roles!!)
                        }

                        // Set only after the profile fields above are stored, and before the
                        // permission hand-off.
                        SessionManager.isLogin = true

                        // The authKeys from the response become the permission list shared through
                        // the companion field.
                        LandingPageActivity.rolePermissionList = ArrayList()
                        if (rolePermissionPojo.data!!.authKeys != null && rolePermissionPojo.data!!.authKeys!!.isNotEmpty()) {
                            LandingPageActivity.rolePermissionList!!.addAll(rolePermissionPojo.data!!.authKeys!!)
                        }
                        // Runs last, once every session and companion field above has been filled
                        // from this response.
                        landingPageActivity.processRolePermission()
                    } else {
                        // A success code with no data is treated as a failure: the server message
                        // is shown if present, then the store and permission lists are emptied.
                        rolePermissionPojo.message?.let { Toast.showLongToast(landingPageActivity.mActivity!!, it) }
                        LandingPageActivity.profileStoreList = ArrayList()
                        LandingPageActivity.rolePermissionList = ArrayList()
                        landingPageActivity.processRolePermission()
                    }
                } else if (rolePermissionPojo.alerts != null && rolePermissionPojo.alerts!!.isNotEmpty()) {
                    // For a non-zero code with alerts, the alerts go to utils.handleErrorResponse
                    // and the message is not shown.
                    landingPageActivity.utils!!.handleErrorResponse(landingPageActivity.mActivity!!, rolePermissionPojo.alerts!!)
                    LandingPageActivity.profileStoreList = ArrayList()
                    LandingPageActivity.rolePermissionList = ArrayList()
                    landingPageActivity.processRolePermission()
                } else {
                    // A non-zero code without alerts falls back to showing the message, when one
                    // exists.
                    rolePermissionPojo.message?.let { Toast.showLongToast(landingPageActivity.mActivity!!, it) }
                    LandingPageActivity.profileStoreList = ArrayList()
                    LandingPageActivity.rolePermissionList = ArrayList()
                    landingPageActivity.processRolePermission()
                }
            } else {
                // A missing resCode is handled like an error code.
                rolePermissionPojo.message?.let { Toast.showLongToast(landingPageActivity.mActivity!!, it) }
                LandingPageActivity.profileStoreList = ArrayList()
                LandingPageActivity.rolePermissionList = ArrayList()
                landingPageActivity.processRolePermission()
            }
        } else {
            // This is the HTTP status text; when it is blank, a fixed no-response text is shown
            // instead.
            val message = response.message()
            if (!message.isNullOrBlank()) {
                Toast.showShortToast(landingPageActivity.mActivity!!, message)
            } else {
                // The language is chosen by comparing the selected language with the lbl_hi
                // string; any other value gets the English text.
                if (SessionManager.selectedLanguage == landingPageActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(landingPageActivity.mActivity!!, landingPageActivity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(landingPageActivity.mActivity!!, landingPageActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
            LandingPageActivity.profileStoreList = ArrayList()
            LandingPageActivity.rolePermissionList = ArrayList()
            landingPageActivity.processRolePermission()
        }
    }

    /**
     * Covers errors where no response was received, so only the exception text can be shown.
     */
    override fun onFailure(call: Call<RolePermissionPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(landingPageActivity.mActivity!!, t.message.toString())
        // Same reset and hand-off as a failed response, so the landing page still continues after
        // a network error.
        LandingPageActivity.profileStoreList = ArrayList()
        LandingPageActivity.rolePermissionList = ArrayList()
        landingPageActivity.processRolePermission()
    }
}
