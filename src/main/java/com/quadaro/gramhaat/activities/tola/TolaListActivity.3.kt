package com.quadaro.gramhaat.activities.tola

import android.view.View
import android.view.ViewGroup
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
import com.quadaro.gramhaat.activities.adapter.TolaListAdapter
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.paginate.Paginate
import java.util.ArrayList

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: TolaListActivity
    lateinit var utils: Utils
    private var module: String? = ""

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvNoDataFound: TextView
    private lateinit var edtSearch: EditText
    private lateinit var rvTola: RecyclerView
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutFilter: LinearLayout
    private lateinit var tolaListAdapter: TolaListAdapter
    private var currentPageNo = 0
    private var totalPages: Int = 0
    private var hasNextPage: Boolean = false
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
    var selectedStoreId: String? = ""
    private var selectedStoreName: String? = ""
    private var inquiryId: Int? = null
    private var tolaDataList: ArrayList<TolaData>? = null
    private var paginate: Paginate? = null
    private var loading: Boolean = false
    private var threshold: Int = 0

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The colours alternate so the refresh spinner cycles between orange and the primary text
        // colour.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            ),
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            )
        )
        rvTola = findViewById(R.id.listData)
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

        // mActivity has to be assigned before findViews runs, or this lateinit access throws.
        val rvLayoutManager = LinearLayoutManager(mActivity)
        rvTola.layoutManager = rvLayoutManager
        rvTola.itemAnimator = DefaultItemAnimator()
        layoutSearch.visibility = View.VISIBLE

        // The !! throws if no language was chosen, so SessionManager must be set up before this
        // screen opens.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {

            // The match is case-insensitive. module is read here, so receiveIntent must run before
            // findViews, or the title and filters always take the non-dashboard branch.
            if (!module.isNullOrBlank() && module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_tolas_hindi)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_select_tola_hindi)
            }

            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_tola_hindi)

            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)

            // When isTolaList() is false, an empty list is shown with the permission message
            // instead of a "no tola" message.
            if (LandingPageActivity.isTolaList()) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_tola_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

        } else {

            if (!module.isNullOrBlank() && module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_tolas)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_select_tola_english)
            }

            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_tola_english)

            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)

            if (LandingPageActivity.isTolaList()) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_tola_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }

        // Filters and totals are only shown when opened from the dashboard
        if (!module.isNullOrBlank() && module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                true
            )
        ) {
            // Filters and totals are shown only for the dashboard module.
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    private fun receiveIntent() {
        // Each key is checked first, so an absent extra keeps its default ("" or null) rather than
        // being overwritten.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                // getStringExtra can return null if the key holds a non-String value, which is why
                // module is nullable.
                module = intent.getStringExtra("module")
            }

            if (intent.extras!!.containsKey("inquiryId")) {
                // inquiryId stays null when the key is absent, which keeps "not passed" distinct
                // from 0.
                inquiryId = intent.getIntExtra("inquiryId", 0)
            }

            if (intent.extras!!.containsKey("storeId")) {
                selectedStoreId = intent.getStringExtra("storeId")
            }

            if (intent.extras!!.containsKey("storeName")) {
                selectedStoreName = intent.getStringExtra("storeName")
            }
        }
    }

    override fun onRefresh() {
        // The search text is cleared first so the refreshed list is not filtered by a stale query.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            tolaListPullRefreshAPICall()
        } else {
            // SwipeRefreshLayout starts its spinner before calling onRefresh, so it has to be
            // stopped here when no request is made.
            layoutSwipeRefresh.isRefreshing = false
            // Unlike findViews, a null selectedLanguage here just falls through to English.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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

    override fun onLoadMore() {
        // Set before the network check so Paginate sees a load in progress and does not trigger
        // onLoadMore again while this call runs.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Cleared when offline so a later scroll can retry; otherwise pagination would stay
            // blocked for good.
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
     * Paginate polls this flag while the list scrolls, so it must reflect the latest value of
     * loading.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * True when the server reported no further page or the page counter has reached the total,
     * e.g. totalPages 3 and currentPageNo 3. Either condition alone stops Paginate from calling
     * onLoadMore again.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    private fun setupPagination() {
        // Detaches any earlier Paginate from rvTola so two instances never drive the same list
        // after a refresh.
        paginate?.unbind()
        tolaListAdapter = TolaListAdapter(mActivity, tolaDataList)
        // Reset before the new Paginate is built so a flag left from an earlier load cannot block
        // the first page request.
        loading = false
        tolaListAdapter.removeAllChildViews(rvTola as ViewGroup)
        rvTola.adapter = tolaListAdapter
        // With the threshold at 0, a load is requested only once the last item is reached. The
        // extra list row shows progress while a page loads.
        paginate = Paginate.with(rvTola, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

}
