/*
 * Shows one inquiry fetched by id and lets the user reject it or turn it into a tola entry or a
 * cash sale. onCreate binds the views through findViews, which hides both action buttons and locks
 * the inquiry-type radios and the ASE field. It then calls receiveIntent, which reads "module" and
 * "inquiryId" and starts the detail and active-user requests, whose callbacks receive this
 * activity. An ASE choice, from the dropdown or from UserListActivity, goes through setAseUserData
 * into aseUserId, aseUserName and aseUserNameHi, which the Add-to-tola and Submit clicks check
 * before acting. Each action path is also gated by a permission flag on LandingPageActivity.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.tola.TolaListActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDetailData
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesProduct
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.user.UserData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

/**
 * Screen for one inquiry, identified by the "inquiryId" extra. The optional "module" extra changes
 * what the main button does, and results from TolaListActivity are passed back to whoever started
 * this screen.
 */
class InquiryDetailActivity : AppCompatActivity() {
    /**
     * Self-reference assigned first in onCreate. Because it is lateinit, reading it before
     * onCreate throws instead of returning null.
     */
    lateinit var mActivity: InquiryDetailActivity
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    lateinit var ivImage: CircleImageView
    lateinit var tvCustomerName: AppCompatTextView
    private lateinit var tvInquiryNoTitle: AppCompatTextView
    lateinit var edtInquiryNo: AppCompatEditText
    private lateinit var tvInquiryDateTitle: AppCompatTextView
    lateinit var edtInquiryDate: AppCompatEditText
    private lateinit var tvMobileNoTitle: AppCompatTextView
    lateinit var edtMobileNo: AppCompatEditText
    private lateinit var tvEmailIdTitle: AppCompatTextView
    lateinit var edtEmailId: AppCompatEditText
    private lateinit var tvAddressTitle: AppCompatTextView
    lateinit var edtAddress: AppCompatEditText
    private lateinit var tvCityVillageTitle: AppCompatTextView
    lateinit var edtCityVillage: AppCompatEditText
    private lateinit var tvStateTitle: AppCompatTextView
    lateinit var edtState: AppCompatEditText
    private lateinit var tvDistrictTitle: AppCompatTextView
    lateinit var edtDistrict: AppCompatEditText
    private lateinit var tvPinCodeTitle: AppCompatTextView
    lateinit var edtPinCode: AppCompatEditText
    private lateinit var layoutASE: LinearLayout
    lateinit var ivSearchASE: AppCompatImageView
    private lateinit var tvASETitle: AppCompatTextView
    lateinit var edtASE: AppCompatAutoCompleteTextView
    private lateinit var tvStoreTitle: AppCompatTextView
    lateinit var edtStore: AppCompatEditText
    private lateinit var tvRemarksTitle: AppCompatTextView
    lateinit var edtRemarks: AppCompatEditText
    lateinit var tvProductDetailsTitle: AppCompatTextView
    lateinit var listData: RecyclerView
    lateinit var btnReject: AppCompatButton
    lateinit var btnAddToTola: AppCompatButton
    /**
     * Used for the connectivity check before the detail, user-list, reject and cash-sales
     * requests.
     */
    lateinit var utils: Utils

    lateinit var layoutParent: LinearLayout
    /**
     * Stays 0 when the "inquiryId" extra is absent. This file only ever assigns it non-null Int
     * values (0 here, getIntExtra later), so the !! reads on it cannot throw.
     */
    private var inquiryId: Int? = 0
    /**
     * When this equals "Tola-create" (case ignored), the main button returns the inquiry to the
     * caller instead of starting the EMI or cash-sales flow.
     */
    var module: String? = ""
    /**
     * This file only reads the two store fields. It forwards them as "storeId"/"storeName" extras
     * to TolaListActivity and AddInquiryProductActivity, so they travel as empty strings unless
     * set elsewhere.
     */
    var selectedStoreId: String? = ""
    var selectedStoreName: String? = ""
    private lateinit var tvApprovalStatus: AppCompatTextView

    //Inquiry Data
    var inquiryData: InquiryData? = null

    //Product list
    var inquiryProductListAdapter: InquiryProductListAdapter? = null

    //Inquiry Type
    private lateinit var tvInquiryTypeTitle: AppCompatTextView
    lateinit var layoutInquiryType: LinearLayout
    private lateinit var rgInquiryType: RadioGroup
    lateinit var rbCashSales: AppCompatRadioButton
    lateinit var rbEMISales: AppCompatRadioButton
    /**
     * Read only by the main button. The comparison with true sends both false and null down the
     * cash-sales path, and only true leads to TolaListActivity.
     */
    var isEMISales: Boolean? = true


    //Approval Inquiry
    var userArrayAdapter: UserArrayAdapter? = null
    /**
     * An aseUserId of 0 means no ASE is chosen. All three ASE fields are written only by
     * setAseUserData, and both submit checks reject an id of 0.
     */
    var aseUserId: Int = 0
    var aseUserName: String = ""
    var aseUserNameHi: String = ""

    /**
     * Order matters here. mActivity and utils must exist before receiveIntent, which uses both.
     * findViews must run before the listeners below, because the lateinit views are unassigned
     * until it finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inquiry_detail)

        mActivity = this@InquiryDetailActivity
        utils = Utils()
        findViews()
        receiveIntent()

        ivBack.setOnClickListener {
            finish()
        }

        btnReject.setOnClickListener {
            rejectInquiryDialog(mActivity)
        }

        // Main action. This listener can be replaced later by the one installed in setAseUserData,
        // since a view keeps only its most recent click listener.
        btnAddToTola.setOnClickListener {
            val module = this.module
            val aseStr =edtASE.text.toString().trim()
            // Four conditions must all hold: the field text is non-empty, the stored name is
            // non-blank after stripping control characters and spaces, the id is non-zero, and the
            // text differs (case ignored) from Constants.hiddenUserName. For example, id 7 with
            // field text equal to hiddenUserName still fails.
            val isAseValid = aseStr.isNotEmpty()
                    && aseUserName.trim { it <= ' ' }.isNotEmpty()
                    && aseUserId != 0 && !aseStr.equals(Constants.hiddenUserName, true)
            // Any language value other than the lbl_hi string, including null, falls back to the
            // English messages.
            val isHindi = SessionManager.selectedLanguage==getString(R.string.lbl_hi)

            // In Tola-create mode, permission is checked before ASE validity. The return keeps
            // control from reaching the EMI and cash-sales branches below.
            if (!module.isNullOrBlank() && module.equals("Tola-create", true)) {
                if (LandingPageActivity.isTolaCreate) {
                    if (isAseValid) {
                        val resultIntent = Intent()
                        // If the detail has not loaded yet, the result is still RESULT_OK but
                        // carries no "data" extra.
                        inquiryData?.let { resultIntent.putExtra("data", it) }
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        Toast.showShortToast(this@InquiryDetailActivity, if (isHindi) getString(R.string.lbl_select_ase_hindi)
                        else getString(R.string.lbl_select_ase))
                    }
                } else {
                    Toast.showShortToast(this@InquiryDetailActivity, if (isHindi) {
                        getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                    } else getString(R.string.lbl_no_permission_allowed_to_perform))
                }
                return@setOnClickListener
            }
            if (isAseValid) {
                if (isEMISales==true) {
                    //Inquiry To EMI
                    if (LandingPageActivity.isTolaCreate) {
                        // The tola list is started with module "Tola-create" plus the inquiry and
                        // store extras. startTolaListResult hands its OK result straight back to
                        // this screen's caller.
                        val intent = Intent(this@InquiryDetailActivity, TolaListActivity::class.java)
                        intent.putExtra("module", "Tola-create")
                        intent.putExtra("inquiryId", inquiryId)
                        intent.putExtra("storeId", selectedStoreId)
                        intent.putExtra("storeName", selectedStoreName)
                        startTolaListResult.launch(intent)
                    } else {
                        val msg = if (isHindi) getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                        else getString(R.string.lbl_no_permission_allowed_to_view)
                        Toast.showShortToast(mActivity, msg)
                    }
                } else {
                    //Inquiry To Cash Sales
                    if (LandingPageActivity.isCashSalesCreate) {
                        // Nothing happens, and no message is shown, while the detail is unloaded
                        // or has no id. The !! cannot throw, because it is reached only when
                        // inquiryData?.id is non-null.
                        inquiryData?.id?.let {
                            confirmInquiryToCashSalesDialog(this@InquiryDetailActivity, inquiryData!!)
                        }
                    } else {
                        Toast.showShortToast(this@InquiryDetailActivity, if (isHindi) {
                            getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                        } else getString(R.string.lbl_no_permission_allowed_to_perform))
                    }
                }
            } else {
                Toast.showShortToast(this@InquiryDetailActivity, if (isHindi) getString(R.string.lbl_select_ase_hindi)
                else getString(R.string.lbl_select_ase))
            }
        }

        // The dropdown item is cast straight to UserData, so the adapter must hold UserData items;
        // any other type throws ClassCastException.
        edtASE.setOnItemClickListener { adapterView, _, i, _ ->
            val userData = adapterView.getItemAtPosition(i) as UserData
            setAseUserData(userData)
        }

        // findViews hides this icon, so the picker is reachable only if the icon is made visible
        // again.
        ivSearchASE.setOnClickListener {
            val intent = Intent(this@InquiryDetailActivity, UserListActivity::class.java)
            startUserListResult.launch(intent)
        }
    }

    /**
     * Binds every view and sets the initial read-only state. The language labels are applied once
     * here and are not refreshed if the session language changes while the screen is open.
     */
    private fun findViews() {
        layoutParent = findViewById(R.id.layoutParent)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        tvInquiryNoTitle = findViewById(R.id.tvInquiryNoTitle)
        edtInquiryNo = findViewById(R.id.edtInquiryNo)
        tvInquiryDateTitle = findViewById(R.id.tvInquiryDateTitle)
        edtInquiryDate = findViewById(R.id.edtInquiryDate)
        tvMobileNoTitle = findViewById(R.id.tvMobileNoTitle)
        edtMobileNo = findViewById(R.id.edtMobileNo)
        tvEmailIdTitle = findViewById(R.id.tvEmailIdTitle)
        edtEmailId = findViewById(R.id.edtEmailId)
        tvAddressTitle = findViewById(R.id.tvAddressTitle)
        edtAddress = findViewById(R.id.edtAddress)
        tvCityVillageTitle = findViewById(R.id.tvCityVillageTitle)
        edtCityVillage = findViewById(R.id.edtCityVillage)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)
        tvDistrictTitle = findViewById(R.id.tvDistrictTitle)
        edtDistrict = findViewById(R.id.edtDistrict)
        tvPinCodeTitle = findViewById(R.id.tvPinCodeTitle)
        edtPinCode = findViewById(R.id.edtPinCode)
        layoutASE = findViewById(R.id.layoutASE)
        ivSearchASE = findViewById(R.id.ivSearchASE)
        tvASETitle = findViewById(R.id.tvASETitle)
        edtASE = findViewById(R.id.edtASE)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        tvRemarksTitle = findViewById(R.id.tvRemarksTitle)
        edtRemarks = findViewById(R.id.edtRemarks)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)
        btnReject = findViewById(R.id.btnReject)
        btnAddToTola = findViewById(R.id.btnAddToTola)
        tvApprovalStatus = findViewById(R.id.tvApprovalStatus)
        layoutInquiryType = findViewById(R.id.layoutInquiryType)
        rgInquiryType = findViewById(R.id.rgInquiryType)
        tvInquiryTypeTitle = findViewById(R.id.tvInquiryTypeTitle)
        rbCashSales = findViewById(R.id.rbCashSales)
        rbEMISales = findViewById(R.id.rbEMISales)

        // Starting state: no actions, inquiry type shown but not editable, and the ASE field shown
        // but disabled with its search icon gone.
        btnReject.visibility = View.GONE
        btnAddToTola.visibility = View.GONE
        rgInquiryType.isEnabled=false
        rbCashSales.isEnabled=false
        rbEMISales.isEnabled=false
        layoutASE.visibility = View.VISIBLE
        edtASE.isEnabled = false
        ivSearchASE.visibility = View.GONE

        //Set language label
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_inquiry_detail_hindi)
            tvInquiryNoTitle.text = getString(R.string.lbl_inquiry_no_hindi)
            tvInquiryDateTitle.text = getString(R.string.lbl_inquiry_date_hindi)
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number_hindi)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id_hindi)
            tvAddressTitle.text = getString(R.string.lbl_address_hindi)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle.text = getString(R.string.lbl_district_hindi)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_hindi)
            tvASETitle.text = getString(R.string.lbl_ase_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvRemarksTitle.text = getString(R.string.lbl_remarks_hindi)
            tvProductDetailsTitle.text = getString(R.string.lbl_product_details_hindi)
            btnReject.text = getString(R.string.lbl_reject_hindi)
            btnAddToTola.text = getString(R.string.lbl_add_tola_hindi)

            tvInquiryTypeTitle.text = getString(R.string.lbl_inquiry_type_hindi)
            rbCashSales.text = getString(R.string.lbl_cash_sales_hindi)
            rbEMISales.text = getString(R.string.lbl_emi_sales_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_inquiry_detail)
            tvInquiryNoTitle.text = getString(R.string.lbl_inquiry_no)
            tvInquiryDateTitle.text = getString(R.string.lbl_inquiry_date)
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id)
            tvAddressTitle.text = getString(R.string.lbl_address)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_english)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvDistrictTitle.text = getString(R.string.lbl_district_english)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_english)
            tvASETitle.text = getString(R.string.lbl_ase)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvRemarksTitle.text = getString(R.string.lbl_remarks)
            tvProductDetailsTitle.text = getString(R.string.lbl_product_details)
            btnReject.text = getString(R.string.lbl_reject)
            btnAddToTola.text = getString(R.string.lbl_add_tola)

            tvInquiryTypeTitle.text = getString(R.string.lbl_inquiry_type)
            rbCashSales.text = getString(R.string.lbl_cash_sales)
            rbEMISales.text = getString(R.string.lbl_emi_sales)
        }
    }

    private fun receiveIntent() {
        // With no extras at all, nothing is requested and every field stays empty.
        val bundle = intent?.extras
        if (bundle != null) {
            if (bundle.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (bundle.containsKey("inquiryId")) {
                // The default of 0 is used only if the key exists but holds a non-int value.
                inquiryId = intent.getIntExtra("inquiryId", 0)
                // Both requests start only when connected. Offline, a toast appears once and the
                // screen stays empty, with no retry.
                if (utils.isConnectingToInternet(mActivity)) {
                    // The two calls are enqueued back to back, each with its own loader dialog.
                    // Retrofit's asynchronous enqueue does not fix which one completes first.
                    inquiryDetailAPICall(inquiryId!!)
                    userListAPICall()
                } else {
                    if (SessionManager.selectedLanguage==getString(R.string.lbl_hi))
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    else Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Stores the chosen ASE and may switch the main button to Submit. For example, id 5, name "
     * Ravi " and a blank nameHi in a Hindi session give aseUserId 5, aseUserName "Ravi", and field
     * text "Ravi". aseUserNameHi keeps its previous value, because a blank nameHi never overwrites
     * it.
     */
    private fun setAseUserData(userData: UserData) {
        val name = userData.name ?: ""
        val id = userData.id
        // A null id or a blank name clears all three ASE fields and empties the text, which makes
        // both submit checks fail.
        if (id != null && name.isNotBlank()) {
            aseUserId = id
            aseUserName = name.trim()
            edtASE.setText(aseUserName)
            val nameHi = userData.nameHi ?: ""
            if (nameHi.isNotBlank()) {
                aseUserNameHi = nameHi.trim()
            }

            val isHindi = SessionManager.selectedLanguage == getString(R.string.lbl_hi)
            val displayText = if (isHindi && nameHi.isNotBlank()) {
                "${nameHi.trim()}"
            } else {
                "${name.trim()}"
            }

            // This overwrites the text set just above, so the field shows the Hindi name only in a
            // Hindi session when one exists.
            edtASE.setText(displayText)
        } else {
            aseUserId = 0
            aseUserName = ""
            aseUserNameHi = ""
            edtASE.setText(aseUserName)
        }

        edtASE.clearFocus()

        // This runs only when an ASE is set and the loaded inquiry's createdBy differs from it.
        // For example, createdBy 12 with ASE 7 switches to Submit, while ASE 12 leaves the button
        // as it was. Before the detail loads, nothing changes.
        if (aseUserId != 0) {
            //inquiry created by not match selected ASEUserId then show approval button
            if (inquiryData != null && inquiryData?.createdBy != null && inquiryData!!.createdBy!=aseUserId) {
                btnReject.visibility = View.GONE
                btnAddToTola.visibility = View.VISIBLE
                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    btnAddToTola.text = getString(R.string.lbl_submit_hindi)
                } else btnAddToTola.text = getString(R.string.lbl_submit)
                // This replaces the onCreate listener, so from now on the button updates the
                // inquiry instead of starting the tola or cash-sales flow. It re-runs the same ASE
                // validity test.
                btnAddToTola.setOnClickListener {
                    val aseStr =edtASE.text.toString().trim()
                    val isAseValid = aseStr.isNotEmpty() && aseUserName.trim { it <= ' ' }.isNotEmpty() && aseUserId != 0 && !aseStr.equals(
                            Constants.hiddenUserName, true)
                    if (isAseValid) {
                        // Submitting is gated by the cash-sales create permission, not the tola
                        // one.
                        if(LandingPageActivity.isCashSalesCreate) {
                            if (inquiryData != null) {
                                inquiryData?.id?.let {
                                    updateInquiryAPICall()
                                }
                            }
                        }else{
                            Toast.showShortToast(this@InquiryDetailActivity,
                                if (SessionManager.selectedLanguage==getString(R.string.lbl_hi)) {
                                    getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                                } else getString(R.string.lbl_no_permission_allowed_to_perform)
                            )
                        }
                    } else {
                        Toast.showShortToast(this@InquiryDetailActivity, if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            getString(R.string.lbl_select_ase_hindi)
                        } else getString(R.string.lbl_select_ase))
                    }
                }
            }
        }
    }

    /*Get Inquiry Detail Api Call*/
    private fun inquiryDetailAPICall(inquiryId: Int) {
        // Each request shows its own loader before enqueueing and passes that dialog, with this
        // activity, to its callback. The session token is sent with a "Bearer " prefix.
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val call = RetrofitClient.getApiEndPoint().inquiryDetail(inquiryId, "Bearer " + SessionManager.token)
        call.enqueue(InquiryDetailApiCallback(dialog, this))
    }

    /*User List Api Call*/
    private fun userListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        // The first argument is the negation of the admin flag. The body asks only for users whose
        // InActive field equals "false", under an "and" condition. It is serialized with Gson and
        // parsed back into a JsonObject, so the request carries a generic JSON tree rather than
        // the POJO.
        val call = RetrofitClient.getApiEndPoint().userList(
            !SessionManager.isAdmin,
            Gson().fromJson(Gson().toJson(QuerySpecsPojo().apply {
                filterConditions = FilterConditions().apply {
                    condition = "and"
                    rules = arrayListOf(
                        Rule().apply {
                            field = "InActive"
                            operator = "eq"
                            value = "false"
                        }
                    )
                }
            }), JsonObject::class.java), "Bearer " + SessionManager.token
        )
        call.enqueue(InquiryDetailUserListCallback(dialog, this))
    }

    /*Reject Inquiry*/
    private fun rejectInquiryDialog(mActivity: AppCompatActivity) {
        // Reuses the remove-item dialog layout with a visible title. Because it is not cancelable,
        // only Yes or No closes it.
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)

        val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)

        val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE
        // Unlike the other language checks in this file, this one ignores case.
        if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi), true)) {
            tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_reject_inquiry_confirm_hindi)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)
        } else {
            tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_reject_inquiry_confirm_english)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
        }

        // The dialog is dismissed before the connectivity check, so an offline tap leaves only a
        // toast behind.
        btnYes.setOnClickListener {
            dialog.dismiss()
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryApprovalAPICall(inquiryId!!)
            } else {
                if (SessionManager.selectedLanguage==getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /*Reject Inquiry*/
    private fun inquiryApprovalAPICall(inquiryId: Int) {
        // Rejection is sent through the inquiryApproval endpoint with only the inquiry id. The
        // outcome is handled by InquiryApprovalCallback.
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val call = RetrofitClient.getApiEndPoint().inquiryApproval(inquiryId, "Bearer " + SessionManager.token)
        call.enqueue(InquiryApprovalCallback(dialog, this))
    }

    /*Confirm Inquiry To Cash Sales*/
    private fun confirmInquiryToCashSalesDialog(mActivity: AppCompatActivity, inquiryData: InquiryData) {
        // Same layout and non-cancelable behaviour as the reject dialog. Yes hands the captured
        // inquiry to convertInquiryToCashSalesData.
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)

        val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)

        val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE
        if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi), true)) {
            tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales_hindi)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_inquiry_add_cash_sales_confirm_hindi)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales_hindi)
        } else {
            tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_inquiry_add_cash_sales_confirm)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales)
        }

        btnYes.setOnClickListener {
            dialog.dismiss()
            convertInquiryToCashSalesData(inquiryData)
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /*Convert Inquiry To Cash Sales Data*/
    private fun convertInquiryToCashSalesData(inquiryData: InquiryData?) {
        // Builds a new cash-sales record from the inquiry. Record, customer and product ids are 0,
        // and the number and date are empty. The session user becomes both creator and ASE, and
        // the inquiry's creator becomes the VLE. Nulls become "" or 0 throughout.
        if (inquiryData != null) {
            var total = 0.0
            val productList: ArrayList<CashSalesProduct> = ArrayList()
            val cashSalesDetail = CashSalesDetailData().apply {
                id = 0
                // Inside apply, inquiryId resolves to the CashSalesDetailData property, not to
                // this activity's field of the same name.
                inquiryId = inquiryData.id ?: 0

                cashSalesNo = ""
                cashSalesDate = ""
                customerId = 0
                customerCode = ""

                imageUploadPath = if (!inquiryData.imageUploadPath.isNullOrBlank()) inquiryData.imageUploadPath else ""
                imageUploadName = if (!inquiryData.imageUploadName.isNullOrBlank()) inquiryData.imageUploadName else ""
                name = inquiryData.name?.trim() ?: ""
                mobileNo = inquiryData.mobileNo?.trim() ?: ""
                emailId = inquiryData.emailId?.trim() ?: ""
                address = inquiryData.address?.trim() ?: ""

                cityId = inquiryData.cityId ?: 0
                cityName = inquiryData.cityName?.trim() ?: ""
                stateId = inquiryData.stateId ?: 0
                stateName = inquiryData.stateName?.trim() ?: ""
                districtId = inquiryData.districtId ?: 0
                districtName = inquiryData.districtName?.trim() ?: ""
                pincode = inquiryData.pincode?.trim() ?: ""

                storeId = inquiryData.storeId?.trim() ?: ""
                storeName = inquiryData.storeName?.trim() ?: ""
                remark = inquiryData.remark?.trim() ?: ""

                createdBy = SessionManager.id ?: 0
                createdByName = SessionManager.name?.trim() ?: ""

                // This also resolves to the record's own property. The ASE chosen on screen (the
                // activity's aseUserId) is not copied; the session user id is used instead.
                aseUserId = SessionManager.id ?: 0
                aseUserName = SessionManager.name?.trim() ?: ""

                vleUserId = inquiryData.createdBy ?: 0
                vleUserName = inquiryData.createdByName?.trim() ?: ""

                (if (inquiryData.inquiryProducts != null && !inquiryData.inquiryProducts.isNullOrEmpty()) inquiryData.inquiryProducts else null)?.let { inquiryProducts ->
                    for (product in inquiryProducts) {
                        val cashSalesProduct = CashSalesProduct().apply {
                            id = 0
                            cashSalesId = 0
                            productId = if (!product.productId.isNullOrBlank()) product.productId else ""
                            productCode = if (!product.productCode.isNullOrBlank()) product.productCode else ""
                            productName = if (!product.productName.isNullOrBlank()) product.productName else ""
                            productNameHi = if (!product.productNameHi.isNullOrBlank()) product.productNameHi else ""
                            productImage = if (!product.productImage.isNullOrBlank()) product.productImage else ""
                            qty = if (product.qty != null) product.qty else 0.0
                            unitId = if (!product.unitId.isNullOrBlank()) product.unitId else ""
                            unitName = if (!product.unitName.isNullOrBlank()) product.unitName else ""

                            rate = if (product.rate != null) product.rate else 0.0
                            amount = if (product.amount != null) product.amount else 0.0
                            description = if (!product.description.isNullOrBlank()) product.description else ""
                            stock = if (product.stock != null) product.stock else 0.0
                        }
                        // The total sums each product's stored amount and is never recomputed from
                        // qty and rate. For example, amounts 120.0 and 80.5 give 200.5 for both
                        // subTotal and totalAmount, with zero discount.
                        total += cashSalesProduct.amount ?: 0.0
                        productList.add(cashSalesProduct)
                    }
                }
                cashSalesProducts = ArrayList()
                cashSalesProducts = productList
                subTotal = total
                discount = 0.0
                discountAmount = 0.0
                totalAmount = total
            }

            val isHindi = SessionManager.selectedLanguage == getString(R.string.lbl_hi)

            // Checks run in this order: permission, then at least one product, then a positive
            // total, then connectivity. A list whose amounts are all null totals 0.0 and gets the
            // zero-amount message.
            if(LandingPageActivity.isCashSalesCreate) {
                if (productList.isEmpty()) {
                    val msg =
                        if (isHindi) getString(R.string.lbl_no_product_found_hindi) else getString(
                            R.string.lbl_no_product_found
                        )
                    Toast.showShortToast(mActivity, msg)
                } else if (total > 0.0) {
                    if (utils.isConnectingToInternet(mActivity)) {
                        // This is the only call to createCashSalesAPICall, so isSubmit is always
                        // true from this screen.
                        createCashSalesAPICall(true, cashSalesDetail)
                    } else {
                        if (isHindi) {
                            Toast.showShortToast(
                                mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                        } else Toast.showShortToast(
                            mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                } else {
                    val msg =
                        if (isHindi) getString(R.string.msg_product_amount_zero_hindi) else getString(
                            R.string.msg_product_amount_zero
                        )
                    Toast.showShortToast(mActivity, msg)
                }
            }else{
                Toast.showShortToast(mActivity, if (isHindi) {
                    getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                } else getString(R.string.lbl_no_permission_allowed_to_perform))
            }
        }
    }

    /*Create Cash Sales Api Call*/
    private fun createCashSalesAPICall(isSubmit: Boolean, cashSalesDetailData: CashSalesDetailData) {
        // Sends the record as a JSON tree built by the same Gson round trip. The result goes to
        // CreateCashSalesCallback.
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val call = RetrofitClient.getApiEndPoint().createCashSales(isSubmit, Gson().fromJson(Gson().toJson(cashSalesDetailData), JsonObject::class.java), "Bearer " + SessionManager.token)
        call.enqueue(CreateCashSalesCallback(dialog, this))
    }

    /*Update Inquiry Api Call*/
    private fun updateInquiryAPICall() {
        // apply changes inquiryData in place, so the selected ASE becomes its createdBy even if
        // the request fails. A later setAseUserData with the same ASE then finds the ids equal and
        // leaves the button alone.
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val call = RetrofitClient.getApiEndPoint().updateInquiry(Gson().fromJson(Gson().toJson(inquiryData!!.apply {
            createdBy = this@InquiryDetailActivity.aseUserId
            createdByName = this@InquiryDetailActivity.aseUserName
            createdByNameHi = this@InquiryDetailActivity.aseUserNameHi
        }), JsonObject::class.java), "Bearer " + SessionManager.token)
        call.enqueue(UpdateInquiryCallback(dialog, this))
    }

    /**
     * Registered in a property initializer, so the launcher exists before the activity starts, as
     * the Activity Result API requires. A cancel, missing data, or a null extra leaves the current
     * ASE unchanged.
     */
    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // On API 33 and above, the typed overload returns null for a mismatched type.
                    // The older untyped path casts, and throws on a non-UserData value.
                    val userData: UserData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getSerializableExtra("data", UserData::class.java)
                    } else {
                        data.getSerializableExtra("data")as UserData?
                    }

                    if (userData != null) {
                        setAseUserData(userData)
                    }
                }
            }
        }
    /**
     * Passes TolaListActivity's result intent on unchanged as this screen's result and closes. An
     * OK result with no intent keeps this screen open.
     */
    private val startTolaListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }

    //Inquiry Product List Adapter
    inner class InquiryProductListAdapter(private var context: AppCompatActivity, var inquiryProductList: ArrayList<InquiryProduct>?) : RecyclerView.Adapter<InquiryProductListAdapter.MyViewHolder>() {
        /**
         * Takes the constructor list reference once. Later reassignments of inquiryProductList are
         * not mirrored here, and binding reads inquiryProductList.
         */
        private var inquiryList: ArrayList<InquiryProduct>?

        init {
            inquiryList = inquiryProductList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : MyViewHolder {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list counts as empty, so binding never runs for it. That keeps the !! in
            // onBindViewHolder from being reached with a null list.
            return inquiryProductList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val productItem = inquiryProductList!![position]
            if (!productItem.productImage.isNullOrBlank()) {
                var imagePath =""
                // Every "~/" in the path is removed and the rest is appended to SessionManager.url,
                // for example "~/img/a.png" loads SessionManager.url + "img/a.png". Only paths
                // without "~/" are trimmed. Picasso falls back to the avatar on load failure.
                if (productItem.productImage!!.contains("~/")) imagePath = SessionManager.url + productItem.productImage!!.replace("~/","")
                else imagePath = productItem.productImage!!.trim()
                Picasso.get().load(imagePath).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(holder.ivImage)
            } else holder.ivImage.setImageResource(R.drawable.avtar)
            val isHindi = SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)
            // Uses the Hindi name in a Hindi session when it is non-blank after trimming.
            // Otherwise it uses the trimmed English name, or an empty string.
            holder.tvName.text = if(isHindi && productItem.productNameHi != null && productItem.productNameHi.toString().trim { it <= ' ' }.isNotEmpty()){
                productItem.productNameHi.toString().trim()
            } else if (!productItem.productName.isNullOrBlank()) {
                productItem.productName!!.trim()
            } else ""

            val amount = productItem.amount
            // Two decimals in the default locale, for example 1234.5 shows as "₹ 1234.50". A null
            // amount shows "₹ 0" with no decimals.
            holder.tvAmount.text = amount?.let { "\u20B9${" "}${String.format("%.2f", it)}" } ?: "\u20B9 0"

            val qty = productItem.qty
            val rate = productItem.rate
            // Both qty and rate are needed. For example, qty 2.0, unit "Kg" and rate 50.0 give
            // "2.00 Kg * ₹ 50.00", and with no unit "2.00 * ₹ 50.00". If either is null the row
            // shows "0 * ₹ 0".
            if (qty!=null && rate!=null) {
                // The unit follows the same Hindi-first choice as the name. A null result drops
                // the unit from the line.
                val unit = if(isHindi && productItem.unitNameHi != null && productItem.unitNameHi.toString().trim { it <= ' ' }.isNotEmpty()){
                    productItem.unitNameHi!!.trim()
                } else if (!productItem.unitName.isNullOrBlank()) {
                    productItem.unitName!!.trim()
                } else null
                val qtyAmtHI = if (unit!=null) {
                    "${String.format("%.2f", qty)}" + "\u0020" + unit + "\u0020" + "\u002A" + "\u0020" + "\u20B9\u0020" + String.format("%.2f", rate)
                } else {
                    "${String.format("%.2f", qty)}" + "\u0020" + "\u002A" + "\u0020" + "\u20B9\u0020" + String.format("%.2f", rate)
                }
                holder.tvInquiryNo.text = qtyAmtHI
            } else holder.tvInquiryNo.text = "0" + "\u0020" + "\u002A" + "\u0020" + "\u20B9\u0020" + "0"

            // Opens the product in "view" mode and does not wait for a result. The !! on id throws
            // at tap time if the product has no id.
            holder.layoutMain.setOnClickListener {
                context.startActivity(Intent(context, AddInquiryProductActivity::class.java)
                    .putExtra("data", productItem as Serializable)
                    .putExtra("itemId", productItem.id!!)
                    .putExtra("storeId", selectedStoreId)
                    .putExtra("storeName", selectedStoreName)
                    .putExtra("position", position)
                    .putExtra("mode", "view"))
            }
            // Set on every bind, so a recycled holder always shows the line whatever state it had
            // before.
            holder.tvInquiryNo.visibility = View.VISIBLE
        }

        /**
         * Looks up the row's views once when the holder is created, so onBindViewHolder only fills
         * them.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
        }
    }
}
