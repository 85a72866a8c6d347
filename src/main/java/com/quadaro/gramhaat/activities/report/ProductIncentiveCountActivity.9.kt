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

class ProductIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var utils: Utils
    lateinit var mActivity: ProductIncentiveCountActivity

    private var selectedStateId: String? = null
    private var selectedStateName: String? = null

    var selectedStoreId: String? = null
    private var selectedStoreName: String? = null

    var storeArrayAdapter: StoreArrayAdapter? = null

    var edtState: AppCompatAutoCompleteTextView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null

    /**
     * Applies a picked state: stores its id and English name, shows the name in the language the
     * session uses, then reloads what depends on the state.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id
            // selectedStateName always keeps the trimmed English name, even when the field shows
            // the Hindi one below. A blank or null name becomes an empty string.
            if (companyData.name != null && !companyData.name?.isBlank()!! && !companyData.name?.trim()
                    .equals(
                        "",
                        ignoreCase = true
                    ) == true
            ) {
                selectedStateName = companyData.name?.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
            // In Hindi the field shows nameHi, then falls back to the English name, then to empty
            // text. This overwrites the text set just above.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (companyData.nameHi != null && !companyData.nameHi?.isBlank()!! && !companyData.nameHi?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtState!!.setText(companyData.nameHi?.trim())
                } else {
                    if (companyData.name != null && !companyData.name?.isBlank()!! && !companyData.name?.trim()
                            .equals("", ignoreCase = true) == true
                    ) {
                        edtState!!.setText(companyData.name?.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {
                if (companyData.name != null && !companyData.name?.isBlank()!! && !companyData.name?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtState!!.setText(companyData.name?.trim())
                } else {
                    edtState!!.setText("")
                }

            }
        } else {
            // A null id resets the state selection to empty strings, not null, so the store
            // request below can still call trim on it.
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()

        // A state change reloads both the store list and the user list. A store change reloads
        // only the users.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )

        }

        // The incentive count list is refetched only while
        // LandingPageActivity.isProductIncentiveList is set. Each fetch checks connectivity again
        // on its own.
        if (LandingPageActivity.isProductIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                productIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )

            }
        }
    }


    /**
     * Applies a picked store the same way as a state: English name kept, localized name shown,
     * then the dependent lists reloaded.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id
            if (storeData.name != null && !storeData.name?.isBlank()!! && !storeData.name?.trim()
                    .equals(
                        "",
                        ignoreCase = true
                    ) == true
            ) {
                selectedStoreName = storeData.name?.trim()
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi?.isBlank()!! && !storeData.nameHi?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtStore!!.setText(storeData.nameHi?.trim())
                } else {
                    if (storeData.name != null && !storeData.name?.isBlank()!! && !storeData.name?.trim()
                            .equals("", ignoreCase = true) == true
                    ) {
                        edtStore!!.setText(storeData.name?.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name?.isBlank()!! && !storeData.name?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtStore!!.setText(storeData.name?.trim())
                } else {
                    edtStore!!.setText("")
                }

            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }
        edtStore!!.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )

        }
        if (LandingPageActivity.isProductIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                productIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )

            }
        }
    }

    private fun storeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val getResponse = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        // The filter has one rule, tenantId equal to the trimmed state id. setCompanyData sets
        // this id on both branches before calling here.
        rule.value = selectedStateId!!.trim()

        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        // Gson turns the query into JSON and back so it can be sent as a JsonObject body.
        val jsonElementPojo = Gson().toJson(querySpecsPojo)
        val jsonRawObject: JsonObject =
            Gson().fromJson(jsonElementPojo, JsonObject::class.java)

        // The session token goes in a Bearer authorization header.
        val call = getResponse.storeList(jsonRawObject, "Bearer " + SessionManager.getToken())
        // The callback gets the loader dialog so it can close it when the response arrives.
        call.enqueue(StoreListCallback(dialog, this))
    }

    /**
     * A null clearAll throws at the !! check. When true, the shared store list is replaced with an
     * empty list and rebound. Either way the store selection is reset and the same flag is passed
     * on to clearEmployeeData.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()

            storeArrayAdapter = StoreArrayAdapter(
                baseContext,
                R.layout.spn_list_item, LandingPageActivity.storeList
            )
            edtStore!!.setAdapter(storeArrayAdapter)
            // Suggestions appear after one typed character.
            edtStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtStore!!.setText(selectedStoreName)
        edtStore!!.clearFocus()
        clearEmployeeData(clearAll)

    }
}
