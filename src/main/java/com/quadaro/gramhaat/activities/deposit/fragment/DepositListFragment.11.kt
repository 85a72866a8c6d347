package com.quadaro.gramhaat.activities.deposit.fragment

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList

class DepositListFragment : Fragment(),
        SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: DepositDashboardActivity? = null

    private var selectedRoleId: Int? = null

    private var selectedStateId: String? = null
    var selectedStoreId: String? = null

    var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var employeeArrayAdapter: UserArrayAdapter? = null

    var utils: Utils? = null

    private fun roleListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        // The same InActive = "false" rule limits the list to active roles. The first argument is
        // the negation of the admin flag.
        val call = RetrofitClient.apiEndPoint.roleList(
                !SessionManager.isAdmin(),
                Gson().fromJson<JsonObject>(Gson().toJson(QuerySpecsPojo().apply {
                    filterConditions = FilterConditions().apply {
                        condition = "and"
                        rules = ArrayList<Rule>().apply {
                            add(Rule().apply {
                                field = "InActive"
                                operator = "eq"
                                value = false.toString()
                            })
                        }
                    }
                }), JsonObject::class.java),
                "Bearer ${SessionManager.getToken()}"
        )

        call.enqueue(com.quadaro.gramhaat.activities.deposit.fragment.roleListCallback(loader, this))
    }

    private fun setEmployeeData(user: UserData) {
        // A missing id or a blank name resets the selection to 0 and an empty name, the same state
        // clearEmployeeData leaves.
        if (user.id == null || user.name.isNullOrBlank() || user.name!!.trim().equals("", true)) {
            selectedEmployeeId = 0
            selectedEmployeeName = ""

            edtEmployee!!.setText(selectedEmployeeName)
        } else {
            selectedEmployeeId = user.id!!

            if (user.name == null || user.name.isNullOrBlank() || user.name!!.trim().equals("", true)) {
                selectedEmployeeName = ""

                edtEmployee!!.setText(selectedEmployeeName)
            } else {
                selectedEmployeeName = user.name!!.trim()

                edtEmployee!!.setText(selectedEmployeeName)
            }

            // The field may show the Hindi name, falling back to the English one, while
            // selectedEmployeeName always keeps the trimmed English name.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (user.nameHi != null && !user.nameHi.isNullOrBlank() && !user.nameHi!!.trim().equals("", true)) {
                    edtEmployee!!.setText(user.nameHi!!.trim())
                } else if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim().equals("", true)) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim().equals("", true)) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        }

        edtEmployee!!.clearFocus()

        // The deposit list is fetched only when LandingPageActivity.isDepositList is set. Offline,
        // a toast in the selected language is shown and no request is made.
        if (LandingPageActivity.isDepositList) {
            if (utils!!.isConnectingToInternet(mActivity!!))
                depositListAPICall()
            else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    internal fun clearEmployeeData(clearAll: Boolean?) {
        // With clearAll set, the shared user list is replaced by an empty one and a new adapter is
        // bound, so no stale suggestions remain.
        if (clearAll!!) {
            LandingPageActivity.userList = ArrayList()

            employeeArrayAdapter = UserArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.userList)

            edtEmployee!!.setAdapter(employeeArrayAdapter)
            // Suggestions appear after one typed character.
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }

        selectedEmployeeId = 0
        selectedEmployeeName = ""

        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        // The body is built by serialising the POJO with Gson and parsing it back into a
        // JsonObject. Its rule keeps only users whose InActive field equals the string "false".
        val call = RetrofitClient.apiEndPoint.userList(
                !SessionManager.isAdmin(),
                Gson().fromJson<JsonObject>(Gson().toJson(
                        QuerySpecsPojo().apply {
                            filterConditions = FilterConditions().apply {
                                condition = "and"
                                rules = ArrayList<Rule>().apply {
                                    add(Rule().apply {
                                        field = "InActive"
                                        operator = "eq"
                                        value = false.toString()
                                    })
                                }
                            }

                            // The list starts empty each call, so only the filters whose checks
                            // pass below reach the request.
                            additionalFilters = ArrayList()

                            // A role id of 0 leaves the role filter out; any other value is sent
                            // as its decimal string.
                            if (selectedRoleId != 0) {
                                additionalFilters!!.add(AdditionalFilter().apply {
                                    key = "RoleId"
                                    filterValues = ArrayList<String>().apply { add(selectedRoleId!!.toString()) }
                                })
                            }

                            // A blank store id is treated as no store, and a real one is sent
                            // trimmed.
                            if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
                                additionalFilters!!.add(AdditionalFilter().apply {
                                    key = "StoreId"
                                    filterValues = ArrayList<String>().apply { add(selectedStoreId!!.trim()) }
                                })
                            }

                            // Only an exactly empty state id skips this filter. The value sent is
                            // trimmed, so an all-space id goes out as an empty string.
                            if (!selectedStateId.equals("", true)) {
                                additionalFilters!!.add(AdditionalFilter().apply {
                                    key = "StateId"
                                    filterValues = ArrayList<String>().apply { add(selectedStateId!!.trim()) }
                                })
                            }
                        }
                ), JsonObject::class.java),
                "Bearer ${SessionManager.getToken()}")
        call.enqueue(com.quadaro.gramhaat.activities.deposit.fragment.userListCallback(loader, this))
    }

}
