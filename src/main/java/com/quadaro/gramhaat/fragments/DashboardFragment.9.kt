package com.quadaro.gramhaat.fragments

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.SessionManager

// This file holds one part of the DashboardFragment class. It covers the step that reads the
// user's role permissions and turns each screen flag on or off, then refreshes the drawer menu.
// Members used here but declared elsewhere in the class:
//   private fun grantAllPermission()
//   private fun removeAllPermission()
//   private fun updateDashboardCardVisibility()
class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * This is a lateinit property. It must be assigned before processRolePermission() runs,
     * because the drawer rebuild at the end of that method goes through it. The permission flags
     * themselves are stored on LandingPageActivity's companion, not on this reference.
     */
    lateinit var mActivity: LandingPageActivity


    /**
     * Turns the role permission strings stored on LandingPageActivity into one Boolean flag per
     * screen action, then rebuilds the navigation drawer and the dashboard cards. Admins get every
     * flag through grantAllPermission(). A non-admin with an empty list loses every flag through
     * removeAllPermission(). Otherwise each flag below is worked out from the list on its own. The
     * drawer and card refresh at the end runs on all three paths.
     */
    fun processRolePermission() {
        // isAdmin() is compared with "== true", so a null result is handled like false and the
        // user goes through the permission list.
        if (SessionManager.isAdmin() == true) {
            grantAllPermission()
        } else {
            // This check is needed. Over an empty list the loops below never run their bodies, so
            // they would leave every flag holding whatever an earlier call set. The else branch
            // resets them with removeAllPermission() instead.
            if (LandingPageActivity.rolePermissionList.isNotEmpty()) {
                // Each permission name gets its own full pass over the list. The work grows with
                // the number of flags times the length of the list, and one flag's result never
                // depends on another's.
                for (permission in LandingPageActivity.rolePermissionList) {
                    // Each loop sets its flag to true exactly when some entry matches the name
                    // after trimming and ignoring case. A non-matching entry writes false, but
                    // only until a match is found and the loop breaks, so the order of the list
                    // does not change the result. Since the list is not empty here, every flag in
                    // this branch is always assigned. For example, with the list ["Tola-list", "
                    // inquiry-CREATE "], the first entry sets inquiryCreate to false and the
                    // second sets it to true. inquiryList ends false because no entry matches it.
                    // Blank or whitespace-only entries never match, and duplicate entries have no
                    // effect.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-create", true)) {
                        LandingPageActivity.inquiryCreate = true
                        break
                    } else
                        LandingPageActivity.inquiryCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-list", true)) {
                        LandingPageActivity.inquiryList = true
                        break
                    } else
                        LandingPageActivity.inquiryList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // Permissions ending in "-get" map to the *Detail flags, not to a flag named
                    // "get".
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-get", true)) {
                        LandingPageActivity.inquiryDetail = true
                        break
                    } else
                        LandingPageActivity.inquiryDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-update", true)) {
                        LandingPageActivity.inquiryUpdate = true
                        break
                    } else
                        LandingPageActivity.inquiryUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-delete", true)) {
                        LandingPageActivity.inquiryDelete = true
                        break
                    } else
                        LandingPageActivity.inquiryDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-export", true)) {
                        LandingPageActivity.inquiryExport = true
                        break
                    } else
                        LandingPageActivity.inquiryExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // The name and the flag differ here: "Product-list" controls
                    // productCatalogView. This step sets no other Product flag.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Product-list", true)) {
                        LandingPageActivity.productCatalogView = true
                        break
                    } else
                        LandingPageActivity.productCatalogView = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // The location lookups (PinCode, City, District, State) are checked for
                    // "-list" only. This step sets no create, update or delete flags for them.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("PinCode-list", true)) {
                        LandingPageActivity.pinCodeList = true
                        break
                    } else
                        LandingPageActivity.pinCodeList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("City-list", true)) {
                        LandingPageActivity.cityList = true
                        break
                    } else
                        LandingPageActivity.cityList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("District-list", true)) {
                        LandingPageActivity.districtList = true
                        break
                    } else
                        LandingPageActivity.districtList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("State-list", true)) {
                        LandingPageActivity.stateList = true
                        break
                    } else
                        LandingPageActivity.stateList = false
                }

                // Tola has the full set of six actions: create, list, get, update, delete and
                // export. Customer, Store, Collection, Deposit and CashSales follow the same
                // pattern below, but Customer and Store have no export flag.
                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-create", true)) {
                        LandingPageActivity.tolaCreate = true
                        break
                    } else
                        LandingPageActivity.tolaCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-list", true)) {
                        LandingPageActivity.tolaList = true
                        break
                    } else
                        LandingPageActivity.tolaList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-get", true)) {
                        LandingPageActivity.tolaDetail = true
                        break
                    } else
                        LandingPageActivity.tolaDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-update", true)) {
                        LandingPageActivity.tolaUpdate = true
                        break
                    } else
                        LandingPageActivity.tolaUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-delete", true)) {
                        LandingPageActivity.tolaDelete = true
                        break
                    } else
                        LandingPageActivity.tolaDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-export", true)) {
                        LandingPageActivity.tolaExport = true
                        break
                    } else
                        LandingPageActivity.tolaExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-create", true)) {
                        LandingPageActivity.customerCreate = true
                        break
                    } else
                        LandingPageActivity.customerCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-list", true)) {
                        LandingPageActivity.customerList = true
                        break
                    } else
                        LandingPageActivity.customerList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-get", true)) {
                        LandingPageActivity.customerDetail = true
                        break
                    } else
                        LandingPageActivity.customerDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-update", true)) {
                        LandingPageActivity.customerUpdate = true
                        break
                    } else
                        LandingPageActivity.customerUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-delete", true)) {
                        LandingPageActivity.customerDelete = true
                        break
                    } else
                        LandingPageActivity.customerDelete = false
                }

                // CustomerHistory has only list and get flags here. It is matched as the single
                // word "CustomerHistory", so it is kept apart from the Customer-* names above.
                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CustomerHistory-list", true)) {
                        LandingPageActivity.customerHistoryList = true
                        break
                    } else
                        LandingPageActivity.customerHistoryList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CustomerHistory-get", true)) {
                        LandingPageActivity.customerHistoryDetail = true
                        break
                    } else
                        LandingPageActivity.customerHistoryDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-create", true)) {
                        LandingPageActivity.storeCreate = true
                        break
                    } else
                        LandingPageActivity.storeCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-list", true)) {
                        LandingPageActivity.storeList = true
                        break
                    } else
                        LandingPageActivity.storeList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-get", true)) {
                        LandingPageActivity.storeDetail = true
                        break
                    } else
                        LandingPageActivity.storeDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-update", true)) {
                        LandingPageActivity.storeUpdate = true
                        break
                    } else
                        LandingPageActivity.storeUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-delete", true)) {
                        LandingPageActivity.storeDelete = true
                        break
                    } else
                        LandingPageActivity.storeDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-create", true)) {
                        LandingPageActivity.collectionCreate = true
                        break
                    } else
                        LandingPageActivity.collectionCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-list", true)) {
                        LandingPageActivity.collectionList = true
                        break
                    } else
                        LandingPageActivity.collectionList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-get", true)) {
                        LandingPageActivity.collectionDetail = true
                        break
                    } else
                        LandingPageActivity.collectionDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-update", true)) {
                        LandingPageActivity.collectionUpdate = true
                        break
                    } else
                        LandingPageActivity.collectionUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-delete", true)) {
                        LandingPageActivity.collectionDelete = true
                        break
                    } else
                        LandingPageActivity.collectionDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-export", true)) {
                        LandingPageActivity.collectionExport = true
                        break
                    } else
                        LandingPageActivity.collectionExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-create", true)) {
                        LandingPageActivity.depositCreate = true
                        break
                    } else
                        LandingPageActivity.depositCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-list", true)) {
                        LandingPageActivity.depositList = true
                        break
                    } else
                        LandingPageActivity.depositList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-get", true)) {
                        LandingPageActivity.depositDetail = true
                        break
                    } else
                        LandingPageActivity.depositDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-update", true)) {
                        LandingPageActivity.depositUpdate = true
                        break
                    } else
                        LandingPageActivity.depositUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-delete", true)) {
                        LandingPageActivity.depositDelete = true
                        break
                    } else
                        LandingPageActivity.depositDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-export", true)) {
                        LandingPageActivity.depositExport = true
                        break
                    } else
                        LandingPageActivity.depositExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-create", true)) {
                        LandingPageActivity.cashSalesCreate = true
                        break
                    } else
                        LandingPageActivity.cashSalesCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-list", true)) {
                        LandingPageActivity.cashSalesList = true
                        break
                    } else
                        LandingPageActivity.cashSalesList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-get", true)) {
                        LandingPageActivity.cashSalesDetail = true
                        break
                    } else
                        LandingPageActivity.cashSalesDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-update", true)) {
                        LandingPageActivity.cashSalesUpdate = true
                        break
                    } else
                        LandingPageActivity.cashSalesUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-delete", true)) {
                        LandingPageActivity.cashSalesDelete = true
                        break
                    } else
                        LandingPageActivity.cashSalesDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-export", true)) {
                        LandingPageActivity.cashSalesExport = true
                        break
                    } else
                        LandingPageActivity.cashSalesExport = false
                }

                // SalesTarget has create, list, delete and export here, but no get or update flag.
                // Incentive below uses the same four actions.
                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-create", true)) {
                        LandingPageActivity.salesTargetCreate = true
                        break
                    } else
                        LandingPageActivity.salesTargetCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-list", true)) {
                        LandingPageActivity.salesTargetList = true
                        break
                    } else
                        LandingPageActivity.salesTargetList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-delete", true)) {
                        LandingPageActivity.salesTargetDelete = true
                        break
                    } else
                        LandingPageActivity.salesTargetDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-export", true)) {
                        LandingPageActivity.salesTargetExport = true
                        break
                    } else
                        LandingPageActivity.salesTargetExport = false
                }

                // Notification has only list, get and update here. It has no create, delete or
                // export flag.
                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Notification-list", true)) {
                        LandingPageActivity.notificationList = true
                        break
                    } else
                        LandingPageActivity.notificationList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Notification-get", true)) {
                        LandingPageActivity.notificationDetail = true
                        break
                    } else
                        LandingPageActivity.notificationDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Notification-update", true)) {
                        LandingPageActivity.notificationUpdate = true
                        break
                    } else
                        LandingPageActivity.notificationUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-create", true)) {
                        LandingPageActivity.incentiveCreate = true
                        break
                    } else
                        LandingPageActivity.incentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-list", true)) {
                        LandingPageActivity.incentiveList = true
                        break
                    } else
                        LandingPageActivity.incentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-delete", true)) {
                        LandingPageActivity.incentiveDelete = true
                        break
                    } else
                        LandingPageActivity.incentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-export", true)) {
                        LandingPageActivity.incentiveExport = true
                        break
                    } else
                        LandingPageActivity.incentiveExport = false
                }

                // The report permissions carry the word "Report" (for example
                // "ProductIncentiveReport-create"), but their flags drop it and become
                // productIncentive*. The same holds for the CollectionIncentiveReport and
                // ProductTargetIncentiveReport groups below.
                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-create", true)) {
                        LandingPageActivity.productIncentiveCreate = true
                        break
                    } else
                        LandingPageActivity.productIncentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-list", true)) {
                        LandingPageActivity.productIncentiveList = true
                        break
                    } else
                        LandingPageActivity.productIncentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-delete", true)) {
                        LandingPageActivity.productIncentiveDelete = true
                        break
                    } else
                        LandingPageActivity.productIncentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-export", true)) {
                        LandingPageActivity.productIncentiveExport = true
                        break
                    } else
                        LandingPageActivity.productIncentiveExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-create", true)) {
                        LandingPageActivity.collectionIncentiveCreate = true
                        break
                    } else
                        LandingPageActivity.collectionIncentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-list", true)) {
                        LandingPageActivity.collectionIncentiveList = true
                        break
                    } else
                        LandingPageActivity.collectionIncentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-delete", true)) {
                        LandingPageActivity.collectionIncentiveDelete = true
                        break
                    } else
                        LandingPageActivity.collectionIncentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-export", true)) {
                        LandingPageActivity.collectionIncentiveExport = true
                        break
                    } else
                        LandingPageActivity.collectionIncentiveExport = false
                }

                // This is the last flag this step sets. A new permission needs its own loop added
                // here, and grantAllPermission() and removeAllPermission() may also need changes
                // so the admin and empty-list paths cover it.
                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-create", true)) {
                        LandingPageActivity.productTargetIncentiveCreate = true
                        break
                    } else
                        LandingPageActivity.productTargetIncentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-list", true)) {
                        LandingPageActivity.productTargetIncentiveList = true
                        break
                    } else
                        LandingPageActivity.productTargetIncentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-delete", true)) {
                        LandingPageActivity.productTargetIncentiveDelete = true
                        break
                    } else
                        LandingPageActivity.productTargetIncentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-export", true)) {
                        LandingPageActivity.productTargetIncentiveExport = true
                        break
                    } else
                        LandingPageActivity.productTargetIncentiveExport = false
                }

            } else {
                //No Role Permission List is available
                removeAllPermission()
            }
        }

        //Rebuild the navigation drawer menu for the updated permissions
        mActivity.addMenuItemInNavMenuDrawer()
        // The drawer rebuild runs after all flags are set, whichever branch was taken, so anything
        // it reads sees this call's results and not stale ones.
        mActivity.applyFontToMenuItem()
        // The !! throws a NullPointerException if the activity's navigationView has not been set
        // yet. mActivity itself must also be assigned before this method runs, or the access
        // throws UninitializedPropertyAccessException.
        val navigationView = mActivity.navigationView!!
        mActivity.setupDrawerContent(navigationView)
        // The dashboard cards are refreshed last, after the flags and the drawer, so their
        // visibility matches the same permission state.
        updateDashboardCardVisibility()
    }

}
