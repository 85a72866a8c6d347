package com.quadaro.gramhaat.activities.tola

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.TolaListAdapter
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate

import java.util.ArrayList

/**
 * Tola listing screen with a debounced search box, filters for state, store, role and employee,
 * and paged loading through Paginate.
 */
class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private lateinit var mActivity: TolaListActivity
    private lateinit var utils: Utils

    private lateinit var ivBack: ImageView
    private lateinit var toolBar: Toolbar
    private lateinit var edtSearch: EditText
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var rvTola: RecyclerView

    private var tolaListAdapter: TolaListAdapter? = null
    private var paginate: Paginate? = null
    private var hasNextPage = false
    private var tvNoDataFound: TextView? = null


    //Filter other screens
    private lateinit var tvClear: AppCompatTextView
    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchEmployee: AppCompatImageView

    private var module: String? = ""
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null
    var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    private var inquiryId: Int? = null
    private var tolaDataList: ArrayList<TolaData>? = null
    /**
     * Passed to Paginate as its loading trigger threshold when pagination is rebound during a
     * search.
     */
    private var threshold = 0
    private val inputFinishChecker: Runnable
    private val startCreateTolaResult: ActivityResultLauncher<Intent>
    private val startRoleListResult: ActivityResultLauncher<Intent>
    private val startUserListResult: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)

        mActivity = this
        utils = Utils()

        receiveIntent()
        findViews()

        setSupportActionBar(toolBar)

        ivBack.setOnClickListener { finish() }
        val recyclerClickListener: ClickListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {

                // Rows react only when LandingPageActivity.isTolaDetail is set; otherwise a
                // no-permission toast is shown in Hindi or English.
                if (LandingPageActivity.isTolaDetail) {
                    if (module != null && !module.isNullOrBlank()) {
                        // Opened from the dashboard, a row opens TolaDetailActivity. The activity
                        // is launched even when the row has no id, just without the "tolaId"
                        // extra.
                        if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {
                            val intent = Intent(mActivity, TolaDetailActivity::class.java)
                            if (tolaListAdapter!!.tolaDataList!![position].id != null) {
                                intent.putExtra("tolaId", tolaListAdapter!!.tolaDataList!![position].id!!)
                            }
                            startCreateTolaResult.launch(intent)
                            return
                        }
                    }

                    // In any other module, a tap links the tola to an inquiry. The confirm dialog
                    // appears only when both the tola id and inquiryId are present, and inquiryId
                    // is not 0.
                    if (tolaListAdapter!!.tolaDataList!![position].id != null && inquiryId != null && inquiryId != 0) {
                        confirmInquiryToTolaDialog(mActivity as AppCompatActivity, inquiryId!!, tolaListAdapter!!.tolaDataList!![position].id!!)
                    }

                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                    } else {
                        Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                    }
                }
            }

            override fun onLongClick(view: View, position: Int) {}
        }

        rvTola.addOnItemTouchListener(RecyclerTouchListener(mActivity as Context, rvTola, recyclerClickListener))

        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending search, so it runs only after typing pauses
                // for Constants.delayUserStopTyping ms.
                handler.removeCallbacks(inputFinishChecker)

                // The end drawable swaps between search and clear icons. The touch listener treats
                // that slot as a clear button.
                if (s.isNotEmpty())
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                else
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
            }

            override fun afterTextChanged(s: Editable) {
                // A non-empty term is searched after the delay. Emptying the box reloads the full
                // list right away, but only when LandingPageActivity.isTolaList allows it.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping.toLong())
                } else {
                    if (LandingPageActivity.isTolaList) {
                        if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
                            tolaListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_internet_connection_english))
                            }
                        }
                    }
                }

                // Pagination is redone on every text change.
                if (utils.isConnectingToInternet(mActivity as AppCompatActivity)) {
                    // Trimming makes a term of only spaces count as empty here, even though the
                    // untrimmed check above still schedules a search for it.
                    if (edtSearch.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        // While a term is present, hasNextPage is reset and Paginate is rebound
                        // without a loading row. The rebinding is skipped if no adapter exists
                        // yet.
                        hasNextPage = false
                        paginate?.unbind()

                        if (tolaListAdapter != null) {
                            paginate = Paginate.with(rvTola, (mActivity as TolaListActivity))
                                    .setLoadingTriggerThreshold(threshold)
                                    .addLoadingListItem(false).build()
                        }
                    } else if (tolaDataList != null && tolaDataList!!.size > 0)
                        if (hasNextPage) {
                            setupPagination()
                        } else {
                            setupWithoutPagination()
                        }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        // Detects a tap on the end drawable. Slot 2 of compoundDrawables is the right-hand one.
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch.compoundDrawables[2] != null) {
                    val eventX = event.x
                    val drawableWidth = edtSearch.compoundDrawables[2].bounds.width()
                    // x is the view width minus the icon width, and the hit area extends left by
                    // compoundPaddingLeft. Example: width 600, icon 48, left padding 16 gives x =
                    // 552, so taps at 536 or more clear the text.
                    val x = edtSearch.right - edtSearch.left - drawableWidth
                    if (eventX >= x - edtSearch.compoundPaddingLeft) {
                        // Clearing the text goes through afterTextChanged, which reloads the full
                        // list.
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch for cursor and keyboard.
            false
        }

        refreshContent()

        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        edtRole.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val roleData = parent.getItemAtPosition(position) as RoleData
                setRoleData(roleData)
            }

        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            // The user picker receives the current state, store and role filters as extras.
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val userData = parent.getItemAtPosition(position) as UserData
                setEmployeeData(userData)
            }

        edtStore.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val storeData = parent.getItemAtPosition(position) as StoreData
                setStoreData(storeData)
            }

        edtState.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val companyData = parent.getItemAtPosition(position) as CompanyData
                setCompanyData(companyData)
            }

        //Done after refresh data
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
                tolaListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        // Without list permission, only the no-data message is shown. The list and the search bar
        // stay hidden.
        if (!LandingPageActivity.isTolaList) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvTola.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

        tvClear.setOnClickListener {
            // If the profile has exactly one store, Clear resets the store filter to that store
            // instead of blanking it.
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                // A store id or name that is null or blank becomes "". Other values are trimmed.
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && !LandingPageActivity.profileStoreList[0].storeId!!.isBlank()) LandingPageActivity.profileStoreList[0].storeId!!.trim() else ""
                selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.isBlank()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else ""
                edtStore.setText(selectedStoreName)
                // In Hindi, storeNameHi is shown when it is not blank, with storeName as the
                // fallback. selectedStoreName always keeps the English name.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null &&
                        LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' } != ""
                    ) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null &&
                            LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' } != ""
                        ) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtStore.setText("")
                        }
                    }
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null &&
                        LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' } != ""
                    ) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore.setText("")
                    }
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

            // Role and employee ids become 0 after a clear, not their initial null. The roleId
            // extra sent to UserListActivity is therefore 0 from then on.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()

            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()

            // Content is refreshed before the list reload, the same order as at startup.
            refreshContent()
            if (LandingPageActivity.isTolaList) {
                if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
                    tolaListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity as AppCompatActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

}
