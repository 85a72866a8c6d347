package com.quadaro.gramhaat.activities.inquiry

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.CityListActivity
import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.ProductListActivity
import com.quadaro.gramhaat.activities.common.StateListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope

class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {

    companion object {
        /**
         * This list is shared by every instance and lives as long as the process, not the
         * activity. onCreate clears it so a new inquiry never starts with an earlier inquiry's
         * products.
         */
        var inquiryProductList: ArrayList<InquiryProduct> = ArrayList()
    }

    private var mActivity: CreateInquiryActivity? = null
    private var utils: Utils? = null

    private var ivBack: AppCompatImageView? = null
    private var btnSubmit: AppCompatButton? = null

    private var edtPinCode: AppCompatAutoCompleteTextView? = null
    private var ivSearchPinCode: AppCompatImageView? = null

    private var edtCityVillage: AppCompatAutoCompleteTextView? = null
    private var ivSearchCityVillage: AppCompatImageView? = null

    private var edtState: AppCompatAutoCompleteTextView? = null
    private var ivSearchState: AppCompatImageView? = null

    private var edtDistrict: AppCompatAutoCompleteTextView? = null

    private var edtStore: AppCompatAutoCompleteTextView? = null
    private var ivSearchStore: AppCompatImageView? = null

    private var edtName: AppCompatEditText? = null
    private var edtMobileNo: AppCompatEditText? = null
    private var edtEmailId: AppCompatEditText? = null
    private var edtAddress: AppCompatEditText? = null

    private var tvAdd: AppCompatTextView? = null
    private var listData: RecyclerView? = null

    private var ivImage: CircleImageView? = null

    private var rgInquiryType: RadioGroup? = null
    private var rbCashSales: AppCompatRadioButton? = null
    private var rbEMISales: AppCompatRadioButton? = null

    /**
     * This stays true (EMI) until the radio group reports a change.
     */
    private var isEMISales: Boolean? = true

    private var selectedPinCode: String = ""
    /**
     * 0 marks no selection, and submit rejects it.
     */
    private var selectedCityId: Int = 0
    private var selectedStateId: Int = 0

    private var selectedStoreId: String = ""
    private var selectedStoreName: String = ""

    internal var storeArrayAdapter: StoreArrayAdapter? = null

    internal var uploadedDocumentData: DocumentData? = null

    /**
     * A launcher must be registered before any click launches it. Using one that is still
     * uninitialized throws UninitializedPropertyAccessException.
     */
    private lateinit var startPinCodeListResult: ActivityResultLauncher<Intent>
    private lateinit var startCityListResult: ActivityResultLauncher<Intent>
    private lateinit var startStateListResult: ActivityResultLauncher<Intent>

    private lateinit var startInquiryProductListResult: ActivityResultLauncher<Intent>
    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_inquiry)
        mActivity = this@CreateInquiryActivity
        utils = Utils()

        findViews()

        // This must run before any product is added on this screen. The submit check below rejects
        // an empty list.
        inquiryProductList.clear()
        // The list view is hidden because the product list has just been emptied.
        listData!!.visibility = View.GONE

        ivBack!!.setOnClickListener {
            finish()
        }

        ivSearchPinCode!!.setOnClickListener {
            val pinCodeIntent = Intent(mActivity, PinCodeListActivity::class.java)
            startPinCodeListResult.launch(pinCodeIntent)
        }

        // Picking a suggestion casts the item to PinCodeData, so the adapter on this field must
        // hold that type or the cast throws. The other autocomplete fields follow the same rule
        // with their own types.
        edtPinCode!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                this.setPinCodeData(parent.getItemAtPosition(position) as PinCodeData)
            }

        ivSearchCityVillage!!.setOnClickListener {
            val cityListIntent = Intent(mActivity, CityListActivity::class.java)
            startCityListResult.launch(cityListIntent)
        }

        edtCityVillage!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                this.setCityData(parent.getItemAtPosition(position) as CityData)
            }

        ivSearchState!!.setOnClickListener {
            val stateListIntent = Intent(mActivity, StateListActivity::class.java)
            startStateListResult.launch(stateListIntent)
        }

        edtState!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                this.setStateData(parent.getItemAtPosition(position) as StateData)
            }

        edtDistrict!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                this.setDistrictData(parent.getItemAtPosition(position) as DistrictData)
            }

        edtStore!!.onItemClickListener =
                AdapterView.OnItemClickListener { parent, _, position, _ ->
                    this.setStoreData(parent.getItemAtPosition(position) as StoreData)
                }

        tvAdd!!.setOnClickListener {
            // Trimming with it <= ' ' strips spaces and control characters, so an id made only of
            // whitespace counts as no store. Products can be added only after a store is chosen,
            // because the product list is opened with that store's id and name.
            if (selectedStoreId.trim { it <= ' ' }.equals("", true)) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_store_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_store_english)
                    )
                }
            } else {
                val productListIntent = Intent(mActivity, ProductListActivity::class.java)
                productListIntent.putExtra("storeId", selectedStoreId)
                productListIntent.putExtra("storeName", selectedStoreName)
                startInquiryProductListResult.launch(productListIntent)
            }
        }

        ivImage!!.setOnClickListener {
            // selectPhoto runs only when the write, read and camera checks all return true. If any
            // of them returns false, this tap does nothing further.
            if (utils!!.checkWritePermission(mActivity)) {
                if (utils!!.checkReadPermission(mActivity)) {
                    if (utils!!.checkCameraPermission(mActivity)) {
                        selectPhoto()
                    }
                }
            }
        }

        rgInquiryType!!.setOnCheckedChangeListener { _, checkedId ->
            isEMISales = when (checkedId) {
                R.id.rbCashSales -> {
                    false
                }
                else -> {
                    true
                }
            }
        }

        // The checks run in order and stop at the first failure, showing one toast in the selected
        // language. The request is sent only when every check passes and the device is online.
        btnSubmit!!.setOnClickListener {
            if (!LandingPageActivity.isInquiryCreate()) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_permission_allowed_to_perform)
                    )
                }
            } else if (uploadedDocumentData == null || uploadedDocumentData!!.documentName!!.trim { it <= ' ' }
                    .equals("", true)
            ) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_upload_inquiry_image_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_upload_inquiry_image_english)
                    )
                }
            } else if (edtName?.text.toString().trim { it <= ' ' }.equals("", true)) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_name_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_name_english)
                    )
                }
            } else if (edtMobileNo?.text.toString().trim { it <= ' ' }.equals("", true)) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_your_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_your_mobile_number_english)
                    )
                }
            } else if (edtMobileNo?.text.toString().trim().length != 10) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_mobile_number_english)
                    )
                }
            } else if (!edtEmailId?.text.toString().trim()
                    .equals("", true) && !utils!!.isValidEmailId(
                    edtEmailId?.text.toString().trim()
                )
            ) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_email_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_email_english)
                    )
                }
            } else if (edtAddress?.text.toString().trim { it <= ' ' }.equals("", true)) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_address_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_address_english)
                    )
                }
            } else if (selectedPinCode.trim { it <= ' ' }.equals("", true) || selectedStateId == 0 || selectedCityId == 0) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_pincode_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_pincode_english)
                    )
                }
            } else if (selectedStoreName.trim { it <= ' ' }.equals("", true) || selectedStoreId.trim { it <= ' ' }.equals(
                    "",
                    true
                )
            ) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_store_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_store_english)
                    )
                }
            } else if (inquiryProductList.isEmpty()) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_select_one_item_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_select_one_item)
                    )
                }
            } else {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    createInquiryAPICall()
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }

        // Lookup lists are fetched only when online. Offline, the screen shows a toast and none of
        // the lookup calls are made.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            pinCodeListAPICall()
            districtListAPICall()
            cityListAPICall()
            stateListAPICall()
            // Admins, and users with no profile stores, load the full store list. Other users pick
            // only from their profile stores.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                storeListAPICall()
            } else if (!LandingPageActivity.profileStoreList.isEmpty()) {
                // Non-admin users pick from the stores of their own profile
                LandingPageActivity.storeList = ArrayList()
                LandingPageActivity.storeList.addAll(utils!!.convertProfileStoreData(mActivity))

                storeArrayAdapter = StoreArrayAdapter(
                    baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.storeList
                )
                edtStore!!.setAdapter(storeArrayAdapter)
                // Suggestions appear after one typed character.
                edtStore!!.threshold = 1
                storeArrayAdapter!!.notifyDataSetChanged()
            }
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }

        // A single profile store is preselected
        if (!LandingPageActivity.profileStoreList.isEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // This runs whether online or not, since it reads only profileStoreList. A single
            // profile store is selected up front. A null id or name becomes an empty string, which
            // the submit check treats as no store.
            selectedStoreId = LandingPageActivity.profileStoreList[0].storeId?.trim() ?: ""
            selectedStoreName = LandingPageActivity.profileStoreList[0].storeName?.trim() ?: ""

            edtStore!!.setText(selectedStoreName)

            // When Hindi is selected, the shown name is the Hindi name if it is non-blank, then
            // the English name, otherwise empty. The selected id and name set above stay
            // unchanged.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null
                    && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }
                        .equals("", true)
                ) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                } else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                        .equals("", true)
                ) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            } else {
                if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                        .equals("", true)
                ) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }

            // The store field is locked only for a non-admin whose single profile store has a
            // non-blank id. Admins, and profiles whose store id is blank, keep free store search.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList[0].storeId.isNullOrEmpty() || LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                ivSearchStore!!.setOnClickListener {
                    val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                    startStoreListResult.launch(storeListIntent)
                }
            } else {
                // No click listener is attached on this path, so the search icon does nothing and
                // the preselected store cannot be changed.
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            }
        } else {
            // With zero or several profile stores, the user must pick a store through search.
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                startStoreListResult.launch(storeListIntent)
            }
        }
    }

}
