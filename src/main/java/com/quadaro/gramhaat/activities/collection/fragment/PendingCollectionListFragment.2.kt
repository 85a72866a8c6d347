package com.quadaro.gramhaat.activities.collection.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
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
import com.quadaro.gramhaat.activities.adapter.PendingCollectionListAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.collection.CreateCollectionActivity
import com.quadaro.gramhaat.activities.collection.PendingCollectionDetailActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.collection.PendingCollectionData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate

class PendingCollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Assigned in onViewCreated. Touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: CollectionDashboardActivity
    lateinit var utils: Utils

    //Button
    private var btnCreate: AppCompatButton? = null

    //ImageView
    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchEmployee: AppCompatImageView? = null

    //TextView
    private var tvNoDataFound: TextView? = null

    //RecyclerView
    private var rvCollection: RecyclerView? = null
    private var pendingCollectionListAdapter: PendingCollectionListAdapter? = null
    private var pendingCollectionDataList: ArrayList<PendingCollectionData?> = ArrayList()

    //SearchView
    private var layoutSearch: RelativeLayout? = null
    private var edtSearch: EditText? = null
    private var tvClear: AppCompatTextView? = null

    //Pagination
    private var hasNextPage: Boolean = false
    private var paginate: Paginate? = null
    /**
     * 0 means a load triggers only when the last item becomes visible.
     */
    private var threshold = 0 // set the threshold for pagination

    lateinit var edtState: AppCompatAutoCompleteTextView
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    lateinit var edtFilterStore: AppCompatAutoCompleteTextView
    var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null

    // This will be called when swipe to refresh
    override fun onRefresh() {
        refreshContent()
        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                if (edtSearch!!.text.toString().isNotEmpty() ||
                    (selectedStateId != null && selectedStateId!!.isNotEmpty()) ||
                    (selectedStoreId != null && selectedStoreId!!.isNotEmpty()) ||
                    (selectedRoleId != null && selectedRoleId != 0) ||
                    (selectedEmployeeId != null && selectedEmployeeId != 0)
                ) {
                    pendingCollectionListAPICall()
                } else if (!SessionManager.isOfflineModeSync && pendingCollectionDataList.isEmpty()) {
                    pendingCollectionListAPICall()
                }
            } else {
                // The no-internet toast appears only when nothing is shown, so refreshing over
                // cached data stays silent.
                if (!SessionManager.isOfflineModeSync && pendingCollectionDataList.isEmpty()) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

    // This will be called when scroll to refresh
    override fun onLoadMore() {
        // With no next page, the scroll listener is unbound so it cannot trigger again. The rest
        // of this call still runs.
        if (!hasNextPage && paginate != null) {
            paginate!!.unbind()
        }
        if (utils.isConnectingToInternet(mActivity)) {
            // A filter counts as active when the search text is non-empty, a state or store id is
            // non-empty, or a role or employee id is non-zero. "" and 0 are the cleared values.
            if (edtSearch!!.text.toString().isNotEmpty() ||
                (selectedStateId != null && selectedStateId!!.isNotEmpty()) ||
                (selectedStoreId != null && selectedStoreId!!.isNotEmpty()) ||
                (selectedRoleId != null && selectedRoleId != 0) ||
                (selectedEmployeeId != null && selectedEmployeeId != 0)
            ) {
                pendingCollectionListAPICall()
            } else if (!SessionManager.isOfflineModeSync && pendingCollectionDataList.isNotEmpty()) {
                pendingCollectionListAPICall()
            }
        }
    }

    /**
     * Always false, so hasLoadedAllItems() is the only thing that stops further load triggers.
     */
    override fun isLoading(): Boolean {
        return false
    }

    // to avoid infinite loop because of threshold == 0 set this true when your last item has reached
    override fun hasLoadedAllItems(): Boolean {
        // An empty list counts as fully loaded, so a threshold of 0 cannot make Paginate call
        // onLoadMore repeatedly on an empty view.
        return if (pendingCollectionDataList.isNullOrEmpty()) {
            true
        } else {
            !hasNextPage
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be CollectionDashboardActivity, otherwise this cast throws.
        mActivity = activity as CollectionDashboardActivity
        utils = Utils()

        findViews(view)

        rvCollection!!.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity, rvCollection!!,
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Opening details requires the view permission. Position indexes the
                        // adapter's list, not pendingCollectionDataList.
                        if (LandingPageActivity.isCollectionDetail) {
                            if (pendingCollectionListAdapter!!.pendingCollectionDataList != null &&
                                pendingCollectionListAdapter!!.pendingCollectionDataList!!.size > 0
                            ) {
                                val intent = Intent(mActivity, PendingCollectionDetailActivity::class.java)
                                // When the item has no id, the detail screen is started without a
                                // "collectionId" extra.
                                if (pendingCollectionListAdapter!!.pendingCollectionDataList!![position].id != null) {
                                    intent.putExtra(
                                        "collectionId",
                                        pendingCollectionListAdapter!!.pendingCollectionDataList!![position].id!!
                                    )
                                }
                                intent.putExtra("mode", "view")
                                // Uses the same result launcher as the create button.
                                startCreateCollectionResult.launch(intent)
                            }
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                                )
                            } else {
                                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_view))
                            }
                        }
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                })
        )

        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending finish check, so only the last keystroke's
                // post survives Constants.delayUserStopTyping.
                handler.removeCallbacks(inputFinishChecker)
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isCollectionList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            pendingCollectionListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }
                }
                // while searching, pagination is reset; once cleared, the list's pagination is restored
                if (utils.isConnectingToInternet(mActivity)) {
                    // Trimming drops spaces and control characters, so a spaces-only query is
                    // treated as empty here and pagination is restored, even though
                    // afterTextChanged posted a delayed search for it.
                    val text = s.toString().trim { it <= ' ' }
                    if (text.isNotEmpty()) {
                        // Once hasNextPage is false, hasLoadedAllItems() returns true, so the
                        // rebuilt Paginate never triggers onLoadMore during a search.
                        hasNextPage = false
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (pendingCollectionListAdapter != null) {
                            // No loading row is added, and with threshold 0, loading triggers only
                            // when the last item is reached.
                            paginate = Paginate.with(rvCollection!!, this@PendingCollectionListFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false).build()
                        }
                    } else {
                        // Restores the pagination mode that matches the last known hasNextPage,
                        // only when the list already holds items.
                        if (pendingCollectionDataList != null && pendingCollectionDataList!!.isNotEmpty()) {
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

        edtSearch!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 is the right-hand compound drawable, either the search or the clear icon
                // set by the watcher.
                if (edtSearch!!.compoundDrawables[2] != null) {
                    // The touch x is measured from the view's left edge, so this tests whether the
                    // tap landed within the end drawable's width of the right side. For example,
                    // with a 600 px wide field, a 48 px icon and 16 px left compound padding, taps
                    // at x >= 536 clear the text.
                    if (event.x >= (edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft)) {
                        // Clearing the text fires afterTextChanged with an empty value, which
                        // reloads the unfiltered list and restores pagination.
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch for cursor and keyboard.
            false
        }

        btnCreate!!.setOnClickListener {
            if (LandingPageActivity.isCollectionCreate) {
                val intent = Intent(mActivity, CreateCollectionActivity::class.java)
                intent.putExtra("mode", "insert")
                startCreateCollectionResult.launch(intent)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform))
                }
            }
        }

        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        // Without list permission, only the no-data message is shown, and the list and search bar
        // are hidden.
        if (!LandingPageActivity.isCollectionList) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvCollection!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
        }

        refreshContent()

        ivSearchRole!!.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        edtRole.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            // The role adapter must hold RoleData items, otherwise this cast throws.
            val selectedRoleInfo = obj as RoleData
            setRoleData(selectedRoleInfo)
        }

        ivSearchEmployee!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            // The current state, store and role filters are passed so the user list can be
            // narrowed. roleId may be null or 0 when no role is chosen.
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            val selectedUserInfo = obj as UserData
            setEmployeeData(selectedUserInfo)
        }

        edtFilterStore.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val obj = parent.getItemAtPosition(position)
                val selectedStoreInfo = obj as StoreData
                setStoreData(selectedStoreInfo)
            }

        edtState.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            val selectedCompanyInfo = obj as CompanyData
            setCompanyData(selectedCompanyInfo)
        }

        tvClear!!.setOnClickListener {
            // With exactly one profile store, clearing resets the store filter to that store
            // instead of emptying it. The id is then non-empty, so later refreshes and load-mores
            // take the filtered path. For example, a storeId of " 12 " becomes "12".
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null &&
                    LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()
                ) {
                    LandingPageActivity.profileStoreList[0].storeId!!.trim()
                } else {
                    ""
                }
                selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null &&
                    LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank()
                ) {
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                } else {
                    ""
                }

                edtFilterStore.setText(selectedStoreName)

                // The field shows the Hindi store name when Hindi is selected and that name is not
                // blank. It falls back to the English name, then to empty. selectedStoreName keeps
                // the English name.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null) {
                        if (!LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                        } else {
                            if (LandingPageActivity.profileStoreList[0].storeName != null) {
                                if (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                        .equals("", ignoreCase = true)
                                ) {
                                    edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                                } else {
                                    edtFilterStore.setText("")
                                }
                            } else {
                                edtFilterStore.setText("")
                            }
                        }
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null) {
                            if (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                    .equals("", ignoreCase = true)
                            ) {
                                edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                            } else {
                                edtFilterStore.setText("")
                            }
                        } else {
                            edtFilterStore.setText("")
                        }
                    }
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null) {
                        if (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtFilterStore.setText("")
                        }
                    } else {
                        edtFilterStore.setText("")
                    }
                }
            } else {
                selectedStoreId = ""
                selectedStoreName = ""

                edtFilterStore.setText(selectedStoreName)
            }

            // "" and 0 are the values the filter checks in onRefresh and onLoadMore treat as
            // unset.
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

            // After every filter is cleared, the list is reloaded when list permission allows it.
            refreshContent()
            if (LandingPageActivity.isCollectionList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    pendingCollectionListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

}
