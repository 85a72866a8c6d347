package com.quadaro.gramhaat.activities.common

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.InquiryListAdapter
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.paginate.Paginate
import java.util.ArrayList

class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal lateinit var utils: Utils
    internal lateinit var mActivity: InquiryListActivity
    /**
     * Starts at 0 and is compared with totalPages in hasLoadedAllItems.
     */
    private var currentPageNo: Int = 0
    private lateinit var toolBar: Toolbar
    internal lateinit var inquiryDataList: ArrayList<InquiryData>
    private lateinit var inquiryListAdapter: InquiryListAdapter
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvInquiry: RecyclerView
    private lateinit var edtSearch: EditText
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutFilter: LinearLayout
    internal var loading: Boolean = false
    internal var hasNextPage: Boolean = false
    private var paginate: Paginate? = null
    internal var totalPages: Int = 0
    private var threshold: Int = 0
    private lateinit var tvNoDataFound: TextView
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var layoutTotalWithClear: LinearLayout
    private var module: String? = ""
    internal var selectedStoreId: String? = ""
    private var selectedStoreName: String? = ""

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh.setOnRefreshListener(this)
        layoutSwipeRefresh.setColorSchemeColors(
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null),
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null)
        )
        rvInquiry = findViewById(R.id.listData)
        relParent = findViewById(R.id.relMain)
        layoutSearch = findViewById(R.id.layoutSearch)
        layoutFilter = findViewById(R.id.layoutFilter)
        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        ivSearchState = findViewById(R.id.ivSearchState)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)
        ivSearchRole = findViewById(R.id.ivSearchRole)
        tvRoleTitle = findViewById(R.id.tvRoleTitle)
        edtRole = findViewById(R.id.edtRole)
        ivSearchEmployee = findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = findViewById(R.id.tvEmployeeTitle)
        edtEmployee = findViewById(R.id.edtEmployee)
        layoutTotalWithClear = findViewById(R.id.layoutTotalWithClear)
        tvTotalTitle = findViewById(R.id.tvTotalTitle)
        tvTotal = findViewById(R.id.tvTotal)
        tvClear = findViewById(R.id.tvClear)
        layoutSearch.visibility = View.VISIBLE

        // mActivity must be assigned before findViews runs, or the lateinit read throws.
        val mLayoutManager = LinearLayoutManager(mActivity)
        rvInquiry.layoutManager = mLayoutManager
        rvInquiry.itemAnimator = DefaultItemAnimator()

        // selectedLanguage must be non-null here, or `!!` throws. Only an exact match with lbl_hi
        // picks the Hindi labels.
        if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = resource.getString(R.string.lbl_inquiries_hindi)
            edtSearch.hint = resource.getString(R.string.lbl_search_inquiry_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
            // The empty-list text depends on isInquiryList: it reads "no inquiries" when the list
            // may be viewed and "no permission" otherwise.
            if (LandingPageActivity.isInquiryList) {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_inquiry_found_hindi)
            } else {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
        } else {
            tvTitle!!.text = resource.getString(R.string.lbl_inquiries)
            edtSearch.hint = resource.getString(R.string.lbl_search_inquiry_english)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
            if (LandingPageActivity.isInquiryList) {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_inquiry_found)
            } else {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }

        // The filter bar and the total/clear row show only when module equals the dashboard label,
        // ignoring case. A missing or blank module hides both.
        if (!module.isNullOrBlank() && module.equals(resource.getString(R.string.lbl_dashboard), ignoreCase = true)) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            // Each extra is read only when its key is present, so absent keys keep the ""
            // defaults.
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (intent.extras!!.containsKey("storeId")) {
                selectedStoreId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                selectedStoreName = intent.getStringExtra("storeName")
            }
        }
    }

    // on pull refresh
    override fun onRefresh() {
        // The search box is emptied and the keyboard hidden before the list is reloaded.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            inquiryListPullRefreshAPICall()
        } else {
            // No call is made when offline, so the spinner must be stopped here or it keeps
            // spinning.
            layoutSwipeRefresh.isRefreshing = false
            // Unlike findViews, a null language here just falls through to English.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    // on scroll load more
    override fun onLoadMore() {
        // Set before the connectivity check so isLoading() blocks repeated onLoadMore calls while
        // a page is fetched. It is reset when offline so the next scroll can retry.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    // check loading listener state
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    // check for all items loaded
    override fun hasLoadedAllItems(): Boolean {
        // Paging stops once the server reports no next page or the current page reaches the total.
        // For example, page 3 of 3 stops it, and so does totalPages still at 0.
        return !hasNextPage || currentPageNo >= totalPages
    }

    // setup pagination
    internal fun setupPagination() {
        // Unbind any earlier Paginate first so only one set of callbacks stays attached to
        // rvInquiry.
        if (paginate != null)
            paginate!!.unbind()
        inquiryListAdapter = InquiryListAdapter(mActivity, inquiryDataList)
        // A new adapter means a new list, so any pending load state is dropped.
        loading = false
        // Only the paginated setup clears the old child views before the new adapter is attached.
        inquiryListAdapter.removeAllChildViews(rvInquiry)
        rvInquiry.adapter = inquiryListAdapter
        // Adds a loading row at the list end and calls onLoadMore when the scroll comes within
        // threshold items of it.
        paginate = Paginate.with(rvInquiry, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    // setup without pagination
    internal fun setupWithoutPagination() {
        if (paginate != null)
            paginate!!.unbind()
        inquiryListAdapter = InquiryListAdapter(mActivity, inquiryDataList)
        loading = false
        rvInquiry.adapter = inquiryListAdapter
        // Same binding without the loading row, so the list shows no footer spinner.
        paginate = Paginate.with(rvInquiry, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    private var ivBack: ImageView? = null

    /**
     * Bound to the main looper, so posted tasks run on the UI thread and may touch views.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    var lastTextEdit: Long = 0
    private var tvTitle: TextView? = null

    internal var edtStore: AppCompatAutoCompleteTextView? = null
    internal var edtState: AppCompatAutoCompleteTextView? = null
    internal var edtRole: AppCompatAutoCompleteTextView? = null
    internal var edtEmployee: AppCompatAutoCompleteTextView? = null

}
