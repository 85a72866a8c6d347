package com.quadaro.gramhaat.activities.collection.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.PendingCollectionData
import com.paginate.Paginate

class PendingCollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    internal lateinit var mActivity: CollectionDashboardActivity

    private lateinit var rvCollection: RecyclerView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvNoDataFound: TextView

    internal lateinit var utils: Utils

    private var pendingCollectionDataList:ArrayList<PendingCollectionData> = ArrayList()


    private lateinit var layoutSearch: RelativeLayout


    internal lateinit var edtFilterStore: AppCompatAutoCompleteTextView

    internal lateinit var edtState: AppCompatAutoCompleteTextView


    private lateinit var ivSearchFilterStore: AppCompatImageView

    internal var selectedStoreId: String? = null
    private var selectedStoreName: String? = null

    private var selectedStateId: String? = null
    private var selectedStateName: String? = null






    internal lateinit var stateArrayAdapter: CompanyArrayAdapter
    internal lateinit var storeArrayAdapter: StoreArrayAdapter

    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>

    /**
     * This resets the screen to its empty state: it clears the list, shows a zero total and shows
     * the no-data message.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun handleNoDataResponse() {
        pendingCollectionDataList = ArrayList()
        var totalAmount = 0.0
        for (i in pendingCollectionDataList.indices) {
            if (pendingCollectionDataList[i].installmentAmount != null) {
                totalAmount += pendingCollectionDataList[i].installmentAmount!!.toDouble()
            }
        }

        tvTotal.text = "₹ 0"

        tvNoDataFound.visibility = View.VISIBLE
        rvCollection.visibility = View.GONE
        // The search bar stays visible so the user can change filters after an empty result.
        layoutSearch.visibility = View.VISIBLE

    }

    /**
     * This reloads role, user, company and store lists when online, and then configures the store
     * filter for the signed-in profile.
     */
    @SuppressLint("DetachAndAttachSameFragment")
    @RequiresApi(Build.VERSION_CODES.O)
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // Admins, and users with no profile stores, load companies and stores from the server;
            // everyone else builds both lists locally from their profile stores.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // This replaces the shared static lists on LandingPageActivity, so other
                    // screens reading them see the profile-derived stores too.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        mActivity, R.layout.spn_list_item, LandingPageActivity.storeList
                    )
                    edtFilterStore.setAdapter(storeArrayAdapter)
                    // Suggestions appear after a single typed character.
                    edtFilterStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()

                    // States are derived from the stores, so the state adapter is rebuilt only
                    // when at least one store exists; otherwise the previous adapter stays in
                    // place.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(
                            utils.getStateFromStoreData(
                                mActivity, LandingPageActivity.storeList
                            )
                        )
                        stateArrayAdapter = CompanyArrayAdapter(
                            mActivity, R.layout.spn_list_item, LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // The message language follows the session language, compared against the lbl_hi
            // string.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity, getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity, getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }

        // A profile with exactly one store preselects that store in the filter, whether or not the
        // network calls above ran.
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // A blank or missing store id becomes "" rather than null, so selectedStoreId is never
            // null on this path.
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                ""
            } else {
                LandingPageActivity.profileStoreList[0].storeId!!.trim()
            }
            selectedStoreName =
                if (LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) {
                    ""
                } else {
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                }

            // This sets the English name first; the language branch below may overwrite the text.
            edtFilterStore.setText(selectedStoreName)

            // In Hindi the field shows storeNameHi when it is non-blank, else storeName, else
            // empty, while selectedStoreName always keeps the English name.
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null) {
                    if (!LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true)
                    ) {
                        edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null) {
                            if (!LandingPageActivity.profileStoreList[0].storeName!!
                                    .trim { it <= ' ' }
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
                        if (!LandingPageActivity.profileStoreList[0].storeName!!
                                .trim { it <= ' ' }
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
                    if (!LandingPageActivity.profileStoreList[0].storeName!!
                            .trim { it <= ' ' }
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

            val storeId = LandingPageActivity.profileStoreList[0].storeId

            // A non-admin bound to a single store cannot change the store filter
            if (!SessionManager.isAdmin() && !storeId.isNullOrBlank()) {
                edtFilterStore.isEnabled = false
                ivSearchFilterStore.isClickable = false
            } else {
                edtFilterStore.isEnabled = true
                ivSearchFilterStore.isClickable = true
                ivSearchFilterStore.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    // The picker receives the currently chosen state as the tenant; both extras
                    // are null until a state is selected.
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtFilterStore.isEnabled = true
            ivSearchFilterStore.isClickable = true
            ivSearchFilterStore.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }

        // This runs on both the online and offline paths, after the store filter has been set up.
        setDefaultCompany()
    }

}
