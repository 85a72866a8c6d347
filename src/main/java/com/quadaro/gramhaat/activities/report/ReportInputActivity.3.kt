package com.quadaro.gramhaat.activities.report

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager

class ReportInputActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    private var userRoleName: String? = null
    private var userRoleId: Int = 0
    private var report: String? = ""
    private var rlEmployee: RelativeLayout? = null
    private var rlRole: RelativeLayout? = null
    private var rlCollectionDate: RelativeLayout? = null
    private var ll_layoutTwoDaysOfData: LinearLayout? = null
    private var ll_layout_status: LinearLayout? = null
    private var tvTitle: AppCompatTextView? = null

    // Reads the report type and role from the intent, then sets the title and the visible inputs.
    private fun receiveIntent() {
        // The views must be bound before this runs, since every branch dereferences them with !!.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("report")) {
                report = intent.getStringExtra("report")
            }
            if (intent.extras!!.containsKey("roleId")) {
                // Stays 0 if the extra is missing or not an Int.
                userRoleId = intent.getIntExtra("roleId", 0)
            }
            if (intent.extras!!.containsKey("roleName")) {
                userRoleName = intent.getStringExtra("roleName")!!
            }
            // report starts as "" and stays so without the extra, so this skips all title and
            // input setup.
            if (!report.isNullOrBlank()) {
                // Matching is case-insensitive against the English label strings, so the "report"
                // extra must carry the English label even when Hindi is selected. A value matching
                // no label leaves the title and inputs as the layout set them.
                if (report.equals(getString(R.string.lbl_customer_inquiries_report), ignoreCase = true)) {
                    // The Hindi title is used only when the stored language equals lbl_hi exactly;
                    // any other value falls back to English.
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
                    // The collection report replaces the two-days toggle with a collection date
                    // input.
                    ll_layoutTwoDaysOfData!!.visibility = View.GONE
                    rlCollectionDate!!.visibility = View.VISIBLE
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        tvTitle!!.text = getString(R.string.lbl_collection_report_hindi)
                    } else {
                        tvTitle!!.text = getString(R.string.lbl_collection_report)
                    }
                } else if (report.equals(getString(R.string.lbl_pending_collection_report), ignoreCase = true)) {
                    // The pending collection report hides the role and employee inputs as well as
                    // the two-days toggle.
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
                    // The status input is made visible only for the disbursement report.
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
}
