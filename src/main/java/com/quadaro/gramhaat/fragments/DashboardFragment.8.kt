package com.quadaro.gramhaat.fragments

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.profile.RolePermissionPojo
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the role permission refresh request: it fetches the role permission
 * details from the server and stores the profile, role, store and permission
 * data in the session.
 */
class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private lateinit var mActivity: LandingPageActivity
    private lateinit var utils: Utils

    /**
     * Refreshes the role permission data behind the pull-to-refresh gesture. It updates the
     * session fields and the shared lists on LandingPageActivity.
     */
    private fun rolePermissionPullRefreshAPICall() {
        // The spinner stays on while the request is in flight; both onResponse and onFailure turn
        // it off.
        layoutSwipeRefresh!!.isRefreshing = true
        // The session token is sent as a Bearer authorization value.
        RetrofitClient.getApiEndPoint().rolePermissionDetail("Bearer " + SessionManager.token).enqueue(object : Callback<RolePermissionPojo> {
                override fun onResponse(
                    call: Call<RolePermissionPojo>,
                    response: Response<RolePermissionPojo>
                ) {
                    layoutSwipeRefresh!!.isRefreshing = false

                    if (response.body() != null) {
                        if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.imageUploadPath != null && (!response.body()?.data?.imageUploadPath.isNullOrBlank())) {
                                    SessionManager.setProfilePicture(response.body()?.data?.imageUploadPath!!)
                                    // The base URL and the relative path are joined with no
                                    // separator. For example, base "B/" and path "p.png" give
                                    // "B/p.png".
                                    val imageUrl = SessionManager.getUrl() + response.body()?.data?.imageUploadPath!!
                                    Picasso.get().load(imageUrl).error(R.drawable.avtar)
                                        .placeholder(R.drawable.avtar).into(mActivity.ivProfilePic)
                                } else {
                                    // A blank path is stored as "" and the bundled avatar is shown
                                    // instead of a remote load.
                                    SessionManager.setProfilePicture("")
                                    mActivity.ivProfilePic!!.setImageResource(R.drawable.avtar)
                                }
                                if (response.body()?.data?.isAdmin != null) {
                                    SessionManager.setAdmin(response.body()?.data?.isAdmin!!)
                                } else {
                                    // A missing flag is stored as false, not left at its earlier
                                    // session value.
                                    SessionManager.setAdmin(false)
                                }
                                if (response.body()?.data?.id != null) {
                                    SessionManager.setId(response.body()?.data?.id!!)
                                } else {
                                    // A missing id is stored as 0.
                                    SessionManager.setId(0)
                                }
                                // Values are stored trimmed. For example, "  ab  " is stored as
                                // "ab", and an all-space value becomes "".
                                if (response.body()?.data?.name != null && (!response.body()?.data?.name.isNullOrBlank()) && (response.body()
                                        ?.data?.name!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setName(response.body()?.data?.name!!.trim())
                                } else {
                                    SessionManager.setName("")
                                }
                                if (response.body()?.data?.nameHi != null && (!response.body()?.data?.nameHi.isNullOrBlank()) && (response.body()
                                        ?.data?.nameHi!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setNameHi(response.body()?.data?.nameHi!!.trim())
                                } else {
                                    SessionManager.setNameHi("")
                                }
                                if (response.body()?.data?.email != null && (!response.body()?.data?.email.isNullOrBlank()) && (response.body()
                                        ?.data?.email!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setEmail(response.body()?.data?.email!!.trim())
                                } else {
                                    SessionManager.setEmail("")
                                }
                                if (response.body()?.data?.mobileNo != null && (!response.body()?.data?.mobileNo.isNullOrBlank()) && (response.body()
                                        ?.data?.mobileNo!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setMobileNo(response.body()?.data?.mobileNo!!.trim())
                                } else {
                                    SessionManager.setMobileNo("")
                                }
                                if (response.body()?.data?.karzaKey != null && (!response.body()?.data?.karzaKey.isNullOrBlank()) && (response.body()
                                        ?.data?.karzaKey!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setKarzaKey(response.body()?.data?.karzaKey!!.trim())
                                } else {
                                    SessionManager.setKarzaKey("")
                                }
                                // Each list is replaced with a new ArrayList before filling, so
                                // entries from an earlier refresh never survive; a null or empty
                                // list from the server leaves it empty.
                                LandingPageActivity.profileStoreList = ArrayList()
                                if (response.body()?.data?.stores != null && response.body()?.data?.stores!!.isNotEmpty()) {
                                    LandingPageActivity.profileStoreList.addAll(response.body()?.data?.stores!!)
                                }
                                LandingPageActivity.profileRoleList = ArrayList()
                                if (response.body()?.data?.roles != null && response.body()?.data?.roles!!.isNotEmpty()) {
                                    LandingPageActivity.profileRoleList.addAll(response.body()?.data?.roles!!)
                                }
                                // The login flag is set only here, when resCode is 0 and data is
                                // present.
                                SessionManager.setLogin(true)
                                LandingPageActivity.rolePermissionList = ArrayList()
                                if (response.body()?.data?.authKeys != null && response.body()?.data?.authKeys!!.isNotEmpty()) {
                                    LandingPageActivity.rolePermissionList.addAll(response.body()?.data?.authKeys!!)
                                }
                                processRolePermission()
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.message!!)
                                // Every outcome, success or not, ends in processRolePermission(),
                                // so the dashboard is rebuilt after each refresh. On the failure
                                // paths the store and permission lists are emptied first, so that
                                // rebuild sees no permissions.
                                LandingPageActivity.profileStoreList = ArrayList()
                                LandingPageActivity.rolePermissionList = ArrayList()
                                processRolePermission()
                            }
                        } else {
                            // Server alerts take priority over the plain message when the list is
                            // non-empty.
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()?.alerts!!)
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.message!!)
                            }
                            LandingPageActivity.profileStoreList = ArrayList()
                            LandingPageActivity.rolePermissionList = ArrayList()
                            processRolePermission()
                        }
                    } else {
                        // The body is null for non-2xx responses or an empty body. The HTTP reason
                        // phrase is shown if it is present; otherwise a fallback in the selected
                        // language is shown.
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {
                            // Hindi is chosen only when the selected language equals lbl_hi; any
                            // other value gets English.
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                            }
                        }
                        LandingPageActivity.profileStoreList = ArrayList()
                        LandingPageActivity.rolePermissionList = ArrayList()
                        processRolePermission()
                    }
                }

                override fun onFailure(call: Call<RolePermissionPojo>, t: Throwable) {
                    layoutSwipeRefresh!!.isRefreshing = false
                    // When the throwable has no message, the toast reads "null".
                    Toast.showShortToast(mActivity, t.message.toString())
                    LandingPageActivity.profileStoreList = ArrayList()
                    LandingPageActivity.rolePermissionList = ArrayList()
                    processRolePermission()
                }
            })
    }


}
