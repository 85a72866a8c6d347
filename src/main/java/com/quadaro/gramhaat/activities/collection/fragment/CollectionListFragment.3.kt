package com.quadaro.gramhaat.activities.collection.fragment

import android.os.Handler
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
import com.quadaro.gramhaat.activities.adapter.CollectionListAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.paginate.Paginate
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private lateinit var calendar: Calendar
    private var collectionListAdapter: CollectionListAdapter? = null
    private var currentPageNo : Int = 0
    private var hasNextPage: Boolean = false
    private lateinit var relParent: RelativeLayout
    private lateinit var rvCollection: RecyclerView
    private var totalPages: Int = 0
    lateinit var mActivity: CollectionDashboardActivity
    private lateinit var btnCreate: AppCompatButton
    private lateinit var tvNoDataFound: TextView
    private lateinit var edtSearch: EditText
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    var lastTextEdit:Long = 0
    private lateinit var layoutSearch: RelativeLayout

    private lateinit var layoutFilter: LinearLayout
    private lateinit var ivSearchFilterStore: AppCompatImageView
    private lateinit var tvFilterStoreTitle: AppCompatTextView
    lateinit var edtFilterStore: AppCompatAutoCompleteTextView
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


   private fun findViews(view: View){
       edtSearch = view.findViewById(R.id.edtSearch)
       btnCreate = view.findViewById(R.id.btnCreate)
       tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
       layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
       layoutSwipeRefresh.setOnRefreshListener(this)
       // Orange and primary text colours alternate in the refresh spinner.
       layoutSwipeRefresh.setColorSchemeColors(GramHaatApplication.resource.getColor(R.color.color_orange, null),
           GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
           GramHaatApplication.resource.getColor(R.color.color_orange, null),
           GramHaatApplication.resource.getColor(R.color.color_primary_text, null))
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
       // mActivity must be assigned before findViews runs, because the layout manager is built
       // from it.
       val mLayoutManager = LinearLayoutManager(mActivity)
       rvCollection.layoutManager = mLayoutManager
       rvCollection.itemAnimator = DefaultItemAnimator()
       // Throws if no language has been selected. onRefresh and onLoadMore compare without "!!",
       // so there a null language falls back to English.
       if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
           edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_hindi)
           btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_collection_hindi)
           // The empty-state text depends on the user's permission: either "no collection found"
           // or "no permission to view".
           if (LandingPageActivity.isCollectionList()) {
               tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found_hindi)
           } else {
               tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
           }
           tvFilterStoreTitle.text = getString(R.string.lbl_store_hindi)
           tvStateTitle.text = getString(R.string.lbl_state_hindi)
           tvRoleTitle.text = getString(R.string.lbl_role_hindi)
           tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
           tvTotalTitle.text = getString(R.string.lbl_total_hindi)
           tvClear.text = getString(R.string.lbl_clear_hindi)
       }
       else{
           edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_english)
           btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_collection_english)
           if (LandingPageActivity.isCollectionList()) {
               tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found)
           } else {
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
        // Clearing the search makes a pull-to-refresh reload the list without the search filter.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            collectionListPullRefreshAPICall()
        } else {
            // Stops the spinner when offline, since no API call will end it.
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    override fun onLoadMore() {
        // Set before the network check so that Paginate does not fire onLoadMore again while this
        // request is pending.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Cleared when offline so that a later scroll can retry the load.
            loading = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate polls this from its scroll callback, and the flag is also written from the load
     * path.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Paging stops when the server reports no next page or the page counter reaches the total. For
     * example, currentPageNo 3 with totalPages 3 is done even if hasNextPage is still true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    private fun setupPagination() {
        // Unbind the previous Paginate first. Otherwise two instances would listen on the same
        // RecyclerView and each would call onLoadMore.
        if (paginate != null) {
            paginate!!.unbind()
        }
        // The new adapter wraps the same collectionDataList, so items already loaded are kept
        // across rebinds.
        collectionListAdapter = CollectionListAdapter(mActivity, collectionDataList)
        // Reset because a load cut short by the rebind would otherwise leave isLoading true and
        // block paging.
        loading = false
        collectionListAdapter!!.removeAllChildViews(rvCollection)
        rvCollection.adapter = collectionListAdapter
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionListAdapter = CollectionListAdapter(mActivity, collectionDataList)
        loading = false
        rvCollection.adapter = collectionListAdapter
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    lateinit var utils: Utils
    private var loading = false
    private var paginate: Paginate? = null
    private val collectionDataList = ArrayList<CollectionData>()
    /**
     * With 0, loading triggers only once the last item is visible.
     */
    private var threshold = 0
    private lateinit var fromDate: String
    private var toDate: String? = null
    lateinit var handler: Handler

    // Month-to-date range: first day of the month at 00:00 up to today at 23:59:59.999
    private fun setMTDDate(){
        val cal =  Calendar.getInstance()
        cal.time = Date()
        // Reads from the `calendar` field, which must be initialized before this runs or the
        // lateinit access throws.
        cal.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val firstDayOfMonth: Date = cal.time
        // fromDate and toDate are formatted with two different formatters, dateFormat and
        // api_date_format.
        fromDate = GramHaatApplication.dateFormat.format(firstDayOfMonth)

        cal.time = Date()
        cal.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DATE))
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 999)
        val currentDate: Date = cal.time
        toDate = GramHaatApplication.api_date_format.format(currentDate)

    }
}
