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
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import java.util.Calendar

/**
 * Screen that collects the filters for a report: a date range, a view type, a status, a collection
 * day, state/store/role/employee picks and the report grouping. Picks come back either from list
 * screens or from the auto-complete dropdowns.
 */
class ReportInputActivity : AppCompatActivity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    lateinit var utils: Utils

    private var ivBack: ImageView? = null

    private var tvTitle: AppCompatTextView? = null
    private var tvFromDate: AppCompatTextView? = null
    private var tvFromDateValue: AppCompatTextView? = null
    private var tvToDate: AppCompatTextView? = null
    private var tvToDateValue: AppCompatTextView? = null
    private var tvView: AppCompatTextView? = null
    private var tvCollectionDateTitle: TextView? = null
    private var tvCollectedDayTitle: AppCompatTextView? = null
    private var tvStatusTitle: AppCompatTextView? = null
    private var tvEmployeeTitle: AppCompatTextView? = null
    private var tvRoleTitle: AppCompatTextView? = null
    private var tvStateTitle: AppCompatTextView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    private var tvReportType: AppCompatTextView? = null

    private var edtCollectedDay: AppCompatEditText? = null

    private var spnView: Spinner? = null
    private var spnStatus: Spinner? = null
    private var spnCollectionDate: Spinner? = null

    private var relCollectionDate: RelativeLayout? = null
    private var layoutCollectedDay: LinearLayout? = null
    private var layoutStatus: LinearLayout? = null

    private var ivSearchEmployee: AppCompatImageView? = null
    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchStore: AppCompatImageView? = null

    private var rbEmployeeWise: AppCompatRadioButton? = null
    private var rbStoreWise: AppCompatRadioButton? = null
    private var rbStateWise: AppCompatRadioButton? = null

    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    var edtRole: AppCompatAutoCompleteTextView? = null

    private var relEmployee: RelativeLayout? = null

    private var rgType: RadioGroup? = null
    private var relRole: RelativeLayout? = null

    private var btnClear: TextView? = null
    private var btnSubmit: TextView? = null

    /**
     * These must be assigned in onCreate before any date picker can fire; the listeners write into
     * them without checks.
     */
    private lateinit var calendarFrom: Calendar
    private lateinit var calendarTo: Calendar
    private lateinit var calendar: Calendar

    private var fromDate: String = ""
    private var toDate: String = ""
    private var apiToDate: String = ""
    private var report: String = ""

    private var selectedStateId: String = ""
    private var selectedStateName: String = ""

    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""

    private var selectedStatus: String = ""
    private var selectedRoleName: String = ""
    private var selectedRoleId: Int = 0
    private var selectedEmployeeName: String = ""

    var selectedEmployeeId: Int = 0

    /**
     * Stays store-wise until the radio group reports a change. The checked-change listener does
     * not fire for the button checked initially.
     */
    private var selectedReportType: String = GramHaatApplication.resource.getString(R.string.store_wise)

    private var userRoleName: String = ""
    private var userRoleId: Int = 0

    lateinit var mActivity: ReportInputActivity

    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var employeeArrayAdapter: UserArrayAdapter

    /**
     * Index 1 ("MTD") is the initial selection made in onCreate; reordering this array changes the
     * default.
     */
    private var viewType: Array<String> = arrayOf("Custom", "MTD", "YTD")

    /**
     * Index 0 is the "select" placeholder, so real statuses start at 1. The initial
     * setSelection(2) picks "Delivered".
     */
    private var statusArray: Array<String> = arrayOf(
        GramHaatApplication.resource.getString(R.string.lbl_default_select), "Approved", "Delivered", "ForeClose"
    )

    /**
     * Index 0 is the placeholder, so a position equals the day number. Example: position 5 is day
     * "5". Days stop at 28.
     */
    private var collectionDayArray: Array<String> = arrayOf(
        GramHaatApplication.resource.getString(R.string.lbl_default_select), "1", "2", "3", "4", "5", "6",
        "7", "8", "9", "10", "11", "12", "13", "14",
        "15", "16", "17", "18", "19", "20", "21", "22",
        "23", "24", "25", "26", "27", "28"
    )

    /**
     * Only the date fields change, so the from date keeps the time of day at which calendarFrom
     * was created. The label is built by parsing fromDate back, so dateFormat must be able to
     * round-trip its own output.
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
        calendarTo[Calendar.HOUR_OF_DAY] = 23
        calendarTo[Calendar.MINUTE] = 59
        calendarTo[Calendar.SECOND] = 59
        calendarTo[Calendar.MILLISECOND] = 999
        toDate = GramHaatApplication.dateFormat.format(calendarTo.time)
        // apiToDate carries the end-of-day time set above; toDate holds the same instant in the
        // display-side format.
        apiToDate = GramHaatApplication.api_date_format.format(calendarTo.time)
        tvToDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(GramHaatApplication.dateFormat.parse(toDate)!!)
    }

    /**
     * The launchers are registered during field initialisation because registerForActivityResult
     * must be called before the activity reaches STARTED. Registering them later in a click
     * handler would throw.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                // API 33 added a typed getSerializableExtra. Older releases only have the untyped
                // call plus a cast, which throws ClassCastException if "data" holds some other
                // type.
                val storeData = if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as StoreData?
                }
                // A cancelled pick or a missing "data" extra leaves the previous selection
                // unchanged.
                if (storeData != null) {
                    setStoreData(storeData)
                }
            }
        }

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

    private var today: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_input)

        mActivity = this
        utils = Utils()

        findViews()

        calendarFrom = Calendar.getInstance()
        calendarTo = Calendar.getInstance()
        calendar = Calendar.getInstance()

        // End of today (23:59:59.999), used only for the initial apiToDate so it matches what the
        // to-date picker would produce.
        val cal: Calendar = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 23
        cal[Calendar.MINUTE] = 59
        cal[Calendar.SECOND] = 59
        cal[Calendar.MILLISECOND] = 999

        spnView!!.adapter = ViewTypeAdapter(mActivity, viewType)
        // Formatted from the current time, not from cal, so fromDate and toDate start out as the
        // same day.
        today = GramHaatApplication.dateFormat.format(calendar.time)

        fromDate = today
        tvFromDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(calendar.time)

        toDate = today
        apiToDate = GramHaatApplication.api_date_format.format(cal.time)
        tvToDateValue!!.text = GramHaatApplication.dashboardDateFormat.format(calendar.time)

        // Set after the adapter is attached; selecting before an adapter exists would have nothing
        // to select.
        spnView!!.setSelection(1)
        spnStatus!!.adapter = ViewTypeAdapter(mActivity, statusArray)
        spnStatus!!.setSelection(2)
        spnCollectionDate!!.adapter = ViewTypeAdapter(mActivity, collectionDayArray)

        setClickListeners()

        receiveIntent()

        refreshContent()

        ivSearchRole!!.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // The dropdown's items must be RoleData; any other item type makes this cast throw.
        edtRole!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selectedItem = parent.getItemAtPosition(position)
            setRoleData(selectedItem as RoleData)
        }

        ivSearchEmployee!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)

            // Unset filters go out as "" for ids and names and 0 for roleId, since those are the
            // fields' initial values.
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)

            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)

            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)

            startUserListResult.launch(intent)
        }

        // The dropdown's items must be UserData, otherwise the cast throws.
        edtEmployee!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selectedItem = parent.getItemAtPosition(position)
            setEmployeeData(selectedItem as UserData)
        }

        // Reads checkedRadioButtonId rather than the id argument. An id matching none of the three
        // buttons leaves selectedReportType unchanged.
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

}
