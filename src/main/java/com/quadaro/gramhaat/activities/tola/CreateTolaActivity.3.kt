package com.quadaro.gramhaat.activities.tola

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope

class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

	companion object {
		/**
		 * This list lives in the companion, so every instance of this screen shares it and it
		 * outlives any one activity. Rows left in it from an earlier visit still show here until
		 * something clears it.
		 */
		var tolaTransList: ArrayList<TolaDetailData> = ArrayList()
	}

	/**
	 * Must be assigned before findViews runs. findViews uses it for the layout manager and the
	 * adapter, and reading it unset throws UninitializedPropertyAccessException.
	 */
	lateinit var mActivity: CreateTolaActivity
	private var tvTitle: AppCompatTextView? = null

	private var scrollView: NestedScrollView? = null
	var ivImage: CircleImageView? = null
	private var tvCustomerName: AppCompatTextView? = null
	private var tvNameTitle: AppCompatTextView? = null
	var edtName: AppCompatEditText? = null

	private var layoutMobileNo: LinearLayout? = null
	private var tvMobileNoTitle: AppCompatTextView? = null
	private var edtMobileNo: AppCompatEditText? = null

	private var layoutEmailId: LinearLayout? = null
	private var tvEmailIdTitle: AppCompatTextView? = null
	private var edtEmailId: AppCompatEditText? = null

	private var tvAddressTitle: AppCompatTextView? = null
	var edtAddress: AppCompatEditText? = null

	private var ivSearchCityVillage: AppCompatImageView? = null
	private var tvCityVillageTitle: AppCompatTextView? = null
	var edtCityVillage: AppCompatAutoCompleteTextView? = null

	private var ivSearchState: AppCompatImageView? = null
	private var tvStateTitle: AppCompatTextView? = null
	var edtState: AppCompatAutoCompleteTextView? = null

	private var ivSearchDistrict: AppCompatImageView? = null
	private var tvDistrictTitle: AppCompatTextView? = null
	var edtDistrict: AppCompatAutoCompleteTextView? = null

	private var ivSearchPinCode: AppCompatImageView? = null
	private var tvPinCodeTitle: AppCompatTextView? = null
	var edtPinCode: AppCompatAutoCompleteTextView? = null

	private var ivSearchStore: AppCompatImageView? = null
	private var tvStoreTitle: AppCompatTextView? = null
	var edtStore: AppCompatAutoCompleteTextView? = null

	private var relASE: RelativeLayout? = null
	private var ivSearchASE: AppCompatImageView? = null
	private var tvASETitle: AppCompatTextView? = null
	var edtASE: AppCompatAutoCompleteTextView? = null

	private var tvRemarksTitle: AppCompatTextView? = null
	var edtRemarks: AppCompatEditText? = null

	private var tvProductDetailsTitle: AppCompatTextView? = null
	var listData: RecyclerView? = null

	var layoutApproveReject: LinearLayout? = null

	private var cardFooterButtons: CardView? = null
	var btnSubmit: AppCompatButton? = null
	var btnSave: AppCompatButton? = null
	var btnSentBack: AppCompatButton? = null

	private var ivBack: AppCompatImageView? = null
	private var fabAdd: FloatingActionButton? = null
	private var tvAdd: AppCompatTextView? = null
	private var tvAddCustomer: AppCompatTextView? = null
	private var tvSearchInquiry: AppCompatTextView? = null

	private var layoutCollectedDay: LinearLayout? = null
	private var tvCollectedDayTitle: AppCompatTextView? = null
	var tvCollectedDay: AppCompatTextView? = null

	private var layoutCreatedBy: LinearLayout? = null
	private var tvCreatedByTitle: AppCompatTextView? = null
	var edtCreatedBy: AppCompatEditText? = null

	/**
	 * Binds every view and applies the language labels and visibility rules for this screen. Call
	 * it only after the content view holding all these IDs is set. A missing ID gives null from
	 * findViewById, and the first !! on that field throws NullPointerException.
	 */
	private fun findViews() {
		ivBack = findViewById<AppCompatImageView>(R.id.ivBack)
		tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
		ivImage = findViewById<CircleImageView>(R.id.ivImage)
		tvCustomerName = findViewById<AppCompatTextView>(R.id.tvCustomerName)
		tvNameTitle = findViewById<AppCompatTextView>(R.id.tvNameTitle)
		edtName = findViewById<AppCompatEditText>(R.id.edtName)
		layoutMobileNo = findViewById<LinearLayout>(R.id.layoutMobileNo)
		tvMobileNoTitle = findViewById<AppCompatTextView>(R.id.tvMobileNoTitle)
		edtMobileNo = findViewById<AppCompatEditText>(R.id.edtMobileNo)
		layoutEmailId = findViewById<LinearLayout>(R.id.layoutEmailId)
		tvEmailIdTitle = findViewById<AppCompatTextView>(R.id.tvEmailIdTitle)
		edtEmailId = findViewById<AppCompatEditText>(R.id.edtEmailId)
		tvAddressTitle = findViewById<AppCompatTextView>(R.id.tvAddressTitle)
		edtAddress = findViewById<AppCompatEditText>(R.id.edtAddress)
		ivSearchCityVillage = findViewById<AppCompatImageView>(R.id.ivSearchCityVillage)
		tvCityVillageTitle = findViewById<AppCompatTextView>(R.id.tvCityVillageTitle)
		edtCityVillage = findViewById<AppCompatAutoCompleteTextView>(R.id.edtCityVillage)
		ivSearchState = findViewById<AppCompatImageView>(R.id.ivSearchState)
		tvStateTitle = findViewById<AppCompatTextView>(R.id.tvStateTitle)
		edtState = findViewById<AppCompatAutoCompleteTextView>(R.id.edtState)
		ivSearchDistrict = findViewById<AppCompatImageView>(R.id.ivSearchDistrict)
		tvDistrictTitle = findViewById<AppCompatTextView>(R.id.tvDistrictTitle)
		edtDistrict = findViewById<AppCompatAutoCompleteTextView>(R.id.edtDistrict)
		ivSearchPinCode = findViewById<AppCompatImageView>(R.id.ivSearchPinCode)
		tvPinCodeTitle = findViewById<AppCompatTextView>(R.id.tvPinCodeTitle)
		edtPinCode = findViewById<AppCompatAutoCompleteTextView>(R.id.edtPinCode)
		ivSearchStore = findViewById<AppCompatImageView>(R.id.ivSearchStore)
		tvStoreTitle = findViewById<AppCompatTextView>(R.id.tvStoreTitle)
		edtStore = findViewById<AppCompatAutoCompleteTextView>(R.id.edtStore)
		relASE = findViewById<RelativeLayout>(R.id.relASE)
		ivSearchASE = findViewById<AppCompatImageView>(R.id.ivSearchASE)
		tvASETitle = findViewById<AppCompatTextView>(R.id.tvASETitle)
		edtASE = findViewById<AppCompatAutoCompleteTextView>(R.id.edtASE)
		tvRemarksTitle = findViewById<AppCompatTextView>(R.id.tvRemarksTitle)
		edtRemarks = findViewById<AppCompatEditText>(R.id.edtRemarks)
		tvProductDetailsTitle = findViewById<AppCompatTextView>(R.id.tvProductDetailsTitle)
		listData = findViewById<RecyclerView>(R.id.listData)
		layoutApproveReject = findViewById<LinearLayout>(R.id.layoutApproveReject)
		btnSubmit = findViewById<AppCompatButton>(R.id.btnSubmit)
		btnSave = findViewById<AppCompatButton>(R.id.btnSave)
		btnSentBack = findViewById<AppCompatButton>(R.id.btnSentBack)
		fabAdd = findViewById<FloatingActionButton>(R.id.fabAdd)
		tvAdd = findViewById<AppCompatTextView>(R.id.tvAdd)
		scrollView = findViewById<NestedScrollView>(R.id.scrollView)
		cardFooterButtons = findViewById<CardView>(R.id.cardFooterButtons)
		tvAddCustomer = findViewById<AppCompatTextView>(R.id.tvAddCustomer)
		tvSearchInquiry = findViewById<AppCompatTextView>(R.id.tvSearchInquiry)
		layoutCollectedDay = findViewById<LinearLayout>(R.id.layoutCollectedDay)
		tvCollectedDayTitle = findViewById<AppCompatTextView>(R.id.tvCollectedDayTitle)
		tvCollectedDay = findViewById<AppCompatTextView>(R.id.tvCollectedDay)
		layoutCreatedBy = findViewById<LinearLayout>(R.id.layoutCreatedBy)
		tvCreatedByTitle = findViewById<AppCompatTextView>(R.id.tvCreatedByTitle)
		edtCreatedBy = findViewById<AppCompatEditText>(R.id.edtCreatedBy)

		// ---- START :: RecyclerView ------------------- //
		var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
		listData!!.layoutManager = layoutManager
		listData!!.itemAnimator = DefaultItemAnimator()
		// The floating add button stays hidden on this screen. The icon set further down only
		// matters if it is shown again.
		fabAdd!!.visibility = View.GONE
		// The adapter gets the shared companion list, not a list built for this screen. Rows added
		// to tolaTransList appear in listData once the adapter is notified.
		tolaDetailDataListAdapter = TolaDetailDataListAdapter(
			mActivity, tolaTransList
		)
		listData!!.adapter = tolaDetailDataListAdapter!!

		// A null selectedLanguage throws here. Only a value equal to the lbl_hi resource string
		// picks the Hindi labels; any other value gets the English set.
		when (SessionManager.selectedLanguage!!) {
			GramHaatApplication.resource.getString(R.string.lbl_hi) -> {
				tvTitle!!.text = getString(R.string.lbl_create_tola_hindi)
				tvNameTitle!!.text = getString(R.string.lbl_tola_name_hindi)
				tvMobileNoTitle!!.text = getString(R.string.lbl_mobile_number_hindi)
				tvEmailIdTitle!!.text = getString(R.string.lbl_email_id_hindi)
				tvAddressTitle!!.text = getString(R.string.lbl_address_hindi)
				tvCityVillageTitle!!.text = getString(R.string.lbl_city_village_hindi)
				tvStateTitle!!.text = getString(R.string.lbl_state_hindi)
				tvDistrictTitle!!.text = getString(R.string.lbl_district_hindi)
				tvPinCodeTitle!!.text = getString(R.string.lbl_pin_code_hindi)
				tvASETitle!!.text = getString(R.string.lbl_ase_hindi)
				tvStoreTitle!!.text = getString(R.string.lbl_store_hindi)
				tvRemarksTitle!!.text = getString(R.string.lbl_remarks_hindi)
				tvProductDetailsTitle!!.text = getString(R.string.lbl_customer_details_hindi)
				btnSubmit!!.text = getString(R.string.lbl_submit_hindi)
				btnSave!!.text = getString(R.string.lbl_save_hindi)
				btnSentBack!!.text = getString(R.string.lbl_sent_back_hindi)
				// tvAdd and tvAddCustomer both show the add-customer label, so changing one string
				// resource changes both.
				tvAdd!!.text = getString(R.string.lbl_add_customer_hindi)
				tvAddCustomer!!.text = getString(R.string.lbl_add_customer_hindi)
				tvSearchInquiry!!.text = getString(R.string.lbl_search_from_inquiry_hindi)
				tvCollectedDayTitle!!.text = getString(R.string.lbl_installment_start_date_hindi)
				tvCreatedByTitle!!.text = getString(R.string.lbl_created_by_hindi)
			}
			else -> {
				tvTitle!!.text = getString(R.string.lbl_create_tola)
				tvNameTitle!!.text = getString(R.string.lbl_tola_name)
				tvMobileNoTitle!!.text = getString(R.string.lbl_mobile_number)
				tvEmailIdTitle!!.text = getString(R.string.lbl_email_id)
				tvAddressTitle!!.text = getString(R.string.lbl_address)
				tvCityVillageTitle!!.text = getString(R.string.lbl_city_village_english)
				tvStateTitle!!.text = getString(R.string.lbl_state_english)
				tvDistrictTitle!!.text = getString(R.string.lbl_district_english)
				tvPinCodeTitle!!.text = getString(R.string.lbl_pin_code_english)
				tvASETitle!!.text = getString(R.string.lbl_ase)
				tvStoreTitle!!.text = getString(R.string.lbl_store)
				tvRemarksTitle!!.text = getString(R.string.lbl_remarks)
				tvProductDetailsTitle!!.text = getString(R.string.lbl_customer_details)
				btnSubmit!!.text = getString(R.string.lbl_submit)
				btnSave!!.text = getString(R.string.lbl_save)
				btnSentBack!!.text = getString(R.string.lbl_sent_back)
				tvAdd!!.text = getString(R.string.lbl_add_customer)
				tvAddCustomer!!.text = getString(R.string.lbl_add_customer)
				tvSearchInquiry!!.text = getString(R.string.lbl_search_from_inquiry)
				tvCollectedDayTitle!!.text = getString(R.string.lbl_installment_start_date)
				tvCreatedByTitle!!.text = getString(R.string.lbl_created_by)
			}
		}

		// Mobile number and email rows are always hidden on this screen. The ASE row and the
		// footer buttons are always shown.
		layoutMobileNo!!.visibility = View.GONE
		layoutEmailId!!.visibility = View.GONE
		relASE!!.visibility = View.VISIBLE
		fabAdd!!.setImageResource(R.mipmap.ic_action_person_add)
		tvAdd!!.visibility = View.GONE
		cardFooterButtons!!.visibility = View.VISIBLE

		// Reads the LandingPageActivity flag once, while binding. If the flag changes later, this
		// visibility does not follow until findViews runs again.
		if (LandingPageActivity.isCustomerList) {
			tvAddCustomer!!.visibility = View.VISIBLE
		} else {
			tvAddCustomer!!.visibility = View.GONE
		}

		if (LandingPageActivity.isInquiryList) {
			tvSearchInquiry!!.visibility = View.VISIBLE
		} else {
			tvSearchInquiry!!.visibility = View.VISIBLE
		}

		// The installment start date row and the created-by row are always visible here, whatever
		// the flags above say.
		layoutCollectedDay!!.visibility = View.VISIBLE

		layoutCreatedBy!!.visibility = View.VISIBLE
	}

	/**
	 * Property initializers run when the object is constructed, before any method can be called.
	 * Declaring this below findViews still leaves it set to null before findViews assigns it.
	 */
	var tolaDetailDataListAdapter: TolaDetailDataListAdapter? = null

}
