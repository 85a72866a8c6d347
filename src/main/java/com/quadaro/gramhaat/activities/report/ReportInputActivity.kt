/*
 * Collects report filters on one screen and opens the count screen for the report named in the
 * launching intent, passing the filters as bundle extras. The date range comes from two date
 * pickers or from the MTD/YTD view-type spinner. State, store, role and employee come either from
 * list screens started through activity-result launchers or from auto-complete dropdowns, whose
 * adapters read lists held on LandingPageActivity. Picks live in the selected* fields, and each
 * store, state or role change requests the employee list again, filtered by the current picks.
 * onCreate has to run findViews before receiveIntent and refreshContent, because both use the
 * views that findViews binds.
 */
package com.quadaro.gramhaat.activities.report

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.adapter.ViewTypeAdapter
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import java.util.Calendar
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.Toast
import android.app.Activity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import java.util.Date
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import java.text.ParseException

/**
 * Screen that collects the filters for a report: a date range, a view type, a status, a collection
 * day, state/store/role/employee picks and the report grouping. Picks come back either from list
 * screens or from the auto-complete dropdowns.
 *
 * Input screen for report filters (date range, report type, store, state, role, employee and
 * status). Its labels are set in Hindi or English from the session language.
 *
 * Screen that collects report filters and opens the count screen matching the chosen report,
 * passing the filters as intent extras.
 *
 * Report input screen: collects a from/to date range, a state and a store. The date strings,
 * selected ids and names live in fields and are filled in by the spinner, the store picker result
 * and the single-store preselection.
 */
class ReportInputActivity : AppCompatActivity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Created in onCreate. It provides the connectivity check made before every API request and,
     * in refreshContent, turns profile stores into StoreData and derives the states from them.
     */
    lateinit var utils: Utils

    private lateinit var ivBack: ImageView

    private lateinit var tvTitle: AppCompatTextView
    private lateinit var tvFromDate: AppCompatTextView
    private lateinit var tvFromDateValue: AppCompatTextView
    private lateinit var tvToDate: AppCompatTextView
    private lateinit var tvToDateValue: AppCompatTextView
    private lateinit var tvView: AppCompatTextView
    private lateinit var tvCollectionDateTitle: TextView
    private lateinit var tvCollectedDayTitle: AppCompatTextView
    private lateinit var tvStatusTitle: AppCompatTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvReportType: AppCompatTextView

    /**
     * Free-text collection day. It is validated on submit only for the collection report. Its
     * trimmed text is forwarded as collectedDay for the collection and pending collection reports.
     */
    private lateinit var edtCollectedDay: AppCompatEditText

    private lateinit var spnView: Spinner
    private lateinit var spnStatus: Spinner
    private lateinit var spnCollectionDate: Spinner

    /**
     * receiveIntent makes relCollectionDate visible for the collection report and layoutStatus
     * visible for the disbursement report, through the nullable aliases that findViews assigns.
     */
    private lateinit var relCollectionDate: RelativeLayout
    private lateinit var layoutCollectedDay: LinearLayout
    private lateinit var layoutStatus: LinearLayout

    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var ivSearchStore: AppCompatImageView

    /**
     * Labels are set per language in findViews. Clear checks rbStoreWise, and the radio group
     * listener turns the checked button into selectedReportType.
     */
    private lateinit var rbEmployeeWise: AppCompatRadioButton
    private lateinit var rbStoreWise: AppCompatRadioButton
    private lateinit var rbStateWise: AppCompatRadioButton

    /**
     * Auto-complete fields whose dropdown taps are cast to the matching data class and routed
     * through setEmployeeData, setCompanyData, setStoreData or setRoleData. Their adapters are
     * attached in refreshContent, clearStoreData and clearEmployeeData.
     */
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView

    private lateinit var relEmployee: RelativeLayout

    private lateinit var rgType: RadioGroup
    private lateinit var relRole: RelativeLayout

    private lateinit var btnClear: TextView
    private lateinit var btnSubmit: TextView

    /**
     * calendarFrom and calendarTo hold the dates the pickers open at and are updated by the
     * date-set listeners. calendar is the creation moment, used for today's strings and as the
     * base for the MTD month-start minimum.
     */
    private lateinit var calendarFrom: Calendar
    private lateinit var calendarTo: Calendar
    private lateinit var calendar: Calendar

    /**
     * fromDate and toDate are formatted with GramHaatApplication.dateFormat and compared by
     * checkDates. apiToDate is the end date formatted with api_date_format, and it is what the
     * submit bundle sends under the "toDate" key. report holds the intent's report label and
     * selects the title, the visible inputs and the target screen.
     */
    private var fromDate: String = ""
    private var toDate: String = ""
    private var apiToDate: String = ""
    private var report: String = ""

    // Selected id for submitting
    private var selectedStateId: String = ""
    /**
     * Holds the English company name even when the field shows the Hindi one. It goes out trimmed
     * as the stateName extra and as tenantName to the store picker.
     */
    private var selectedStateName: String = ""

    /**
     * Drives the StoreId filter in userListAPICall and the storeId extra. It is reset to the
     * single profile store, or emptied, by Clear, by a cancelled store pick and by clearStoreData.
     */
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""

    /**
     * Holds the code string that the status spinner listener maps its label to. Only the
     * disbursement report sends it, as the "status" extra.
     */
    private var selectedStatus: String = ""
    private var selectedRoleName: String = ""
    /**
     * ROLE_ID_ALL marks "no role chosen". userListAPICall adds a RoleId filter only when the id
     * differs from it, and setRoleData and Clear fall back to it.
     */
    private var selectedRoleId: Int = ROLE_ID_ALL
    private var selectedEmployeeName: String = ""

    /**
     * EMPLOYEE_ID_ALL is the value that setEmployeeData, clearEmployeeData and Clear fall back to.
     * It is sent unchanged as the employeeId extra when no employee is picked.
     */
    var selectedEmployeeId: Int = EMPLOYEE_ID_ALL

    /**
     * Holds one of the employee_wise, store_wise or state_wise resource strings, as set by the
     * radio group listener. It starts as store_wise, the same value Clear restores by checking
     * rbStoreWise.
     */
    private var selectedReportType: String = GramHaatApplication.resource.getString(R.string.store_wise)

    /**
     * Filled in receiveIntent from the intent's roleName and roleId extras. userRoleId stays 0
     * when the extra is absent.
     */
    private var userRoleName: String = ""
    private var userRoleId: Int = 0

    /**
     * Set to this as the first step after setContentView in onCreate, before any listener or
     * launcher callback that passes it as a Context can run.
     */
    lateinit var mActivity: ReportInputActivity

    /**
     * Each adapter is rebuilt whenever its backing list on LandingPageActivity is replaced, so it
     * reads the list that was current when it was created.
     */
    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var employeeArrayAdapter: UserArrayAdapter

    /**
     * Index order matters. onCreate and setDefaultViewType select index 1 for MTD, picking a date
     * by hand selects index 0 for Custom, and onItemSelected looks the label up by position in
     * this array.
     */
    private var viewType: Array<String> = arrayOf("Custom", "MTD", "YTD")

    /**
     * The first entry is the localized prompt. The other labels are matched literally in the
     * status spinner listener, and any label not matched there maps to an empty status. Index 2,
     * Delivered, is the default chosen by onCreate and Clear.
     */
    private var statusArray: Array<String> = arrayOf(
        GramHaatApplication.resource.getString(R.string.lbl_default_select), "Approved", "Delivered", "ForeClose"
    )

    /**
     * The prompt followed by days 1 to 28. For the collection report, the chosen day is sent as
     * collectedDate on submit unless the prompt is still selected.
     */
    private var collectionDayArray: Array<String> = arrayOf(
        GramHaatApplication.resource.getString(R.string.lbl_default_select), "1", "2", "3", "4", "5", "6",
        "7", "8", "9", "10", "11", "12", "13", "14",
        "15", "16", "17", "18", "19", "20", "21", "22",
        "23", "24", "25", "26", "27", "28"
    )

    /**
     * Stores the picked date in calendarFrom so the next picker opens there, and formats it into
     * fromDate. It then parses that string back to show it in dashboardDateFormat, so the shown
     * date matches the string checkDates compares.
     */
    private var dateSetListenerFromDate: DatePickerDialog.OnDateSetListener? =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            calendarFrom[Calendar.YEAR] = year
            calendarFrom[Calendar.MONTH] = month
            calendarFrom[Calendar.DAY_OF_MONTH] = dayOfMonth
            fromDate = GramHaatApplication.dateFormat.format(calendarFrom.time)
            tvFromDateValue!!.text = GramHaatApplication.dashboardDateFormat
                .format(GramHaatApplication.dateFormat.parse(fromDate)!!)
        }

    // The "to" date covers the whole selected day
    private var dateSetListenerToDate = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
        calendarTo[Calendar.YEAR] = year
        calendarTo[Calendar.MONTH] = month
        calendarTo[Calendar.DAY_OF_MONTH] = dayOfMonth
        // With the time pinned to the last millisecond, apiToDate built below ends the "toDate"
        // extra at the close of the picked day, not at the current time of day.
        calendarTo[Calendar.HOUR_OF_DAY] = 23
        calendarTo[Calendar.MINUTE] = 59
        calendarTo[Calendar.SECOND] = 59
        calendarTo[Calendar.MILLISECOND] = 999
        toDate = GramHaatApplication.dateFormat.format(calendarTo.time)
        apiToDate = GramHaatApplication.api_date_format.format(calendarTo.time)
        tvToDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(toDate)!!)
    }

    /**
     * Handles the store list screen's result. An OK result with a StoreData under "data" becomes
     * the selected store and resets the view type to MTD. Any other result either restores the
     * single profile store preselection or re-enables store picking, using the same logic as the
     * end of refreshContent.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                // getSerializableExtra with a class argument exists only from API 33. Older
                // versions use the untyped call followed by a nullable cast.
                val storeData = if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as StoreData?
                }
                if (storeData != null) {
                    setStoreData(storeData)
                    setDefaultViewType()
                }
            } else if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                // The id and English name are trimmed, and each falls back to an empty string when
                // it is null or blank.
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank())
                    LandingPageActivity.profileStoreList[0].storeId!!.trim()
                else
                    ""
                selectedStoreName =
                    if (LandingPageActivity.profileStoreList[0].storeName != null && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank())
                        LandingPageActivity.profileStoreList[0].storeName!!.trim()
                    else
                        ""
                edtStore!!.setText(selectedStoreName)
                // In a Hindi session the field shows storeNameHi when present, otherwise the
                // English name. selectedStoreName keeps the English name in both cases.
                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim().equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    else
                        if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true))
                            edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        else
                            edtStore!!.setText("")
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    else
                        edtStore!!.setText("")
                }
                setDefaultViewType()
                // Locks the store field for non-admins whose single store has an id. Admins, or a
                // store without an id, keep the field editable and the search icon active.
                if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                    edtStore!!.isEnabled = false
                    ivSearchStore!!.isClickable = false
                } else {
                    edtStore!!.isEnabled = true
                    ivSearchStore!!.isClickable = true
                    // The listener launches this same launcher again. It passes the current state
                    // pick as tenantId and tenantName so the list screen receives the chosen
                    // state.
                    ivSearchStore!!.setOnClickListener {
                        val intent = Intent(mActivity, StoreListActivity::class.java)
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
        }

    /**
     * Company results arrive as CompanyData. setCompanyData then updates the state field and, when
     * online, requests stores and employees again. A cancelled pick leaves everything as it was.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val companyData = if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", CompanyData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as CompanyData?
                }
                if (companyData != null) {
                    setCompanyData(companyData)
                }
            }
        }

    /**
     * A picked RoleData goes through setRoleData. That method validates the role and, when online,
     * reloads the employees for it.
     */
    private val startRoleListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val roleData = if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", RoleData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as RoleData?
                }
                if (roleData != null) {
                    setRoleData(roleData)
                }
            }
        }

    /**
     * A picked UserData goes through setEmployeeData. Unlike the state, store and role pickers,
     * this sends no request.
     */
    private val startUserListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val userData = if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", UserData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as UserData?
                }
                if (userData != null) {
                    setEmployeeData(userData)
                }
            }
        }

    /**
     * Today in dateFormat, set in onCreate and used as the first value of both fromDate and
     * toDate.
     */
    private var today: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be inflated before findViews binds the lateinit views, and every later
        // step in onCreate touches those views.
        setContentView(R.layout.activity_report_input)

        mActivity = this
        utils = Utils()

        findViews()

        // Each calendar starts at the current moment, so both pickers first open on today.
        calendarFrom = Calendar.getInstance()
        calendarTo = Calendar.getInstance()
        calendar = Calendar.getInstance()

        // cal is today at 23:59:59.999. Only apiToDate uses it, while toDate keeps the current
        // time taken from calendar.
        val cal: Calendar = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 23
        cal[Calendar.MINUTE] = 59
        cal[Calendar.SECOND] = 59
        cal[Calendar.MILLISECOND] = 999

        spnView!!.adapter = ViewTypeAdapter(mActivity, viewType)
        today = GramHaatApplication.dateFormat.format(calendar.time)

        fromDate = today
        tvFromDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(calendar.time)

        toDate = today
        apiToDate = GramHaatApplication.api_date_format.format(cal.time)
        tvToDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(calendar.time)

        // Selecting MTD means that once the spinner reports the selection, onItemSelected replaces
        // the today-to-today range set above with the month-to-date range.
        spnView!!.setSelection(1)
        spnStatus!!.adapter = ViewTypeAdapter(mActivity, statusArray)
        // Index 2 is Delivered, so the status listener sets selectedStatus to 201 when it reports
        // this selection.
        spnStatus!!.setSelection(2)
        spnCollectionDate!!.adapter = ViewTypeAdapter(mActivity, collectionDayArray)

        // Order matters here. Listeners are attached first, receiveIntent then sets the title and
        // visibility, and refreshContent runs last so the preselected store and state land on
        // fully bound views.
        setClickListeners()

        receiveIntent()

        refreshContent()

        // The role search opens RoleListActivity without extras. Unlike the employee search, it
        // does not narrow the list by the current state or store.
        ivSearchRole!!.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // The tapped suggestion is cast to RoleData and handled the same way as a result from the
        // role list screen.
        edtRole!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selectedItem = parent.getItemAtPosition(position)
            setRoleData(selectedItem as RoleData)
        }

        // The employee list screen receives every current state, store and role pick. roleId is
        // sent as an Int, and it is ROLE_ID_ALL when no role is chosen.
        ivSearchEmployee!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)

            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)

            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)

            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)

            startUserListResult.launch(intent)
        }

        edtEmployee!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selectedItem = parent.getItemAtPosition(position)
            setEmployeeData(selectedItem as UserData)
        }

        // Reads checkedRadioButtonId rather than the listener's id argument, and stores the
        // matching resource string that submit sends as the reportType extra.
        rgType!!.setOnCheckedChangeListener { radioGroup, id ->
            if (radioGroup.checkedRadioButtonId == R.id.rbEmployeeWise) {
                selectedReportType = GramHaatApplication.resource.getString(R.string.employee_wise)
            } else if (radioGroup.checkedRadioButtonId == R.id.rbStoreWise) {
                selectedReportType = GramHaatApplication.resource.getString(R.string.store_wise)
            } else if (radioGroup.checkedRadioButtonId == R.id.rbStateWise) {
                selectedReportType = GramHaatApplication.resource.getString(R.string.state_wise)
            }
        }
    }

    private fun findViews() {
        tvTitle = findViewById(R.id.tvTitle)
        ivBack = findViewById(R.id.ivBack)
        tvView = findViewById(R.id.tvView)
        tvFromDate = findViewById(R.id.tvFromDate)
        tvFromDateValue = findViewById(R.id.tvFromDateValue)
        tvToDate = findViewById(R.id.tvToDate)
        tvToDateValue = findViewById(R.id.tvToDateValue)
        spnView = findViewById(R.id.spnView)
        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        ivSearchState = findViewById(R.id.ivSearchState)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)
        layoutCollectedDay = findViewById(R.id.layoutCollectedDay)
        tvCollectedDayTitle = findViewById(R.id.tvCollectedDayTitle)
        edtCollectedDay = findViewById(R.id.edtCollectedDay)
        layoutStatus = findViewById(R.id.layoutStatus)
        tvStatusTitle = findViewById(R.id.tvStatusTitle)
        spnStatus = findViewById(R.id.spnStatus)
        relRole = findViewById(R.id.relRole)
        ivSearchRole = findViewById(R.id.ivSearchRole)
        tvRoleTitle = findViewById(R.id.tvRoleTitle)
        edtRole = findViewById(R.id.edtRole)
        relEmployee = findViewById(R.id.relEmployee)
        ivSearchEmployee = findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = findViewById(R.id.tvEmployeeTitle)
        edtEmployee = findViewById(R.id.edtEmployee)
        btnSubmit = findViewById(R.id.btnSubmit)
        btnClear = findViewById(R.id.btnClear)
        tvReportType = findViewById(R.id.tvReportType)
        rgType = findViewById(R.id.rgType)
        rbEmployeeWise = findViewById(R.id.rbEmployeeWise)
        rbStateWise = findViewById(R.id.rbStateWise)
        rbStoreWise = findViewById(R.id.rbStoreWise)
        relCollectionDate = findViewById(R.id.relCollectionDate)
        spnCollectionDate = findViewById(R.id.spnCollectionDate)
        tvCollectionDateTitle = findViewById(R.id.tvCollectionDateTitle)
        // These aliases point at the same views as relEmployee, relRole, relCollectionDate and
        // layoutStatus. The two-days layout is bound only through ll_layoutTwoDaysOfData.
        rlEmployee = relEmployee
        rlRole = relRole
        rlCollectionDate = relCollectionDate
        ll_layoutTwoDaysOfData = findViewById(R.id.layoutTwoDaysOfData)
        ll_layout_status = layoutStatus
        if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi))) {
            tvView.text = getString(R.string.lbl_type_hindi)
            tvFromDate.text = getString(R.string.lbl_from_date_hindi)
            tvToDate.text = getString(R.string.lbl_to_date_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvCollectedDayTitle.text = getString(R.string.lbl_collection_date_hindi)
            btnSubmit.text = getString(R.string.lbl_submit_hindi)
            btnClear.text = getString(R.string.lbl_clear_hindi)
            tvStatusTitle.text = getString(R.string.lbl_status_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvReportType.text = getString(R.string.lbl_type_hindi)
            rbEmployeeWise.text = getString(R.string.lbl_employee_wise_hindi)
            rbStoreWise.text = getString(R.string.lbl_store_wise_hindi)
            rbStateWise.text = getString(R.string.lbl_state_wise_hindi)
            tvCollectionDateTitle.text = getString(R.string.lbl_collection_date_hindi)
        } else {
            tvView.text = getString(R.string.lbl_type)
            tvFromDate.text = getString(R.string.lbl_from_date)
            tvToDate.text = getString(R.string.lbl_to_date)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvCollectedDayTitle.text = getString(R.string.lbl_collection_date)
            btnSubmit.text = getString(R.string.lbl_submit)
            btnClear.text = getString(R.string.lbl_clear)
            tvStatusTitle.text = getString(R.string.lbl_status)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvReportType.text = getString(R.string.lbl_type)
            rbEmployeeWise.text = getString(R.string.lbl_employee_wise)
            rbStoreWise.text = getString(R.string.lbl_store_wise)
            rbStateWise.text = getString(R.string.lbl_state_wise)
            tvCollectionDateTitle.text = getString(R.string.lbl_collection_date)
        }

    }

    /**
     * The activity itself handles clicks on the two date values, back, submit and clear, and it
     * handles item selection on the view spinner. The status spinner and the store and state
     * dropdowns get their own listeners.
     */
    private fun setClickListeners() {
        tvFromDateValue.setOnClickListener(this)
        tvToDateValue.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        btnClear.setOnClickListener(this)

        spnView.onItemSelectedListener = this

        spnStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Turns the shown label into the status code string sent for the disbursement
                // report. For example, Approved gives 100 and ForeClose gives 203. The prompt, or
                // any label not listed, gives an empty status.
                val item: String = parent.selectedItem as String
                if (item.isNotEmpty()) {
                    if (item == GramHaatApplication.resource.getString(R.string.lbl_default_select)) {
                        selectedStatus = ""
                    } else if (item == "Pending for Submission") {
                        selectedStatus = "00"
                    } else if (item == "In Progress") {
                        selectedStatus = "01"
                    } else if (item == "Send Back") {
                        selectedStatus = "02"
                    } else if (item == "Rejected") {
                        selectedStatus = "03"
                    } else if (item == "System Approved") {
                        selectedStatus = "99"
                    } else if (item == "Approved") {
                        selectedStatus = "100"
                    } else if (item == "Delivered") {
                        selectedStatus = "201"
                    } else if (item == "Is Completed") {
                        selectedStatus = "202"
                    } else if (item == "ForeClose") {
                        selectedStatus = "203"
                    } else {
                        selectedStatus = ""
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Tapping a store suggestion goes through the same setStoreData path as a picker result,
        // so the employee list is reloaded as well.
        edtStore.setOnItemClickListener { parent, view, position, id ->
            val selectedValue: Any = parent.getItemAtPosition(position)
            setStoreData(selectedValue as StoreData)
        }
        // Tapping a state suggestion goes through setCompanyData, which, when online, also reloads
        // stores for that tenant and employees for that state.
        edtState.setOnItemClickListener { parent, view, position, id ->
            val selectedValue: Any = parent.getItemAtPosition(position)
            setCompanyData(selectedValue as CompanyData)
        }
    }
    /**
     * These stay null until findViews assigns them, so receiveIntent must run after findViews.
     */
    private var rlEmployee: RelativeLayout? = null
    private var rlRole: RelativeLayout? = null
    private var rlCollectionDate: RelativeLayout? = null
    private var ll_layoutTwoDaysOfData: LinearLayout? = null
    private var ll_layout_status: LinearLayout? = null

    // Reads the report type and role from the intent, then sets the title and the visible inputs.
    private fun receiveIntent() {
        // Each extra is read only when its key is present. A blank report skips the whole title
        // and visibility block below.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("report")) {
                report = intent.getStringExtra("report") ?: ""
            }
            if (intent.extras!!.containsKey("roleId")) {
                userRoleId = intent.getIntExtra("roleId", 0)
            }
            if (intent.extras!!.containsKey("roleName")) {
                userRoleName = intent.getStringExtra("roleName")!!
            }
            if (!report.isNullOrBlank()) {
                // Report labels are compared with string resources, ignoring case. A report that
                // matches none of them keeps the layout's default title and visibility, and submit
                // then launches nothing, because onClick tests the same labels.
                if (report.equals(getString(R.string.lbl_customer_inquiries_report), ignoreCase = true)) {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_customer_inquiries_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_customer_inquiries_report)
                    }
                } else if (report.equals(getString(R.string.lbl_tola_report), ignoreCase = true)) {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_tola_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_tola_report)
                    }
                } else if (report.equals(getString(R.string.lbl_collection_report), ignoreCase = true)) {
                    // For the collection report, the two-days block is hidden and the collection
                    // date spinner is shown. Its value is sent only for this report.
                    ll_layoutTwoDaysOfData!!.visibility = View.GONE
                    rlCollectionDate!!.visibility = View.VISIBLE
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_collection_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_collection_report)
                    }
                } else if (report.equals(getString(R.string.lbl_pending_collection_report), ignoreCase = true)) {
                    // The pending collection report hides the role and employee inputs. Its submit
                    // branch still sends the role and employee extras with whatever values those
                    // fields hold.
                    ll_layoutTwoDaysOfData!!.visibility = View.GONE
                    rlRole!!.visibility = View.GONE
                    rlEmployee!!.visibility = View.GONE
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_pending_collection_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_pending_collection_report)
                    }
                } else if (report.equals(getString(R.string.lbl_deposit_report), ignoreCase = true)) {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_deposit_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_deposit_report)
                    }
                } else if (report.equals(getString(R.string.lbl_cash_sales_report), ignoreCase = true)) {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_cash_sales_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_cash_sales_report)
                    }
                } else if (report.equals(getString(R.string.lbl_disbursement_report), ignoreCase = true)) {
                    // Only the disbursement report shows the status picker, and only its submit
                    // branch sends the status extra.
                    ll_layout_status!!.visibility = View.VISIBLE
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_disbursement_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_disbursement_report)
                    }
                } else if (report.equals(getString(R.string.lbl_target_achievement), ignoreCase = true)) {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_target_achievement_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_target_achievement)
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {

        when (view.id) {

            // Picking a date by hand switches the view type to Custom, and onItemSelected leaves
            // the dates alone for Custom. The picker's callback then writes the chosen date.
            R.id.tvFromDateValue -> {
                openDatePicker("from")
                spnView!!.setSelection(0)
            }
            R.id.tvToDateValue -> {
                openDatePicker("to")
                spnView!!.setSelection(0)
            }
            R.id.ivBack -> {
                this@ReportInputActivity.finish()
            }
            // Checks run in this order: from date, to date, collection day (collection report
            // only), then date order. The first failure shows a toast in the session language, and
            // no screen is launched.
            R.id.btnSubmit -> {
                if (fromDate.equals("", true)) {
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
                    if (!report.equals(getString(R.string.lbl_collection_report), true)
                    ) {
                        // Nothing
                    } else {
                        // A blank day skips the check. Otherwise only values 1 to 30 pass: 30 is
                        // accepted, while 0 or 31 show the invalid collection date toast and
                        // return before any screen opens.
                        val day = edtCollectedDay?.text.toString().trim()
                        if (!day.equals("", true)) {
                            val dayValue = day.toInt()

                            if (dayValue < 1 || dayValue >= 31) {
                                if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi))) {
                                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_hindi))
                                } else {
                                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_english))
                                }
                                return
                            }
                        }
                    }

                    // checkDates compares the fromDate and toDate strings. The end-of-day
                    // apiToDate that is actually sent is not part of the comparison.
                    if (checkDates(fromDate, toDate)) {
                        // Each branch launches its report's count screen with the same base
                        // extras: fromDate, apiToDate under "toDate", store and state id and name,
                        // the role as designationId and designationName, employee id and name, and
                        // reportType.
                        if (report.isNotBlank()) {

                            if (report.equals(getString(R.string.lbl_customer_inquiries_report), true)) {
                                val intent = Intent(mActivity, CustomerInquiryCountActivity::class.java)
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
                                // The typed day is sent as trimmed text, even when it is blank.
                                bundle.putString("collectedDay", edtCollectedDay!!.text.toString().trim())

                                // collectedDate is added only when a day other than the prompt is
                                // selected, so the receiving screen finds no such key when no day
                                // was chosen.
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
                                // Pending collection also forwards the typed collection day,
                                // although its layout does not show the collection date spinner.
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
                                // Status is added only for the disbursement report. Its value is
                                // the code set by the status spinner listener, by default the one
                                // for Delivered.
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

                // Resets the view type to MTD, which makes onItemSelected restore the
                // month-to-date range once the spinner reports it.
                spnView!!.setSelection(1)

                // A single assigned store stays preselected
                if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                    selectedStoreId = if (!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) LandingPageActivity.profileStoreList[0].storeId!!.trim() else ""
                    selectedStoreName = if (!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else ""
                    edtStore!!.setText(selectedStoreName)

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
                    // With zero or several profile stores, the store pick is emptied.
                    selectedStoreId = ""
                    selectedStoreName = ""
                    edtStore!!.setText(selectedStoreName)
                }

                // The state is cleared here, but refreshContent at the end runs setDefaultCompany,
                // which selects the company again when companyList holds exactly one.
                selectedStateId = ""
                selectedStateName = ""
                edtState!!.setText(selectedStateName)

                edtState!!.clearFocus()
                edtStore!!.clearFocus()
                // The status spinner goes back to index 2, Delivered, matching the onCreate
                // default.
                spnStatus!!.setSelection(2)

                selectedRoleId = ROLE_ID_ALL
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
                edtRole!!.clearFocus()

                selectedEmployeeId = EMPLOYEE_ID_ALL
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
                edtEmployee!!.clearFocus()

                // If the button was not already checked, checking rbStoreWise fires the radio
                // group listener, which sets selectedReportType to store_wise.
                rbStoreWise!!.isChecked = true

                spnCollectionDate!!.setSelection(0)
                // refreshContent reloads the lists and then reapplies the single-store and
                // single-company preselection and locks on top of the cleared values.
                refreshContent()
            }

        }
    }

    // Back to the view type onCreate selects (index 1, "MTD").
    private fun setDefaultViewType() {
        spnView.setSelection(1)
    }

    /**
     * Opens the picker at the date last held by calendarFrom or calendarTo. Any check value other
     * than from or to opens nothing.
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
        // The position indexes viewType, so the labels and the spinner order must stay aligned.
        // Custom matches neither branch and keeps whatever dates are set.
        val selectedItem = viewType[position]
        if (selectedItem.equals("MTD", true)) {
            val cal = Calendar.getInstance()
            cal.time = Date()
            // getActualMinimum of DAY_OF_MONTH is 1. On day 15 of a month, the range becomes day 1
            // at 00:00:00.000 through day 15 at 23:59:59.999.
            cal.set(Calendar.DAY_OF_MONTH, calendar!!.getActualMinimum(Calendar.DAY_OF_MONTH))
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            val date: Date = cal.time
            fromDate = GramHaatApplication.dateFormat.format(date)
            tvFromDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(fromDate)!!)
            // Resetting to now and setting today's day of the month again keeps the date at today.
            // Only the time moves to the last millisecond, which also feeds apiToDate.
            cal.time = Date()
            cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            cal[Calendar.HOUR_OF_DAY] = 23
            cal[Calendar.MINUTE] = 59
            cal[Calendar.SECOND] = 59
            cal[Calendar.MILLISECOND] = 999
            val date1: Date = cal.time
            toDate = GramHaatApplication.dateFormat.format(date1)
            apiToDate = GramHaatApplication.api_date_format.format(date1)
            tvToDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(toDate)!!)
        } else if (selectedItem.equals("YTD", true)) {
            // Month index 0 and day 1 give the first of January of the current year. The end is
            // today at 23:59:59.999, built the same way as the MTD end.
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val calFrom = Calendar.getInstance()
            calFrom.set(Calendar.YEAR, currentYear)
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
     * Loads the role and employee lists when online. Admins, and users with no profile stores,
     * also fetch states and stores from the server; other users get both lists built locally from
     * their profile stores. The single-store preselection and setDefaultCompany run whether or not
     * the device is online.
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
                    // These assignments replace the lists held on LandingPageActivity, which the
                    // dropdown adapters and setDefaultCompany read.
                    LandingPageActivity.storeList = ArrayList<StoreData>()
                    LandingPageActivity.storeList.addAll(utils!!.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // A threshold of 1 makes the dropdown offer suggestions after one typed
                    // character.
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()
                    // States are derived from the stores only when the conversion produced at
                    // least one store.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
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
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank())
                LandingPageActivity.profileStoreList[0].storeId!!.trim()
            else
                ""
            selectedStoreName =
                if (LandingPageActivity.profileStoreList[0].storeName != null && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank())
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                else
                    ""
            edtStore!!.setText(selectedStoreName)
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", true))
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                else
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    else
                        edtStore!!.setText("")
            } else {
                if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true))
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                else
                    edtStore!!.setText("")
            }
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
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // Runs after the lists are set, so a lone entry in companyList gets preselected. In the
        // admin path the company request is enqueued asynchronously, so this sees whatever
        // companyList holds at this moment.
        setDefaultCompany()
    }

    /**
     * A StoreData without an id clears the store. Otherwise the id and English name become the
     * pick, and the field shows the Hindi name in Hindi sessions when one is present. Employees
     * are then requested again, because that request filters by StoreId.
     */
    private fun setStoreData(storeData: StoreData) {
        if ((storeData.id != null)) {
            selectedStoreId = storeData.id!!
            if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStoreName = storeData.name!!.trim()
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi!!.isBlank() && !storeData.nameHi!!.trim().equals("", ignoreCase = true))
                    edtStore.setText(storeData.nameHi!!.trim())
                else {
                    if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim().equals("", ignoreCase = true))
                        edtStore.setText(storeData.name!!.trim())
                    else {
                        edtStore.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim().equals("", ignoreCase = true))
                    edtStore.setText(storeData.name!!.trim())
                else {
                    edtStore.setText("")
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
        edtStore.clearFocus()

        // When offline, only a toast is shown, and the employee dropdown keeps its previous list.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Builds a query with a single tenantId eq rule on the selected state id. It round-trips the
     * query through Gson into a JsonObject body and enqueues the store list call with the session
     * bearer token. The loader and this activity are handed to ReportInputStoreListCallback.
     */
    private fun storeListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.apiEndPoint

        val storeListFilterPojo = QuerySpecsPojo()
        val gson = Gson()

        // Only stores belonging to the selected company (tenant)
        val filterConditions = FilterConditions().apply {
            condition = "and"
            rules = arrayListOf(
                Rule().apply {
                    field = "tenantId"
                    operator = "eq"
                    value = selectedStateId.trim()
                }
            )
        }
        storeListFilterPojo.filterConditions = filterConditions

        val jsonBody = gson.fromJson(Gson().toJson(storeListFilterPojo), JsonObject::class.java)

        apiService.storeList(jsonBody, "Bearer ${SessionManager.token}")
            .enqueue(ReportInputStoreListCallback(customLoaderDialog, this))
    }

    /**
     * With clearAll true, the shared store list is replaced by an empty one and a new adapter is
     * attached, so old suggestions disappear. In every case the store pick is cleared, and then
     * the employee pick through clearEmployeeData with the same flag.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(
                baseContext,
                com.quadaro.gramhaat.R.layout.spn_list_item,
                LandingPageActivity.storeList
            )
            edtStore.setAdapter(storeArrayAdapter)
            edtStore.threshold = 1
            this.storeArrayAdapter.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtStore.setText(selectedStoreName)
        edtStore.clearFocus()
        clearEmployeeData(clearAll)
    }

    /**
     * Works like setStoreData, but for the state field. When online it then requests stores, which
     * are filtered by tenantId, and employees. A CompanyData without an id empties the state, and
     * userListAPICall then adds no StateId filter.
     */
    private fun setCompanyData(companyData: CompanyData) {

        if ((companyData.id != null)) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStateName = companyData.name!!.trim()
                edtState.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (companyData.nameHi != null && !companyData.nameHi!!.isBlank() && !companyData.nameHi!!.trim().equals("", ignoreCase = true))
                    edtState.setText(companyData.nameHi!!.trim())
                else {
                    if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim().equals("", ignoreCase = true))
                        edtState.setText(companyData.name!!.trim())
                    else {
                        edtState.setText("")
                    }
                }
            } else {
                if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim().equals("", ignoreCase = true))
                    edtState.setText(companyData.name!!.trim())
                else {
                    edtState.setText("")
                }
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
        edtState.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * With exactly one entry in companyList, that company is selected through setCompanyData,
     * which also reloads stores and employees. With zero or several entries the state field stays
     * editable, and its search icon opens CompanyListActivity.
     */
    internal fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList.get(0))

            // Non-admin users with a single assigned company cannot change it
            if (!SessionManager.isAdmin() && LandingPageActivity.companyList.get(0).id != null && !LandingPageActivity.companyList.get(
                    0
                ).id.isNullOrBlank()
            ) {
                edtState.isEnabled = false
                ivSearchState.isClickable = false
            } else {
                edtState.isEnabled = true
                ivSearchState.isClickable = true
                ivSearchState.setOnClickListener {
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            }
        } else {
            edtState.isEnabled = true
            ivSearchState.isClickable = true
            ivSearchState.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    /**
     * Sends a QuerySpecsPojo with no fields set here. The loader and this activity are handed to
     * ReportInputCompanyListCallback.
     */
    private fun companyListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.apiEndPoint

        val companyListFilterPojo = QuerySpecsPojo()
        val gson = Gson()

        val jsonBody = gson.fromJson(Gson().toJson(companyListFilterPojo), JsonObject::class.java)

        apiService.companyList(jsonBody, "Bearer ${SessionManager.token}")
            .enqueue(ReportInputCompanyListCallback(customLoaderDialog, this))
    }

    /**
     * Accepts a role only when it has a non-null id and a non-blank name; anything else resets to
     * ROLE_ID_ALL with an empty name. When online, employees are then requested again so the
     * RoleId filter follows the new pick.
     */
    private fun setRoleData(roleData: RoleData) {
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name?.trim().equals("", ignoreCase = true)) {
            selectedRoleId = roleData.id!!
            selectedRoleName = if (!roleData.name.isNullOrBlank()) {
                roleData.name!!.trim()
            } else {
                ""
            }
            edtRole.setText(selectedRoleName)
            // The second setText overwrites the first. What remains visible is nameHi in Hindi
            // sessions when present, otherwise the name, while selectedRoleName keeps the English
            // name.
            edtRole.setText(
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                        if (!roleData.nameHi.isNullOrBlank()) {
                            roleData.nameHi!!.trim()
                        } else if (!roleData.name.isNullOrBlank()) {
                            roleData.name!!.trim()
                        } else {
                            ""
                        }
                    } else {
                        if (!roleData.name.isNullOrBlank()) {
                            roleData.name!!.trim()
                        } else {
                            ""
                        }
                    }
            )
        } else {
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
        }
        edtRole.clearFocus()
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Asks only for roles whose InActive field equals false. The first argument of roleList is
     * true for non-admin sessions and false for admins.
     */
    private fun roleListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiInterface = RetrofitClient.apiEndPoint
        val globalSearchData = QuerySpecsPojo()

        val specs = FilterConditions()
        specs.condition = "and"
        val conditionSpecs = Rule()
        conditionSpecs.field = "InActive"
        conditionSpecs.operator = "eq"
        conditionSpecs.value = "false"
        specs.rules = ArrayList()
        specs.rules!!.add(conditionSpecs)
        globalSearchData.filterConditions = specs
        val gsonObject = Gson().toJson(globalSearchData)
        val requestBody = Gson().fromJson(gsonObject, JsonObject::class.java)
        apiInterface.roleList(!SessionManager.isAdmin, requestBody, "Bearer ${SessionManager.token}").enqueue(ReportInputRoleListCallback(customLoaderDialog, this))
    }

    // setting selected employee data
    fun setEmployeeData(userData: UserData) {
        // Uses the same acceptance rule and Hindi display fallback as setRoleData: a missing id or
        // blank name resets to EMPLOYEE_ID_ALL. Unlike the other set* methods, it sends no
        // request.
        if (userData.id != null && !userData.name.isNullOrBlank() && !userData.name?.trim().equals("", ignoreCase = true)) {
            selectedEmployeeId = userData.id!!
            selectedEmployeeName = if (!userData.name.isNullOrBlank()) {
                userData.name!!.trim()
            } else {
                ""
            }
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.setText(
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                        if (!userData.nameHi.isNullOrBlank()) {
                            userData.nameHi!!.trim()
                        } else if (!userData.name.isNullOrBlank()) {
                            userData.name!!.trim()
                        } else {
                            ""
                        }
                    } else {
                        if (!userData.name.isNullOrBlank()) {
                            userData.name!!.trim()
                        } else {
                            ""
                        }
                    }
            )
        } else {
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
        }
        edtEmployee.clearFocus()
    }

    // Clearing entered employee data
    fun clearEmployeeData(clearAll: Boolean?) {
        // With clearAll true, the shared LandingPageActivity.userList is swapped for an empty list
        // with a new adapter. The selection always resets to EMPLOYEE_ID_ALL and an empty name.
        if (clearAll!!) {
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee.setAdapter(employeeArrayAdapter)
            edtEmployee.threshold = 1
            employeeArrayAdapter.notifyDataSetChanged()
        }
        selectedEmployeeId = EMPLOYEE_ID_ALL
        selectedEmployeeName = ""
        edtEmployee.setText(selectedEmployeeName)
        edtEmployee.clearFocus()
    }

    /**
     * Always filters on InActive eq false, and adds one additional filter for each pick that is
     * set. For example, role 7 and store ST01 with no state give RoleId [7] and StoreId [ST01],
     * with no StateId entry.
     */
    private fun userListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiInterface = RetrofitClient.apiEndPoint
        val globalSearchData = QuerySpecsPojo()

        val specs = FilterConditions()
        specs.condition = "and"

        specs.rules = ArrayList()
        val conditionSpecs = Rule()
        conditionSpecs.field = "InActive"
        conditionSpecs.operator = "eq"
        conditionSpecs.value = "false"
        specs.rules!!.add(conditionSpecs)
        globalSearchData.filterConditions = specs
        globalSearchData.additionalFilters = ArrayList()

        if (selectedRoleId != ROLE_ID_ALL) {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            // The role id is sent as a string inside filterValues, the same way as the store and
            // state ids.
            additionalFilters.filterValues!!.add("$selectedRoleId")
            globalSearchData.additionalFilters!!.add(additionalFilters)
        }
        if (!selectedStoreId.equals("", ignoreCase = true)) {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "StoreId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStoreId.trim())
            globalSearchData.additionalFilters!!.add(additionalFilters)
        }
        if (!selectedStateId.equals("", ignoreCase = true)) {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "StateId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStateId.trim())
            globalSearchData.additionalFilters!!.add(additionalFilters)
        }
        val gsonObject = Gson().toJson(globalSearchData)
        val requestBody = Gson().fromJson(gsonObject, JsonObject::class.java)
        // The first argument of userList is false for admins and true otherwise. The same callback
        // class receives the result in both cases.
        if (SessionManager.isAdmin) {
            apiInterface.userList(false, requestBody, "Bearer ${SessionManager.token}").enqueue(ReportInputUserListCallback(customLoaderDialog, this))
        } else {
            apiInterface.userList(true, requestBody, "Bearer ${SessionManager.token}").enqueue(ReportInputUserListCallback(customLoaderDialog, this))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //method left blank
    }

    /**
     * Kept in the companion so it can be called without an instance. It parses with the same
     * GramHaatApplication.dateFormat used to build fromDate and toDate.
     */
    companion object {
        // true when setBefore is on or before setAfter
        fun checkDates(setBefore: String?, setAfter: String?): Boolean {
            try {
                val dateBefore: Date = GramHaatApplication.dateFormat.parse(setBefore!!)

                val dateAfter: Date = GramHaatApplication.dateFormat.parse(setAfter!!)

                // Equal strings parse to equal dates and pass. A from date after the to date
                // fails, and submit shows the valid-date toast. A string that dateFormat cannot
                // parse ends in the catch block and returns false.
                return (dateBefore.before(dateAfter) || dateBefore == GramHaatApplication.dateFormat.parse(setAfter))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return false
        }
    }

}
