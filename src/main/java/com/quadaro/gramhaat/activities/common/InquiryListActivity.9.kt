package com.quadaro.gramhaat.activities.common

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
import com.quadaro.gramhaat.pojo.store.StoreListResponse
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen for picking a state and then a store, which drives the user list and, when
 * LandingPageActivity.isInquiryList() is true, the inquiry list.
 */
class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal lateinit var mActivity: InquiryListActivity
    internal lateinit var utils: Utils

    internal lateinit var edtState: AppCompatAutoCompleteTextView
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""

    internal lateinit var edtStore: AppCompatAutoCompleteTextView

    internal var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    internal lateinit var storeArrayAdapter: StoreArrayAdapter




    /**
     * Applies a store choice and then reloads data that depends on it. A null id clears the
     * selection, but the reloads below still run with an empty selectedStoreId.
     */
    private fun setStoreData(mData: StoreData) {
        if (mData.id != null) {
            selectedStoreId = mData.id!!
            // A null or blank name is stored as "", so selectedStoreName is never null.
            if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = mData.name!!.trim()
                edtStore.setText(selectedStoreName)
            }

            // In Hindi mode show the Hindi name, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (mData.nameHi == null || mData.nameHi.isNullOrBlank() || mData.nameHi!!.trim().equals("", true)) {
                    if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                        edtStore.setText("")
                    } else {
                        edtStore.setText(mData.name!!.trim())
                    }
                } else {
                    edtStore.setText(mData.nameHi!!.trim())
                }
            } else {
                if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                    edtStore.setText("")
                } else {
                    edtStore.setText(mData.name!!.trim())
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
        edtStore.clearFocus()

        // Each reload checks connectivity on its own. When offline and in inquiry-list mode, the
        // no-internet toast is shown twice.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
            } else {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
            }
        }
        if (LandingPageActivity.isInquiryList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
                } else {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
                }
            }
        }
    }

    

    /**
     * Loads the stores for the selected state. Every outcome other than a usable non-empty list
     * ends in clearStoreData(true), which also clears the employee data.
     */
    private fun storeListAPICall() {
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val mInputs = QuerySpecsPojo()
        val mFilterConditions = FilterConditions()

        mFilterConditions.condition = "and"
        mFilterConditions.rules = ArrayList()

        // Stores are filtered by the selected state's tenant id
        val mRuleA = Rule()
        mRuleA.field = "tenantId"
        mRuleA.operator = "eq"
        mRuleA.value = selectedStateId.trim()
        mFilterConditions.rules!!.add(mRuleA)

        mInputs.filterConditions = mFilterConditions
        // The Gson round trip turns the query POJO into the JsonObject body that storeList takes.
        val mJsonObject = Gson().fromJson(Gson().toJson(mInputs), JsonObject::class.java)

        // The session token is sent as a Bearer Authorization value.
        apiEndPoint.storeList(mJsonObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<StoreListResponse?> {
                override fun onResponse(call: Call<StoreListResponse?>, response: Response<StoreListResponse?>) {
                    // The loader is dismissed first on both success and failure, so it never stays
                    // open after the call ends.
                    mCustomLoaderDialog.dismiss()
                    if (response.isSuccessful) {
                        val mResponseData: StoreListResponse? = response.body()
                        if (mResponseData != null) {
                            // Success needs responseCode to be the string "200" and errorMessage
                            // to be null. A 200 body that carries an error message is treated as a
                            // failure.
                            if (mResponseData.responseCode.equals("200") && mResponseData.errorMessage == null) {
                                if (mResponseData.storeResponse != null) {
                                    if (mResponseData.storeResponse!!.data != null && mResponseData.storeResponse!!.data!!.isNotEmpty()) {
                                        LandingPageActivity.setStoreList(mResponseData.storeResponse!!.data!!)

                                        if (LandingPageActivity.getStoreList().isEmpty()) {
                                            clearStoreData(true)
                                        } else {
                                            clearStoreData(true)
                                            if (LandingPageActivity.getStoreList().isNotEmpty()) {
                                                setStoreData(LandingPageActivity.getStoreList()[0])
                                            }
                                        }
                                    } else {
                                        clearStoreData(true)
                                    }
                                } else {
                                    clearStoreData(true)
                                }
                            } else {
                                clearStoreData(true)
                            }
                        } else {
                            clearStoreData(true)
                        }
                    } else {
                        clearStoreData(true)
                    }
                }

                override fun onFailure(call: Call<StoreListResponse?>, t: Throwable) {
                    mCustomLoaderDialog.dismiss()
                    clearStoreData(true)
                }
            })
    }

    /**
     * clearAll must not be null, or !! throws. With true, the shared store list is emptied and the
     * adapter is rebuilt on it. Either way the selection is reset and the same flag goes on to
     * clearEmployeeData.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.setStoreList(ArrayList())
            storeArrayAdapter = StoreArrayAdapter(
                baseContext,
                R.layout.spn_list_item,
                LandingPageActivity.getStoreList()
            )
            edtStore.setAdapter(storeArrayAdapter)
            // With a threshold of 1, suggestions appear after the first typed character.
            edtStore.threshold = 1
            storeArrayAdapter.notifyDataSetChanged()
        }

        selectedStoreId = ""
        selectedStoreName = ""
        edtStore.setText(selectedStoreName)
        edtStore.clearFocus()
        clearEmployeeData(clearAll)
    }
  

    /**
     * Applies a state choice. selectedStateId becomes the tenantId filter for storeListAPICall, so
     * the store and user lists are reloaded after it. A null id leaves that filter value empty.
     */
    private fun setCompanyData(mData: CompanyData) {
        if (mData.id != null) {
            selectedStateId = mData.id!!
            if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                selectedStateName = ""
                edtState.setText(selectedStateName)
            } else {
                selectedStateName = mData.name!!.trim()
                edtState.setText(selectedStateName)
            }

            // In Hindi mode show the Hindi name, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (mData.nameHi == null || mData.nameHi.isNullOrBlank() || mData.nameHi!!.trim().equals("", true)) {
                    if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                        edtState.setText("")
                    } else {
                        edtState.setText(mData.name!!.trim())
                    }
                } else {
                    edtState.setText(mData.nameHi!!.trim())
                }
            } else {
                if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                    edtState.setText("")
                } else {
                    edtState.setText(mData.name!!.trim())
                }
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
        edtState.clearFocus()


        // storeListAPICall and userListAPICall are both enqueued here and finish in any order.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
            } else {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
            }
        }
        if (LandingPageActivity.isInquiryList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
                } else {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
                }
            }
        }
    }


}
