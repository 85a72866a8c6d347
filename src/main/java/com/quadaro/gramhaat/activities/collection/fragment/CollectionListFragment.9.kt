package com.quadaro.gramhaat.activities.collection.fragment

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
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

class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    var mActivity: CollectionDashboardActivity? = null
    var utils: Utils? = null
    var edtFilterStore: AppCompatAutoCompleteTextView? = null
    var storeArrayAdapter: StoreArrayAdapter? = null
    private var selectedStateId: String? = null
    var selectedStoreId: String? = ""
    private var selectedStoreName: String? = ""

    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id
            // Null, empty and whitespace-only names all count as missing and leave the field
            // empty.
            if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim()
                    .toString().equals("", ignoreCase = true)
            ) {
                selectedStoreName = ""
                edtFilterStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = storeData.name!!.trim()
                edtFilterStore!!.setText(selectedStoreName)
            }
            // Only the shown text switches to the Hindi name; selectedStoreName keeps the trimmed
            // default name, so the field text and selectedStoreName can differ.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (storeData.nameHi == null || storeData.nameHi.isNullOrBlank() || storeData.nameHi!!.trim()
                        .toString().equals("", ignoreCase = true)
                ) {
                    if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim()
                            .toString().equals("", ignoreCase = true)
                    ) {
                        edtFilterStore!!.setText("")
                    } else {
                        edtFilterStore!!.setText(storeData.name!!.trim().toString())
                    }
                } else {
                    edtFilterStore!!.setText(storeData.nameHi!!.trim().toString())
                }
            } else {
                if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim()
                        .toString().equals("", ignoreCase = true)
                ) {
                    edtFilterStore!!.setText("")
                } else {
                    edtFilterStore!!.setText(storeData.name!!.trim().toString())
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore!!.setText(selectedStoreName)
        }
        edtFilterStore!!.clearFocus()
        // Employees reload on every call, including when the selection is cleared because the id
        // is null.
        if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
            userListAPICall()
        } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
            Toast.showShortToast(
                mActivity as Context,
                getString(R.string.lbl_no_internet_connection_hindi)
            )
        } else {
            Toast.showShortToast(
                mActivity as Context,
                getString(R.string.lbl_no_internet_connection_english)
            )
        }
        // Collections reload only on the collection-list screen. Each reload checks connectivity
        // on its own, so going offline can show two toasts.
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
                collectionListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity as Context,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity as Context,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    private fun storeListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity as Context)
        loaderDialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        // selectedStateId must be set before this call, or the non-null assertion throws.
        rule.value = selectedStateId!!.trim()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        // Serializing and parsing again turns the query object into a JsonObject for the request
        // body.
        val gon = Gson().toJson(querySpecsPojo)
        val jsonObject: JsonObject = Gson().fromJson(gon, JsonObject::class.java)
        val call = apiInterface.storeList(
            jsonObject,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(StoreListCallback(loaderDialog, this))
    }

    /**
     * clearAll must not be null. The same flag is passed down to clearEmployeeData, so clearing
     * cascades.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            // This replaces the shared store list with an empty one and rebinds a fresh adapter,
            // so the old suggestions disappear.
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(
                mActivity as Context,
                R.layout.spn_list_item, LandingPageActivity.storeList!!
            )
            edtFilterStore!!.setAdapter(storeArrayAdapter)
            // Suggestions appear after one typed character.
            edtFilterStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        // The selection is reset even when the list is kept.
        selectedStoreId = ""
        selectedStoreName = ""
        edtFilterStore!!.setText(selectedStoreName)
        edtFilterStore!!.clearFocus()
        clearEmployeeData(clearAll)
    }
}
