package com.quadaro.gramhaat.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.pojo.report.CompanyData

/**
 * Acts as its own swipe-refresh, Google API client and location callback target, so those sources
 * call straight back into this fragment.
 */
class DashboardFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {
    /**
     * Card containers for the dashboard. They stay null until bound from the view, and
     * updateDashboardCardVisibility relies on them being set.
     */
    private var layoutTargetVsAchievement: LinearLayout? = null
    private var layoutIncentives: LinearLayout? = null
    private var layoutCashSales: RelativeLayout? = null
    private var layoutDeposit: LinearLayout? = null
    private var layoutCollection: LinearLayout? = null
    private var layoutPendingTola: RelativeLayout? = null
    private var layoutPendingInquiry: RelativeLayout? = null

    /**
     * Dividers, each shared by the two cards its name pairs. Either card hiding also hides the
     * divider.
     */
    private var viewTargetIncentive: View? = null
    private var viewCollectionDeposit: View? = null
    private var viewInquiryTola: View? = null

    lateinit var mActivity: LandingPageActivity

    /**
     * Held as "" rather than null once a refresh has run and the source value was missing or
     * blank.
     */
    private var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null

    /**
     * Writes shared static flags on LandingPageActivity, so the change is seen by every screen
     * that reads them, not just this fragment. The flag set must match removeAllPermission one for
     * one, or a flag would survive a reset.
     */
    private fun grantAllPermission() {
        LandingPageActivity.isInquiryCreate = true
        LandingPageActivity.isInquiryList = true
        LandingPageActivity.isInquiryDetail = true
        LandingPageActivity.isInquiryDelete = true
        LandingPageActivity.isInquiryUpdate = true
        LandingPageActivity.isInquiryExport = true
        LandingPageActivity.isProductCatalogView = true
        LandingPageActivity.isPinCodeList = true
        LandingPageActivity.isCityList = true
        LandingPageActivity.isDistrictList = true
        LandingPageActivity.isStateList = true
        LandingPageActivity.isTolaCreate = true
        LandingPageActivity.isTolaList = true
        LandingPageActivity.isTolaDetail = true
        LandingPageActivity.isTolaDelete = true
        LandingPageActivity.isTolaUpdate = true
        LandingPageActivity.isTolaExport = true
        LandingPageActivity.isCustomerCreate = true
        LandingPageActivity.isCustomerList = true
        LandingPageActivity.isCustomerDetail = true
        LandingPageActivity.isCustomerDelete = true
        LandingPageActivity.isCustomerUpdate = true
        LandingPageActivity.isCustomerHistoryList = true
        LandingPageActivity.isCustomerHistoryDetail = true
        LandingPageActivity.isCollectionCreate = true
        LandingPageActivity.isCollectionList = true
        LandingPageActivity.isCollectionDetail = true
        LandingPageActivity.isCollectionDelete = true
        LandingPageActivity.isCollectionUpdate = true
        LandingPageActivity.isCollectionExport = true
        LandingPageActivity.isStoreCreate = true
        LandingPageActivity.isStoreList = true
        LandingPageActivity.isStoreDetail = true
        LandingPageActivity.isStoreDelete = true
        LandingPageActivity.isStoreUpdate = true
        LandingPageActivity.isDepositCreate = true
        LandingPageActivity.isDepositList = true
        LandingPageActivity.isDepositDetail = true
        LandingPageActivity.isDepositDelete = true
        LandingPageActivity.isDepositUpdate = true
        LandingPageActivity.isDepositExport = true
        LandingPageActivity.isCashSalesCreate = true
        LandingPageActivity.isCashSalesList = true
        LandingPageActivity.isCashSalesDetail = true
        LandingPageActivity.isCashSalesDelete = true
        LandingPageActivity.isCashSalesUpdate = true
        LandingPageActivity.isCashSalesExport = true
        LandingPageActivity.isSalesTargetCreate = true
        LandingPageActivity.isSalesTargetList = true
        LandingPageActivity.isSalesTargetDelete = true
        LandingPageActivity.isSalesTargetExport = true
        LandingPageActivity.isNotificationList = true
        LandingPageActivity.isNotificationDetail = true
        LandingPageActivity.isNotificationUpdate = true
        LandingPageActivity.isIncentiveCreate = true
        LandingPageActivity.isIncentiveList = true
        LandingPageActivity.isIncentiveDelete = true
        LandingPageActivity.isIncentiveExport = true

        LandingPageActivity.isProductIncentiveCreate = true
        LandingPageActivity.isProductIncentiveList = true
        LandingPageActivity.isProductIncentiveDelete = true
        LandingPageActivity.isProductIncentiveExport = true

        LandingPageActivity.isCollectionIncentiveCreate = true
        LandingPageActivity.isCollectionIncentiveList = true
        LandingPageActivity.isCollectionIncentiveDelete = true
        LandingPageActivity.isCollectionIncentiveExport = true

        LandingPageActivity.isProductTargetIncentiveCreate = true
        LandingPageActivity.isProductTargetIncentiveList = true
        LandingPageActivity.isProductTargetIncentiveDelete = true
        LandingPageActivity.isProductTargetIncentiveExport = true
    }

    /**
     * Mirror of grantAllPermission. Any flag added there has to be cleared here as well.
     */
    private fun removeAllPermission() {
        LandingPageActivity.isInquiryCreate = false
        LandingPageActivity.isInquiryList = false
        LandingPageActivity.isInquiryDetail = false
        LandingPageActivity.isInquiryDelete = false
        LandingPageActivity.isInquiryUpdate = false
        LandingPageActivity.isInquiryExport = false
        LandingPageActivity.isProductCatalogView = false
        LandingPageActivity.isPinCodeList = false
        LandingPageActivity.isCityList = false
        LandingPageActivity.isDistrictList = false
        LandingPageActivity.isStateList = false
        LandingPageActivity.isTolaCreate = false
        LandingPageActivity.isTolaList = false
        LandingPageActivity.isTolaDetail = false
        LandingPageActivity.isTolaDelete = false
        LandingPageActivity.isTolaUpdate = false
        LandingPageActivity.isTolaExport = false
        LandingPageActivity.isCustomerCreate = false
        LandingPageActivity.isCustomerList = false
        LandingPageActivity.isCustomerDetail = false
        LandingPageActivity.isCustomerDelete = false
        LandingPageActivity.isCustomerUpdate = false
        LandingPageActivity.isCustomerHistoryList = false
        LandingPageActivity.isCustomerHistoryDetail = false
        LandingPageActivity.isCollectionCreate = false
        LandingPageActivity.isCollectionList = false
        LandingPageActivity.isCollectionDetail = false
        LandingPageActivity.isCollectionDelete = false
        LandingPageActivity.isCollectionUpdate = false
        LandingPageActivity.isCollectionExport = false
        LandingPageActivity.isStoreCreate = false
        LandingPageActivity.isStoreList = false
        LandingPageActivity.isStoreDetail = false
        LandingPageActivity.isStoreDelete = false
        LandingPageActivity.isStoreUpdate = false
        LandingPageActivity.isDepositCreate = false
        LandingPageActivity.isDepositList = false
        LandingPageActivity.isDepositDetail = false
        LandingPageActivity.isDepositDelete = false
        LandingPageActivity.isDepositUpdate = false
        LandingPageActivity.isDepositExport = false
        LandingPageActivity.isCashSalesCreate = false
        LandingPageActivity.isCashSalesList = false
        LandingPageActivity.isCashSalesDetail = false
        LandingPageActivity.isCashSalesDelete = false
        LandingPageActivity.isCashSalesUpdate = false
        LandingPageActivity.isCashSalesExport = false
        LandingPageActivity.isSalesTargetCreate = false
        LandingPageActivity.isSalesTargetList = false
        LandingPageActivity.isSalesTargetDelete = false
        LandingPageActivity.isSalesTargetExport = false
        LandingPageActivity.isNotificationList = false
        LandingPageActivity.isNotificationDetail = false
        LandingPageActivity.isNotificationUpdate = false
        LandingPageActivity.isIncentiveCreate = false
        LandingPageActivity.isIncentiveList = false
        LandingPageActivity.isIncentiveDelete = false
        LandingPageActivity.isIncentiveExport = false

        LandingPageActivity.isProductIncentiveCreate = false
        LandingPageActivity.isProductIncentiveList = false
        LandingPageActivity.isProductIncentiveDelete = false
        LandingPageActivity.isProductIncentiveExport = false

        LandingPageActivity.isCollectionIncentiveCreate = false
        LandingPageActivity.isCollectionIncentiveList = false
        LandingPageActivity.isCollectionIncentiveDelete = false
        LandingPageActivity.isCollectionIncentiveExport = false

        LandingPageActivity.isProductTargetIncentiveCreate = false
        LandingPageActivity.isProductTargetIncentiveList = false
        LandingPageActivity.isProductTargetIncentiveDelete = false
        LandingPageActivity.isProductTargetIncentiveExport = false
    }

    // The divider between two paired cards is hidden as soon as either card is hidden.
    private fun updateDashboardCardVisibility() {
        // Dividers are only ever set to GONE here, never back to VISIBLE, so a divider hidden on
        // one call stays hidden on later calls even if both flags turn true again. Every view is
        // dereferenced with !!, so this must run only after the layouts and dividers are bound.
        if (LandingPageActivity.isInquiryList) {
            layoutPendingInquiry!!.visibility = View.VISIBLE
        } else {
            layoutPendingInquiry!!.visibility = View.GONE
            viewInquiryTola!!.visibility = View.GONE
        }

        if (LandingPageActivity.isTolaList) {
            layoutPendingTola!!.visibility = View.VISIBLE
        } else {
            layoutPendingTola!!.visibility = View.GONE
            viewInquiryTola!!.visibility = View.GONE
        }

        if (LandingPageActivity.isCollectionList) {
            layoutCollection!!.visibility = View.VISIBLE
        } else {
            layoutCollection!!.visibility = View.GONE
            viewCollectionDeposit!!.visibility = View.GONE
        }

        if (LandingPageActivity.isDepositList) {
            layoutDeposit!!.visibility = View.VISIBLE
        } else {
            layoutDeposit!!.visibility = View.GONE
            viewCollectionDeposit!!.visibility = View.GONE
        }

        // This card is keyed on the export flag, not a list flag, so a role with isSalesTargetList
        // but without isSalesTargetExport does not see it.
        if (LandingPageActivity.isSalesTargetExport) {
            layoutTargetVsAchievement!!.visibility = View.VISIBLE
        } else {
            layoutTargetVsAchievement!!.visibility = View.GONE
            viewTargetIncentive!!.visibility = View.GONE
        }

        // Likewise keyed on isIncentiveExport rather than isIncentiveList.
        if (LandingPageActivity.isIncentiveExport) {
            layoutIncentives!!.visibility = View.VISIBLE
        } else {
            layoutIncentives!!.visibility = View.GONE
            viewTargetIncentive!!.visibility = View.GONE
        }

        // Cash sales has no paired divider, so only the card itself is toggled.
        if (LandingPageActivity.isCashSalesList) {
            layoutCashSales!!.visibility = View.VISIBLE
        } else {
            layoutCashSales!!.visibility = View.GONE
        }

        if (LandingPageActivity.isNotificationList) {
            // Showing the icon leaves the counter's visibility as it was, while hiding the icon
            // also hides the counter. mActivity is lateinit, so reaching here before it is
            // assigned throws UninitializedPropertyAccessException.
            mActivity.ivNotification!!.visibility = View.VISIBLE
        } else {
            mActivity.ivNotification!!.visibility = View.GONE
            mActivity.tvNotificationCounter!!.visibility = View.GONE
        }
    }

    /**
     * A null id resets both fields to "". A non-null id is stored untrimmed, while the name is
     * trimmed, so a name of " North " is stored as "North" and a blank name as "".
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim()
                    .equals("", ignoreCase = true)
            ) {
                selectedStateName = companyData.name!!.trim()
            } else {
                selectedStateName = ""
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
        }
    }

    /**
     * The store is picked only when the profile has exactly one store. With zero or several, the
     * previous selectedStoreId and selectedStoreName are kept. A null or blank id or name becomes
     * "", otherwise it is trimmed, so " 12 " becomes "12".
     */
    private fun refreshContent() {
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            selectedStoreId =
                if (LandingPageActivity.profileStoreList[0].storeId != null && !LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                    LandingPageActivity.profileStoreList[0].storeId!!.trim()
                } else {
                    ""
                }

            selectedStoreName =
                if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) {
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                } else {
                    ""
                }
        }
        // Runs whether or not a store was picked above.
        setDefaultCompany()
    }

    /**
     * Same rule as for stores: only a single-entry companyList sets the selection. With an empty
     * or longer list, selectedStateId and selectedStateName keep their earlier values.
     */
    private fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
        }
    }

    /**
     * Intentionally a no-op, so a suspended connection leaves the current state unchanged.
     */
    override fun onConnectionSuspended(i: Int) {}
}
