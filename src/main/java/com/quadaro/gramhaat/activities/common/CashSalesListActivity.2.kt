package com.quadaro.gramhaat.activities.common

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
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
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.io.Serializable

/**
 * Lists cash sales with a debounced text search and filters for state, store, role and employee.
 * It implements swipe-to-refresh and Paginate.Callbacks so the list can load further pages.
 */
class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: CashSalesListActivity

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var edtSearch: EditText
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var tvNoDataFound: TextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var edtState: AppCompatAutoCompleteTextView

    private var selectedStateId: String? = ""
    private var selectedStateName: String? = ""
    private var selectedStoreId: String? = ""
    private var selectedStoreName: String? = ""

    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null

    private var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    private lateinit var rvCashSales: RecyclerView
    private var cashSalesListAdapter: CashSalesListAdapter? = null
    private lateinit var tvClear: AppCompatTextView
    private var cashSalesDataList: ArrayList<CashSalesData>? = null
    private var threshold = 0
    private var paginate: Paginate? = null
    private var hasNextPage = false

    var utils: Utils? = null
    var lastTextEdit: Long = 0

    /**
     * Handler() binds to the Looper of the thread that builds the activity, which is the main
     * thread. Posted search checks therefore run on the UI thread.
     */
    val handler = Handler()

    private val inputFinishChecker: Runnable = Runnable {
        // Searches only if the last keystroke is at least delayUserStopTyping minus 500 ms old.
        // The 500 ms slack absorbs scheduling jitter. With a 1000 ms delay, a check firing 600 ms
        // after the last edit still searches.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            getProductListSearchAPICall(edtSearch.text.toString().trim { it <= ' ' })
        }
    }

    /**
     * Launchers are registered as property initializers because registerForActivityResult must run
     * before the activity reaches STARTED. A result that is not RESULT_OK, or whose extra is
     * missing or of the wrong type, is ignored.
     */
    private val startRoleListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val roleData = result.data?.getSerializableExtra("roleData") as? RoleData
                if (roleData != null) setRoleData(roleData)
            }
        }

    private val startUserListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val userData = result.data?.getSerializableExtra("userData") as? UserData
                if (userData != null) setEmployeeData(userData)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this

        utils = Utils()
        setMTDDate()

        receiveIntent()
        findViews()

        // toolBar is only assigned in findViews, so this must come after it.
        setSupportActionBar(toolBar)

        ivBack.setOnClickListener { finish() }


        edtSearch.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_action_search,
            0
        )

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Drops the check posted by the previous keystroke, so only the latest edit can
                // trigger a search.
                handler.removeCallbacks(inputFinishChecker)
                if (s.isNotEmpty())
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_clear,
                        0
                    )
                else
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_search,
                        0
                    )
            }

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // The timestamp must be set before posting, because inputFinishChecker
                    // compares against it when it runs.
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // Clearing the text reloads the full list, but only when the cash-sales list
                    // is enabled for this user.
                    if (LandingPageActivity.isCashSalesList) {
                        if (utils!!.isConnectingToInternet(mActivity)) {
                            cashSalesListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            else
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_english)
                                )
                        }
                    }
                }

                if (utils!!.isConnectingToInternet(mActivity)) {
                    // While a query is active, pagination is rebound with hasNextPage false and no
                    // loading row. This stops search results from triggering page loads.
                    if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                        hasNextPage = false
                        if (paginate != null) paginate!!.unbind()
                        if (cashSalesListAdapter != null) paginate =
                            Paginate.with(rvCashSales, this@CashSalesListActivity)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false).build()
                    } else if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
                        if (hasNextPage) {
                            setupPagination()
                        } else {
                            setupWithoutPagination()
                        }
                    }
                }
            }
        })

        // Tapping the trailing drawable clears the search text
        edtSearch.setOnTouchListener { _: View?, event: MotionEvent ->
            @Suppress("DEPRECATION")
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 is the right-hand drawable, which is null when none is set.
                if (edtSearch.compoundDrawables[2] != null) {
                    // The clear icon's left edge is computed in view-relative coordinates,
                    // matching event.x. Example: width 600, icon 48, left padding 16 gives 536, so
                    // a touch at x ≥ 536 clears the field.
                    val clearButtonStart: Int =
                        (edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width()) - edtSearch.compoundPaddingLeft
                    if (event.x >= clearButtonStart) {
                        edtSearch.setText("")
                    } else {
                    }
                }
            }
            // Returning false lets the EditText still handle the touch, for cursor placement and
            // the keyboard.
            false
        }

        refreshContent()

        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        edtRole.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val roleData = parent.getItemAtPosition(position) as RoleData
                setRoleData(roleData)
            }

        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            // The cast selects the Serializable overload of putExtra, which accepts a null role
            // id; no putExtra(String, Int?) exists.
            intent.putExtra("roleId", selectedRoleId as Serializable?)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val userData = parent.getItemAtPosition(position) as UserData
                setEmployeeData(userData)
            }

        edtStore.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val storeData = parent.getItemAtPosition(position) as StoreData
                setStoreData(storeData)
            }

        edtState.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val companyData = parent.getItemAtPosition(position) as CompanyData
                setCompanyData(companyData)
            }

        // The initial load runs only when the cash-sales list is enabled. Otherwise the block
        // below shows the no-data view and hides the list and search.
        if (LandingPageActivity.isCashSalesList) {
            if (utils!!.isConnectingToInternet(mActivity)) {
                cashSalesListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
            }
        }


        if (!LandingPageActivity.isCashSalesList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCashSales.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

        tvClear.setOnClickListener {
            // When the profile has exactly one store, Clear keeps that store selected instead of
            // blanking it. The filter therefore stays scoped to the user's only store.
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = LandingPageActivity.profileStoreList[0].storeId?.trim() ?: ""
                selectedStoreName =
                    LandingPageActivity.profileStoreList[0].storeName?.trim() ?: ""
                edtStore.setText(selectedStoreName)
                // In Hindi the field shows storeNameHi, falling back to the English name, then to
                // empty. selectedStoreName always holds the English name.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    val storeNameHi = LandingPageActivity.profileStoreList[0].storeNameHi
                    if (storeNameHi != null && !storeNameHi.trim { it <= ' ' }
                            .equals("", ignoreCase = true))
                        edtStore.setText(storeNameHi.trim())
                    else if (selectedStoreName != null && !selectedStoreName!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true))
                        edtStore.setText(selectedStoreName!!.trim())
                    else
                        edtStore.setText("")
                } else {
                    if (selectedStoreName != null && !selectedStoreName!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true))
                        edtStore.setText(selectedStoreName!!.trim())
                    else
                        edtStore.setText("")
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

            // Clear sets the role and employee ids to 0, while their initial value is null.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()

            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()

            // Resets the view state before reloading the list with the cleared filters.
            refreshContent()

            if (LandingPageActivity.isCashSalesList) {
                if (utils!!.isConnectingToInternet(mActivity)) {
                    cashSalesListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                }
            }
        }
    }

}
