package com.quadaro.gramhaat.activities.collection.fragment

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.store.StoreData
import com.paginate.Paginate
import java.util.ArrayList

/**
 * Pending collection list screen that also handles swipe-to-refresh and pagination callbacks.
 */
class PendingCollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal lateinit var edtFilterStore: AppCompatAutoCompleteTextView
    internal lateinit var storeArrayAdapter: StoreArrayAdapter

    private lateinit var selectedStoreName: String
    internal lateinit var selectedStoreId: String
    private lateinit var selectedStateId: String

    internal lateinit var utils: Utils
    internal lateinit var mActivity: CollectionDashboardActivity

    /**
     * A null id clears the selection, while a set id selects the store. Either way the lists are
     * reloaded when online.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            // Names are trimmed of every character up to a space, control characters included. A
            // blank or null name becomes "".
            if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim { it <= ' ' }.equals(
                    "",
                    ignoreCase = true
                )
            ) {
                selectedStoreName = ""
                edtFilterStore.setText(selectedStoreName)
            } else {
                selectedStoreName = storeData.name!!.trim { it <= ' ' }
                edtFilterStore.setText(selectedStoreName)
            }
            // In Hindi, show the Hindi store name and fall back to the default name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                // In Hindi the field shows nameHi, but selectedStoreName still holds the trimmed
                // default name.
                if (storeData.nameHi == null || storeData.nameHi.isNullOrBlank() || storeData.nameHi!!.trim { it <= ' ' }.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim { it <= ' ' }.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {
                        edtFilterStore.setText("")
                    } else {
                        edtFilterStore.setText(storeData.name!!.trim { it <= ' ' })
                    }
                } else {
                    edtFilterStore.setText(storeData.nameHi!!.trim { it <= ' ' })
                }
            } else {
                if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim { it <= ' ' }.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    edtFilterStore.setText("")
                } else {
                    edtFilterStore.setText(storeData.name!!.trim { it <= ' ' })
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore.setText(selectedStoreName)
        }
        edtFilterStore.clearFocus()

        // The user list is always reloaded. When offline and isCollectionList is set, the
        // no-internet toast appears twice.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
        } else {
            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }

        // The pending collection list is reloaded only while LandingPageActivity.isCollectionList
        // is true.
        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Requests the stores whose tenantId equals the selected state. selectedStateId must be
     * assigned first, or the lateinit read throws.
     */
    private fun storeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()

        val objSpecsPojo = QuerySpecsPojo()
        val filterCondition =
            FilterConditions()
        filterCondition.condition = "and"
        filterCondition.rules = ArrayList()
        val pojo = Rule()
        pojo.setField("tenantId")
        pojo.setOperator("eq")
        pojo.setValue((selectedStateId).trim())
        filterCondition.rules!!.add(pojo)

        objSpecsPojo.setFilterConditions(filterCondition)
        // The Gson round trip turns the query object into the JsonObject request body.
        val inputParameters = Gson().fromJson(Gson().toJson(objSpecsPojo), JsonObject::class.java)
        val call = apiService.storeList(inputParameters, "Bearer " + SessionManager.getToken())
        call.enqueue(StoreListCallback(dialog, this))
    }

    /**
     * Passing null for clearAll throws on the !! unwrap. With true, the store list shared through
     * LandingPageActivity is also emptied and rebound.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter =
                    StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtFilterStore.setAdapter(storeArrayAdapter)
            // Suggestions appear after a single typed character.
            edtFilterStore.setThreshold(1)
            storeArrayAdapter.notifyDataSetChanged()
        }

        selectedStoreId = ""
        selectedStoreName = ""
        edtFilterStore.setText(selectedStoreName)
        edtFilterStore.clearFocus()
        // The same clearAll flag controls how much employee data is cleared.
        clearEmployeeData(clearAll)
    }

}
