/*
 * Handles the Retrofit result of the user detail request for ProfileActivity and turns it into
 * session values, form text and shared store data. When the body has resCode 0 and data, it copies
 * the picture, admin and active flags, id, names, email and mobile into SessionManager. It also
 * fills the activity's selected ids and names and its address, location, pin code, manager and
 * role fields, and builds LandingPageActivity.profileStoreList from the stores. Every other
 * outcome, including onFailure, shows a message, replaces the store list with an empty one and
 * resets rolePermissionList. Both callbacks hide the loader, make layoutParent visible and end
 * with processStoreData, so that method runs only after the shared lists have been set.
 */
package com.quadaro.gramhaat.activities.common

import android.content.Intent
import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.profile.ProfileStoreData
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserDetailPojo
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own: everything it writes goes into the given activity, SessionManager or
 * the static lists on LandingPageActivity, so those must be in place before the call is enqueued.
 */
class UserDetailApiCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val profileActivity: ProfileActivity
) : Callback<UserDetailPojo> {

    /**
     * Branches in order on a null body, a null resCode, a non-zero resCode and null data; only
     * resCode 0 with data reaches the profile fill.
     */
    override fun onResponse(
        call: Call<UserDetailPojo>,
        response: Response<UserDetailPojo>
    ) {
        // The loader is hidden before any branch runs, so it never stays over the layout whatever
        // the outcome.
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        if (response.body() != null) {
            // The layout is shown as soon as any body arrives, even an error body, so the user
            // always sees the form.
            profileActivity.layoutParent!!.visibility = View.VISIBLE
            if (response.body()?.resCode != null) {
                // Only 0 counts as success; any other code goes to the alerts branch further down.
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        profileActivity.userData = UserData()
                        // Every read below goes through profileActivity.userData, so this
                        // assignment must come first.
                        profileActivity.userData = response.body()?.data!!

                        // profile picture
                        if (profileActivity.userData!!.imageUploadPath != null && !profileActivity.userData!!.imageUploadPath.isNullOrBlank()) {
                            // Only the relative path is kept in the session; the full URL is built
                            // each time by putting SessionManager.getUrl() in front of it.
                            SessionManager.setProfilePicture(profileActivity.userData!!.imageUploadPath!!)

                            // The avtar drawable shows while the image loads and stays in place if
                            // the load fails.
                            Picasso.get()
                                .load(SessionManager.getUrl() + profileActivity.userData!!.imageUploadPath!!)
                                .error(R.drawable.avtar).placeholder(R.drawable.avtar)
                                .into(profileActivity.ivImage)
                            // A tap opens the picture full screen; this listener is attached only
                            // when a path exists.
                            profileActivity.ivImage!!.setOnClickListener {
                                val list = ArrayList<String>()
                                list.add(SessionManager.getUrl() + profileActivity.userData!!.imageUploadPath!!)
                                // The viewer takes its photo list from this static field, not from
                                // the intent, so it has to be set before startActivity.
                                ViewPhotoActivity.selectedPhotosString = list
                                val intent = Intent(profileActivity.mActivity, ViewPhotoActivity::class.java)
                                // The extra "from" with value "view" tells ViewPhotoActivity how
                                // it was opened.
                                intent.putExtra("from", "view")
                                profileActivity.startActivity(intent)
                            }
                        } else {
                            // Any earlier stored path is overwritten with an empty string, and the
                            // avatar drawable is shown instead.
                            SessionManager.setProfilePicture("")
                            profileActivity.ivImage!!.setImageResource(R.drawable.avtar)
                        }

                        // A missing admin flag is stored as false.
                        if (profileActivity.userData!!.isAdmin != null)
                            SessionManager.setAdmin(profileActivity.userData!!.isAdmin!!)
                        else
                            SessionManager.setAdmin(false)

                        if (profileActivity.userData!!.inactive != null)
                            // The session stores the opposite of inactive: inactive true gives
                            // active false. A missing flag also gives false, so the user is then
                            // treated as not active.
                            SessionManager.setActive(!profileActivity.userData!!.inactive!!)
                        else
                            SessionManager.setActive(false)

                        if (profileActivity.userData!!.id != null)
                            // A missing id is stored as 0.
                            SessionManager.setId(profileActivity.userData!!.id!!)
                        else
                            SessionManager.setId(0)

                        // The name is trimmed before storing, so "  abc " is saved as "abc"; a
                        // null or whitespace-only name is saved as an empty string.
                        if (profileActivity.userData!!.name != null && !profileActivity.userData!!.name.isNullOrBlank() && !profileActivity.userData!!.name!!.trim().isBlank())
                            SessionManager.setName(profileActivity.userData!!.name!!.trim())
                        else
                            SessionManager.setName("")

                        // The Hindi name follows the same rule: trimmed when it has text,
                        // otherwise stored as an empty string.
                        if (profileActivity.userData!!.nameHi != null && !profileActivity.userData!!.nameHi.isNullOrBlank() && !profileActivity.userData!!.nameHi!!.trim().isBlank())
                            SessionManager.setNameHi(
                                profileActivity.userData!!.nameHi!!.trim()
                            )
                        else
                            SessionManager.setNameHi("")

                        // Email uses the same trim-or-empty rule.
                        if (profileActivity.userData!!.emailId != null && !profileActivity.userData!!.emailId.isNullOrBlank() && !profileActivity.userData!!.emailId!!.trim().isBlank())
                            SessionManager.setEmail(profileActivity.userData!!.emailId!!.trim())
                        else
                            SessionManager.setEmail("")

                        // Mobile number uses the same trim-or-empty rule.
                        if (profileActivity.userData!!.mobileNo != null && !profileActivity.userData!!.mobileNo.isNullOrBlank() && !profileActivity.userData!!.mobileNo!!.trim().isBlank())
                            SessionManager.setMobileNo(profileActivity.userData!!.mobileNo!!.trim())
                        else
                            SessionManager.setMobileNo("")

                        // The address only fills the form field; it is not written to the session.
                        if (profileActivity.userData!!.address != null && !profileActivity.userData!!.address.isNullOrBlank())
                            profileActivity.edtAddress!!.setText(profileActivity.userData!!.address!!.trim())
                        else
                            profileActivity.edtAddress!!.setText("")

                        // A missing city id becomes 0.
                        profileActivity.selectedCityId =
                            if (profileActivity.userData!!.cityId != null)
                                profileActivity.userData!!.cityId!!
                            else
                                0

                        // selectedCityName always holds the trimmed non-Hindi name, whatever
                        // language is shown.
                        profileActivity.selectedCityName =
                            if (profileActivity.userData!!.cityName != null && !profileActivity.userData!!.cityName.isNullOrBlank())
                                profileActivity.userData!!.cityName!!.trim()
                            else
                                ""
                        // The field first gets the non-Hindi name, and the language branch below
                        // then overwrites it.
                        profileActivity.edtCityVillage!!.setText(profileActivity.selectedCityName)
                        // When the chosen language equals the lbl_hi string, the Hindi name is
                        // preferred, then the other name, then empty text. trim { it <= ' ' }
                        // removes spaces and control characters, so the comparison with "" is a
                        // blank test.
                        if (SessionManager.getSelectedLanguage() == profileActivity.getString(R.string.lbl_hi))
                            if (profileActivity.userData!!.cityNameHi != null && !profileActivity.userData!!.cityNameHi!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtCityVillage!!.setText(profileActivity.userData!!.cityNameHi!!.trim())
                            else if (profileActivity.userData!!.cityName != null && !profileActivity.userData!!.cityName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtCityVillage!!.setText(profileActivity.userData!!.cityName!!.trim())
                            else
                                profileActivity.edtCityVillage!!.setText("")
                        else
                            if (profileActivity.userData!!.cityName != null && !profileActivity.userData!!.cityName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtCityVillage!!.setText(profileActivity.userData!!.cityName!!.trim())
                            else
                                profileActivity.edtCityVillage!!.setText("")

                        // A missing state id becomes 0.
                        profileActivity.selectedStateId =
                            if (profileActivity.userData!!.stateId != null)
                                profileActivity.userData!!.stateId!!
                            else
                                0

                        // selectedStateName always keeps the trimmed non-Hindi state name.
                        profileActivity.selectedStateName =
                            if (profileActivity.userData!!.stateName != null && !profileActivity.userData!!.stateName.isNullOrBlank())
                                profileActivity.userData!!.stateName!!.trim()
                            else
                                ""
                        // The state field is filled the same way as the city field: non-Hindi name
                        // first, then overwritten by the language choice.
                        profileActivity.edtState!!.setText(profileActivity.selectedStateName)
                        // Hindi first, then the other name, then empty text, as for the city.
                        if (SessionManager.getSelectedLanguage() == profileActivity.getString(R.string.lbl_hi))
                            if (profileActivity.userData!!.stateNameHi != null && !profileActivity.userData!!.stateNameHi!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtState!!.setText(profileActivity.userData!!.stateNameHi!!.trim())
                            else if (profileActivity.userData!!.stateName != null && !profileActivity.userData!!.stateName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtState!!.setText(profileActivity.userData!!.stateName!!.trim())
                            else
                                profileActivity.edtState!!.setText("")
                        else
                            if (profileActivity.userData!!.stateName != null && !profileActivity.userData!!.stateName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtState!!.setText(profileActivity.userData!!.stateName!!.trim())
                            else
                                profileActivity.edtState!!.setText("")

                        // A missing district id becomes 0.
                        profileActivity.selectedDistrictId =
                            if (profileActivity.userData!!.districtId != null)
                                profileActivity.userData!!.districtId!!
                            else
                                0

                        // selectedDistrictName keeps the trimmed non-Hindi district name.
                        profileActivity.selectedDistrictName =
                            if (profileActivity.userData!!.districtName != null && !profileActivity.userData!!.districtName.isNullOrBlank())
                                profileActivity.userData!!.districtName!!.trim()
                            else
                                ""
                        // The district field follows the same two-step fill as the city and state
                        // fields.
                        profileActivity.edtDistrict!!.setText(profileActivity.selectedDistrictName)
                        // Hindi first, then the other name, then empty text.
                        if (SessionManager.getSelectedLanguage() == profileActivity.getString(R.string.lbl_hi))
                            if (profileActivity.userData!!.districtNameHi != null && !profileActivity.userData!!.districtNameHi!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtDistrict!!.setText(profileActivity.userData!!.districtNameHi!!.trim())
                            else if (profileActivity.userData!!.districtName != null && !profileActivity.userData!!.districtName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtDistrict!!.setText(profileActivity.userData!!.districtName!!.trim())
                            else
                                profileActivity.edtDistrict!!.setText("")
                        else
                            if (profileActivity.userData!!.districtName != null && !profileActivity.userData!!.districtName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtDistrict!!.setText(profileActivity.userData!!.districtName!!.trim())
                            else
                                profileActivity.edtDistrict!!.setText("")

                        // The pin code stays a string; a null or blank value becomes an empty
                        // string.
                        profileActivity.selectedPinCode =
                            if (profileActivity.userData!!.pincode != null && !profileActivity.userData!!.pincode.isNullOrBlank())
                                profileActivity.userData!!.pincode!!.trim()
                            else
                                ""
                        profileActivity.edtPinCode!!.setText(profileActivity.selectedPinCode)

                        // A missing reporting manager id becomes 0.
                        profileActivity.selectedManagerId =
                            if (profileActivity.userData!!.reportingManagerId != null)
                                profileActivity.userData!!.reportingManagerId!!
                            else
                                0

                        // selectedManagerName keeps the trimmed non-Hindi manager name.
                        profileActivity.selectedManagerName =
                            if (profileActivity.userData!!.reportingManagerName != null && !profileActivity.userData!!.reportingManagerName.isNullOrBlank())
                                profileActivity.userData!!.reportingManagerName!!.trim()
                            else
                                ""
                        // The manager field is filled in the same two steps as the location
                        // fields.
                        profileActivity.edtManager!!.setText(profileActivity.selectedManagerName)
                        // Hindi first, then the other name, then empty text.
                        if (SessionManager.getSelectedLanguage() == profileActivity.getString(R.string.lbl_hi))
                            if (profileActivity.userData!!.reportingManagerNameHi != null && !profileActivity.userData!!.reportingManagerNameHi!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtManager!!.setText(profileActivity.userData!!.reportingManagerNameHi!!.trim())
                            else if (profileActivity.userData!!.reportingManagerName != null && !profileActivity.userData!!.reportingManagerName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtManager!!.setText(profileActivity.userData!!.reportingManagerName!!.trim())
                            else
                                profileActivity.edtManager!!.setText("")
                        else
                            if (profileActivity.userData!!.reportingManagerName != null && !profileActivity.userData!!.reportingManagerName!!.trim { it <= ' ' }.equals("", true))
                                profileActivity.edtManager!!.setText(profileActivity.userData!!.reportingManagerName!!.trim())
                            else
                                profileActivity.edtManager!!.setText("")

                        // Only the first entry of roles is used. A null or empty list, or a first
                        // role without an id, gives 0.
                        profileActivity.selectedRoleId =
                            if (profileActivity.userData!!.roles != null && profileActivity.userData!!.roles!!.isNotEmpty() && profileActivity.userData!!.roles!![0].roleId != null)
                                profileActivity.userData!!.roles!![0].roleId!!
                            else
                                0

                        // Unlike the text shown in the field, selectedRoleName is stored without
                        // trimming.
                        profileActivity.selectedRoleName =
                            if (profileActivity.userData!!.roles != null && profileActivity.userData!!.roles!!.isNotEmpty() && profileActivity.userData!!.roles!![0].roleName != null && !profileActivity.userData!!.roles!![0].roleName.isNullOrBlank())
                                profileActivity.userData!!.roles!![0].roleName!!
                            else
                                ""
                        // The role field is filled in the same two steps as the fields above.
                        profileActivity.edtRole!!.setText(profileActivity.selectedRoleName)
                        // Each branch checks the list again before reading index 0, so an empty
                        // roles list gives empty text.
                        if (SessionManager.getSelectedLanguage() == profileActivity.getString(R.string.lbl_hi))
                            if (profileActivity.userData!!.roles != null && profileActivity.userData!!.roles!!.isNotEmpty() && profileActivity.userData!!.roles!![0].roleNameHi != null && !profileActivity.userData!!.roles!![0].roleNameHi.isNullOrBlank())
                                profileActivity.edtRole!!.setText(profileActivity.userData!!.roles!![0].roleNameHi!!.trim())
                            else if (profileActivity.userData!!.roles != null && profileActivity.userData!!.roles!!.isNotEmpty() && profileActivity.userData!!.roles!![0].roleName != null && !profileActivity.userData!!.roles!![0].roleName.isNullOrBlank())
                                profileActivity.edtRole!!.setText(profileActivity.userData!!.roles!![0].roleName!!.trim())
                            else
                                profileActivity.edtRole!!.setText("")
                        else
                            if (profileActivity.userData!!.roles != null && profileActivity.userData!!.roles!!.isNotEmpty() && profileActivity.userData!!.roles!![0].roleName != null && !profileActivity.userData!!.roles!![0].roleName.isNullOrBlank())
                                profileActivity.edtRole!!.setText(profileActivity.userData!!.roles!![0].roleName!!.trim())
                            else
                                profileActivity.edtRole!!.setText("")

                        // A new list replaces the shared one before stores are added, so stores
                        // from an earlier call are not carried over.
                        val list = ArrayList<ProfileStoreData>()
                        LandingPageActivity.profileStoreList = list
                        // With null or empty stores, the shared list stays empty.
                        if (response.body()?.data?.stores != null && response.body()?.data?.stores!!.isNotEmpty())
                            LandingPageActivity.profileStoreList!!.addAll(response.body()?.data?.stores!!)
                    } else {
                        // resCode 0 without data still counts as an error. orEmpty turns a null
                        // message into empty text for the toast.
                        Toast.showLongToast(
                            profileActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                        // Both shared lists are replaced with empty ones, so processStoreData
                        // finds nothing from an earlier load.
                        val list = ArrayList<ProfileStoreData>()
                        LandingPageActivity.profileStoreList = list
                        LandingPageActivity.rolePermissionList = ArrayList()
                    }
                } else {
                    // For a non-zero resCode, a non-empty alerts list goes to
                    // utils.handleErrorResponse; otherwise the body's message is shown if there is
                    // one.
                    if (response.body()?.alerts != null && response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty())
                        profileActivity.utils!!.handleErrorResponse(
                            profileActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    else
                        response.body()?.message?.let { Toast.showLongToast(profileActivity.mActivity!!, it) }
                    // Both shared lists are emptied here, as in every other error path.
                    val list = ArrayList<ProfileStoreData>()
                    LandingPageActivity.profileStoreList = list
                    LandingPageActivity.rolePermissionList = ArrayList()
                }
            } else {
                // A body without resCode is treated as an error. Any message is shown and the
                // lists are emptied.
                response.body()?.message?.let { Toast.showLongToast(profileActivity.mActivity!!, it) }
                // Both shared lists are emptied for a body that has no resCode.
                val list = ArrayList<ProfileStoreData>()
                LandingPageActivity.profileStoreList = list
                LandingPageActivity.rolePermissionList = ArrayList()
            }
        } else {
            // Retrofit leaves body() null for non-2xx statuses, among other cases, so this branch
            // covers HTTP errors.
            profileActivity.layoutParent!!.visibility = View.VISIBLE
            // response.message() is the HTTP status text. When it is blank, a fixed no-response
            // string is shown in Hindi or English, following the selected language.
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(profileActivity.mActivity!!, response.message())
            else
                if (SessionManager.getSelectedLanguage() == profileActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(profileActivity.mActivity!!, profileActivity.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(profileActivity.mActivity!!, profileActivity.getString(R.string.lbl_no_response_from_server_english))
            // The shared lists are emptied so processStoreData sees no stores or permissions.
            val list = ArrayList<ProfileStoreData>()
            LandingPageActivity.profileStoreList = list
            LandingPageActivity.rolePermissionList = ArrayList()
        }
        // Runs after every branch, once the shared lists have been set, so processStoreData always
        // works on this call's result.
        profileActivity.processStoreData()
    }

    /**
     * Called when the request could not be made or its response could not be converted.
     */
    override fun onFailure(call: Call<UserDetailPojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        // The toast shows the throwable's message; a null message is shown as the text "null".
        Toast.showShortToast(profileActivity.mActivity!!, t.message.toString())
        // The layout is made visible even on failure, so the form is not left hidden.
        profileActivity.layoutParent!!.visibility = View.VISIBLE
        // The shared lists are emptied the same way as in the error branches of onResponse.
        val list = ArrayList<ProfileStoreData>()
        LandingPageActivity.profileStoreList = list
        LandingPageActivity.rolePermissionList = ArrayList()
        // Like onResponse, this ends with processStoreData, which therefore runs once for every
        // completed call.
        profileActivity.processStoreData()
    }
}
