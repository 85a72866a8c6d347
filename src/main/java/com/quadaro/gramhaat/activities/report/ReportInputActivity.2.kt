package com.quadaro.gramhaat.activities.report

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData

/**
 * Input screen for report filters (date range, report type, store, state, role, employee and
 * status). Its labels are set in Hindi or English from the session language.
 */
class ReportInputActivity : AppCompatActivity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var ivBack: ImageView
    private lateinit var tvFromDate: AppCompatTextView
    private lateinit var tvFromDateValue: AppCompatTextView
    private lateinit var tvToDate: AppCompatTextView
    private lateinit var tvToDateValue: AppCompatTextView
    private lateinit var tvView: AppCompatTextView
    private lateinit var spnView: Spinner
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var tvStoreTitle: AppCompatTextView
    internal lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvStateTitle: AppCompatTextView
    internal lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var layoutCollectedDay: LinearLayout
    private lateinit var tvCollectedDayTitle: AppCompatTextView
    private lateinit var edtCollectedDay: AppCompatEditText
    private lateinit var layoutStatus: LinearLayout
    private lateinit var tvStatusTitle: AppCompatTextView
    private lateinit var spnStatus: Spinner
    private lateinit var relRole: RelativeLayout
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    internal lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var relEmployee: RelativeLayout
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var btnSubmit: TextView
    private lateinit var btnClear: TextView
    private lateinit var tvReportType: AppCompatTextView
    private lateinit var rgType: RadioGroup
    private lateinit var rbEmployeeWise: AppCompatRadioButton
    private lateinit var rbStoreWise: AppCompatRadioButton
    private lateinit var rbStateWise: AppCompatRadioButton
    private lateinit var relCollectionDate: RelativeLayout
    private lateinit var spnCollectionDate: Spinner
    private lateinit var tvCollectionDateTitle: TextView


    /**
     * Must run before setClickListeners or any other use of these fields. Reading a lateinit field
     * before it is assigned throws UninitializedPropertyAccessException.
     */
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
        // Only an exact match with the Hindi language label selects Hindi text. Every other value
        // gets the English labels.
        if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi))) {
            tvView.text = getString(R.string.lbl_type_hindi)
            tvFromDate.text = getString(R.string.lbl_from_date_hindi)
            tvToDate.text = getString(R.string.lbl_to_date_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            // The collected-day title and the collection-date title use the same label.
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
     * Status code sent with the report. For example, "Approved" gives "100" and "Delivered" gives
     * "201". It is empty when the default entry or an unmatched label is chosen.
     */
    private var selectedStatus: String = ""

    private fun setClickListeners() {
        tvFromDateValue.setOnClickListener(this)
        tvToDateValue.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        btnClear.setOnClickListener(this)

        // The view spinner reports to this activity's own onItemSelected, while the status spinner
        // uses the separate listener below.
        spnView.onItemSelectedListener = this

        spnStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // The status adapter must hold Strings, otherwise this cast throws.
                val item: String = parent.selectedItem as String
                // An empty label leaves selectedStatus at its previous value instead of clearing
                // it.
                if (item.isNotEmpty()) {
                    // The placeholder is compared through the application resources, so it follows
                    // the application's resource locale.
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

        edtStore.setOnItemClickListener { parent, view, position, id ->
            val selectedValue: Any = parent.getItemAtPosition(position)
            // The store adapter must supply StoreData items, otherwise this cast throws
            // ClassCastException.
            setStoreData(selectedValue as StoreData)
        }
        edtState.setOnItemClickListener { parent, view, position, id ->
            val selectedValue: Any = parent.getItemAtPosition(position)
            // Items picked in the state field are read as CompanyData, so its adapter must be
            // filled with CompanyData.
            setCompanyData(selectedValue as CompanyData)
        }
    }

}
