package com.quadaro.gramhaat.activities.deposit.fragment

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import com.quadaro.gramhaat.activities.adapter.DepositListAdapter
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.paginate.Paginate
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Deposit list screen with pull-to-refresh and Paginate-driven paging; every label is chosen in
 * Hindi or English from SessionManager.selectedLanguage.
 */
class DepositListFragment : Fragment(),
    Paginate.Callbacks, SwipeRefreshLayout.OnRefreshListener {
    lateinit var mActivity: DepositDashboardActivity

    var edtRole: AppCompatAutoCompleteTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var edtFilterStore: AppCompatAutoCompleteTextView? = null

    var lastTextEdit = 0L

    private var calendar: Calendar? = null

    private var ivSearchFilterStore: AppCompatImageView? = null
    private var tvFilterStoreTitle: AppCompatTextView? = null

    private var ivSearchState: AppCompatImageView? = null
    private var tvStateTitle: AppCompatTextView? = null

    private var ivSearchRole: AppCompatImageView? = null
    private var tvRoleTitle: AppCompatTextView? = null

    private var ivSearchEmployee: AppCompatImageView? = null
    private var tvEmployeeTitle: AppCompatTextView? = null

    private var tvTotal: AppCompatTextView? = null
    private var tvTotalTitle: AppCompatTextView? = null
    private var tvClear: AppCompatTextView? = null

    private var tvNoDataFound: TextView? = null
    private var relParent: RelativeLayout? = null
    private var layoutSearch: RelativeLayout? = null
    private var layoutFilter: LinearLayout? = null
    private var layoutTotalWithClear: LinearLayout? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null

    private var edtSearch: EditText? = null
    private var btnCreate: AppCompatButton? = null
    lateinit var utils: Utils
    lateinit var handler: Handler
    private var rvDeposit: RecyclerView? = null
    private var depositListAdapter: DepositListAdapter? = null
    private var depositDataList: ArrayList<DepositData> = ArrayList()

    private var currentPageNo: Int = 0
    private var hasNextPage: Boolean = false
    private var paginate: Paginate? = null
    /**
     * With 0, a load is triggered only once the last item of the list is reached.
     */
    private var threshold: Int = 0
    private var totalPages = 0
    private var loading = false

    private fun findViews(view: View) {
        edtSearch = view?.findViewById(R.id.edtSearch)
        btnCreate = view?.findViewById(R.id.btnCreate)
        tvNoDataFound = view?.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The refresh spinner cycles orange and primary-text colours, each used twice.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )

        rvDeposit = view?.findViewById(R.id.listData)
        relParent = view?.findViewById(R.id.relMain)
        layoutSearch = view?.findViewById(R.id.layoutSearch)
        layoutFilter = view?.findViewById(R.id.layoutFilter)

        ivSearchFilterStore = view?.findViewById(R.id.ivSearchFilterStore)
        tvFilterStoreTitle = view?.findViewById(R.id.tvFilterStoreTitle)
        edtFilterStore = view?.findViewById(R.id.edtFilterStore)

        ivSearchState = view?.findViewById(R.id.ivSearchState)
        tvStateTitle = view?.findViewById(R.id.tvStateTitle)
        edtState = view?.findViewById(R.id.edtState)

        ivSearchRole = view?.findViewById(R.id.ivSearchRole)
        tvRoleTitle = view?.findViewById(R.id.tvRoleTitle)
        edtRole = view?.findViewById(R.id.edtRole)

        ivSearchEmployee = view?.findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = view?.findViewById(R.id.tvEmployeeTitle)
        edtEmployee = view?.findViewById(R.id.edtEmployee)

        layoutTotalWithClear = view?.findViewById(R.id.layoutTotalWithClear)
        tvTotalTitle = view?.findViewById(R.id.tvTotalTitle)
        tvTotal = view?.findViewById(R.id.tvTotal)
        tvClear = view?.findViewById(R.id.tvClear)

        // mActivity must be assigned before findViews runs, as this lateinit read throws
        // otherwise.
        val layoutManager = LinearLayoutManager(mActivity as Context)
        rvDeposit!!.setLayoutManager(layoutManager)
        rvDeposit!!.itemAnimator = DefaultItemAnimator()
        btnCreate!!.visibility = View.GONE
        layoutSearch!!.visibility = View.VISIBLE
        // The !! throws if no language has been stored in the session; only an exact match with
        // the Hindi label selects Hindi text.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // HINDI
            edtSearch!!.hint = GramHaatApplication.resource.getString(R.string.lbl_search_deposit_hindi)
            btnCreate!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_add_new_deposit_hindi)

            // When the deposit list is not permitted, the empty-state text explains the missing
            // permission instead of saying nothing was found.
            if (LandingPageActivity.isDepositList)
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found_hindi)
            else
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)

            tvFilterStoreTitle!!.text = getString(R.string.lbl_store_hindi)
            tvStateTitle!!.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle!!.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle!!.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle!!.text = getString(R.string.lbl_total_hindi)
            tvClear!!.text = getString(R.string.lbl_clear_hindi)
        } else {
            // ENGLISH
            edtSearch!!.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_deposit_english)
            btnCreate!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_add_new_deposit_english)

            if (LandingPageActivity.isDepositList)
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found)
            else
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)

            tvFilterStoreTitle!!.text = getString(R.string.lbl_store)
            tvStateTitle!!.text = getString(R.string.lbl_state_english)
            tvRoleTitle!!.text = getString(R.string.lbl_role)
            tvEmployeeTitle!!.text = getString(R.string.lbl_employee)
            tvTotalTitle!!.text = getString(R.string.lbl_total)
            tvClear!!.text = getString(R.string.lbl_clear)
        }

        layoutFilter!!.visibility = View.VISIBLE
        layoutTotalWithClear!!.visibility = View.VISIBLE
    }

    override fun onRefresh() {
        // Clearing the search text before reloading makes the refresh fetch the unfiltered list.
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity as AppCompatActivity)
        if (utils.isConnectingToInternet(mActivity as AppCompatActivity)) {
            depositListPullRefreshAPICall()
        } else {
            // Without this the refresh spinner would keep turning, since no request is made to end
            // it.
            layoutSwipeRefresh!!.isRefreshing = false
            // Here a null language is not dereferenced and simply falls through to the English
            // message.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    override fun onLoadMore() {
        // The flag is raised before the connectivity check so Paginate does not call onLoadMore
        // again while this call runs; when offline it is dropped again so a later scroll can
        // retry.
        loading = true
        if (utils.isConnectingToInternet(mActivity as AppCompatActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    /**
     * Paginate polls this to decide whether another load may start, so it must return true for as
     * long as a page request is in flight.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Paging stops as soon as the server reports no next page, even if currentPageNo is still
     * below totalPages; otherwise it stops once the page count is reached, e.g. totalPages 3 and
     * currentPageNo 3 means nothing more is requested.
     */
    override fun hasLoadedAllItems(): Boolean {
        return if (!hasNextPage) {
            true
        } else currentPageNo >= totalPages
    }

    private fun setupPagination() {
        // The previous Paginate must be unbound first, or two instances would stay attached to the
        // same RecyclerView and each could trigger onLoadMore.
        if (paginate != null) {
            paginate?.unbind()
        }
        depositListAdapter = DepositListAdapter(mActivity as AppCompatActivity, depositDataList)
        // A fresh adapter starts with no request pending; a leftover true flag would keep Paginate
        // from ever asking for the next page.
        loading = false
        depositListAdapter!!.removeAllChildViews(rvDeposit!! as ViewGroup)
        rvDeposit!!.adapter = depositListAdapter
        // With addLoadingListItem(true) a loading row is appended at the end of the list while a
        // page loads.
        paginate = Paginate.with(rvDeposit!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate?.unbind()
        }
        depositListAdapter = DepositListAdapter(mActivity as AppCompatActivity, depositDataList)
        loading = false
        rvDeposit!!.adapter = depositListAdapter
        // Same binding as the paged setup but without the loading row, so no spinner appears under
        // the last item.
        paginate = Paginate.with(rvDeposit!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    private var fromDate: String? = null
    private var toDate: String? = null

    // Month-to-date range: first day of the month at 00:00:00.000 up to today at 23:59:59.999
    private fun setMTDDate() {
        val c = Calendar.getInstance()
        c.time = Date()
        // Takes the first day from the calendar field, which must be set before this runs; with a
        // Gregorian calendar this is day 1.
        c[Calendar.DATE] = calendar!!.getActualMinimum(Calendar.DATE)
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        val selectedStartDate = c.time
        fromDate = GramHaatApplication.dateFormat.format(selectedStartDate)

        c.time = Date()
        // On the 17th, for example, the range ends on the 17th at 23:59:59.999.
        val currentDay = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        c[Calendar.DATE] = currentDay
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59
        c[Calendar.MILLISECOND] = 999
        val selectedEndDate = c.time
        toDate = GramHaatApplication.api_date_format.format(selectedEndDate)
    }

}
