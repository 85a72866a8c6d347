package com.quadaro.gramhaat.activities.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast

/**
 * Screen that collects report filters and opens the count screen matching the chosen report,
 * passing the filters as intent extras.
 */
class ReportInputActivity : AppCompatActivity(), View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private var ivBack: ImageView? = null
    internal var mActivity: ReportInputActivity? = null


    private var tvFromDateValue: AppCompatTextView? = null
    private var tvToDateValue: AppCompatTextView? = null
    private var spnView: Spinner? = null
    internal var edtStore: AppCompatAutoCompleteTextView? = null
    private var edtCollectedDay: AppCompatEditText? = null
    private var spnCollectionDate: Spinner? = null
    private var spnStatus: Spinner? = null
    internal var edtState: AppCompatAutoCompleteTextView? = null
    internal var edtRole: AppCompatAutoCompleteTextView? = null
    internal var edtEmployee: AppCompatAutoCompleteTextView? = null
    private var rbStoreWise: AppCompatRadioButton? = null
    private var btnSubmit: TextView? = null
    private var btnClear: TextView? = null

    private var fromDate: String = ""
    private var toDate: String = ""
    private var apiToDate: String = ""
    private var report: String = ""

    // Selected id for submitting
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    internal var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedStatus: String = ""
    private var selectedRoleId: Int = 0
    private var selectedRoleName: String = ""
    internal var selectedEmployeeId: Int = 0
    private var selectedEmployeeName: String = ""
    private lateinit var selectedReportType: String

    /**
     * Handles the date fields, back, submit and clear buttons; any other view id is ignored.
     */
    override fun onClick(view: View) {

        when (view.id) {

            R.id.tvFromDateValue -> {
                openDatePicker("from")
                // Opening either date picker resets the view spinner to its first entry, while
                // clear sets it to index 1.
                spnView!!.setSelection(0)
            }
            R.id.tvToDateValue -> {
                openDatePicker("to")
                spnView!!.setSelection(0)
            }
            R.id.ivBack -> {
                this@ReportInputActivity.finish()
            }
            R.id.btnSubmit -> {
                // Submit checks in this order: from date, to date, collected day (collection
                // report only), then checkDates. The first failure shows a toast and nothing is
                // launched.
                if (fromDate.equals("", true)) {
                    // Toasts use the Hindi string only when the saved language equals the lbl_hi
                    // label. Any other value falls back to the English string.
                    if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi))) {
                        Toast.showLongToast(
                                mActivity!!,
                                getString(R.string.lbl_please_select_from_date_hindi)
                        )
                    } else {
                        Toast.showLongToast(mActivity!!, getString(R.string.lbl_please_select_from_date))
                    }
                } else if (toDate.equals("", true)) {
                    if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi))) {
                        Toast.showLongToast(
                                mActivity!!,
                                getString(R.string.lbl_please_select_to_date_hindi)
                        )
                    } else {
                        Toast.showLongToast(mActivity!!, getString(R.string.lbl_please_select_to_date))
                    }
                } else {
                    // The collected-day check applies only when the report label matches the
                    // collection report, compared ignoring case.
                    if (!report.equals(getString(R.string.lbl_collection_report), true)
                    ) {
                        // Nothing
                    } else {
                        val day = edtCollectedDay?.text.toString().trim()
                        // An empty collected day skips the range check and is passed on as an
                        // empty string.
                        if (!day.equals("", true)) {
                            val dayValue = day.toInt()

                            // Accepted days are 1 to 30. For example, 0 and 31 are both rejected,
                            // while 30 passes.
                            if (dayValue < 1 || dayValue >= 31) {
                                if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi))) {
                                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_hindi))
                                } else {
                                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_english))
                                }
                                // Leaves onClick entirely, so no report screen is opened for an
                                // out-of-range day.
                                return
                            }
                        }
                    }

                    // When checkDates returns false, the invalid-date toast below is shown instead
                    // of launching a report.
                    if (checkDates(fromDate, toDate)) {
                        // A blank report launches nothing and shows no message.
                        if (report.isNotBlank()) {

                            // The report is matched against localized label text, not an id, so
                            // changing these string resources changes which branch is taken. A
                            // label that matches no branch launches nothing.
                            if (report.equals(getString(R.string.lbl_customer_inquiries_report), true)) {
                                val intent = Intent(mActivity, CustomerInquiryCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                // The "toDate" extra carries apiToDate, not toDate. toDate only
                                // gates submission, so apiToDate must be filled whenever toDate
                                // is.
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                // selectedRoleId and selectedEmployeeId are 0 after clear, so 0 is
                                // what the report screen receives when no role or employee is
                                // chosen.
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                // selectedReportType is lateinit, so submitting before it is
                                // assigned throws UninitializedPropertyAccessException.
                                bundle.putString("reportType", selectedReportType.trim())

                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else if (report.equals(getString(R.string.lbl_tola_report), true)) {
                                val intent = Intent(mActivity, TolaCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                bundle.putString("reportType", selectedReportType.trim())

                                intent.putExtras(bundle)
                                startActivity(intent)

                            } else if (report.equals(getString(R.string.lbl_collection_report), true)) {

                                val intent = Intent(mActivity, CollectionCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                bundle.putString("reportType", selectedReportType.trim())
                                // Collection reports also carry the raw collected day text, which
                                // may be empty.
                                bundle.putString("collectedDay", edtCollectedDay!!.text.toString().trim())

                                // collectedDate is added only when the spinner is not on the
                                // default "select" label, so the receiving screen sees no such key
                                // in that case.
                                if(spnCollectionDate!!.selectedItem != GramHaatApplication.resource.getString(R.string.lbl_default_select))
                                bundle.putString("collectedDate", spnCollectionDate!!.selectedItem.toString().trim())

                                intent.putExtras(bundle)
                                startActivity(intent)

                            } else if (report.equals(getString(R.string.lbl_pending_collection_report), true)) {
                                val intent = Intent(mActivity, PendingCollectionCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                bundle.putString("reportType", selectedReportType.trim())
                                // Pending collection passes collectedDay as well, but it has no
                                // collectedDate.
                                bundle.putString("collectedDay", edtCollectedDay!!.text.toString().trim())

                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else if (report.equals(getString(R.string.lbl_deposit_report), true)) {
                                val intent = Intent(mActivity, DepositCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                bundle.putString("reportType", selectedReportType.trim())

                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else if (report.equals(getString(R.string.lbl_cash_sales_report), true)) {
                                val intent = Intent(mActivity, CashSalesCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                bundle.putString("reportType", selectedReportType.trim())

                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else if (report.equals(getString(R.string.lbl_disbursement_report), true)) {
                                val intent = Intent(mActivity, DisbursementCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                // Only the disbursement report passes the selected status.
                                bundle.putString("status", selectedStatus.trim())
                                bundle.putString("reportType", selectedReportType.trim())

                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else if (report.equals(getString(R.string.lbl_target_achievement), true)) {
                                val intent = Intent(mActivity, TargetAchievementCountActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("fromDate", fromDate.trim())
                                bundle.putString("toDate", apiToDate.trim())
                                bundle.putString("storeId", selectedStoreId.trim())
                                bundle.putString("storeName", selectedStoreName.trim())
                                bundle.putString("stateId", selectedStateId.trim())
                                bundle.putString("stateName", selectedStateName.trim())
                                bundle.putInt("designationId", selectedRoleId)
                                bundle.putString("designationName", selectedRoleName.trim())
                                bundle.putInt("employeeId", selectedEmployeeId)
                                bundle.putString("employeeName", selectedEmployeeName.trim())
                                bundle.putString("reportType", selectedReportType.trim())

                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        }
                    } else {
                        // Shown when checkDates rejects the from/to pair.
                        if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi))) {
                            Toast.showLongToast(
                                    mActivity!!,
                                    getString(R.string.lbl_please_select_valid_date_hindi)
                            )
                        } else {
                            Toast.showLongToast(mActivity!!, getString(R.string.lbl_please_select_valid_date))
                        }
                    }
                }
            }

            R.id.btnClear -> {

                // Clear resets every filter to its default, then calls refreshContent so the
                // screen reflects the reset values.
                spnView!!.setSelection(1)

                // A single assigned store stays preselected
                if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                    // A null or blank store id or name becomes an empty string rather than the
                    // literal "null".
                    selectedStoreId = if (!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) LandingPageActivity.profileStoreList[0].storeId!!.trim() else ""
                    selectedStoreName = if (!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else ""
                    // selectedStoreName keeps the plain name even when the field below is switched
                    // to the Hindi name, so the "storeName" extra is never the Hindi text.
                    edtStore!!.setText(selectedStoreName)

                    // In Hindi the field prefers storeNameHi, then storeName, then empty. Other
                    // languages use storeName or empty.
                    if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                        // Falls back to the plain store name when there is no Hindi name
                        if(LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim().equals("", true)){
                            edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                        } else if(LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true)){
                            edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else{
                            edtStore!!.setText("")
                        }
                    }else if(LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true)){
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else{
                        edtStore!!.setText("")
                    }
                } else {
                    // With no single store, the id and name are emptied so submit sends blank
                    // store filters.
                    selectedStoreId = ""
                    selectedStoreName = ""
                    edtStore!!.setText(selectedStoreName)
                }

                selectedStateId = ""
                selectedStateName = ""
                edtState!!.setText(selectedStateName)

                // Focus is cleared on the autocomplete fields, presumably so they don't stay
                // focused with stale suggestions after the reset.
                edtState!!.clearFocus()
                edtStore!!.clearFocus()
                // Status defaults to index 2, not 0, unlike the collection-date spinner below.
                spnStatus!!.setSelection(2)

                // 0 and "" are the "none selected" values for role and employee.
                selectedRoleId = 0
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
                edtRole!!.clearFocus()

                selectedEmployeeId = 0
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
                edtEmployee!!.clearFocus()


                // Store-wise is the default grouping after clear.
                rbStoreWise!!.isChecked = true

                spnCollectionDate!!.setSelection(0)
                // Called last so it runs after every field and selection above has been reset.
                refreshContent()
            }


        }
    }
}
