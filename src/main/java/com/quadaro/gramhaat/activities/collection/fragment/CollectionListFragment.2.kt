package com.quadaro.gramhaat.activities.collection.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CollectionListAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.collection.CreateCollectionActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.Calendar

class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal lateinit var utils: Utils
    internal lateinit var mActivity: CollectionDashboardActivity

    private lateinit var rvCollection: RecyclerView
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var edtSearch: EditText
    private lateinit var btnCreate: AppCompatButton

    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchEmployee: AppCompatImageView

    private lateinit var startCreateCollectionResult: ActivityResultLauncher<Intent>
    private lateinit var startRoleListResult: ActivityResultLauncher<Intent>
    private lateinit var startUserListResult: ActivityResultLauncher<Intent>

    private lateinit var inputFinishChecker: Runnable

    private var collectionListAdapter: CollectionListAdapter? = null

    private var collectionDataList = ArrayList<CollectionData>()
    private var paginate: Paginate? = null
    private var threshold: Int = 0
    private var hasNextPage: Boolean = false

    private lateinit var calendar: Calendar
    internal lateinit var edtState: AppCompatAutoCompleteTextView
    internal lateinit var edtFilterStore: AppCompatAutoCompleteTextView

    private lateinit var tvClear: AppCompatTextView

    internal lateinit var edtRole: AppCompatAutoCompleteTextView
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView

    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    internal var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null
    internal var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException unless this fragment is hosted by CollectionDashboardActivity.
        mActivity = activity as CollectionDashboardActivity
        utils = Utils()
        calendar = Calendar.getInstance()

        findViews(view)
        setMTDDate()

        rvCollection.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity, rvCollection, object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        if (LandingPageActivity.isCollectionDetail()) {
                            // The tap position indexes the adapter's own list, not
                            // collectionDataList. Taps are ignored while that list is null or
                            // empty.
                            if (collectionListAdapter!!.collectionDataList != null && collectionListAdapter!!.collectionDataList!!.size > 0) {
                                val intent: Intent = Intent(mActivity, CreateCollectionActivity::class.java)
                                // The collectionId extra is left out when the row has no id. The
                                // screen still opens in "view" mode.
                                if (collectionListAdapter!!.collectionDataList!![position].id != null) {
                                    intent.putExtra("collectionId", collectionListAdapter!!.collectionDataList!![position].id!!)
                                }
                                intent.putExtra("mode","view")
                                startCreateCollectionResult.launch(intent)
                            }
                        } else {
                            // The Hindi string is shown only when the saved language equals the
                            // lbl_hi resource value. Every other language gets English.
                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                            }
                        }
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                }
            ))

        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending inputFinishChecker. It therefore runs only
                // once the text has stayed unchanged for Constants.delayUserStopTyping ms.
                handler.removeCallbacks(inputFinishChecker)

                if (s.isNotEmpty()) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // Emptying the box reloads the unfiltered list, but only with list permission
                    // and a connection.
                    if (LandingPageActivity.isCollectionList()) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            collectionListAPICall()
                        } else {
                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                            }
                        }
                    }
                }

                if (utils.isConnectingToInternet(mActivity)) {
                    if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                        // For a non-blank query, the old Paginate binding is dropped and a new one
                        // is bound with hasNextPage cleared. It is rebuilt only once an adapter
                        // exists.
                        hasNextPage = false

                        if (paginate != null) {
                            paginate!!.unbind()
                        }

                        if (collectionListAdapter != null) {
                            paginate = Paginate.with(rvCollection, this@CollectionListFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    } else {
                        // With no query, paging mode is restored from the last known hasNextPage.
                        // This happens only when rows are already loaded.
                        if (collectionDataList != null && collectionDataList.size > 0) {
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

        // A tap on the right-hand drawable empties the search box
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable, set as either the
                // search or the clear icon.
                if (edtSearch.compoundDrawables[2] != null) {
                    // event.x is relative to the view. For example, with width 600, a 48 px
                    // drawable and compoundPaddingLeft 40, taps at x >= 512 count as hits.
                    if (event.x >= (edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds
                            .width() - edtSearch.compoundPaddingLeft)
                    ) {
                        // Clearing the text fires afterTextChanged with empty text, which reloads
                        // the full list.
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            false
        }

        btnCreate.setOnClickListener {
            if (LandingPageActivity.isCollectionCreate()) {
                val intent = Intent(mActivity, CreateCollectionActivity::class.java)
                // "insert" opens the create screen empty. Row taps instead pass "view" together
                // with a collectionId.
                intent.putExtra("mode","insert")
                startCreateCollectionResult.launch(intent)
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_perform))
                }
            }
        }

        // The first load needs both list permission and a connection. Otherwise only a toast is
        // shown.
        if (LandingPageActivity.isCollectionList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        // Without list permission, only the no-data view stays visible. The list and search bar
        // are hidden.
        if (!LandingPageActivity.isCollectionList()) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCollection.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

        // The create button is hidden without create permission. Its click handler also checks the
        // permission again.
        if (!LandingPageActivity.isCollectionCreate()) {
            btnCreate.visibility = View.GONE
        }

        refreshContent()

        ivSearchRole.setOnClickListener {
            val intent: Intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        edtRole.setOnItemClickListener { parent, _, position, _ ->
            val roleData = parent.getItemAtPosition(position) as RoleData
            setRoleData(roleData)
        }

        ivSearchEmployee.setOnClickListener {
            val intent: Intent = Intent(mActivity, UserListActivity::class.java)
            // The current state, store and role filters are passed along. Any of them may be null
            // before a selection is made.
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

        edtFilterStore.setOnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData
            setStoreData(storeData)
        }

        edtState.setOnItemClickListener { parent, _, position, _ ->
            val companyData = parent.getItemAtPosition(position) as CompanyData
            setCompanyData(companyData)
        }

        tvClear.setOnClickListener {
            // When the profile has exactly one store, Clear resets the store filter to that store
            // instead of emptying it.
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) "" else LandingPageActivity.profileStoreList[0].storeId!!.trim()
                selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) "" else LandingPageActivity.profileStoreList[0].storeName!!.trim()
                edtFilterStore.setText(selectedStoreName)
                // In Hindi, the field shows storeNameHi, falling back to storeName and then to
                // empty text. selectedStoreName always keeps the trimmed storeName.
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else {
                        edtFilterStore.setText("")
                    }
                } else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                } else {
                    edtFilterStore.setText("")
                }
            } else {
                selectedStoreId = ""
                selectedStoreName = ""
                edtFilterStore.setText(selectedStoreName)
            }

            // On Clear, state and store reset to "" while role and employee reset to 0. Code
            // reading these filters must treat both as "no filter".
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
            edtState.clearFocus()
            edtFilterStore.clearFocus()

            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()

            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()

            // The view is reset through refreshContent before the list is fetched again under the
            // cleared filters.
            refreshContent()
            if (LandingPageActivity.isCollectionList()) {
                if (utils.isConnectingToInternet(mActivity)) {
                    collectionListAPICall()
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }
}
