package com.quadaro.gramhaat.activities.report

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
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.R.ViewId
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.paginate.Paginate

/**
 * Screen for the collection incentive report. It handles pull-to-refresh and paged loading through
 * Paginate callbacks, and shapes its header and footer columns from reportType and isDashboard.
 */
class CollectionIncentiveCountActivity : AppCompatActivity(),SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Must be assigned before findViews runs. The layout manager and the screen-width lookups read
     * it, and an unassigned lateinit throws.
     */
    internal lateinit var mActivity: CollectionIncentiveCountActivity
    /**
     * Must be assigned before findViews for the width calculations whenever reportType is
     * non-blank.
     */
    internal lateinit var utils: Utils
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvCollectionIncentive: RecyclerView
    private var reportType: String? = null
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var cardReportHeader: CardView
    private lateinit var layoutState: LinearLayout
    private lateinit var layoutStore: LinearLayout
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var layoutTotalTola: LinearLayout
    private lateinit var layoutDoneTola: LinearLayout
    private lateinit var layoutCancelledTola: LinearLayout
    private lateinit var layoutPendingTola: LinearLayout
    private lateinit var layoutTotal: LinearLayout
    private lateinit var layoutAchievement: LinearLayout
    private lateinit var cardReportFooter: CardView
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private lateinit var layoutFooterApprovedCollection: LinearLayout
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private lateinit var layoutFooterTotal: LinearLayout
    private lateinit var layoutFooterAchievement: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var tvStore: TextView
    private lateinit var tvEmployeeName: TextView
    private lateinit var tvDesignation: TextView
    private lateinit var tvTotalTola: TextView
    private lateinit var tvDoneTola: TextView
    private lateinit var tvCancelledTola: TextView
    private lateinit var tvPendingTola: TextView
    private lateinit var tvTotal: TextView
    private lateinit var tvAchievement: TextView
    private lateinit var tvFooterTotalCollection: TextView
    private lateinit var tvFooterApprovedCollection: TextView
    private lateinit var tvFooterCancelledCollection: TextView
    private lateinit var tvFooterPendingCollection: TextView
    private lateinit var tvFooterTotal: TextView
    private lateinit var tvFooterAchievement: TextView
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    private lateinit var layoutFilter: LinearLayout

    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var tvStoreTitle: AppCompatTextView
    internal lateinit var edtStore: AppCompatAutoCompleteTextView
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
    private lateinit var tvSearchTotalTitle: AppCompatTextView
    private lateinit var tvSearchTotal: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView
    /**
     * Declared nullable but starts as false. Every read in findViews uses !!, so setting it to
     * null makes this method throw.
     */
    private var isDashboard: Boolean? = false

    // Looks up the views, sets their texts in the selected language and adapts widths and
    // column visibility to the current report type.
    private fun findViews() {
        toolBar = findViewById(ViewId.toolBar)
        ivBack = findViewById(ViewId.ivBack)
        tvTitle = findViewById(ViewId.tvTitle)
        edtSearch = findViewById(ViewId.edtSearch)
        tvNoDataFound = findViewById(ViewId.tvNoDataFound)
        layoutSwipeRefresh = findViewById(ViewId.layoutSwipeRefresh)
        // The activity implements SwipeRefreshLayout.OnRefreshListener, so a pull-to-refresh
        // gesture calls its own onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this@CollectionIncentiveCountActivity)
        // The spinner alternates orange and the primary text colour. A null theme resolves the
        // colours without theme attributes.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        rvCollectionIncentive = findViewById(ViewId.listData)
        relParent = findViewById(ViewId.relMain)
        layoutSearch = findViewById(ViewId.layoutSearch)
        cardReportHeader = findViewById(ViewId.cardReportHeader)
        layoutState = findViewById(ViewId.layoutState)
        tvState = findViewById(ViewId.tvState)
        layoutStore = findViewById(ViewId.layoutStore)
        tvStore = findViewById(ViewId.tvStore)
        layoutEmployeeName = findViewById(ViewId.layoutEmployeeName)
        tvEmployeeName = findViewById(ViewId.tvEmployeeName)
        layoutDesignation = findViewById(ViewId.layoutDesignation)
        tvDesignation = findViewById(ViewId.tvDesignation)
        // The Tola fields are bound to the *Inquiry view IDs. The labels set further down give
        // these columns their meaning in this report.
        layoutTotalTola = findViewById(ViewId.layoutTotalInquiry)
        tvTotalTola = findViewById(ViewId.tvTotalInquiry)
        layoutDoneTola = findViewById(ViewId.layoutDoneInquiry)
        tvDoneTola = findViewById(ViewId.tvDoneInquiry)
        layoutCancelledTola = findViewById(ViewId.layoutCancelledInquiry)
        tvCancelledTola = findViewById(ViewId.tvCancelledInquiry)
        layoutPendingTola = findViewById(ViewId.layoutPendingInquiry)
        tvPendingTola = findViewById(ViewId.tvPendingInquiry)
        layoutTotal = findViewById(ViewId.layoutTotal)
        tvTotal = findViewById(ViewId.tvTotal)
        layoutAchievement = findViewById(ViewId.layoutAchievement)
        tvAchievement = findViewById(ViewId.tvAchievement)
        cardReportFooter = findViewById(ViewId.cardReportFooter)
        tvFooterTotalTitle = findViewById(ViewId.tvFooterTotalTitle)
        layoutFooterTotalCollection =
            findViewById(ViewId.layoutFooterTotalInquiry)
        tvFooterTotalCollection = findViewById(ViewId.tvFooterTotalInquiry)
        layoutFooterApprovedCollection =
            findViewById(ViewId.layoutFooterDoneInquiry)
        tvFooterApprovedCollection = findViewById(ViewId.tvFooterDoneInquiry)
        layoutFooterCancelledCollection =
            findViewById(ViewId.layoutFooterCancelledInquiry)
        tvFooterCancelledCollection =
            findViewById(ViewId.tvFooterCancelledInquiry)
        layoutFooterPendingCollection =
            findViewById(ViewId.layoutFooterPendingInquiry)
        tvFooterPendingCollection = findViewById(ViewId.tvFooterPendingInquiry)
        layoutFooterTotal = findViewById(ViewId.layoutFooterTotal)
        tvFooterTotal = findViewById(ViewId.tvFooterTotal)
        layoutFooterAchievement =
            findViewById(ViewId.layoutFooterAchievement)
        tvFooterAchievement = findViewById(ViewId.tvFooterAchievement)
        layoutFooterStore = findViewById(ViewId.layoutFooterStore)
        layoutFooterEmployee =
            findViewById(ViewId.layoutFooterEmployee)
        layoutFooterDesignation =
            findViewById(ViewId.layoutFooterDesignation)
        layoutFilter = findViewById(ViewId.layoutFilter)

        ivSearchStore = findViewById(ViewId.ivSearchStore)
        tvStoreTitle = findViewById(ViewId.tvStoreTitle)
        edtStore = findViewById(ViewId.edtStore)
        ivSearchState = findViewById(ViewId.ivSearchState)
        tvStateTitle = findViewById(ViewId.tvStateTitle)
        edtState = findViewById(ViewId.edtState)
        ivSearchRole = findViewById(ViewId.ivSearchRole)
        tvRoleTitle = findViewById(ViewId.tvRoleTitle)
        edtRole = findViewById(ViewId.edtRole)
        ivSearchEmployee = findViewById(ViewId.ivSearchEmployee)
        tvEmployeeTitle = findViewById(ViewId.tvEmployeeTitle)
        edtEmployee = findViewById(ViewId.edtEmployee)
        layoutTotalWithClear = findViewById(ViewId.layoutTotalWithClear)
        tvSearchTotalTitle = findViewById(ViewId.tvSearchTotalTitle)
        tvSearchTotal = findViewById(ViewId.tvSearchTotal)
        tvClear = findViewById(ViewId.tvClear)

        // The first of these columns is start-aligned and the second end-aligned. They are set in
        // code, so the layout's alignment for these two views is overridden.
        tvTotalTola.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        tvDoneTola.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        // These visibilities are fixed for every report type: the search bar and achievement
        // columns stay hidden and the total column stays shown. The total-count columns are hidden
        // in the header here and in the footer below.
        layoutSearch.visibility = View.GONE
        layoutTotalTola.visibility = View.GONE
        layoutTotal.visibility = View.VISIBLE
        layoutAchievement.visibility = View.GONE
        layoutFooterTotalCollection.visibility = View.GONE
        layoutFooterTotal.visibility = View.VISIBLE
        layoutFooterAchievement.visibility = View.GONE
        // The RecyclerView needs a layout manager before an adapter can lay out rows, so it is set
        // here during view setup.
        rvCollectionIncentive.setLayoutManager(LinearLayoutManager(mActivity))
        rvCollectionIncentive.setItemAnimator(DefaultItemAnimator())
        // Hindi is chosen only when the saved language equals the lbl_hi resource text; every
        // other value falls to English. The !! makes this throw if no language has been stored.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_incentive_report_hindi)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_hindi)
            // The empty-list message depends on this flag. Without it the user is told they lack
            // permission to view the report, not that no incentives exist.
            if (LandingPageActivity.isCollectionIncentiveList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_collection_incentive_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text =
                GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text =
                GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name_hindi)
            tvDoneTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount_customers_hindi)
            tvCancelledTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_emi_count_hindi)
            tvPendingTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount_hindi)
            // Both branches assign the same incentive-amount label, so the dashboard flag does not
            // change this header.
            if (isDashboard!!) {
                tvTotal.text =
                    GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_hindi)
            } else {
                tvTotal.text =
                    GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_hindi)
            }
            tvFooterTotalTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
            // The filter titles use the activity's getString, while the other labels read from
            // GramHaatApplication.resource. Both look up the same string IDs.
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvSearchTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_incentive_report)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_english)
            if (LandingPageActivity.isCollectionIncentiveList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_collection_incentive_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name)
            tvDoneTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount_customers)
            tvCancelledTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_emi_count)
            tvPendingTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount)
            }
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvSearchTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }
        // A null or blank reportType skips both the width and the column setup, so the widths and
        // column visibility stay as the layout defines them.
        if (reportType != null) {
            if (!reportType!!.isBlank()) {
                // The match ignores case and is made against string resources, so reportType has
                // to carry the same text as those resources, not a fixed key.
                if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.state_wise),
                        ignoreCase = true
                    )
                ) {
                    // Minimum widths scale the screen width by report type so the columns can
                    // scroll sideways: 1.5 for state-wise, 2.0 for store-wise and 2.5 for anything
                    // else. With a 1080 px screen that gives 1620, 2160 or 2700 px; toInt() drops
                    // any fraction. The list, header card and footer card get the same width so
                    // their columns stay aligned.
                    rvCollectionIncentive.setMinimumWidth((utils.getScreenWidth(mActivity) * 1.5).toInt())
                    cardReportHeader.setMinimumWidth((utils.getScreenWidth(mActivity) * 1.5).toInt())
                    cardReportFooter.setMinimumWidth((utils.getScreenWidth(mActivity) * 1.5).toInt())
                } else if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.store_wise),
                        ignoreCase = true
                    )
                ) {
                    rvCollectionIncentive.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.0).toInt())
                    cardReportHeader.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.0).toInt())
                    cardReportFooter.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.0).toInt())
                } else {
                    rvCollectionIncentive.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.5).toInt())
                    cardReportHeader.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.5).toInt())
                    cardReportFooter.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.5).toInt())
                }
                // Column visibility is set only for the three known report types. Any other
                // non-blank value still gets the 2.5x width from the branch above, but its columns
                // keep the layout defaults. Each header column change is repeated on the matching
                // footer column so the totals row lines up with the header.
                if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.state_wise),
                        ignoreCase = true
                    )
                ) {
                    // State-wise rows carry no store, employee or designation, so those header and
                    // footer columns are removed. GONE is used, not INVISIBLE, so the remaining
                    // columns close the gap.
                    layoutEmployeeName.visibility = View.GONE
                    layoutDesignation.visibility = View.GONE
                    layoutStore.visibility = View.GONE
                    layoutFooterEmployee.visibility = View.GONE
                    layoutFooterDesignation.visibility = View.GONE
                    layoutFooterStore.visibility = View.GONE
                    // On the dashboard the cancelled and pending columns are hidden in both header
                    // and footer, whichever of the three report types is shown.
                    if (isDashboard!!) {
                        layoutCancelledTola.visibility = View.GONE
                        layoutPendingTola.visibility = View.GONE
                        layoutFooterCancelledCollection.visibility = View.GONE
                        layoutFooterPendingCollection.visibility = View.GONE
                    }
                } else if (reportType
                        .equals(
                            other = GramHaatApplication.resource.getString(R.string.store_wise),
                            ignoreCase = true
                        )
                ) {
                    // Store-wise adds the store column back but keeps employee and designation
                    // hidden.
                    layoutEmployeeName.visibility = View.GONE
                    layoutDesignation.visibility = View.GONE
                    layoutStore.visibility = View.VISIBLE
                    layoutFooterEmployee.visibility = View.GONE
                    layoutFooterDesignation.visibility = View.GONE
                    layoutFooterStore.visibility = View.VISIBLE
                    if (isDashboard!!) {
                        layoutCancelledTola.visibility = View.GONE
                        layoutPendingTola.visibility = View.GONE
                        layoutFooterCancelledCollection.visibility = View.GONE
                        layoutFooterPendingCollection.visibility = View.GONE
                    }
                } else if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.employee_wise),
                        ignoreCase = true
                    )
                ) {
                    // Employee-wise shows all three identity columns. VISIBLE is set explicitly
                    // because the state-wise and store-wise branches may have hidden them.
                    layoutEmployeeName.visibility = View.VISIBLE
                    layoutDesignation.visibility = View.VISIBLE
                    layoutStore.visibility = View.VISIBLE
                    layoutFooterEmployee.visibility = View.VISIBLE
                    layoutFooterDesignation.visibility = View.VISIBLE
                    layoutFooterStore.visibility = View.VISIBLE
                    if (isDashboard!!) {
                        layoutCancelledTola.visibility = View.GONE
                        layoutPendingTola.visibility = View.GONE
                        layoutFooterCancelledCollection.visibility = View.GONE
                        layoutFooterPendingCollection.visibility = View.GONE
                    }
                }
            }
        }
        // The filter row and the total-with-clear bar appear only when opened as a dashboard.
        // Otherwise they are removed from the layout entirely.
        if (isDashboard!!) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }


}
