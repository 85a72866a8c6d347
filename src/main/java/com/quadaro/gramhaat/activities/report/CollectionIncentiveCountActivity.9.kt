package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.paginate.Paginate

class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    lateinit var mActivity: CollectionIncentiveCountActivity
    lateinit var utils: Utils
    var storeArrayAdapter: StoreArrayAdapter? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null


    /**
     * Stores the picked store and refreshes the dependent lists. A null id resets the selection to
     * empty strings instead of null.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id
            if (!storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)) {
                selectedStoreName = storeData.name!!.trim()
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }

            // Shows the Hindi name when Hindi is selected, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (!storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim().equals("", true)) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else if (!storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            } else {
                if (!storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }
        } else {
            // An empty string rather than null marks "no store", the same value that
            // clearStoreData sets.
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }
        edtStore!!.clearFocus()

        // Each request checks connectivity on its own, so when offline with the list flag set, the
        // no-internet toast shows twice.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
        // The count list is reloaded only when the landing page flag says this screen is showing
        // the collection incentive list.
        if (LandingPageActivity.isCollectionIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }


    /**
     * Loads the stores for the selected state, filtered by a single rule on tenantId.
     */
    private fun storeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val conditions = FilterConditions()
        conditions.condition = "and"
        conditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        // Requires selectedStateId to be set; a null here throws before any request is made.
        rule.value = selectedStateId!!.trim()
        conditions.rules!!.add(rule)
        pojo.filterConditions = conditions

        // The request object is turned into a JSON string and read back so that the endpoint
        // receives a JsonObject.
        val gson = Gson()
        val jsonElement = gson.toJson(pojo)
        val json = gson.fromJson(jsonElement, JsonObject::class.java)
        val call = apiEndPoint.storeList(json, "Bearer " + SessionManager.getToken())
        call.enqueue(StoreListCallback(dialog, this@CollectionIncentiveCountActivity))
    }



     /**
      * A null clearAll throws. When true, the shared store list is replaced with an empty one and
      * the adapter is rebound to it.
      */
     internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(this.baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtStore!!.setAdapter(storeArrayAdapter)
            // With a threshold of 1, suggestions appear after the first typed character.
            edtStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtStore!!.setText(selectedStoreName)
        edtStore!!.clearFocus()

        // The employee selection depends on the store, so it is cleared with the same flag.
        clearEmployeeData(clearAll)
    }

    /**
     * Stores the picked company as the "state" selection, then reloads the stores and users that
     * depend on it.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id
            if (!companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", true)) {
                selectedStateName = companyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }

            // Shows the Hindi name when Hindi is selected, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (!companyData.nameHi.isNullOrBlank() && !companyData.nameHi!!.trim().equals("", true)) {
                    edtState!!.setText(companyData.nameHi!!.trim())
                } else if (!companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            } else {
                if (!companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            }
        } else {
            // An empty string keeps selectedStateId non-null, so the selectedStateId!! in
            // storeListAPICall does not throw.
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            // The store and user lists are requested together. Each request's own callback handles
            // its reply.
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
        if (LandingPageActivity.isCollectionIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

}
