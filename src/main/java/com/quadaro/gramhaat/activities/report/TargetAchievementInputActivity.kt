/*
 * Collects the filters for one of four reports (month, year, state, store, role, employee and
 * report type) and, on submit, starts the count activity for the report named by the "report"
 * extra, passing every filter in one bundle. onCreate binds the views, sets the spinners to
 * today's month and year, and reads the extras. It then calls refreshContent, which loads roles
 * and users and either builds the store and state lists from the profile stores or requests them
 * from the server. Choosing a state reloads stores and users, and choosing a store or role reloads
 * users. Picks from the autocomplete boxes and from the list activities go through the same
 * set*Data methods. The selected* fields and the static lists on LandingPageActivity are the
 * shared state, and the network callbacks are handed this activity.
 */
package com.quadaro.gramhaat.activities.report

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.adapter.ViewTypeAdapter
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import java.util.Calendar

/**
 * Implements View.OnClickListener so that the back arrow and the Submit and Clear buttons all go
 * through the single onClick dispatcher below.
 */
class TargetAchievementInputActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds this same instance, used as the Context for intents, adapters and loader dialogs, and
     * passed to the network callbacks.
     */
    internal lateinit var mActivity: TargetAchievementInputActivity
    internal lateinit var utils: Utils
    /**
     * Read only once in onCreate to get the current date, which seeds the month and year spinners
     * and the values that Clear restores.
     */
    private lateinit var calendar: Calendar

    //Views
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var ivBack: ImageView
    private lateinit var tvMonth: AppCompatTextView
    private lateinit var spnMonth: Spinner
    private lateinit var tvYear: AppCompatTextView
    private lateinit var spnYear: Spinner
    /**
     * Internal, unlike most views, so it can be reached from other classes in the module, such as
     * the callbacks that get this activity.
     */
    internal lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var tvStoreTitle: AppCompatTextView


    private lateinit var tvStateTitle: AppCompatTextView
    internal lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    internal lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvReportType: AppCompatTextView
    /**
     * Its change listener is attached at the end of onCreate, so a check made before that point
     * does not update selectedReportType.
     */
    private lateinit var rgType: RadioGroup
    private lateinit var rbEmployeeWise: AppCompatRadioButton
    private lateinit var rbStoreWise: AppCompatRadioButton
    private lateinit var rbStateWise: AppCompatRadioButton

    private lateinit var btnSubmit: TextView
    private lateinit var btnClear: TextView

    /**
     * Hidden when the product target incentive report is shown, so no store can be picked on that
     * screen.
     */
    private lateinit var relStore: RelativeLayout
    private lateinit var relRole: RelativeLayout


    /**
     * Month names in calendar order. setCurrentMonth matches the text from
     * GramHaatApplication.monthFormat against these names, ignoring case. The spinner listener
     * turns the chosen name into selectedMonth, so position 0 ("January") gives 1 and position 11
     * gives 12.
     */
    private val monthArray = arrayOf<String>(
        "January",
        "February",
        "March",
        "April",
        "May",
        "June",
        "July",
        "August",
        "September",
        "October",
        "November",
        "December"
    )
    /**
     * The fixed set of years the spinner offers. If the current year is not in this list,
     * setCurrentYear finds no match and leaves the spinner where it was.
     */
    private val yearArray = arrayOf<String>("2023", "2024", "2025", "2026", "2027", "2028", "2029", "2030")

    /**
     * The current month and year, captured once in onCreate. The Clear button copies them back
     * into month and year.
     */
    private var currentMonth = ""
    private var currentYear = ""
    /**
     * The month and year currently chosen, as text. The spinner listeners update them, and year is
     * sent as a string in the submit bundle.
     */
    private var month = ""
    private var year: String = "2023"
    /**
     * The month number, 1 to 12, that is sent as "month". Only the month spinner's listener in
     * refreshContent changes it, so it stays 0 until that listener reports a selection.
     */
    private var selectedMonth: Int = 0
    /**
     * The report name taken from the intent. It picks the title and the layout changes in
     * receiveIntent, the destination on submit, and the default report type on Clear.
     */
    internal var report: String? = ""
    private var userRoleId: Int = 0
    private var userRoleName = ""

    private var selectedEmployeeName: String = ""
    private var selectedRoleName: String = ""
    internal var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedStateId = ""
    private var selectedStateName = ""
    /**
     * One of "EmployeeWise", "StoreWise" or "StateWise" from the radio listener. For the product
     * target incentive report it is set from R.string.employee_wise instead.
     */
    private var selectedReportType = "StoreWise"
    /**
     * ROLE_ID_ALL means no role filter: userListAPICall then adds no RoleId filter, and Clear and
     * setRoleData fall back to this value.
     */
    private var selectedRoleId: Int = ROLE_ID_ALL
    /**
     * EMPLOYEE_ID_ALL means no single employee is chosen. Clear, setEmployeeData and
     * clearEmployeeData fall back to this value.
     */
    internal var selectedEmployeeId: Int = EMPLOYEE_ID_ALL


    //Adapter
    internal lateinit var storeArrayAdapter: StoreArrayAdapter
    /**
     * States are held as CompanyData, so the state box uses the company adapter over
     * LandingPageActivity.companyList.
     */
    internal lateinit var stateArrayAdapter: CompanyArrayAdapter
    internal lateinit var roleArrayAdapter: RoleArrayAdapter
    internal lateinit var employeeArrayAdapter: UserArrayAdapter

    /**
     * The order here matters. findViews must run before any view is touched, and month and year
     * are filled before setCurrentMonth and setCurrentYear look them up. receiveIntent runs before
     * the radio group listener is attached, so its rbEmployeeWise check does not reach that
     * listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target_achievement_input)
        mActivity = this@TargetAchievementInputActivity
        utils = Utils()

        findViews()

        calendar = Calendar.getInstance()

        // One local variable is reused for both spinners, and each spinner gets its own
        // ViewTypeAdapter over its own array.
        var adapter = ViewTypeAdapter(mActivity, monthArray)
        spnMonth.adapter = adapter

        adapter = ViewTypeAdapter(mActivity, yearArray)
        spnYear.adapter = adapter

        val currentDate = calendar.time
        // The formatted month must match a monthArray entry (ignoring case) for setCurrentMonth to
        // move the spinner.
        currentMonth = GramHaatApplication.monthFormat.format(currentDate)
        month = currentMonth

        currentYear = GramHaatApplication.yearFormat.format(currentDate)
        year = currentYear

        setClickListeners()
        receiveIntent()
        setCurrentMonth()
        setCurrentYear()
        // Loads the lists and sets the default store and state. It also attaches the spinner
        // listeners that keep month, year and selectedMonth up to date.
        refreshContent()
        // Opens RoleListActivity. A role returned with RESULT_OK goes through startRoleListResult
        // to setRoleData.
        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }
        // The item is cast to RoleData, so the adapter behind edtRole must hold RoleData. The
        // selection then goes through setRoleData, which also reloads users.
        edtRole.onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                val `object` = parent.getItemAtPosition(position)
                val parentRole = `object` as RoleData
                setRoleData(parentRole)
            }

        // Hands the current state, store and role selection to UserListActivity. A returned user
        // comes back through startUserListResult to setEmployeeData.
        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        // The item is cast to UserData. Choosing an employee only records the choice and triggers
        // no new request.
        edtEmployee.onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                val `object` = parent.getItemAtPosition(position)
                val user = `object` as UserData
                setEmployeeData(user)
            }

        // This assignment replaces the store listener set earlier in setClickListeners, since it
        // runs later. Both hand the StoreData to setStoreData.
        edtStore.onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                val `object` = parent.getItemAtPosition(position)
                val store = `object` as StoreData
                setStoreData(store)
            }

        // The state box lists CompanyData items. Choosing one goes through setCompanyData, which
        // reloads both stores and users.
        edtState.onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                val `object` = parent.getItemAtPosition(position)
                val company = `object` as CompanyData
                setCompanyData(company)
            }

        // Maps the checked button to the report type string sent on submit. Clear fires this
        // listener when it sets isChecked, and an unmatched id leaves the previous value.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButtonId = group.checkedRadioButtonId
            if (checkedRadioButtonId == R.id.rbEmployeeWise) {
                selectedReportType = "EmployeeWise"
            } else if (checkedRadioButtonId == R.id.rbStoreWise) {
                selectedReportType = "StoreWise"
            } else if (checkedRadioButtonId == R.id.rbStateWise) {
                selectedReportType = "StateWise"
            }

        }
    }

    /**
     * Binds every view and then writes the labels in Hindi or English. The language is chosen by
     * comparing SessionManager.selectedLanguage with R.string.lbl_hi.
     */
    private fun findViews() {
        tvTitle = findViewById(R.id.tvTitle)
        ivBack = findViewById(R.id.ivBack)
        tvMonth = findViewById(R.id.tvMonth)
        spnMonth = findViewById(R.id.spnMonth)
        tvYear = findViewById(R.id.tvYear)
        spnYear = findViewById(R.id.spnYear)

        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)

        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)


        ivSearchState = findViewById(R.id.ivSearchState)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)

        ivSearchRole = findViewById(R.id.ivSearchRole)
        tvRoleTitle = findViewById(R.id.tvRoleTitle)
        edtRole = findViewById(R.id.edtRole)

        ivSearchEmployee = findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = findViewById(R.id.tvEmployeeTitle)
        edtEmployee = findViewById(R.id.edtEmployee)

        tvReportType = findViewById(R.id.tvReportType)
        rgType = findViewById(R.id.rgType)
        rbEmployeeWise = findViewById(R.id.rbEmployeeWise)
        rbStateWise = findViewById(R.id.rbStateWise)
        rbStoreWise = findViewById(R.id.rbStoreWise)
        btnSubmit = findViewById(R.id.btnSubmit)
        btnClear = findViewById(R.id.btnClear)
        relStore = findViewById(R.id.relStore)
        relRole = findViewById(R.id.relRole)

        // The same check decides the language of every label and toast in this class. Any other
        // value shows the English strings.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvMonth.text = getString(R.string.lbl_month_hindi)
            tvYear.text = getString(R.string.lbl_year_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvReportType.text = getString(R.string.lbl_type_hindi)
            rbEmployeeWise.text = getString(R.string.lbl_employee_wise_hindi)
            rbStoreWise.text = getString(R.string.lbl_store_wise_hindi)
            rbStateWise.text = getString(R.string.lbl_state_wise_hindi)
            btnSubmit.text = getString(R.string.lbl_submit_hindi)
            btnClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvMonth.text = getString(R.string.lbl_month)
            tvYear.text = getString(R.string.lbl_year)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvReportType.text = getString(R.string.lbl_type)
            rbEmployeeWise.text = getString(R.string.lbl_employee_wise)
            rbStoreWise.text = getString(R.string.lbl_store_wise)
            rbStateWise.text = getString(R.string.lbl_state_wise)
            btnSubmit.text = getString(R.string.lbl_submit)
            btnClear.text = getString(R.string.lbl_clear)
        }
    }

    /**
     * Sends the back arrow and both buttons to onClick. The store item listener set here is later
     * replaced in onCreate.
     */
    private fun setClickListeners() {
        ivBack.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        btnClear.setOnClickListener(this)
        edtStore.setOnItemClickListener { adapterView, view, i, l ->
            val `object` = adapterView.getItemAtPosition(i)
            val store = `object` as StoreData
            setStoreData(store)
        }
    }

    /**
     * Reads the report, roleId and roleName extras. Each is read only when its key is present, so
     * a missing extra keeps the field default.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("report")) {
                report = intent.getStringExtra("report")
            }

            if (intent.extras!!.containsKey("roleId")) {
                userRoleId = intent.getIntExtra("roleId", 0)
            }

            if (intent.extras!!.containsKey("roleName")) {
                userRoleName = intent.getStringExtra("roleName")!!
            }

            // Only the four known report names change the screen. Any other non-blank value, or a
            // blank one, leaves the layout title untouched.
            if (!report.isNullOrBlank()) {
                if (report.equals(getString(R.string.lbl_target_achievement), ignoreCase = true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_target_achievement_hindi)
                    } else {
                        tvTitle.text = getString(R.string.lbl_target_achievement)
                    }
                } else if (report.equals(getString(R.string.lbl_product_incentive_report), ignoreCase = true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_product_incentive_report_hindi)
                    } else {
                        tvTitle.text = getString(R.string.lbl_product_incentive_report)
                    }
                } else if (report.equals(getString(R.string.lbl_collection_incentive_report), ignoreCase = true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_collection_incentive_report_hindi)
                    } else {
                        tvTitle.text = getString(R.string.lbl_collection_incentive_report)
                    }
                } else if (report.equals(getString(R.string.lbl_product_target_incentive_report), ignoreCase = true)) {
                    // The product target incentive report is always employee-wise. The store row,
                    // the type label and the radio group are hidden, and role and type are passed
                    // to utils.disableView.
                    relStore.visibility = View.GONE
                    utils.disableView(false, relRole)
                    utils.disableView(false, rgType)
                    rbEmployeeWise.isChecked = true
                    tvReportType.visibility = View.GONE
                    rgType.visibility = View.GONE
                    // Set directly because the rgType listener is not attached yet, so checking
                    // rbEmployeeWise above does not update this field.
                    selectedReportType = GramHaatApplication.resource.getString(R.string.employee_wise)

                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_product_target_incentive_report_hindi)
                    } else {
                        tvTitle.text = getString(R.string.lbl_product_target_incentive_report)
                    }
                }
            }
        }
    }


    /**
     * Dispatches clicks for the views registered in setClickListeners. Any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            // Each of the four branches sends the same bundle keys and differs only in the
            // destination activity. The role travels as designationId and designationName. If
            // report matches none of them, nothing starts.
            R.id.btnSubmit -> {
                if (!report.isNullOrBlank() && report.equals(getString(R.string.lbl_target_achievement), ignoreCase = true)) {
                    val intent = Intent(mActivity, TargetAchievementCountActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("month", selectedMonth)
                    bundle.putString("year", year)
                    // trim with it <= ' ' strips spaces and control characters from both ends
                    // before the value is sent.
                    bundle.putString("storeId", selectedStoreId.trim { it <= ' ' })
                    bundle.putString("storeName", selectedStoreName.trim { it <= ' ' })
                    bundle.putString("stateId", selectedStateId.trim { it <= ' ' })
                    bundle.putString("stateName", selectedStateName.trim { it <= ' ' })
                    bundle.putInt("designationId", selectedRoleId)
                    bundle.putString("designationName", selectedRoleName.trim { it <= ' ' })
                    bundle.putInt("employeeId", selectedEmployeeId)
                    bundle.putString("employeeName", selectedEmployeeName.trim { it <= ' ' })
                    bundle.putString("reportType", selectedReportType.trim { it <= ' ' })
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else if (!report.isNullOrBlank() && report.equals(getString(R.string.lbl_product_incentive_report), ignoreCase = true)) {
                    val intent = Intent(mActivity, ProductIncentiveCountActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("month", selectedMonth)
                    bundle.putString("year", year)
                    bundle.putString("storeId", selectedStoreId.trim { it <= ' ' })
                    bundle.putString("storeName", selectedStoreName.trim { it <= ' ' })
                    bundle.putString("stateId", selectedStateId.trim { it <= ' ' })
                    bundle.putString("stateName", selectedStateName.trim { it <= ' ' })
                    bundle.putInt("designationId", selectedRoleId)
                    bundle.putString("designationName", selectedRoleName.trim { it <= ' ' })
                    bundle.putInt("employeeId", selectedEmployeeId)
                    bundle.putString("employeeName", selectedEmployeeName.trim { it <= ' ' })
                    bundle.putString("reportType", selectedReportType.trim { it <= ' ' })
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else if (!report.isNullOrBlank() && report.equals(getString(R.string.lbl_collection_incentive_report), ignoreCase = true)) {
                    val intent = Intent(mActivity, CollectionIncentiveCountActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("month", selectedMonth)
                    bundle.putString("year", year)
                    bundle.putString("storeId", selectedStoreId.trim { it <= ' ' })
                    bundle.putString("storeName", selectedStoreName.trim { it <= ' ' })
                    bundle.putString("stateId", selectedStateId.trim { it <= ' ' })
                    bundle.putString("stateName", selectedStateName.trim { it <= ' ' })
                    bundle.putInt("designationId", selectedRoleId)
                    bundle.putString("designationName", selectedRoleName.trim { it <= ' ' })
                    bundle.putInt("employeeId", selectedEmployeeId)
                    bundle.putString("employeeName", selectedEmployeeName.trim { it <= ' ' })
                    bundle.putString("reportType", selectedReportType.trim { it <= ' ' })
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else if (!report.isNullOrBlank() && report.equals(getString(R.string.lbl_product_target_incentive_report), ignoreCase = true)) {
                    val intent = Intent(mActivity, ProductTargetIncentiveCountActivity::class.java)
                    val bundle = Bundle()

                    bundle.putInt("month", selectedMonth)
                    bundle.putString("year", year)
                    bundle.putString("storeId", selectedStoreId.trim { it <= ' ' })
                    bundle.putString("storeName", selectedStoreName.trim { it <= ' ' })
                    bundle.putString("stateId", selectedStateId.trim { it <= ' ' })
                    bundle.putString("stateName", selectedStateName.trim { it <= ' ' })
                    bundle.putInt("designationId", selectedRoleId)
                    bundle.putString("designationName", selectedRoleName.trim { it <= ' ' })
                    bundle.putInt("employeeId", selectedEmployeeId)
                    bundle.putString("employeeName", selectedEmployeeName.trim { it <= ' ' })
                    bundle.putString("reportType", selectedReportType.trim { it <= ' ' })
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            // Puts the screen back to its first state. It restores the current month and year,
            // re-selects the only profile store if there is exactly one, clears state, role and
            // employee, resets the report type, and reloads the lists.
            R.id.btnClear -> {
                month = currentMonth
                year = currentYear
                setCurrentMonth()
                setCurrentYear()

                // Exactly one profile store means it is the default store. Any other count clears
                // the store.
                if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                    val store = LandingPageActivity.profileStoreList[0]
                    val storeId = store.storeId

                    selectedStoreId = if (storeId != null && storeId.isNotBlank()) {
                        storeId.trim()
                    } else {
                        ""
                    }

                    // selectedStoreName always keeps the English name. Only the text shown in the
                    // box switches to the Hindi name when Hindi is selected and that name is not
                    // blank.
                    selectedStoreName = if (store.storeName != null && store.storeName!!.isNotBlank()) {
                        store.storeName!!.trim()
                    } else {
                        ""
                    }

                    edtStore.setText(selectedStoreName)
                    if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                        if (store.storeNameHi != null && store.storeNameHi!!.trim { it <= ' ' }.isNotEmpty()) {
                            edtStore.setText(store.storeNameHi!!.trim())
                        } else {
                            edtStore.setText(if (store.storeName != null && store.storeName!!.trim { it <= ' ' }.isNotEmpty()) store.storeName!!.trim() else "")
                        }
                    } else {
                        edtStore.setText(if (store.storeName != null && store.storeName!!.trim { it <= ' ' }.isNotEmpty()) store.storeName!!.trim() else "")
                    }
                } else {
                    selectedStoreId = ""
                    selectedStoreName = ""
                    edtStore.setText(selectedStoreName)
                }
                edtStore.clearFocus()

                selectedStateId = ""
                selectedStateName = ""
                edtState.setText(selectedStateName)
                edtState.clearFocus()

                selectedRoleId = ROLE_ID_ALL
                selectedRoleName = ""
                edtRole.setText(selectedRoleName)
                edtRole.clearFocus()

                selectedEmployeeId = EMPLOYEE_ID_ALL
                selectedEmployeeName = ""
                edtEmployee.setText(selectedEmployeeName)
                edtEmployee.clearFocus()

                // Setting isChecked fires the rgType listener, which is what resets
                // selectedReportType. It resets to EmployeeWise for the product target incentive
                // report and StoreWise otherwise.
                if (!report.isNullOrBlank() && report.equals(getString(R.string.lbl_product_target_incentive_report), ignoreCase = true)) {
                    rbEmployeeWise.isChecked = true
                } else {
                    rbStoreWise.isChecked = true
                }

                // Reloads roles, users and stores. It also runs the single-store and
                // setDefaultCompany logic again, so a lone store or state is re-selected.
                refreshContent()
            }
        }
    }

    /**
     * A linear search over monthArray. On a match it moves the spinner, and without one the
     * spinner keeps its current position.
     */
    private fun setCurrentMonth() {
        for (i in monthArray.indices) {
            if (monthArray[i].trim().equals(month, ignoreCase = true)) {
                spnMonth.setSelection(i)
                break
            }
        }
    }

    /**
     * Works the same way over yearArray. The year must equal an entry exactly apart from case, for
     * example "2025".
     */
    private fun setCurrentYear() {
        for (i in yearArray.indices) {
            if (yearArray[i].trim().equals(year, ignoreCase = true)) {
                spnYear.setSelection(i)
                break
            }
        }
    }

    /**
     * Online, it always requests roles and users. A non-admin with profile stores gets the store
     * and state lists built locally, and anyone else gets them from the server. Offline, it shows
     * only a toast. In both cases the default store, the spinner listeners and the default state
     * are then applied.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()

            if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList.isNotEmpty()) {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // Replaces the static list on LandingPageActivity, so any other code reading
                    // LandingPageActivity.storeList sees these stores from now on.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))

                    storeArrayAdapter = StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                    edtStore.setAdapter(storeArrayAdapter)
                    // A threshold of 1 makes the autocomplete suggest stores after one typed
                    // character.
                    edtStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()

                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        // The state list is derived from the stores just built, through
                        // utils.getStateFromStoreData. This happens only when that store list is
                        // not empty.
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))

                        stateArrayAdapter = CompanyArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.companyList)
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            } else {
                // Both requests run asynchronously. Their callbacks get this activity and the
                // loader, so the lists fill in after this method returns.
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // With exactly one profile store, that store is always pre-selected, even offline. The
        // store box is locked only when the user is not an admin and the store id is not blank.
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            val store = LandingPageActivity.profileStoreList[0]
            val storeId = store.storeId

            selectedStoreId = if (storeId != null && storeId.isNotBlank()) {
                storeId.trim()
            } else {
                ""
            }

            selectedStoreName = if (store.storeName != null && store.storeName!!.isNotBlank()) {
                store.storeName!!.trim()
            } else {
                ""
            }

            edtStore.setText(selectedStoreName)
            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                if (store.storeNameHi != null && store.storeNameHi!!.trim { it <= ' ' }.isNotEmpty()) {
                    edtStore.setText(store.storeNameHi!!.trim())
                } else {
                    edtStore.setText(if (store.storeName != null && store.storeName!!.trim { it <= ' ' }.isNotEmpty()) store.storeName!!.trim() else "")
                }
            } else {
                edtStore.setText(if (store.storeName != null && store.storeName!!.trim { it <= ' ' }.isNotEmpty()) store.storeName!!.trim() else "")
            }

            if (!SessionManager.isAdmin && storeId != null && storeId.isNotBlank()) {
                edtStore.isEnabled = false
                ivSearchStore.isClickable = false
            } else {
                edtStore.isEnabled = true
                ivSearchStore.isClickable = true
                // The picker click listener is attached again on every refresh. The launched
                // StoreListActivity returns its choice through startStoreListResult.
                ivSearchStore.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore.isEnabled = true
            ivSearchStore.isClickable = true
            ivSearchStore.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                startStoreListResult.launch(intent)
            }
        }

        // Reassigned on every refresh. Example: position 4 gives "May", which gives selectedMonth
        // 5, the same as position plus 1 for this array order.
        spnMonth.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                month = monthArray[position]
                if (month.equals("January", ignoreCase = true)) {
                    selectedMonth = 1
                } else if (month.equals("February", ignoreCase = true)) {
                    selectedMonth = 2
                } else if (month.equals("March", ignoreCase = true)) {
                    selectedMonth = 3
                } else if (month.equals("April", ignoreCase = true)) {
                    selectedMonth = 4
                } else if (month.equals("May", ignoreCase = true)) {
                    selectedMonth = 5
                } else if (month.equals("June", ignoreCase = true)) {
                    selectedMonth = 6
                } else if (month.equals("July", ignoreCase = true)) {
                    selectedMonth = 7
                } else if (month.equals("August", ignoreCase = true)) {
                    selectedMonth = 8
                } else if (month.equals("September", ignoreCase = true)) {
                    selectedMonth = 9
                } else if (month.equals("October", ignoreCase = true)) {
                    selectedMonth = 10
                } else if (month.equals("November", ignoreCase = true)) {
                    selectedMonth = 11
                } else if (month.equals("December", ignoreCase = true)) {
                    selectedMonth = 12
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // year keeps the spinner's text exactly as shown, such as "2026", and it goes into the
        // bundle as a string.
        spnYear.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                year = yearArray[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Reads LandingPageActivity.companyList as it is now. On the server branch that is
        // whatever the list held before the company request returns.
        setDefaultCompany()
    }

    /**
     * A StoreData without an id clears the store selection. Otherwise the id is stored untrimmed
     * and the name trimmed. Either way the users are reloaded with the new store filter, while the
     * chosen employee is left as it was.
     */
    private fun setStoreData(store: StoreData) {
        if (store.id != null) {
            selectedStoreId = store.id!!

            selectedStoreName = if (store.name != null && store.name!!.isNotBlank()) {
                store.name!!.trim()
            } else {
                ""
            }

            edtStore.setText(selectedStoreName)
            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                if (store.nameHi != null && store.nameHi!!.isNotBlank()) {
                    edtStore.setText(store.nameHi!!.trim())
                } else {
                    edtStore.setText(if (store.name != null && store.name!!.isNotBlank()) store.name!!.trim() else "")
                }
            } else {
                edtStore.setText(if (store.name != null && store.name!!.isNotBlank()) store.name!!.trim() else "")
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
        edtStore.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Requests the stores whose tenantId equals the selected state id. The state id is the tenant
     * id in the store filter, so this must run after selectedStateId is set.
     */
    private fun storeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val call = RetrofitClient.apiEndPoint
        val querySpecs = QuerySpecsPojo()
        val filterCondition = FilterConditions()
        filterCondition.condition = "and"

        filterCondition.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        rule.value = selectedStateId.trim()
        filterCondition.rules!!.add(rule)

        querySpecs.filterConditions = filterCondition

        val gson = Gson()
        // The POJO is serialized and parsed back into a JsonObject because the endpoint takes a
        // JsonObject body.
        val json = gson.toJson(querySpecs)
        val rootObject = gson.fromJson(json, JsonObject::class.java)

        call.storeList(rootObject, "Bearer " + SessionManager.token).enqueue(StoreListApiCallback(loader, this))
    }

    /**
     * clearAll must not be null because it is unwrapped with !!. When it is true, the static store
     * list is emptied and rebound. The store selection is always cleared, and the clear always
     * passes on to the employee.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtStore.setAdapter(storeArrayAdapter)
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
     * A CompanyData without an id clears the state. Any change reloads the stores for the new
     * tenant and the users for the new state filter. The current store selection is not cleared
     * here.
     */
    private fun setCompanyData(company: CompanyData) {
        if (company.id != null) {
            selectedStateId = company.id!!

            selectedStateName = if (company.name != null && company.name!!.isNotBlank()) {
                company.name!!.trim()
            } else {
                ""
            }

            edtState.setText(selectedStateName)

            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                if (company.nameHi != null && company.nameHi!!.isNotBlank()) {
                    edtState.setText(company.nameHi!!.trim())
                } else {
                    edtState.setText(if (company.name != null && company.name!!.isNotBlank()) company.name!!.trim() else "")
                }
            } else {
                edtState.setText(if (company.name != null && company.name!!.isNotBlank()) company.name!!.trim() else "")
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
            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * With exactly one state it is selected through setCompanyData, which also starts the store
     * and user requests. The state box is locked only for a non-admin when that state has a
     * non-blank id.
     */
    internal fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])

            if (!SessionManager.isAdmin && LandingPageActivity.companyList[0].id != null && LandingPageActivity.companyList[0].id!!.isNotBlank()) {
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
     * Sends an empty QuerySpecsPojo, so no filter is set on the company request.
     */
    private fun companyListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val call = RetrofitClient.apiEndPoint
        val querySpecs = QuerySpecsPojo()

        val gson = Gson()
        val json = gson.toJson(querySpecs)
        val rootObject = gson.fromJson(json, JsonObject::class.java)

        call.companyList(rootObject, "Bearer " + SessionManager.token).enqueue(TargetAchievementInputCompanyListCallback(loader, this))
    }


    /**
     * The Activity Result API requires launchers to be registered before the activity is started.
     * As property initializers, all four are registered during construction, before onCreate.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                var store: StoreData? = null
                // From API 33 (TIRAMISU), the typed getSerializableExtra overload is used. Older
                // releases use the untyped call and cast the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    store = intent.getSerializableExtra("data", StoreData::class.java)
                } else {
                    store = intent.getSerializableExtra("data") as StoreData?
                }

                if (store != null) {
                    setStoreData(store)
                }
            }
        }
    }

    /**
     * A state returned with RESULT_OK goes through setCompanyData, which also reloads stores and
     * users. A cancelled result or missing data changes nothing.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                var company: CompanyData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    company = intent.getSerializableExtra("data", CompanyData::class.java)
                } else {
                    company = intent.getSerializableExtra("data") as CompanyData?
                }

                if (company != null) {
                    setCompanyData(company)
                }
            }
        }
    }

    /**
     * A role returned with RESULT_OK goes through setRoleData.
     */
    private val startRoleListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                var role: RoleData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    role = intent.getSerializableExtra("data", RoleData::class.java)
                } else {
                    role = intent.getSerializableExtra("data") as RoleData?
                }

                if (role != null) {
                    setRoleData(role)
                }
            }
        }
    }

    /**
     * A user returned with RESULT_OK goes through setEmployeeData.
     */
    private val startUserListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                var user: UserData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    user = intent.getSerializableExtra("data", UserData::class.java)
                } else {
                    user = intent.getSerializableExtra("data") as UserData?
                }

                if (user != null) {
                    setEmployeeData(user)
                }
            }
        }
    }

    /**
     * A role counts only when its id is set and its name is not blank. Otherwise the selection
     * falls back to ROLE_ID_ALL. Either way the users are reloaded with the new role filter, and
     * the Hindi name is only shown as text.
     */
    internal fun setRoleData(role: RoleData) {
        if (role.id != null && role.name != null && role.name!!.isNotBlank()) {
            selectedRoleId = role.id!!
            selectedRoleName = role.name!!.trim()
            edtRole.setText(selectedRoleName)

            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                if (role.nameHi != null && role.nameHi!!.isNotBlank()) {
                    edtRole.setText(role.nameHi!!.trim())
                } else {
                    edtRole.setText(role.name!!.trim())
                }
            } else {
                edtRole.setText(role.name!!.trim())
            }
        } else {
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
        }

        edtRole.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Requests only the roles with InActive equal to "false". The first argument passed is whether
     * the session user is not an admin.
     */
    private fun roleListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val call = RetrofitClient.apiEndPoint
        val querySpecs = QuerySpecsPojo()

        val filterCondition = FilterConditions()
        filterCondition.condition = "and"

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = false.toString()

        filterCondition.rules = ArrayList()
        filterCondition.rules!!.add(rule)

        querySpecs.filterConditions = filterCondition

        val gson = Gson()
        val json = gson.toJson(querySpecs)
        val rootObject = gson.fromJson(json, JsonObject::class.java)

        call.roleList(!SessionManager.isAdmin, rootObject, "Bearer " + SessionManager.token).enqueue(TargetAchievementInputRoleListCallback(loader, this))
    }


    /**
     * An employee counts only when its id is set and its name is not blank. Otherwise the
     * selection falls back to EMPLOYEE_ID_ALL. No request follows, since the employee is the last
     * filter in the chain.
     */
    internal fun setEmployeeData(employee: UserData) {
        if (employee.id != null && employee.name != null && employee.name!!.isNotBlank()) {
            selectedEmployeeId = employee.id!!
            selectedEmployeeName = employee.name!!.trim()
            edtEmployee.setText(selectedEmployeeName)

            if (SessionManager.selectedLanguage ==  getString(R.string.lbl_hi)) {
                if (employee.nameHi != null && employee.nameHi!!.isNotBlank()) {
                    edtEmployee.setText(employee.nameHi!!.trim())
                } else {
                    edtEmployee.setText(employee.name!!.trim())
                }
            } else {
                edtEmployee.setText(employee.name!!.trim())
            }
        } else {
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
        }

        edtEmployee.clearFocus()
    }

    /**
     * clearAll must not be null because it is unwrapped with !!. When it is true, the static user
     * list is emptied and the adapter rebuilt. The selection is always reset to EMPLOYEE_ID_ALL.
     */
    internal fun clearEmployeeData(clearAll: Boolean?) {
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
     * Each call shows its own loader and sends InActive equal to "false", plus one additional
     * filter for each role, store and state that is set. Example: role 7, store "S1" and no state
     * give two filters, RoleId ["7"] and StoreId ["S1"].
     */
    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val call = RetrofitClient.apiEndPoint
        val querySpecs = QuerySpecsPojo()
        val filterCondition = FilterConditions()

        filterCondition.condition = "and"
        filterCondition.rules = ArrayList()
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = false.toString()
        filterCondition.rules!!.add(rule)
        querySpecs.filterConditions = filterCondition

        // AdditionalFilter
        querySpecs.additionalFilters = ArrayList()
        // Adds the role filter only when a specific role is chosen. ROLE_ID_ALL adds none.
        if (selectedRoleId != ROLE_ID_ALL) {
            val filter = AdditionalFilter()
            filter.key = "RoleId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedRoleId.toString())
            querySpecs.additionalFilters!!.add(filter)
        }

        // The store id is sent trimmed whenever it is not the empty string.
        if (!(selectedStoreId == "")) {
            val filter = AdditionalFilter()
            filter.key = "StoreId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedStoreId.trim())
            querySpecs.additionalFilters!!.add(filter)
        }

        // The state filter works the same way, keyed "StateId" with the trimmed selectedStateId.
        if (!(selectedStateId == "")) {
            val filter = AdditionalFilter()
            filter.key = "StateId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedStateId.trim())
            querySpecs.additionalFilters!!.add(filter)
        }

        val gson = Gson()
        val json = gson.toJson(querySpecs)
        val rootObject = gson.fromJson(json, JsonObject::class.java)

        // The same non-admin flag as in roleListAPICall is passed as the first argument. The
        // result goes to TargetAchievementInputUserListCallback with the loader and this activity.
        call.userList(!SessionManager.isAdmin, rootObject, "Bearer " + SessionManager.token).enqueue(TargetAchievementInputUserListCallback(loader, this))
    }
}
