package com.quadaro.gramhaat.activities.collection.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.PendingCollectionListAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.PendingCollectionData
import com.paginate.Paginate
import java.util.ArrayList

class PendingCollectionListFragment : Fragment(), Paginate.Callbacks, SwipeRefreshLayout.OnRefreshListener{

    internal lateinit var mActivity: CollectionDashboardActivity
    private lateinit var tvNoDataFound: TextView
    private lateinit var edtSearch: EditText
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvCollection: RecyclerView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutFilter: LinearLayout
    private lateinit var ivSearchFilterStore: AppCompatImageView
    private lateinit var tvFilterStoreTitle: AppCompatTextView
    internal lateinit var edtFilterStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvStateTitle: AppCompatTextView
    internal lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    internal lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView

    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView

    private lateinit var btnCreate: AppCompatButton

    internal lateinit var utils: Utils

    private lateinit var pendingCollectionListAdapter: PendingCollectionListAdapter

    private var loading = false
    private var hasNextPage: Boolean = false
    private var currentPageNo: Int = 0
    private var totalPages: Int = 0

    private var paginate: Paginate? = null

    private var threshold = 1

    var lastTextEdit: Long = 0

    var handler: Handler = Handler(Looper.getMainLooper())

    private var pendingCollectionDataList: ArrayList<PendingCollectionData> = ArrayList()

    private lateinit var relParent: RelativeLayout

    private fun findViews(view: View) {
        edtSearch = view.findViewById(R.id.edtSearch)
        btnCreate = view.findViewById(R.id.btnCreate)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh.setOnRefreshListener(this)
        // Four colours are passed, alternating orange and primary text, and the refresh spinner
        // cycles through them.
        layoutSwipeRefresh.setColorSchemeColors(
                GramHaatApplication.resource.getColor(R.color.color_orange,null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text,null),
                GramHaatApplication.resource.getColor(R.color.color_orange,null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text,null)
        )
        rvCollection = view.findViewById(R.id.listData)
        relParent = view.findViewById(R.id.relMain)
        layoutSearch = view.findViewById(R.id.layoutSearch)

        layoutFilter = view.findViewById(R.id.layoutFilter)
        ivSearchFilterStore = view.findViewById(R.id.ivSearchFilterStore)
        tvFilterStoreTitle = view.findViewById(R.id.tvFilterStoreTitle)
        edtFilterStore = view.findViewById(R.id.edtFilterStore)
        ivSearchState = view.findViewById(R.id.ivSearchState)
        tvStateTitle = view.findViewById(R.id.tvStateTitle)
        edtState = view.findViewById(R.id.edtState)
        ivSearchRole = view.findViewById(R.id.ivSearchRole)
        tvRoleTitle = view.findViewById(R.id.tvRoleTitle)
        edtRole = view.findViewById(R.id.edtRole)
        ivSearchEmployee = view.findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = view.findViewById(R.id.tvEmployeeTitle)
        edtEmployee = view.findViewById(R.id.edtEmployee)

        layoutTotalWithClear = view.findViewById(R.id.layoutTotalWithClear)
        tvTotalTitle = view.findViewById(R.id.tvTotalTitle)
        tvTotal = view.findViewById(R.id.tvTotal)
        tvClear = view.findViewById(R.id.tvClear)

        btnCreate.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE

        val layoutManager = LinearLayoutManager(mActivity)
        rvCollection.layoutManager = layoutManager
        rvCollection.itemAnimator = DefaultItemAnimator()

        // Throws if no language is stored in the session. Only an exact match with lbl_hi selects
        // the Hindi labels; any other value falls back to English.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_pending_collection_hindi)
            // When isCollectionList is false, the empty-state text shows the no-permission message
            // instead of the no-data message.
            if(LandingPageActivity.isCollectionList){
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_pending_collection_found_hindi)
            } else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvFilterStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)

            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_pending_collection_english)
            if(LandingPageActivity.isCollectionList){
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_pending_collection_found)
            } else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvFilterStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)

            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }

        layoutFilter.visibility = View.VISIBLE

        layoutTotalWithClear.visibility = View.VISIBLE
    }

    override fun onRefresh() {
        // The search term is cleared before reloading, so pull-to-refresh starts from an empty
        // search box.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            pendingCollectionListPullRefreshAPICall()
        } else {
            // The refresh request is skipped offline, so the spinner must be stopped here or it
            // keeps spinning.
            layoutSwipeRefresh.isRefreshing = false
            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else{
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    override fun onLoadMore() {
        // Set before the network check so Paginate sees a load in progress and does not fire
        // onLoadMore again while this page is being fetched.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Cleared when offline so a later scroll can trigger the load again. Otherwise
            // isLoading would stay true and pagination would stall for good.
            loading = false
            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else{
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate reads this flag to decide whether it may call onLoadMore.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // All items count as loaded once the server reports no next page or the current page
        // reaches the total. For example, page 3 of 3 gives true, and Paginate then stops calling
        // onLoadMore.
        return !hasNextPage || currentPageNo >= totalPages
    }

    private fun setupPagination() {
        // The previous Paginate is unbound before a new one is bound, so two instances never watch
        // the same RecyclerView and request pages twice.
        if (paginate != null) {
            paginate!!.unbind()
        }
        pendingCollectionListAdapter = PendingCollectionListAdapter(mActivity, pendingCollectionDataList)
        // Reset because a new Paginate treats a true flag as a load still in flight and would
        // never request the first extra page.
        loading = false
        pendingCollectionListAdapter.removeAllChildViews(rvCollection)

        rvCollection.adapter = pendingCollectionListAdapter
        // With a threshold of 1, loading starts when the last visible item is within one position
        // of the end. The loading row is shown at the bottom while a page is fetched.
        paginate = Paginate.with(rvCollection, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true)
                .build()

    }

    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        pendingCollectionListAdapter = PendingCollectionListAdapter(mActivity, pendingCollectionDataList)
        loading = false

        rvCollection.adapter = pendingCollectionListAdapter
        // Same binding as setupPagination, but with no loading row appended and the existing child
        // views left in place.
        paginate = Paginate.with(rvCollection, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false)
                .build()

    }

}
