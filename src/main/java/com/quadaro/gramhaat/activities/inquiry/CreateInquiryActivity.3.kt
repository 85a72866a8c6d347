package com.quadaro.gramhaat.activities.inquiry

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Left public, unlike the other views.
     */
    var ivImage: CircleImageView? = null
    private var edtName: AppCompatEditText? = null
    private var edtMobileNo: AppCompatEditText? = null
    private var edtEmailId: AppCompatEditText? = null
    private var edtAddress: AppCompatEditText? = null
    /**
     * Internal rather than private, so these location and store fields can be read and written
     * from other classes in this module.
     */
    internal var edtCityVillage: AppCompatAutoCompleteTextView? = null
    internal var edtState: AppCompatAutoCompleteTextView? = null
    internal var edtDistrict: AppCompatAutoCompleteTextView? = null
    internal var edtPinCode: AppCompatAutoCompleteTextView? = null
    internal var edtStore: AppCompatAutoCompleteTextView? = null
    private var edtRemarks: AppCompatEditText? = null
    private var btnSubmit: AppCompatButton? = null
    private var inquiryProductListAdapter: InquiryProductListAdapter? = null
    private var listData: RecyclerView? = null
    private var ivBack: AppCompatImageView? = null
    private var tvTitle: AppCompatTextView? = null
    private var tvNameTitle: AppCompatTextView? = null
    private var tvMobileNoTitle: AppCompatTextView? = null
    private var tvEmailIdTitle: AppCompatTextView? = null
    private var tvAddressTitle: AppCompatTextView? = null
    private var tvStateTitle: AppCompatTextView? = null
    private var tvCityVillageTitle: AppCompatTextView? = null
    private var tvDistrictTitle: AppCompatTextView? = null
    private var tvPinCodeTitle: AppCompatTextView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    private var tvRemarksTitle: AppCompatTextView? = null
    private var tvInquiryTypeTitle: AppCompatTextView? = null
    private var tvProductDetailsTitle: AppCompatTextView? = null
    private var tvAdd: AppCompatTextView? = null
    private var scrollView: NestedScrollView? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchCityVillage: AppCompatImageView? = null
    private var ivSearchDistrict: AppCompatImageView? = null
    private var ivSearchPinCode: AppCompatImageView? = null
    private var ivSearchStore: AppCompatImageView? = null
    private var relStore: RelativeLayout? = null
    private var fabAdd: FloatingActionButton? = null
    private var layoutInquiryType: LinearLayout? = null
    private var rgInquiryType: RadioGroup? = null
    private var rbCashSales: AppCompatRadioButton? = null
    private var rbEMISales: AppCompatRadioButton? = null

    /**
     * Must be set before findViews runs, since the list setup reads it.
     */
    internal lateinit var mActivity: CreateInquiryActivity

    companion object {
        /**
         * Held in the companion object, so this single list is shared by every instance of the
         * activity and outlives recreation of the screen within the same process; the adapter
         * below is given this same list instance.
         */
        private var inquiryProductList: ArrayList<InquiryProduct> = ArrayList<InquiryProduct>()
    }

    private lateinit var job: Job
    /**
     * Coroutines launched from this scope run on the main thread and are tied to job. Job must be
     * assigned before the first launch or the first read of this property, or reading it throws.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Must run after the content view is set and after mActivity is assigned: every lookup below
     * is force-unwrapped, and the layout manager and adapter are built from mActivity.
     */
    private fun findViews() {
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
        tvNameTitle = findViewById(R.id.tvNameTitle)
        edtName = findViewById(R.id.edtName)
        tvMobileNoTitle = findViewById(R.id.tvMobileNoTitle)
        edtMobileNo = findViewById(R.id.edtMobileNo)
        tvEmailIdTitle = findViewById(R.id.tvEmailIdTitle)
        edtEmailId = findViewById(R.id.edtEmailId)
        tvAddressTitle = findViewById(R.id.tvAddressTitle)
        edtAddress = findViewById(R.id.edtAddress)
        ivSearchCityVillage = findViewById(R.id.ivSearchCityVillage)
        tvCityVillageTitle = findViewById(R.id.tvCityVillageTitle)
        edtCityVillage = findViewById(R.id.edtCityVillage)
        ivSearchState = findViewById(R.id.ivSearchState)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)
        ivSearchDistrict = findViewById(R.id.ivSearchDistrict)
        tvDistrictTitle = findViewById(R.id.tvDistrictTitle)
        edtDistrict = findViewById(R.id.edtDistrict)
        ivSearchPinCode = findViewById(R.id.ivSearchPinCode)
        tvPinCodeTitle = findViewById(R.id.tvPinCodeTitle)
        edtPinCode = findViewById(R.id.edtPinCode)
        relStore = findViewById(R.id.relStore)
        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        tvRemarksTitle = findViewById(R.id.tvRemarksTitle)
        edtRemarks = findViewById(R.id.edtRemarks)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)
        btnSubmit = findViewById(R.id.btnSubmit)
        fabAdd = findViewById(R.id.fabAdd)
        tvAdd = findViewById(R.id.tvAdd)
        scrollView = findViewById(R.id.scrollView)
        layoutInquiryType = findViewById(R.id.layoutInquiryType)
        rgInquiryType = findViewById(R.id.rgInquiryType)
        tvInquiryTypeTitle = findViewById(R.id.tvInquiryTypeTitle)
        rbCashSales = findViewById(R.id.rbCashSales)
        // Lookups must all come before the force-unwrapped uses below; an id missing from the
        // layout leaves its field null and fails there.
        rbEMISales = findViewById(R.id.rbEMISales)

        // Adding a product goes through the text label; the floating button stays hidden on this
        // screen.
        fabAdd!!.visibility = View.GONE
        tvAdd!!.visibility = View.VISIBLE
        // The cash/EMI choice is always shown when an inquiry is created.
        layoutInquiryType!!.visibility = View.VISIBLE

        // A vertical list laid out by the activity held in mActivity, which must already be
        // initialised here.
        val mLayoutManagerMyAddress: RecyclerView.LayoutManager =
            LinearLayoutManager(mActivity)
        listData!!.layoutManager = mLayoutManagerMyAddress
        listData!!.itemAnimator = DefaultItemAnimator()
        // The adapter reads inquiryProductList directly, so products already in the shared list
        // appear as soon as the screen opens.
        inquiryProductListAdapter =
            InquiryProductListAdapter(mActivity, inquiryProductList)
        listData!!.adapter = inquiryProductListAdapter!!

        // Throws if no language is stored in the session. Only an exact match with the lbl_hi
        // resource string selects the Hindi labels; any other value falls through to English.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = getString(com.quadaro.gramhaat.R.string.lbl_create_inquiry_hindi)
            tvNameTitle!!.text = getString(com.quadaro.gramhaat.R.string.lbl_name_hindi)
            tvMobileNoTitle!!.text = getString(R.string.lbl_mobile_number_hindi)
            tvEmailIdTitle!!.text = getString(R.string.lbl_email_id_hindi)
            tvAddressTitle!!.text = getString(R.string.lbl_address_hindi)
            tvCityVillageTitle!!.text = getString(com.quadaro.gramhaat.R.string.lbl_city_village_hindi)
            tvStateTitle!!.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle!!.text = getString(com.quadaro.gramhaat.R.string.lbl_district_hindi)
            tvPinCodeTitle!!.text = getString(com.quadaro.gramhaat.R.string.lbl_pin_code_hindi)
            tvStoreTitle!!.text = getString(R.string.lbl_store_hindi)
            tvRemarksTitle!!.text = getString(R.string.lbl_remarks_hindi)
            tvProductDetailsTitle!!.text = getString(R.string.lbl_product_details_hindi)
            btnSubmit!!.text = getString(R.string.lbl_submit_hindi)
            tvAdd!!.text = getString(R.string.lbl_add_product_hindi)
            tvInquiryTypeTitle!!.text = getString(com.quadaro.gramhaat.R.string.lbl_inquiry_type_hindi)
            rbCashSales!!.text = getString(R.string.lbl_cash_sales_hindi)
            rbEMISales!!.text = getString(com.quadaro.gramhaat.R.string.lbl_emi_sales_hindi)
        } else {
            tvTitle!!.text = getString(R.string.lbl_create_inquiry)
            tvNameTitle!!.text = getString(R.string.lbl_name)
            tvMobileNoTitle!!.text = getString(R.string.lbl_mobile_number)
            tvEmailIdTitle!!.text = getString(R.string.lbl_email_id)
            tvAddressTitle!!.text = getString(R.string.lbl_address)
            tvCityVillageTitle!!.text = getString(R.string.lbl_city_village_english)
            tvStateTitle!!.text = getString(R.string.lbl_state_english)
            tvDistrictTitle!!.text = getString(R.string.lbl_district_english)
            tvPinCodeTitle!!.text = getString(R.string.lbl_pin_code_english)
            tvStoreTitle!!.text = getString(R.string.lbl_store)
            tvRemarksTitle!!.text = getString(R.string.lbl_remarks)
            tvProductDetailsTitle!!.text = getString(R.string.lbl_product_details)
            btnSubmit!!.text = getString(R.string.lbl_submit)
            tvAdd!!.text = getString(R.string.lbl_add_product)
            tvInquiryTypeTitle!!.text = getString(R.string.lbl_inquiry_type)
            rbCashSales!!.text = getString(R.string.lbl_cash_sales)
            rbEMISales!!.text = getString(R.string.lbl_emi_sales)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels job through coroutineContext, stopping every coroutine still running in this
        // scope so none touches views after destruction.
        cancel()
    }

}
