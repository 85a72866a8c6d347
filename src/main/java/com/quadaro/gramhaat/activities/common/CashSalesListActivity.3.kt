package com.quadaro.gramhaat.activities.common

import android.os.Bundle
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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.paginate.Paginate

/**
 * Shows the cash sales list with its filters, pull-to-refresh and pagination.
 */
class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    lateinit var utils: Utils
    lateinit var mActivity: CashSalesListActivity
    private var module: String? = ""
    var selectedStoreId: String? = ""
    private var selectedStoreName: String? = ""

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var edtSearch: EditText
    private lateinit var fabAddCashSales: FloatingActionButton
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvCashSales: RecyclerView
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var tvTitle: TextView
    private lateinit var layoutFilter: LinearLayout
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var tvStoreTitle: AppCompatTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvStateTitle: AppCompatTextView
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView
    private lateinit var cashSalesDataList: ArrayList<CashSalesData>
    private lateinit var cashSalesListAdapter: CashSalesListAdapter
    private var paginate: Paginate? = null
    private var loading = false
    private var hasNextPage = false
    private var totalPages = 0
    private var currentPageNo = 0
    var lastTextEdit: Long = 0
    private var threshold = 0

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        fabAddCashSales = findViewById(R.id.fabAdd)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The colors alternate orange and primary text across the refresh animation.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            ),
        )
        rvCashSales = findViewById(R.id.listData)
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

        fabAddCashSales.visibility = View.GONE

        layoutSearch.visibility = View.VISIBLE

        // Uses mActivity, so mActivity must be assigned before this method runs or the lateinit
        // access throws.
        rvCashSales.layoutManager = LinearLayoutManager(mActivity)
        rvCashSales.itemAnimator = DefaultItemAnimator()

        // The stored language must be set; a null value makes the non-null assertion throw.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_cash_sales_hindi)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_hindi)
            // The same empty view tells the user either that there is no data or that viewing is
            // not allowed, depending on the landing page flag.
            if (LandingPageActivity.isCashSalesList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_english)
            if (LandingPageActivity.isCashSalesList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }
        // Filters and total are shown only when opened from the dashboard
        if (module != null && module!!.isNotBlank() && module!!.equals(
                GramHaatApplication.resource.getString(
                    R.string.lbl_dashboard
                ), ignoreCase = true
            )
        ) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            // Each field keeps its default empty string unless its key is present in the extras.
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

    /**
     * Pull to Refresh
     */
    override fun onRefresh() {
        // The search text is cleared before reloading so the refreshed list is not filtered by an
        // old query.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            cashSalesListPullRefreshAPICall()
        } else {
            // Without a request to end it, the spinner would keep turning, so it is stopped here
            // when offline.
            layoutSwipeRefresh.isRefreshing = false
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

    /**
     * Pagination
     */
    override fun onLoadMore() {
        // Set before the network check so Paginate does not fire a second load while this one is
        // starting; the offline branch clears it again so a later scroll can retry.
        loading = true

        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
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

    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Paging is finished once the page counter reaches the page total, for example totalPages 3
     * and currentPageNo 3; when the last response reports no next page, this returns true whatever
     * the counters hold.
     */
    override fun hasLoadedAllItems(): Boolean {
        return if (hasNextPage) {
            currentPageNo >= totalPages
        } else {
            // no next page: nothing more to load
            true
        }
    }

    private fun setupPagination() {
        // The previous Paginate is unbound first, or two instances would stay attached to the same
        // RecyclerView and both call onLoadMore.
        if (paginate != null) {
            paginate!!.unbind()
        }
        cashSalesListAdapter = CashSalesListAdapter(mActivity, cashSalesDataList)
        // A fresh adapter starts with no request in flight; a leftover true would block the new
        // Paginate from ever loading.
        loading = false
        cashSalesListAdapter.removeAllChildViews(rvCashSales)
        rvCashSales.adapter = cashSalesListAdapter
        // With the threshold left at 0, the next page is requested only when the last row becomes
        // visible; the extra loading row appears while a page is fetched.
        paginate =
            Paginate.with(rvCashSales, this).setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true).build()
    }

    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        cashSalesListAdapter = CashSalesListAdapter(mActivity, cashSalesDataList)
        loading = false
        rvCashSales.adapter = cashSalesListAdapter
        // Paginate stays bound so its callbacks remain wired, but no loading row is added to the
        // list.
        paginate =
            Paginate.with(rvCashSales, this).setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false).build()
    }

}
