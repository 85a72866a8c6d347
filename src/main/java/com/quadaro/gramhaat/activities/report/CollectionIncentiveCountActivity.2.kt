package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.io.Serializable

class CollectionIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private var tvNoDataFound: TextView? = null
    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var edtSearch: EditText? = null
    private var rvCollectionIncentive: RecyclerView? = null
    private var edtState: AppCompatAutoCompleteTextView? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    private var edtStore: AppCompatAutoCompleteTextView? = null
    private var edtEmployee: AppCompatAutoCompleteTextView? = null
    private var tvClear: AppCompatTextView? = null
    private var selectedStoreId: String? = null
    private var selectedStoreName: String? = null

    private var layoutSearch: RelativeLayout? = null

    lateinit var mActivity: CollectionIncentiveCountActivity

    lateinit var utils: Utils
    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null
    private var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null

    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchEmployee: AppCompatImageView? = null
    private var edtRole: AppCompatAutoCompleteTextView? = null

    // Callback listener for role list result
    private val startRoleListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            val data = it.data?.extras
            // The role list must return a RoleData under "roleData"; the non-null cast throws if
            // the extra is missing.
            setRoleData(data?.getSerializable("roleData") as RoleData)
        }
    }

    // Callback listener for user list result
    private val startUserListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            val data = it.data?.extras
            // The user list must return a UserData under "employeeData"; the non-null cast throws
            // if the extra is missing.
            setEmployeeData(data?.getSerializable("employeeData") as UserData)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)
        mActivity = this@CollectionIncentiveCountActivity

        utils = Utils()

        receiveIntent()

        // All view fields start as null, so this must run before any of the !! accesses below.
        findViews()

        // Depends on findViews having assigned toolBar.
        setSupportActionBar(toolBar)

        ivBack!!.setOnClickListener {
            finish()
        }
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        // Clears the search text when the right-hand drawable is tapped
        edtSearch!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables.get(2) != null) {
                    // compoundDrawables is ordered left, top, right, bottom, so index 2 is the
                    // search icon set as the right drawable above.
                    if (event.x >= (edtSearch!!.getRight() - edtSearch!!.getLeft()
                                - edtSearch!!.compoundDrawables.get(2).bounds.width()
                                - edtSearch!!.getCompoundPaddingLeft())
                    ) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch, so cursor placement and
            // the keyboard keep working.
            false
        }
        refreshContent()

        ivSearchRole!!.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        edtRole!!.setOnItemClickListener { parent, view, position, id ->
            setRoleData(parent.getItemAtPosition(position) as RoleData)
        }

        ivSearchEmployee!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            // The employee picker is scoped by the current state, store and role filters, so those
            // should be set before it opens.
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            // The cast picks the Serializable overload of putExtra, because the Int overload
            // cannot take the nullable selectedRoleId.
            intent.putExtra("roleId", selectedRoleId as Serializable?)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee!!.setOnItemClickListener { parent, view, position, id ->
            setEmployeeData(parent.getItemAtPosition(position) as UserData)
        }

        edtStore!!.setOnItemClickListener { parent, view, position, id ->
            setStoreData(parent.getItemAtPosition(position) as StoreData)
        }

        edtState!!.setOnItemClickListener { parent, view, position, id ->
            setCompanyData(parent.getItemAtPosition(position) as CompanyData)
        }



        if (LandingPageActivity.isCollectionIncentiveList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }

        // Without collection incentive access, the list and search bar are hidden and only the
        // no-data message shows.
        if (!LandingPageActivity.isCollectionIncentiveList()) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvCollectionIncentive!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
        }

        tvClear!!.setOnClickListener {
            when {
                LandingPageActivity.getProfileStoreList().isEmpty() -> {
                    selectedStoreId = ""
                    selectedStoreName = ""
                    edtStore!!.setText(selectedStoreName)
                }
                // With exactly one profile store, clearing restores that store instead of emptying
                // it, so the store filter is never left blank for such a user.
                LandingPageActivity.getProfileStoreList().size == 1 -> {
                    // The stored id and name are trimmed, and become empty if blank.
                    selectedStoreId = if (!LandingPageActivity.getProfileStoreList().get(0).storeId.isNullOrBlank())
                        LandingPageActivity.getProfileStoreList().get(0).storeId!!.trim() else ""
                    selectedStoreName = if (!LandingPageActivity.getProfileStoreList().get(0).storeName.isNullOrBlank())
                        LandingPageActivity.getProfileStoreList().get(0).storeName!!.trim() else ""
                    edtStore!!.setText(selectedStoreName)

                    // For Hindi the field shows storeNameHi, then falls back to storeName, then to
                    // empty. selectedStoreName still holds the English name.
                    if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {

                        if (LandingPageActivity.getProfileStoreList().get(0).storeNameHi != null
                            && LandingPageActivity.getProfileStoreList().get(0).storeNameHi!!.trim { it <= ' ' }.isNotEmpty()
                        ) {
                            edtStore!!.setText(LandingPageActivity.getProfileStoreList().get(0).storeNameHi!!.trim())
                        } else {
                            if (LandingPageActivity.getProfileStoreList().get(0).storeName != null
                                && LandingPageActivity.getProfileStoreList().get(0).storeName!!.trim { it <= ' ' }.isNotEmpty()
                            ) {
                                edtStore!!.setText(LandingPageActivity.getProfileStoreList().get(0).storeName!!.trim())
                            } else {
                                edtStore!!.setText("")
                            }
                        }
                    } else {
                        if (LandingPageActivity.getProfileStoreList().get(0).storeName != null
                            && LandingPageActivity.getProfileStoreList().get(0).storeName!!.trim { it <= ' ' }.isNotEmpty()
                        ) {
                            edtStore!!.setText(LandingPageActivity.getProfileStoreList().get(0).storeName!!.trim())
                        } else {
                            edtStore!!.setText("")
                        }

                    }
                }
                else -> {
                    selectedStoreId = ""
                    selectedStoreName = ""
                    edtStore!!.setText(selectedStoreName)
                }
            }

            // State
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
            edtState!!.clearFocus()
            // Dropping focus keeps the autocomplete dropdowns from reopening over the cleared
            // fields.
            edtStore!!.clearFocus()

            // Role
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
            edtRole!!.clearFocus()

            // Employee
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
            edtEmployee!!.clearFocus()

            // Filters are reset before the reload, so the request runs unfiltered apart from a
            // single profile store.
            refreshContent()
            // The reload follows the same access and connectivity checks as the first load in
            // onCreate.
            if (LandingPageActivity.isCollectionIncentiveList()) {
                if (utils.isConnectingToInternet(mActivity)) {
                    collectionIncentiveCountListAPICall()
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }
    }
}
