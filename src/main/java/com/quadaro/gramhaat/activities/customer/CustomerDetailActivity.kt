/*
 * Shows one customer's details, fetched from the server by the id passed in the launching intent.
 * onCreate inflates the layout, binds every view and sets Hindi or English labels in
 * setUpFindViewById, then receiveIntent reads the customerId extra and, when online, starts
 * customerDetailAPICall. The Retrofit callback hides the loader and either fills the fields from
 * the response data or hides layoutParent and shows a toast. Text fields prefer the Hindi variant
 * when Hindi is the selected language and fall back to the base value. mActivity, utils and the
 * views must be set before receiveIntent runs, because its paths and the callback use them.
 */
package com.quadaro.gramhaat.activities.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.customer.CustomerDetailPojo
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state between launches apart from the views and customerId, and each launch makes
 * exactly one detail request when the extra is present and the device is online.
 */
class CustomerDetailActivity : AppCompatActivity() {

    lateinit var edtCustomerNo: AppCompatEditText
    /**
     * Despite its name, this field receives the customer's mobile number in the success path, and
     * its title gets the mobile-number label.
     */
    lateinit var edtCustomerDate: AppCompatEditText
    lateinit var edtState: AppCompatEditText
    lateinit var edtDistrict: AppCompatEditText
    /**
     * Self-reference used as the Context for toasts, the loader dialog, the connectivity check and
     * the photo intent, including from inside the anonymous callback.
     */
    lateinit var mActivity: CustomerDetailActivity
    lateinit var edtPinCode: AppCompatEditText
    lateinit var edtCityVillage: AppCompatEditText
    lateinit var edtAddress: AppCompatEditText
    lateinit var edtEmailId: AppCompatEditText
    lateinit var tvCustomerName: AppCompatTextView
    /**
     * Filled by Picasso from SessionManager.url plus the image path, and clickable only after a
     * response that carries a non-blank path.
     */
    lateinit var ivImage: CircleImageView

    /**
     * Stays 0 when the intent lacks the extra, and in that case no request is sent.
     */
    private var customerId: Int = 0
    private lateinit var tvCustomerNoTitle: AppCompatTextView
    private lateinit var tvCustomerDateTitle: AppCompatTextView
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var tvDistrictTitle: AppCompatTextView
    private lateinit var tvRemarksTitle: AppCompatTextView
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvPinCodeTitle: AppCompatTextView
    private lateinit var tvCityVillageTitle: AppCompatTextView
    private lateinit var tvAddressTitle: AppCompatTextView
    private lateinit var tvEmailIdTitle: AppCompatTextView
    private lateinit var tvMobileNoTitle: AppCompatTextView
    private lateinit var edtMobileNo: AppCompatEditText
    /**
     * Hidden during setup, because the mobile number is shown in edtCustomerDate instead.
     */
    private lateinit var layoutMobileNo: LinearLayout
    private lateinit var tvProductDetailsTitle: AppCompatTextView
    private lateinit var listData: RecyclerView
    private lateinit var btnReject: AppCompatButton
    private lateinit var btnAddToTola: AppCompatButton
    private lateinit var edtStore: AppCompatEditText
    private lateinit var layoutStore: LinearLayout
    private lateinit var edtRemarks: AppCompatEditText
    private lateinit var layoutRemarks: LinearLayout

    /**
     * Made visible only when a success response carries data; every other response path and
     * onFailure set it to GONE.
     */
    lateinit var layoutParent: LinearLayout
    /**
     * Supplies the connectivity check before the request and the handling of server alerts after
     * it.
     */
    lateinit var utils: Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout's ids carry inquiry names, so the customer-number and date fields below are
        // bound to inquiry-named views.
        setContentView(R.layout.activity_inquiry_detail)
        // Must be assigned before receiveIntent, which passes it to the connectivity check and
        // toasts.
        mActivity = this@CustomerDetailActivity
        utils = Utils()
        // Binding has to happen before receiveIntent, since the response callback writes to these
        // lateinit views and would throw UninitializedPropertyAccessException if they were unset.
        setUpFindViewById()
        receiveIntent()
        ivBack.setOnClickListener {
            finish()
        }

    }

    /**
     * Binds every view, hides the sections this screen does not fill (mobile row, store, remarks,
     * product list and both buttons), then sets each label in Hindi or English.
     */
    private fun setUpFindViewById() {
        layoutParent = findViewById(R.id.layoutParent)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        // Customer code title and field are bound to the inquiry-number ids of the shared layout.
        tvCustomerNoTitle = findViewById(R.id.tvInquiryNoTitle)
        edtCustomerNo = findViewById(R.id.edtInquiryNo)
        tvCustomerDateTitle = findViewById(R.id.tvInquiryDateTitle)
        edtCustomerDate = findViewById(R.id.edtInquiryDate)
        layoutMobileNo = findViewById(R.id.layoutMobileNo)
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
        layoutStore = findViewById(R.id.layoutStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        layoutRemarks = findViewById(R.id.layoutRemarks)
        tvRemarksTitle = findViewById(R.id.tvRemarksTitle)
        edtRemarks = findViewById(R.id.edtRemarks)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)
        btnReject = findViewById(R.id.btnReject)
        btnAddToTola = findViewById(R.id.btnAddToTola)

        tvProductDetailsTitle.visibility = View.GONE
        listData.visibility = View.GONE
        layoutMobileNo.visibility = View.GONE
        btnReject.visibility = View.GONE
        btnAddToTola.visibility = View.GONE
        layoutStore.visibility = View.GONE
        layoutRemarks.visibility = View.GONE
        // The !! requires the session language to be set before this screen opens; it throws
        // NullPointerException otherwise. Any value other than the lbl_hi string selects the
        // English labels.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_customer_detail_hindi)
            tvCustomerNoTitle.text = getString(R.string.lbl_customer_code_detail_hindi)
            // The date title gets the mobile-number label to match the mobile number written into
            // edtCustomerDate.
            tvCustomerDateTitle.text = getString(R.string.lbl_mobile_number_hindi)
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number_hindi)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id_hindi)
            tvAddressTitle.text = getString(R.string.lbl_address_hindi)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle.text = getString(R.string.lbl_district_hindi)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvRemarksTitle.text = getString(R.string.lbl_remarks_hindi)
            tvProductDetailsTitle.text = getString(R.string.lbl_product_details_hindi)
            btnReject.text = getString(R.string.lbl_reject_hindi)
            btnAddToTola.text = getString(R.string.lbl_add_tola_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_customer_detail)
            tvCustomerNoTitle.text = getString(R.string.lbl_customer_code_detail)
            tvCustomerDateTitle.text = getString(R.string.lbl_mobile_number)
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id)
            tvAddressTitle.text = getString(R.string.lbl_address)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_english)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvDistrictTitle.text = getString(R.string.lbl_district_english)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_english)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvRemarksTitle.text = getString(R.string.lbl_remarks)
            tvProductDetailsTitle.text = getString(R.string.lbl_product_details)
            btnReject.text = getString(R.string.lbl_reject)
            btnAddToTola.text = getString(R.string.lbl_add_tola)
        }
    }

    /**
     * Does nothing without extras or without the customerId key, leaving the layout as inflated
     * with no request and no message.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("customerId")) {
                // If the key holds a non-Int value, getIntExtra returns the default 0, and that 0
                // is still sent to the API.
                customerId = intent.getIntExtra("customerId", 0)
                // When offline, only a localized toast is shown; no request is made and
                // layoutParent keeps its inflated visibility.
                if (utils.isConnectingToInternet(mActivity)) {
                    customerDetailAPICall(customerId)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends the authorized detail request and maps each outcome (data, server error code, missing
     * code, empty body, transport failure) onto the views or a toast.
     */
    private fun customerDetailAPICall(customerId: Int) {
        val dialog = CustomLoaderDialog(mActivity)
        // The loader is shown before enqueue and hidden first thing in both onResponse and
        // onFailure, so every outcome dismisses it.
        dialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()
        val call = apiService.customerDetail(
            customerId, "Bearer " + SessionManager.token
        )
        // enqueue is asynchronous, and Retrofit on Android delivers these callbacks on the main
        // thread, so the views can be updated directly inside them.
        call.enqueue(object : Callback<CustomerDetailPojo> {
            override fun onResponse(
                call: Call<CustomerDetailPojo>,
                response: Response<CustomerDetailPojo>
            ) {
                if (dialog.isShowing) {
                    dialog.hide()
                }
                // Retrofit returns a null body for non-2xx responses or an empty body; that case
                // falls through to the HTTP message branch below.
                val res: CustomerDetailPojo? = response.body()
                if (res != null) {
                    if (res.resCode != null) {
                        // A resCode of 0 is the success case; any other non-null code goes to the
                        // alerts branch.
                        if (res.resCode == 0) {
                            if (res.data != null) {
                                // Visibility is restored here because earlier failure paths may
                                // have set it to GONE.
                                layoutParent.visibility = View.VISIBLE

                                // The URL is plain concatenation with no separator added, e.g. url
                                // "base/" and path "img/a.jpg" give "base/img/a.jpg". The avatar
                                // drawable serves as both placeholder and error image.
                                if (!res.data!!.imageUploadPath.isNullOrBlank()) {
                                    Picasso.get().load(SessionManager.url + res.data!!.imageUploadPath!!)
                                        .error(R.drawable.avtar).placeholder(R.drawable.avtar)
                                        .into(ivImage)
                                    // The static selectedPhotosString list is replaced with a
                                    // one-entry list holding this image's URL just before
                                    // ViewPhotoActivity is launched with from = "view".
                                    ivImage.setOnClickListener {
                                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                                        ViewPhotoActivity.selectedPhotosString!!.add(
                                            SessionManager.url + res.data!!.imageUploadPath!!
                                        )
                                        val intent =
                                            Intent(mActivity, ViewPhotoActivity::class.java)
                                        intent.putExtra("from", "view")
                                        startActivity(intent)
                                    }
                                } else {
                                    // A blank path shows the default avatar, and no click listener
                                    // is attached in this branch.
                                    ivImage.setImageResource(R.drawable.avtar)
                                }

                                // Name fallback in Hindi mode is nameHi, then name, then empty
                                // text, each trimmed; e.g. nameHi "  " (blank) and name "  abc "
                                // give "abc". In English mode nameHi is ignored.
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!res.data!!.nameHi.isNullOrBlank()) {
                                        tvCustomerName.text = res.data!!.nameHi!!.trim()
                                    } else {
                                        if (!res.data!!.name.isNullOrBlank()) {
                                            tvCustomerName.text = res.data!!.name!!.trim()
                                        } else {
                                            tvCustomerName.text = ""
                                        }
                                    }
                                } else {
                                    if (!res.data!!.name.isNullOrBlank()) {
                                        tvCustomerName.text = res.data!!.name!!.trim()
                                    } else {
                                        tvCustomerName.text = ""
                                    }
                                }

                                // Each plain field below follows the same rule: a null or blank
                                // value clears the field, otherwise the trimmed value is shown.
                                if (res.data!!.code.isNullOrBlank()) {
                                    edtCustomerNo.setText("")
                                } else {
                                    edtCustomerNo.setText(res.data!!.code!!.trim())
                                }

                                // The mobile number goes into the field named edtCustomerDate,
                                // matching the label set during setup.
                                if (res.data!!.mobileNo.isNullOrBlank()) {
                                    edtCustomerDate.setText("")
                                } else {
                                    edtCustomerDate.setText(res.data!!.mobileNo!!.trim())
                                }

                                if (res.data!!.emailId.isNullOrBlank()) {
                                    edtEmailId.setText("")
                                } else {
                                    edtEmailId.setText(res.data!!.emailId!!.trim())
                                }

                                if (res.data!!.address.isNullOrBlank()) {
                                    edtAddress.setText("")
                                } else {
                                    edtAddress.setText(res.data!!.address!!.trim())
                                }

                                // City uses the same Hindi-first fallback as the name: cityNameHi,
                                // then cityName, then empty.
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!res.data!!.cityNameHi.isNullOrBlank()) {
                                        edtCityVillage.setText(res.data!!.cityNameHi!!.trim())
                                    } else {
                                        if (!res.data!!.cityName.isNullOrBlank()) {
                                            edtCityVillage.setText(res.data!!.cityName!!.trim())
                                        } else {
                                            edtCityVillage.setText("")
                                        }
                                    }
                                } else {
                                    if (!res.data!!.cityName.isNullOrBlank()) {
                                        edtCityVillage.setText(res.data!!.cityName!!.trim())
                                    } else {
                                        edtCityVillage.setText("")
                                    }
                                }

                                // State follows the same Hindi-first fallback: stateNameHi, then
                                // stateName, then empty.
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!res.data!!.stateNameHi.isNullOrBlank()) {
                                        edtState.setText(res.data!!.stateNameHi!!.trim())
                                    } else {
                                        if (!res.data!!.stateName.isNullOrBlank()) {
                                            edtState.setText(res.data!!.stateName!!.trim())
                                        } else {
                                            edtState.setText("")
                                        }
                                    }
                                } else {
                                    if (!res.data!!.stateName.isNullOrBlank()) {
                                        edtState.setText(res.data!!.stateName!!.trim())
                                    } else {
                                        edtState.setText("")
                                    }
                                }

                                // District follows the same Hindi-first fallback: districtNameHi,
                                // then districtName, then empty.
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!res.data!!.districtNameHi.isNullOrBlank()) {
                                        edtDistrict.setText(res.data!!.districtNameHi!!.trim())
                                    } else {
                                        if (!res.data!!.districtName.isNullOrBlank()) {
                                            edtDistrict.setText(res.data!!.districtName!!.trim())
                                        } else {
                                            edtDistrict.setText("")
                                        }
                                    }
                                } else {
                                    if (!res.data!!.districtName.isNullOrBlank()) {
                                        edtDistrict.setText(res.data!!.districtName!!.trim())
                                    } else {
                                        edtDistrict.setText("")
                                    }
                                }

                                // The pin code is handled as a string and trimmed, not parsed as a
                                // number.
                                if (res.data!!.pincode.isNullOrBlank()) {
                                    edtPinCode.setText("")
                                } else {
                                    edtPinCode.setText(res.data!!.pincode!!.trim())
                                }
                            } else {
                                // Success code but no data: the server's message, if any, is shown.
                                res.message?.let { Toast.showLongToast(mActivity, it) }
                                // Hidden so that no stale or inflated placeholder content is shown
                                // when there is no data.
                                layoutParent.visibility = View.GONE
                            }
                        } else {
                            // A non-empty alerts list is handed to utils.handleErrorResponse. When
                            // the list is null or empty, the message is shown instead, and if that
                            // is also null, nothing is shown but the layout is still hidden.
                            if (res.alerts != null && res.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, res.alerts!!)
                            } else {
                                res.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            layoutParent.visibility = View.GONE
                        }
                    } else {
                        // A body without any resCode is treated as a failure: the message, if
                        // present, is shown and the layout hidden.
                        res.message?.let { Toast.showLongToast(mActivity, it) }
                        layoutParent.visibility = View.GONE
                    }
                } else {
                    // With no body, the HTTP status message is preferred; when it is blank, a
                    // localized no-response text is shown instead.
                    if (response.message().isNullOrBlank()) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                    layoutParent.visibility = View.GONE
                }
            }

            // Called for transport or conversion errors, where no response is available. If the
            // throwable has no message, toString on the null yields the text "null" in the toast.
            override fun onFailure(call: Call<CustomerDetailPojo>, t: Throwable) {
                if (dialog.isShowing) {
                    dialog.hide()
                }
                Toast.showShortToast(mActivity, t.message.toString())
                layoutParent.visibility = View.GONE
            }

        })
    }
}
