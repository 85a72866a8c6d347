package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import java.util.Calendar
import java.util.Date

/**
 * Report input screen: collects a from/to date range, a state and a store. The date strings,
 * selected ids and names live in fields and are filled in by the spinner, the store picker result
 * and the single-store preselection.
 */
class ReportInputActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    private var tvFromDateValue: AppCompatTextView? = null
    private var tvToDateValue: AppCompatTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    private var ivSearchStore: AppCompatImageView? = null
    var mActivity: ReportInputActivity? = null

    var utils: Utils? = null
    private lateinit var viewType: Array<String>
    var storeArrayAdapter: StoreArrayAdapter? = null
    var stateArrayAdapter: CompanyArrayAdapter? = null
    private var calendar: Calendar? = null
    private var dateSetListenerFromDate: DatePickerDialog.OnDateSetListener? = null
    private var dateSetListenerToDate: DatePickerDialog.OnDateSetListener? = null
    private var fromDate: String = ""
    private var toDate: String = ""
    private var apiToDate: String = ""

    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var calendarFrom: Calendar? = null
    private var calendarTo: Calendar? = null

    /**
     * Only "from" or "to" (any case) opens a picker. Any other value does nothing. Each picker
     * opens on its own calendar, so calendarFrom and calendarTo must be set before this is called.
     */
    private fun openDatePicker(check: String) {
        if (check.equals("from", true)) {
            val dialog = DatePickerDialog(mActivity!!, dateSetListenerFromDate,
                calendarFrom!!.get(Calendar.YEAR),
                calendarFrom!!.get(Calendar.MONTH),
                calendarFrom!!.get(Calendar.DAY_OF_MONTH))
            dialog.show()
        } else if (check.equals("to", true)) {
            val dialog = DatePickerDialog(mActivity!!, dateSetListenerToDate,
                calendarTo!!.get(Calendar.YEAR),
                calendarTo!!.get(Calendar.MONTH),
                calendarTo!!.get(Calendar.DAY_OF_MONTH))
            dialog.show()
        }
    }

    // MTD and YTD fill the date range from the start of the month / year up to the end of today
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
        // viewType must line up with the spinner entries by position. Entries other than MTD and
        // YTD leave the current dates untouched.
        val selectedItem = viewType[position]
        if (selectedItem.equals("MTD", true)) {
            val cal = Calendar.getInstance()
            cal.time = Date()
            // calendar must already be set, or this throws. The actual minimum day of month is 1.
            cal.set(Calendar.DAY_OF_MONTH, calendar!!.getActualMinimum(Calendar.DAY_OF_MONTH))
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            val date: Date = cal.time
            fromDate = GramHaatApplication.dateFormat.format(date)
            // The displayed text is parsed back from fromDate, so the label matches the stored
            // string at dateFormat's precision.
            tvFromDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(fromDate)!!)
            cal.time = Date()
            cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            // Ending at 23:59:59.999 keeps all of today inside the range. If today is the 15th,
            // MTD runs from the 1st at 00:00:00.000 to the 15th at 23:59:59.999.
            cal[Calendar.HOUR_OF_DAY] = 23
            cal[Calendar.MINUTE] = 59
            cal[Calendar.SECOND] = 59
            cal[Calendar.MILLISECOND] = 999
            val date1: Date = cal.time
            toDate = GramHaatApplication.dateFormat.format(date1)
            // The API gets its own end-date string in api_date_format. toDate stays in dateFormat
            // for display and parsing.
            apiToDate = GramHaatApplication.api_date_format.format(date1)
            tvToDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(toDate)!!)
        } else if (selectedItem.equals("YTD", true)) {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val calFrom = Calendar.getInstance()
            calFrom.set(Calendar.YEAR, currentYear)
            // Calendar months are zero-based, so 0 is January.
            calFrom.set(Calendar.MONTH, 0)
            calFrom.set(Calendar.DAY_OF_MONTH, 1)
            val fromDate1: Date = calFrom.time
            fromDate = GramHaatApplication.dateFormat.format(fromDate1)
            tvFromDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(fromDate)!!)
            val calTo = Calendar.getInstance()
            calTo.set(Calendar.YEAR, currentYear)
            calTo.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH))
            calTo.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            calTo[Calendar.HOUR_OF_DAY] = 23
            calTo[Calendar.MINUTE] = 59
            calTo[Calendar.SECOND] = 59
            calTo[Calendar.MILLISECOND] = 999
            val dToTimeStamp: Date = calTo.time
            toDate = GramHaatApplication.dateFormat.format(dToTimeStamp)
            apiToDate = GramHaatApplication.api_date_format.format(dToTimeStamp)
            tvToDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(toDate)!!)
        }
    }

    /**
     * When online, admins and users with no profile stores load the company and store lists from
     * the server. Everyone else builds both lists locally from their profile stores. The
     * preselection below runs whether or not the device is online.
     */
    private fun refreshContent() {
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            roleListAPICall()
            userListAPICall()
            if (SessionManager.isAdmin || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // The shared list is replaced rather than appended to, so calling refresh
                    // again does not duplicate stores.
                    LandingPageActivity.storeList = ArrayList<StoreData>()
                    LandingPageActivity.storeList.addAll(utils!!.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // Suggestions appear after one typed character.
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        // States are derived from the store list, so they are only rebuilt when at
                        // least one store exists.
                        LandingPageActivity.companyList = ArrayList<CompanyData>()
                        LandingPageActivity.companyList.addAll(utils!!.getStateFromStoreData(mActivity, LandingPageActivity.storeList))

                        stateArrayAdapter =
                            CompanyArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.companyList)
                        edtState!!.setAdapter(stateArrayAdapter)
                        edtState!!.threshold = 1
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
        }
        // A single profile store is preselected; non-admin users cannot change it
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // A blank or missing id is stored as "", never null.
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank())
                LandingPageActivity.profileStoreList[0].storeId!!.trim().toString()
            else
                ""
            selectedStoreName =
                if (LandingPageActivity.profileStoreList[0].storeName != null && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank())
                    LandingPageActivity.profileStoreList[0].storeName!!.trim().toString()
                else
                    ""
            // The field is overwritten just below by the localized name. selectedStoreName keeps
            // the plain storeName even when Hindi text is shown.
            edtStore!!.setText(selectedStoreName)
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                // Hindi fallback order is storeNameHi, then storeName, then empty.
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", true))
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim().toString())
                else
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim().toString())
                    else
                        edtStore!!.setText("")
            } else {
                if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true))
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim().toString())
                else
                    edtStore!!.setText("")
            }
            // The store is locked only for non-admins whose single profile store has a real id.
            // Otherwise the picker stays available.
            if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                ivSearchStore!!.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    // The picker receives the currently selected state as tenantId/tenantName.
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // Runs after the store state is settled, whichever branch was taken.
        setDefaultCompany()
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which registerForActivityResult requires.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it != null && it.resultCode == Activity.RESULT_OK && it.data != null) {
            // Each extra is applied only if present, so a result without "id" keeps the previous
            // store id. A blank value clears it to "".
            if (it.data!!.hasExtra("id")) {
                selectedStoreId = if (it.data!!.getStringExtra("id") != null && it.data!!.getStringExtra("id")!!.isNotBlank()) {
                    it.data!!.getStringExtra("id")!!.trim()
                } else {
                    ""
                }
            }
            if (it.data!!.hasExtra("name")) {
                selectedStoreName = if (it.data!!.getStringExtra("name") != null && it.data!!.getStringExtra("name")!!.isNotBlank()) {
                    it.data!!.getStringExtra("name")!!.trim()
                } else {
                    ""
                }
                edtStore!!.setText(selectedStoreName)
            }
            // The view type is reset after every accepted store selection.
            setDefaultViewType()
        } else if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank())
                LandingPageActivity.profileStoreList[0].storeId!!.trim().toString()
            else
                ""
            selectedStoreName =
                if (LandingPageActivity.profileStoreList[0].storeName != null && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank())
                    LandingPageActivity.profileStoreList[0].storeName!!.trim().toString()
                else
                    ""
            edtStore!!.setText(selectedStoreName)
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim().equals("", true))
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim().toString())
                else
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim().toString())
                    else
                        edtStore!!.setText("")
            } else {
                if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true))
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim().toString())
                else
                    edtStore!!.setText("")
            }
            setDefaultViewType()
            if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                ivSearchStore!!.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            // With no single profile store, a cancelled pick leaves the store editable and rebinds
            // the picker click.
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
    }

}
