package com.quadaro.gramhaat.activities.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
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
import com.quadaro.gramhaat.activities.adapter.InquiryListAdapter
import com.quadaro.gramhaat.activities.inquiry.InquiryDetailActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate

// Lists inquiries with a search box and state, store, role and employee filters.
class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private var selectedStoreName = ""
    private var selectedRoleId: Int? = null
    private lateinit var tvNoDataFound: TextView

    private lateinit var layoutSearch: RelativeLayout
    private lateinit var edtState: AppCompatAutoCompleteTextView
    private var module = ""
    private lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var tvClear: AppCompatTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private var selectedEmployeeName: String? = null
    private lateinit var utils: Utils
    private var paginate: Paginate? = null
    private lateinit var edtEmployee: AppCompatAutoCompleteTextView

    private var selectedRoleName: String? = null
    private var selectedStateId = ""
    private var selectedStateName = ""

    internal var selectedStoreId = ""
    /**
     * A threshold of 0 triggers the next page load only when the last item is reached.
     */
    private var threshold = 0
    private lateinit var mActivity: InquiryListActivity
    private lateinit var rvInquiry: RecyclerView
    private var inquiryListAdapter: InquiryListAdapter? = null
    private var selectedEmployeeId: Int? = null
    /**
     * This holds the last loaded list. Its emptiness decides whether clearing the search restores
     * pagination.
     */
    private var inquiryDataList: ArrayList<InquiryData>? = null
    private var hasNextPage = false

    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                if (data != null) {
                    // The as? cast ignores a missing or wrongly typed "role" extra.
                    val roleData = data.getSerializableExtra("role") as? RoleData
                    if (roleData != null) {
                        setRoleData(roleData)
                    }
                }
            }
        }

    /**
     * Runs once typing stops. A user whose role equals Constants.user stays pinned to their own
     * employee, and SessionManager.employeeName must then be non-null. Any other role has the
     * employee filter and suggestion list cleared, then the list is reloaded.
     */
    private val inputFinishChecker = Runnable {
        if (!SessionManager.selectedRole.isNullOrBlank() && SessionManager.selectedRole!!.equals(
                Constants.user,
                true
            )
        ) {
            edtEmployee.setText(SessionManager.employeeName!!.trim())
            selectedEmployeeId = SessionManager.employeeId
            if (userDataAdapter != null) {
                userDataAdapter!!.notifyDataSetChanged()
                printLog(Constants.TAG, "clear employees 1")
            }
        } else {
            edtEmployee.setText("")
            selectedEmployeeId = 0
            // Unselect Employees
            userDataList.clear()
            if (userDataAdapter != null) {
                userDataAdapter!!.notifyDataSetChanged()
                printLog(Constants.TAG, "clear employees 2")
            }
        }
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    private val startUserListResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // Handle the returned data (UserData)
                    val returnedData = data.getSerializableExtra("employee") as? UserData
                    if (returnedData == null) {
                        // With an OK result and no "employee" extra, the filter falls back to the
                        // logged-in user. SessionManager.userData must then be non-null.
                        setEmployeeData(SessionManager.userData!!)
                    } else {
                        setEmployeeData(returnedData)
                    }
                }
            }
        }

    private val startCreateInquiryResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // refreshContent runs before the reload so the new request starts from a reset
                // state.
                refreshContent()
                if (LandingPageActivity.isInquiryList) {
                    if (utils.isConnectingToInternet(mActivity)) {
                        inquiryListAPICall()
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        } else Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }
    private var edtSearch: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this
        utils = Utils()
        // receiveIntent runs before the views are used, and findViews must assign toolBar and the
        // other lateinit views before setSupportActionBar. Reading any of them earlier throws
        // UninitializedPropertyAccessException.
        receiveIntent()
        findViews()
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener { finish() }

        val touchListener = object : ClickListener {
            override fun onClick(
                view: View,
                position: Int
            ) {
                // A row opens its detail only with detail permission and a non-empty adapter list.
                // position indexes the adapter's own list, not inquiryDataList.
                if (LandingPageActivity.isInquiryDetail) {
                    if (inquiryListAdapter!!.inquiryDataList != null && inquiryListAdapter!!.inquiryDataList!!.isNotEmpty()) {
                        if (LandingPageActivity.isInquiryDetail) {
                            val intent = Intent(
                                mActivity,
                                InquiryDetailActivity::class.java
                            )
                            // Extras are added only when present, so the detail screen must cope
                            // with a missing inquiryId or module.
                            val inquiryId = inquiryListAdapter!!.inquiryDataList!![position].id
                            if (inquiryId != null) {
                                intent.putExtra("inquiryId", inquiryId)
                            }
                            if (!module.isBlank()) {
                                intent.putExtra("module", module)
                            }
                            // The detail screen is launched through startCreateInquiryResult, so
                            // RESULT_OK from it resets the screen and reloads the list.
                            startCreateInquiryResult.launch(intent)
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                                )
                            } else Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_permission_allowed_to_perform)
                            )
                        }
                    }
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                    )
                } else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_permission_allowed_to_view)
                )
            }

            override fun onLongClick(
                view: View,
                position: Int
            ) {
            }
        }

        rvInquiry.addOnItemTouchListener(
            RecyclerTouchListener(mActivity, rvInquiry, touchListener)
        )

        // The field starts with the search icon. Non-empty text swaps in the clear icon.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.mipmap.ic_action_search, 0
        )

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each keystroke cancels the pending search run, so inputFinishChecker fires only
                // once typing pauses for Constants.delayUserStopTyping.
                handler.removeCallbacks(inputFinishChecker)
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_action_clear, 0
                    )
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_action_search, 0
                    )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // The empty-text branch reloads at once, without the typing delay.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // Search cleared: reload the full list
                    if (LandingPageActivity.isInquiryList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            inquiryListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                }

                // While search text is present, pagination is unbound and rebuilt with hasNextPage
                // = false, so scrolling loads no more pages into filtered results. Once the text
                // is cleared, paging is restored only if a list has loaded, following hasNextPage.
                if (utils.isConnectingToInternet(mActivity)) {
                    var sCode = s.toString()
                    // This trims every character up to and including space, so whitespace-only
                    // input counts as empty.
                    sCode = sCode.trim { it <= ' ' }
                    if (sCode.isNotEmpty()) {
                        hasNextPage = false
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (inquiryListAdapter != null) {
                            // This rebinds only after the adapter exists. Before the first load,
                            // paginate stays unbound.
                            paginate = Paginate.with(rvInquiry, this@InquiryListActivity)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false).build()
                        }
                    } else {
                        if (inquiryDataList != null && inquiryDataList!!.isNotEmpty()) {
                            if (hasNextPage) {
                                setupPagination()
                            } else {
                                setupWithoutPagination()
                            }
                        }
                    }
                }
            }
        })

        // The right drawable is treated as a button: an ACTION_UP past its left edge clears the
        // text. With right - left = 400, a 48 px icon and compoundPaddingLeft = 16, the tap counts
        // when x >= 336. Returning false lets the EditText still handle the touch for focus and
        // cursor.
        edtSearch!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable. It is either the search
                // or the clear icon here.
                if (edtSearch!!.compoundDrawables[2] != null) {
                    val x = event.x
                    if (x >= (edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft)) {
                        // Handle the click event on the clear icon
                        edtSearch!!.setText("") // Clear the EditText
                    }
                }
            }
            false
        }
        // The reset happens before the first list request so that request starts from a clean
        // state.
        refreshContent()
        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }
        edtRole.setOnItemClickListener { parent, _, position, _ ->
            val roleData = parent.getItemAtPosition(position) as RoleData
            setRoleData(roleData)
        }
        // The employee picker gets the current state, store and role filters, and roleId may be
        // null or 0.
        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }
        edtEmployee.setOnItemClickListener { parent, _, position, _ ->
            val userData = parent.getItemAtPosition(position) as UserData
            setEmployeeData(userData)
        }

        edtStore.setOnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData
            setStoreData(storeData)
        }
        edtState.setOnItemClickListener { parent, _, position, _ ->
            val companyData = parent.getItemAtPosition(position) as CompanyData
            setCompanyData(companyData)
        }

        // The list is fetched only with list permission and a connection. Offline, a toast appears
        // in Hindi or English, decided by comparing the saved language with lbl_hi.
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        // Without list permission, only the no-data message is shown, and the list and search are
        // hidden.
        if (!LandingPageActivity.isInquiryList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvInquiry.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
        tvClear.setOnClickListener {
            // Clearing filters keeps the store when the profile has exactly one store. The filter
            // returns to that store rather than to "all stores".
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && !LandingPageActivity.profileStoreList[0].storeId!!.isBlank()) {
                    LandingPageActivity.profileStoreList[0].storeId!!.trim()
                } else {
                    ""
                }
                selectedStoreName =
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.isBlank()) {
                        LandingPageActivity.profileStoreList[0].storeName!!.trim()
                    } else {
                        ""
                    }
                edtStore.setText(selectedStoreName)

                // The field shows the Hindi store name when Hindi is selected and one is present,
                // otherwise the trimmed English name, otherwise empty. selectedStoreName always
                // keeps the English name.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else edtStore.setText("")
                    }
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else edtStore.setText("")
                }
            } else {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }

            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
            edtState.clearFocus()
            edtStore.clearFocus()

            // Cleared role and employee filters use 0, not null, as their id.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()

            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()

            refreshContent()
            if (LandingPageActivity.isInquiryList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    inquiryListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

}
