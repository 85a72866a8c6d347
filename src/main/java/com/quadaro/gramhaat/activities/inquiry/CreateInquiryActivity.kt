/*
 * Collects and submits a new customer inquiry: contact fields, a location, a store, a sales type,
 * one photo and a list of products. Location and store picks come from autocomplete suggestions or
 * from list screens opened through result launchers. Each pick goes through a set…Data method that
 * fills the visible text and the selected id and name fields that submission reads. Products live
 * in the companion's shared list, which the product result handler edits and the inner adapter
 * displays. A photo is optimized in a coroutine and uploaded, and submit runs a chain of checks
 * before createInquiryAPICall builds the request.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quadaro.gramhaat.activities.adapter.CityArrayAdapter
import com.quadaro.gramhaat.activities.adapter.DistrictListAdapter
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StateArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.CityListActivity
import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.ProductListActivity
import com.quadaro.gramhaat.activities.common.StateListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.district.DistrictData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.common.GramHaatApplication
import kotlinx.coroutines.cancel
import android.content.DialogInterface
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import java.io.File
import java.util.ArrayList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.squareup.picasso.Picasso
import java.io.Serializable

/**
 * Delegating to MainScope means a bare launch from this activity runs on the main thread, so UI
 * fields can be touched directly inside it.
 *
 * Holds the companion accessors for the inquiry product list and the photo-selection dialog
 * that lets the user take a photo or pick one from the library.
 */
class CreateInquiryActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * The product list sits in the companion, so it is one static list shared by every instance of
     * this screen and outlives any single instance; onCreate clears it so a new inquiry never
     * starts with products from an earlier one.
     */
    companion object {
        /**
         * Inside this activity the result handlers, the submit checks and createInquiryAPICall all
         * refer to this field, while the adapter reads the reference it was given in findViews, so
         * edits must be made in place on this object to keep the list on screen and the data sent
         * in step.
         */
        private var inquiryProductList = arrayListOf<InquiryProduct>()
        fun getInquiryProductList() : ArrayList<InquiryProduct> {
            return inquiryProductList
        }

        /**
         * Replaces the reference outright rather than copying items into it; an adapter built
         * earlier keeps pointing at the previous list object after this call.
         */
        fun setInquiryProductList(list: ArrayList<InquiryProduct>){
            inquiryProductList = list
        }
    }

    /**
     * Assigned at the start of onCreate before findViews, which needs it to build the layout
     * manager and adapter; reading it any earlier throws because it is lateinit.
     */
    lateinit var mActivity: CreateInquiryActivity
    lateinit var utils: Utils
    // for co-routine class
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext = Job() + Dispatchers.Main
    }
    /**
     * Filled only on the "Take Photo" path with the file the camera is asked to write to.
     */
    private var imageFilePath = ""
    var edtPinCode: AppCompatAutoCompleteTextView? = null
    var edtCityVillage: AppCompatAutoCompleteTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    var edtDistrict: AppCompatAutoCompleteTextView? = null

    private var scrollView: NestedScrollView? = null
    private var tvTitle: AppCompatTextView? = null
    private var ivBack: AppCompatImageView? = null

    private var tvNameTitle: AppCompatTextView? = null
    var ivImage: CircleImageView? = null
    private var edtName: AppCompatEditText? = null

    private var tvMobileNoTitle: AppCompatTextView? = null
    private var edtMobileNo: AppCompatEditText? = null

    private var tvRemarksTitle: AppCompatTextView? = null
    private var edtRemarks: AppCompatEditText? = null

    private var tvEmailIdTitle: AppCompatTextView? = null
    private var edtEmailId: AppCompatEditText? = null

    private var tvAddressTitle: AppCompatTextView? = null
    private var tvAdd: AppCompatTextView? = null
    private var edtAddress: AppCompatEditText? = null

    private var tvPinCodeTitle: AppCompatTextView? = null
    private var ivSearchPinCode: AppCompatImageView? = null

    private var tvCityVillageTitle: AppCompatTextView? = null
    private var ivSearchCityVillage: AppCompatImageView? = null

    private var tvStateTitle: AppCompatTextView? = null
    private var ivSearchState: AppCompatImageView? = null

    private var tvDistrictTitle: AppCompatTextView? = null
    private var ivSearchDistrict: AppCompatImageView? = null

    private var tvInquiryTypeTitle: AppCompatTextView? = null
    private var layoutInquiryType: LinearLayout? = null
    private var rgInquiryType: RadioGroup? = null
    private var rbEMISales: AppCompatRadioButton? = null
    private var rbCashSales: AppCompatRadioButton? = null

    private var relStore: RelativeLayout? = null
    private var tvStoreTitle: AppCompatTextView? = null
    private var ivSearchStore: AppCompatImageView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null

    private var tvProductDetailsTitle: AppCompatTextView? = null
    private var listData: RecyclerView? = null
    private var fabAdd: FloatingActionButton? = null

    private var btnSubmit: AppCompatButton? = null

    private var inquiryProductListAdapter: InquiryProductListAdapter? = null

    private var mImageCompressionUtil: ImageCompressionUtil? = null

    /**
     * Starts as true, so a radio group the user never touches submits the EMI sales type.
     */
    private var isEMISales: Boolean? = true

    /**
     * These selected values, not the text typed into the fields, are what submission checks and
     * sends; an empty string or 0 means nothing was chosen, and typing into a field without
     * picking a suggestion leaves them unchanged.
     */
    private var selectedPinCode = ""
    private var selectedCityId = 0
    private var selectedCityName = ""
    private var selectedStateId = 0
    private var selectedStateName = ""

    private var selectedDistrictId = 0
    private var selectedDistrictName = ""
    private var selectedStoreId = ""
    private var selectedStoreName = ""

    var pinCodeArrayAdapter: PinCodeArrayAdapter? = null
    var cityArrayAdapter: CityArrayAdapter? = null
    var stateListAdapter: StateArrayAdapter? = null
    var districtListAdapter: DistrictListAdapter? = null
    var storeArrayAdapter: StoreArrayAdapter? = null

    // Upload Document
    var uploadedDocumentData: DocumentData? = null

    /**
     * Holds the content URI handed to the camera app, because the camera result handler reads the
     * photo from here instead of from the returned intent.
     */
    private var captureFileUri: Uri? = null

    /**
     * Launchers are registered as field initializers so registration happens while the activity is
     * being constructed, before it is started, which the Activity Result API requires. Only a
     * RESULT_OK result carrying a PinCodeData under "data" is applied; anything else leaves the
     * form as it was.
     */
    private val startPinCodeListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        // From API 33 the typed overload of getSerializableExtra is used; older
                        // releases fall back to the untyped call and a nullable cast.
                        data.getSerializableExtra("data", PinCodeData::class.java)?.let { list ->
                            setPinCodeData(list)
                        }
                    } else {
                        (data.getSerializableExtra("data") as PinCodeData?)?.let { list ->
                            setPinCodeData(list)
                        }
                    }
                }
            }
        }

    /**
     * Same pattern as the pin code launcher, handing a returned CityData to setCityData.
     */
    private val startCityListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        data.getSerializableExtra("data", CityData::class.java)?.let { list ->
                            setCityData(list)
                        }
                    } else {
                        (data.getSerializableExtra("data") as CityData?)?.let { list ->
                            setCityData(list)
                        }
                    }
                }
            }
        }

    /**
     * Same pattern again for StateData, which only changes the state selection.
     */
    private val startStateListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        data.getSerializableExtra("data", StateData::class.java)?.let { list ->
                            setStateData(list)
                        }
                    } else {
                        (data.getSerializableExtra("data") as StateData?)?.let { list ->
                            setStateData(list)
                        }
                    }
                }
            }
        }

    /**
     * Handles products coming back from the product list or the edit screen. An "update" result
     * with a "position" extra replaces that row; every other result is merged into an existing row
     * with the same product id or appended as a new row.
     */
    private val startInquiryProductListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        data.getSerializableExtra("data", InquiryProduct::class.java)?.let { list ->

                            var mode: String? = "insert"
                            // With no "mode" extra the result is treated as "insert"; a "mode"
                            // extra holding null also ends up on the insert path because the
                            // update test requires a non-empty value.
                            if (data.extras?.containsKey("mode") == true) {
                                mode = data.getStringExtra("mode")
                            }

                            // The comparison ignores case, so "UPDATE" also counts as an update.
                            if (!mode.isNullOrEmpty() && mode.equals("update", true)) {
                                if (data.extras?.containsKey("position") == true) {
                                    // The position comes from the edit button in the adapter,
                                    // which sends the row index it was bound with.
                                    val position = data.getIntExtra("position", 0)
                                    // Removing and re-adding at the same index swaps the item in
                                    // place: for [A, B, C] and position 1 the list becomes [A, B',
                                    // C] with every other row keeping its index.
                                    inquiryProductList.removeAt(position)
                                    inquiryProductList.add(position, list)

                                    if (inquiryProductList.isNotEmpty()) {
                                        listData?.visibility = View.VISIBLE
                                    }
                                    else {
                                        listData?.visibility = View.GONE
                                    }

                                    inquiryProductListAdapter?.notifyDataSetChanged()

                                    // Returning here skips the merge below, so an edited product
                                    // is never added to another row with the same id; an update
                                    // result without a "position" extra falls through to the merge
                                    // instead.
                                    return@registerForActivityResult
                                }
                            }

                            // A product already in the list gets its quantity increased instead of a new row
                            var isSame = false
                            // index is only read when isSame is true, so its starting 0 never
                            // picks a row on its own.
                            var index = 0
                            if (inquiryProductList.isNotEmpty()) {
                                for (i in 0 until inquiryProductList.size) {
                                    // Ids match after trimming and ignoring case, so " p1 " and
                                    // "P1" are the same product, while a null or blank id on
                                    // either side never matches and always produces a new row.
                                    if ((inquiryProductList[i].productId != null &&
                                                inquiryProductList[i].productId != null &&
                                                inquiryProductList[i].productId?.isBlank() == false &&
                                                list.productId != null &&
                                                list.productId?.isBlank() == false &&
                                                inquiryProductList[i].productId!!.trim().equals(
                                                    list.productId!!
                                                        .trim(), true
                                                ))
                                    ) {
                                        isSame = true
                                        index = i
                                        break
                                    }
                                }
                            }

                            // When no match is found the returned item becomes its own row at the
                            // end of the list.
                            if (!isSame) {
                                inquiryProductList.add(list)
                                if (inquiryProductList.isNotEmpty()) {
                                    listData?.visibility = View.VISIBLE
                                }
                                else {
                                    listData?.visibility = View.GONE
                                }
                                inquiryProductListAdapter?.notifyDataSetChanged()
                            }
                            else {
                                // Quantities are added and the amount is recomputed from the
                                // existing row's rate, not the incoming one: an existing row of
                                // qty 2 at rate 50 plus an incoming qty 3 becomes qty 5 and amount
                                // 5 × 50 = 250. Both quantities and the existing rate must be
                                // non-null or the !! throws.
                                inquiryProductList[index].qty =
                                    (inquiryProductList[index].qty!! + list.qty!!)
                                inquiryProductList[index].amount =
                                    (inquiryProductList[index].qty!! * inquiryProductList[index].rate!!)

                                if (inquiryProductList.isNotEmpty()) {
                                    listData?.visibility = View.VISIBLE
                                }
                                else {
                                    listData?.visibility = View.GONE
                                }
                                inquiryProductListAdapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        (data.getSerializableExtra("data") as InquiryProduct?)?.let { list ->

                            var mode: String? = "insert"
                            // Pre-API 33 branch: the same update, merge and append rules as above,
                            // reached through the untyped extra lookup.
                            if (data.extras?.containsKey("mode") == true) {
                                mode = data.getStringExtra("mode")
                            }

                            // As above, only a non-empty "update" mode together with a "position"
                            // extra replaces a row in place.
                            if (!mode.isNullOrEmpty() && mode.equals("update", true)) {
                                if (data.extras?.containsKey("position") == true) {
                                    val position = data.getIntExtra("position", 0)
                                    inquiryProductList.removeAt(position)
                                    inquiryProductList.add(position, list)

                                    if (inquiryProductList.isNotEmpty()) {
                                        listData?.visibility = View.VISIBLE
                                    }
                                    else {
                                        listData?.visibility = View.GONE
                                    }

                                    inquiryProductListAdapter?.notifyDataSetChanged()

                                    return@registerForActivityResult
                                }
                            }

                            // A product already in the list gets its quantity increased instead of a new row
                            var isSame = false
                            var index = 0
                            // Same id match as in the API 33 branch: trimmed, case-insensitive,
                            // and never on a null or blank id.
                            if (inquiryProductList.isNotEmpty()) {
                                for (i in 0 until inquiryProductList.size) {
                                    if ((inquiryProductList[i].productId != null &&
                                                inquiryProductList[i].productId != null &&
                                                inquiryProductList[i].productId?.isBlank() == false &&
                                                list.productId != null &&
                                                list.productId?.isBlank() == false &&
                                                inquiryProductList[i].productId!!.trim().equals(
                                                    list.productId!!
                                                        .trim(), true
                                                ))
                                    ) {
                                        isSame = true
                                        index = i
                                        break
                                    }
                                }
                            }

                            if (!isSame) {
                                inquiryProductList.add(list)
                                if (inquiryProductList.isNotEmpty()) {
                                    listData?.visibility = View.VISIBLE
                                }
                                else {
                                    listData?.visibility = View.GONE
                                }
                                inquiryProductListAdapter?.notifyDataSetChanged()
                            }
                            else {
                                // Same merge arithmetic: quantities are summed and the amount is
                                // set to the new quantity times the existing row's rate.
                                inquiryProductList[index].qty =
                                    (inquiryProductList[index].qty!! + list.qty!!)
                                inquiryProductList[index].amount =
                                    (inquiryProductList[index].qty!! * inquiryProductList[index].rate!!)

                                if (inquiryProductList.isNotEmpty()) {
                                    listData?.visibility = View.VISIBLE
                                }
                                else {
                                    listData?.visibility = View.GONE
                                }
                                inquiryProductListAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }

    /**
     * Applies a returned StoreData through setStoreData, which sets the store id that the
     * add-product, edit and submit checks depend on.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        data.getSerializableExtra("data", StoreData::class.java)?.let { list ->
                            setStoreData(list)
                        }
                    } else {
                        (data.getSerializableExtra("data") as StoreData?)?.let { list ->
                            setStoreData(list)
                        }
                    }
                }
            }
        }

    /**
     * Only a result whose intent carries a data URI is used; any exception thrown while starting
     * the optimization is caught and printed, so a failure leaves the current photo and
     * uploadedDocumentData as they were.
     */
    private val startGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (data.data != null) {
                        data.data?.let { uri: Uri ->
                            try {
                                optimizeImageBeforeUpload(uri)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

    /**
     * The camera writes to the file behind captureFileUri and returns no image in its intent, so
     * the stored URI is what gets optimized; a cancelled capture is ignored.
     */
    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                captureFileUri?.let { uri: Uri ->
                    optimizeImageBeforeUpload(uri)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything launches on this activity's own scope, because the
        // coroutineContext getter reads the lateinit job.
        job = Job()
        setContentView(R.layout.activity_create_inquiry)
        mActivity = this@CreateInquiryActivity
        utils = Utils()

        // Every listener below dereferences views with !!, so the views have to be bound here
        // first.
        findViews()

        inquiryProductList.clear()
        // The product list stays hidden until a product is added; the result handlers and the
        // delete dialog show it again.
        listData!!.visibility = View.GONE

        ivBack!!.setOnClickListener {
            finish()
        }

        ivSearchPinCode!!.setOnClickListener {
            val pinCodeIntent = Intent(mActivity, PinCodeListActivity::class.java)
            startPinCodeListResult.launch(pinCodeIntent)
        }

        // Picking a suggestion casts the clicked item to PinCodeData, so the adapter attached to
        // this field must hold PinCodeData items; the same holds for the city, state, district and
        // store fields below with their own types.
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

        // Adding products needs a store first, because ProductListActivity is given the store id
        // and name; the chosen product comes back through the product result launcher.
        tvAdd!!.setOnClickListener {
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

        // Opens the photo chooser only when the write, read and camera checks all pass, tested in
        // that order; if any returns false nothing more happens here.
        ivImage!!.setOnClickListener {
            if (utils!!.checkWritePermission(mActivity)) {
                if (utils!!.checkReadPermission(mActivity)) {
                    if (utils!!.checkCameraPermission(mActivity)) {
                        selectPhoto()
                    }
                }
            }
        }

        // Only the cash sales button sets false; any other id, including the -1 a RadioGroup
        // reports when its selection is cleared, counts as EMI sales.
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

        // Checks run in a fixed order and only the first failure shows a message, in Hindi or
        // English according to the selected language; the request is sent only after every check
        // passes and the device is online.
        btnSubmit!!.setOnClickListener {
            // The permission flag in LandingPageActivity is tested first, so without it no other
            // field is even looked at.
            if (!LandingPageActivity.isInquiryCreate) {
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
                // A photo must have been uploaded, meaning uploadedDocumentData is set and its
                // document name is not blank after trimming.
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
                // An empty mobile number gets its own message before the length check below.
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
                // The length is counted after trimming only the ends, so exactly 10 characters
                // pass and "98765 4321" with an inner space is also 10 and passes, while 9 or 11
                // characters fail.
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
                // The email is optional: a blank value skips this check, and only a non-blank
                // value must pass isValidEmailId.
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
                // Pin code, state and city must all be selected; district is not required here, so
                // a selectedDistrictId of 0 can still be submitted.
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
                // Both the store name and id must be non-blank; a store with an id but no name
                // fails here.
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
                // At least one product row is required.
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
                // Connectivity is checked only at submit time; createInquiryAPICall builds the
                // request from the current selections and the shared product list.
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

        // When online, the pin code, district, city and state lists are requested together at
        // startup, each call opening its own loader dialog; when offline only a message is shown
        // and no suggestion lists are loaded.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            pinCodeListAPICall()
            districtListAPICall()
            cityListAPICall()
            stateListAPICall()
            // Admins and users with no profile stores get the full store list from the server;
            // other users get suggestions built from their own profile stores.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                storeListAPICall()
            } else if (!LandingPageActivity.profileStoreList.isEmpty()) {
                // Non-admin users pick from the stores of their own profile
                LandingPageActivity.storeList = ArrayList()
                // LandingPageActivity.storeList is replaced with a fresh list before filling, so
                // stores from an earlier load are not kept.
                LandingPageActivity.storeList.addAll(utils!!.convertProfileStoreData(mActivity))

                storeArrayAdapter = StoreArrayAdapter(
                    baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.storeList
                )
                edtStore!!.setAdapter(storeArrayAdapter)
                // With a threshold of 1 the store suggestions appear after the first typed
                // character.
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
            // With exactly one profile store that store is preselected; its trimmed id and name
            // become the selection even before any list loads.
            selectedStoreId = LandingPageActivity.profileStoreList[0].storeId?.trim() ?: ""
            selectedStoreName = LandingPageActivity.profileStoreList[0].storeName?.trim() ?: ""

            edtStore!!.setText(selectedStoreName)

            // The field shows the Hindi store name when Hindi is selected and it is present,
            // falling back to the default name and then to empty text, while selectedStoreName
            // always keeps the default name.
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

            // The store stays changeable for admins and when the single profile store has no id;
            // otherwise the field is disabled and the search icon gets no click handler, so the
            // preselected store cannot be changed.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList[0].storeId.isNullOrEmpty() || LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                ivSearchStore!!.setOnClickListener {
                    val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                    startStoreListResult.launch(storeListIntent)
                }
            } else {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            }
        } else {
            // With zero or several profile stores the user must choose a store, through
            // suggestions or the store list screen.
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                startStoreListResult.launch(storeListIntent)
            }
        }
    }

    /**
     * Assigned in onCreate; the coroutineContext getter below reads it, so it must not be touched
     * before then.
     */
    private lateinit var job: Job
    /**
     * Overriding coroutineContext takes precedence over the context delegated to MainScope, so
     * launches and cancel() on this activity use this job with the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Binds every view, sets up the product list and sets the labels in the selected language; it
     * reads mActivity, so onCreate must assign that first.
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
        rbEMISales = findViewById(R.id.rbEMISales)

        // This screen adds products through the tvAdd text link instead of the floating button and
        // always shows the inquiry type choice.
        fabAdd!!.visibility = View.GONE
        tvAdd!!.visibility = View.VISIBLE
        layoutInquiryType!!.visibility = View.VISIBLE

        val mLayoutManagerMyAddress: RecyclerView.LayoutManager =
            LinearLayoutManager(mActivity)
        listData!!.layoutManager = mLayoutManagerMyAddress
        listData!!.itemAnimator = DefaultItemAnimator()
        // The adapter gets the companion's current list object, so rows appear as soon as the
        // handlers change that list and call notifyDataSetChanged.
        inquiryProductListAdapter =
            InquiryProductListAdapter(mActivity, inquiryProductList)
        listData!!.adapter = inquiryProductListAdapter!!

        // Labels are picked once here, so changing the language later does not relabel an open
        // screen.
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

    /**
     * Cancels this activity's own scope and the separate image scope so no coroutine keeps running
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
        coroutineScope.cancel()
    }

    /**
     * Offers take, pick or cancel; the clicked item is recognised by comparing its text, so the
     * labels in items and the comparisons below must stay identical.
     */
    private fun selectPhoto(){
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")

        val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity!!)

        builder.setTitle("Add Photo!")

        //Alert dialog to let User to select photo.
        builder.setItems(items) { dialog: DialogInterface?, item: Int ->
            if (items[item] == "Take Photo") {
                // The camera target path comes from ImageCompressionUtil.getFilename and is kept
                // in imageFilePath.
                mImageCompressionUtil = ImageCompressionUtil(mActivity!!)
                mImageCompressionUtil!!.filePath = mImageCompressionUtil!!.getFilename(mActivity!!)
                imageFilePath = mImageCompressionUtil!!.filePath!!
                val imageCaptureFile = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The file is exposed through a FileProvider whose authority is the package name
                // plus the app_provider_name string, which must match the provider declared for
                // the app or getUriForFile throws.
                captureFileUri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name), imageCaptureFile)
                // With EXTRA_OUTPUT the camera writes the full image to this URI, which is why the
                // URI is kept in captureFileUri for the result handler.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(intent)

            } else if (items[item] == "Choose From Library") {
                // Picks from the external images collection, wrapped in a chooser titled "Select
                // File"; the result goes to the gallery launcher.
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val pickPhoto = Intent(Intent.ACTION_PICK, uri)
                pickPhoto.type = "image/*"
                val galleryIntent: Intent = Intent.createChooser(pickPhoto,  "Select File")
                startGalleryResult.launch(galleryIntent)
            } else if (items[item] == "Cancel") {
                dialog?.dismiss()
            }
        }

        builder.show()
    }

	// Fills the pin code, city, district and state fields from a PinCodeData result, falling
	// back to blank values when the data is missing, and then clears the pin code field's focus.
	// In Hindi the fields show the Hindi names when present, while the selected names keep the
	// default ones.
	private fun setPinCodeData(pinCode: PinCodeData) {
		// A blank or missing pin code clears the pin code, city, district and state together in
		// the else branch below.
		if (pinCode.pincode?.isNotBlank() == true && pinCode.pincode?.trim() != "") {
			// The trimmed pin code is both stored and shown, so "  12345 " becomes "12345".
			selectedPinCode = pinCode.pincode?.trim() ?: ""
			edtPinCode!!.setText(selectedPinCode)

			// A present city id is stored even when the city name is blank, in which case the
			// selected name and field text become empty.
			if (pinCode.cityId != null) {
				selectedCityId = pinCode.cityId ?: 0
				if (pinCode.cityName?.isNotBlank() == true && pinCode.cityName?.trim() != "") {
					selectedCityName = pinCode.cityName?.trim() ?: ""
					edtCityVillage!!.setText(selectedCityName)
				} else {
					selectedCityName = ""
					edtCityVillage!!.setText(selectedCityName)
				}

				// Only the shown text switches to the Hindi name; selectedCityName keeps the
				// default name set just above.
				if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
					if (pinCode.cityNameHi?.isNotBlank() == true && pinCode.cityNameHi?.trim() != "") {
						edtCityVillage!!.setText(pinCode.cityNameHi?.trim())
					} else if (pinCode.cityName?.isNotBlank() == true && pinCode.cityName?.trim() != "") {
						edtCityVillage!!.setText(pinCode.cityName?.trim())
					} else {
						edtCityVillage!!.setText("")
					}
				} else {
					if (pinCode.cityName?.isNotBlank() == true && pinCode.cityName?.trim() != "") {
						edtCityVillage!!.setText(pinCode.cityName?.trim())
					} else {
						edtCityVillage!!.setText("")
					}
				}
			} else {
				// A missing city id clears only the city; the district and state are still handled
				// below.
				selectedCityId = 0
				selectedCityName = ""
				edtCityVillage!!.setText(selectedCityName)
			}

			// The district follows the same rules as the city: the id is kept, the default name is
			// stored and the Hindi name is shown when chosen and present.
			if (pinCode.districtId != null) {
				selectedDistrictId = pinCode.districtId ?: 0
				if (pinCode.districtName?.isNotBlank() == true && pinCode.districtName?.trim() != "") {
					selectedDistrictName = pinCode.districtName?.trim() ?: ""
					edtDistrict!!.setText(selectedDistrictName)
				} else {
					selectedDistrictName = ""
					edtDistrict!!.setText(selectedDistrictName)
				}

				if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
					if (pinCode.districtNameHi?.isNotBlank() == true && pinCode.districtNameHi?.trim() != "") {
						edtDistrict!!.setText(pinCode.districtNameHi?.trim())
					} else if (pinCode.districtName?.isNotBlank() == true && pinCode.districtName?.trim() != "") {
						edtDistrict!!.setText(pinCode.districtName?.trim())
					} else {
						edtDistrict!!.setText("")
					}
				} else {
					if (pinCode.districtName?.isNotBlank() == true && pinCode.districtName?.trim() != "") {
						edtDistrict!!.setText(pinCode.districtName?.trim())
					} else {
						edtDistrict!!.setText("")
					}
				}
			} else {
				selectedDistrictId = 0
				selectedDistrictName = ""
				edtDistrict!!.setText(selectedDistrictName)
			}

			// The state is handled the same way, so one pin code pick can fill all four location
			// fields at once.
			if (pinCode.stateId != null) {
				selectedStateId = pinCode.stateId ?: 0
				if (pinCode.stateName?.isNotBlank() == true && pinCode.stateName?.trim() != "") {
					selectedStateName = pinCode.stateName?.trim() ?: ""
					edtState!!.setText(selectedStateName)
				} else {
					selectedStateName = ""
					edtState!!.setText(selectedStateName)
				}

				if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
					if (pinCode.stateNameHi?.isNotBlank() == true && pinCode.stateNameHi?.trim() != "") {
						edtState!!.setText(pinCode.stateNameHi?.trim())
					} else if (pinCode.stateName?.isNotBlank() == true && pinCode.stateName?.trim() != "") {
						edtState!!.setText(pinCode.stateName?.trim())
					} else {
						edtState!!.setText("")
					}
				} else {
					if (pinCode.stateName?.isNotBlank() == true && pinCode.stateName?.trim() != "") {
						edtState!!.setText(pinCode.stateName?.trim())
					} else {
						edtState!!.setText("")
					}
				}
			} else {
				selectedStateId = 0
				selectedStateName = ""
				edtState!!.setText(selectedStateName)
			}
		} else {
			// Clearing everything keeps the form from holding a city, district or state that
			// belonged to an earlier pin code.
			selectedPinCode = ""
			edtPinCode!!.setText(selectedPinCode)

			selectedCityId = 0
			selectedCityName = ""
			edtCityVillage!!.setText(selectedCityName)
			selectedDistrictId = 0
			selectedDistrictName = ""
			edtDistrict!!.setText(selectedDistrictName)
			selectedStateId = 0
			selectedStateName = ""
			edtState!!.setText(selectedStateName)
		}
		// Runs on every path, after the texts are set.
		edtPinCode!!.clearFocus()
	}

    /**
     * Fills the city, district and state fields from the given record, showing the
     * Hindi names when Hindi is the selected language and falling back to the default names.
     */
    private fun setCityData(cityData: CityData) {

        // A city pick changes the city, district and state but leaves the selected pin code
        // untouched, so an earlier pin code stays selected alongside the new city.
        if (cityData.id != null) {

            // Here the id is copied directly, while the name goes through the same blank check as
            // in setPinCodeData, so an id with a blank name leaves an empty selected name.
            selectedCityId = cityData.id!!

            selectedCityName = if (cityData.name != null && cityData.name!!
                    .isNotBlank() && !cityData.name!!.trim().equals("", ignoreCase = true)
            ) cityData.name!!.trim() else ""
            edtCityVillage!!.setText(selectedCityName)

            // The shown text prefers the Hindi name in Hindi, then the default name, then empty
            // text; the stored name is always the default one.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (cityData.nameHi != null && cityData.nameHi!!.isNotBlank() && !cityData.nameHi!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtCityVillage!!.setText(cityData.nameHi!!.trim())
                } else if (cityData.name != null && cityData.name!!.isNotBlank() && !cityData.name!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtCityVillage!!.setText(cityData.name!!.trim())
                } else {
                    edtCityVillage!!.setText("")
                }
            } else {
                if (cityData.name != null && cityData.name!!.isNotBlank() && !cityData.name!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtCityVillage!!.setText(cityData.name!!.trim())
                } else {
                    edtCityVillage!!.setText("")
                }
            }

            // A city without a district id clears the district selection instead of keeping an
            // older one.
            if (cityData.districtId != null) {

                selectedDistrictId = cityData.districtId!!

                selectedDistrictName = if (cityData.districtName != null && cityData.districtName!!
                        .isNotBlank() && !cityData.districtName!!.trim()
                        .equals("", ignoreCase = true)
                ) cityData.districtName!!.trim() else ""
                edtDistrict!!.setText(selectedDistrictName)

                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                    if (cityData.districtNameHi != null && cityData.districtNameHi!!.isNotBlank() && !cityData.districtNameHi!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(cityData.districtNameHi!!.trim())
                    } else if (cityData.districtName != null && cityData.districtName!!.isNotBlank() && !cityData.districtName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(cityData.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                } else {
                    if (cityData.districtName != null && cityData.districtName!!.isNotBlank() && !cityData.districtName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(cityData.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } else {

                selectedDistrictId = 0

                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }

            // Likewise a city without a state id clears the state selection.
            if (cityData.stateId != null) {

                selectedStateId = cityData.stateId!!

                selectedStateName = if (cityData.stateName != null && cityData.stateName!!
                        .isNotBlank() && !cityData.stateName!!.trim()
                        .equals("", ignoreCase = true)
                ) cityData.stateName!!.trim() else ""
                edtState!!.setText(selectedStateName)

                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                    if (cityData.stateNameHi != null && cityData.stateNameHi!!.isNotBlank() && !cityData.stateNameHi!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(cityData.stateNameHi!!.trim())
                    } else if (cityData.stateName != null && cityData.stateName!!.isNotBlank() && !cityData.stateName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(cityData.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                } else {
                    if (cityData.stateName != null && cityData.stateName!!.isNotBlank() && !cityData.stateName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(cityData.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {

                selectedStateId = 0

                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        } else {

            // A city without an id clears city, district and state together.
            selectedCityId = 0
            selectedCityName = ""
            edtCityVillage!!.setText(selectedCityName)

            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict!!.setText(selectedDistrictName)

            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }
    /**
     * Sets the store that adding, editing and submitting depend on; a StoreData without an id
     * clears both the id and the name.
     */
    private fun setStoreData(storeData: StoreData) {

        if (storeData.id != null) {
            selectedStoreId = storeData.id!!

            if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!
                    .trim().equals("", ignoreCase = true)
            ) {
                // The name is trimmed before being stored; a blank name leaves selectedStoreName
                // empty, which makes submit reject the store even though an id is set.
                selectedStoreName = storeData.name!!.trim()

                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""

                edtStore!!.setText(selectedStoreName)
            }

            // Hindi users see the Hindi name, falling back to the default name
            if ((SessionManager.getSelectedLanguage() ==
                        mActivity!!.getString(R.string.lbl_hi))
            ) {
                if (storeData.nameHi != null && !storeData.nameHi!!.isNullOrBlank()
                    && !storeData.nameHi!!.trim().equals("", ignoreCase = true)
                ) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else {
                    if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtStore!!.setText(storeData.name!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }
        } else {
            selectedStoreId = ""

            selectedStoreName = ""

            edtStore!!.setText(selectedStoreName)
        }
    }

    /**
     * A district pick also sets the state from the same record but leaves the city and pin code as
     * they were.
     */
    private fun setDistrictData(districtData: DistrictData) {
        if (districtData.id != null) {
            // The id is taken even when the name is blank, in which case selectedDistrictName and
            // the field text become empty.
            selectedDistrictId = districtData.id!!

            if (districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!
                    .trim().equals("", ignoreCase = true)
            ) {
                selectedDistrictName = districtData.name!!.trim()

                edtDistrict!!.setText(selectedDistrictName)
            } else {
                selectedDistrictName = ""

                edtDistrict!!.setText(selectedDistrictName)
            }

            // Hindi users see the Hindi name, falling back to the default name
            if ((SessionManager.getSelectedLanguage() ==
                        mActivity!!.getString(R.string.lbl_hi))
            ) {
                if (districtData.nameHi != null && !districtData.nameHi!!.isNullOrBlank()
                    && !districtData.nameHi!!.trim().equals("", ignoreCase = true)
                ) {
                    edtDistrict!!.setText(districtData.nameHi!!.trim())
                } else {
                    if (districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(districtData.name!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } else {
                if (districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    edtDistrict!!.setText(districtData.name!!.trim())
                } else {
                    edtDistrict!!.setText("")
                }
            }

            // A district without a state id clears the state so the form never pairs this district
            // with an older state.
            if (districtData.stateId != null) {
                selectedStateId = districtData.stateId!!

                if (districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    selectedStateName = districtData.stateName!!.trim()

                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = ""

                    edtState!!.setText(selectedStateName)
                }

                if ((SessionManager.getSelectedLanguage() ==
                            mActivity!!.getString(R.string.lbl_hi))
                ) {
                    if (districtData.stateNameHi != null && !districtData.stateNameHi.isNullOrBlank()
                        && !districtData.stateNameHi!!.trim().equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(districtData.stateNameHi!!.trim())
                    } else {
                        if (districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!
                                .trim().equals("", ignoreCase = true)
                        ) {
                            edtState!!.setText(districtData.stateName!!.trim())
                        } else {
                            edtState!!.setText("")
                        }
                    }
                } else {
                    if (districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(districtData.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {
                selectedStateId = 0

                selectedStateName = ""

                edtState!!.setText(selectedStateName)
            }

        } else {
            // A district without an id clears both the district and the state.
            selectedDistrictId = 0

            selectedDistrictName = ""

            edtDistrict!!.setText(selectedDistrictName)

            selectedStateId = 0

            selectedStateName = ""

            edtState!!.setText(selectedStateName)
        }
    }

    /**
     * Changes only the state; city, district and pin code selections are left untouched.
     */
    private fun setStateData(stateData: StateData) {
        if (stateData.id != null) {
            selectedStateId = stateData.id!!

            if (stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!
                    .trim().equals("", ignoreCase = true)
            ) {
                selectedStateName = stateData.name!!.trim()

                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""

                edtState!!.setText(selectedStateName)
            }

            // Hindi users see the Hindi name, falling back to the default name
            if ((SessionManager.getSelectedLanguage() ==
                        mActivity!!.getString(R.string.lbl_hi))
            ) {
                if (stateData.nameHi != null && !stateData.nameHi.isNullOrBlank()
                    && !stateData.nameHi!!.trim().equals("", ignoreCase = true)
                ) {
                    edtState!!.setText(stateData.nameHi!!.trim())
                } else {
                    if (stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(stateData.name!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {
                if (stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    edtState!!.setText(stateData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            }
        } else {
            // A StateData without an id clears the state, which makes submit reject the form until
            // another state is picked.
            selectedStateId = 0

            selectedStateName = ""

            edtState!!.setText(selectedStateName)
        }
    }
    private val mainScope = MainScope()

    /**
     * Requests the pin code list for the suggestions; the loader dialog is shown at once and
     * handed to the callback together with this activity.
     */
    private fun pinCodeListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val filterConditions = FilterConditions()
        // A single rule, field InActive equal to "false", joined with "and", is the only filter in
        // the body; the other list calls send an empty QuerySpecsPojo.
        filterConditions.condition = "and"

        val inActiveRule = Rule()
        inActiveRule.field = "InActive"
        inActiveRule.operator = "eq"
        inActiveRule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(inActiveRule)

        querySpecsPojo.filterConditions = filterConditions

        // The request object goes through Gson twice, to JSON text and back, to get the JsonObject
        // the endpoint takes.
        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // Every call sends the session token as a bearer Authorization value.
        val call = apiService.pinCodeList(reqJson,"Bearer " + SessionManager.token)

        // enqueue runs the request asynchronously, so this method returns before the list arrives.
        call.enqueue(PinCodeListCallback(customLoaderDialog, this))
    }

    /**
     * Same request shape as the pin code call without any filter, handled by DistrictListCallback.
     */
    private fun districtListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiService.districtList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(DistrictListCallback(customLoaderDialog, this))
    }

    /**
     * Same unfiltered request for the city list, handled by CityListCallback.
     */
    private fun cityListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiService.cityList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(CityListCallback(customLoaderDialog, this))
    }

    /**
     * Same unfiltered request for the state list, handled by StateListCallback.
     */
    private fun stateListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiService.stateList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(StateListCallback(customLoaderDialog, this))
    }

    /**
     * Only called for admins or users with no profile stores; the result goes to
     * CreateInquiryStoreListCallback.
     */
    private fun storeListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiService.storeList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(CreateInquiryStoreListCallback(customLoaderDialog, this))
    }

    /**
     * Sends the optimized file as the only part of a multipart upload; the resized bitmap is
     * handed to the callback along with the loader and this activity.
     */
    private fun uploadDocumentAPICall(imageFile: File, bitmap: Bitmap) {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val partList = ArrayList<MultipartBody.Part>()
        partList.add(utils!!.prepareFilePart(imageFile))

        val call = apiService.uploadDocument(partList, "Bearer " + SessionManager.token)

        call.enqueue(CreateInquiryUploadDocumentCallback(customLoaderDialog, this, bitmap))
    }

    /**
     * Builds the inquiry from the selected ids and trimmed field text; it relies on the submit
     * checks having passed, since it reads the views and selections without checking them again.
     */
    private fun createInquiryAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val inquiryData = InquiryData()
        // New inquiries send 0 ids and empty number and date strings.
        inquiryData.id = 0
        inquiryData.inqNo = ""
        inquiryData.inqDate = ""
        inquiryData.customerId = 0
        inquiryData.name = edtName!!.text.toString().trim()
        inquiryData.mobileNo = edtMobileNo!!.text.toString().trim()
        inquiryData.emailId = edtEmailId!!.text.toString().trim()
        inquiryData.address = edtAddress!!.text.toString().trim()
        inquiryData.pincode = selectedPinCode
        inquiryData.cityId = selectedCityId
        inquiryData.districtId = selectedDistrictId
        inquiryData.stateId = selectedStateId
        inquiryData.storeId = selectedStoreId
        // The status code and empty status name are fixed values for every new inquiry.
        inquiryData.status = "00"
        inquiryData.statusName = ""
        // The total is recomputed from rate and quantity of each row rather than summed from the
        // stored amounts.
        inquiryData.totalAmount = getTotalAmount()
        inquiryData.remark = edtRemarks!!.text.toString().trim()
        // EMI sales send "ES" and "EMI Sales"; cash sales send "CS" and "Cash Sales".
        if(isEMISales!!) {
            inquiryData.inqType = "ES"
            inquiryData.inqTypeName = "EMI Sales"
        }
        else {
            inquiryData.inqType = "CS"
            inquiryData.inqTypeName = "Cash Sales"
        }

        // A set upload marks the inquiry as carrying a new image; a null or blank name or URL is
        // sent as an empty string.
        if(uploadedDocumentData != null) {
            inquiryData.isNewImageUpload = true

            inquiryData.imageUploadName = if(uploadedDocumentData!!.documentName == null ||
                uploadedDocumentData!!.documentName!!.isBlank()) ""
            else uploadedDocumentData!!.documentName!!

            inquiryData.imageUploadPath = if(uploadedDocumentData!!.documentURL == null ||
                uploadedDocumentData!!.documentURL!!.isBlank()) ""
            else uploadedDocumentData!!.documentURL!!
        }
        else {
            inquiryData.isNewImageUpload = false
            inquiryData.imageUploadName = ""
            inquiryData.imageUploadPath = ""
        }

        // The shared list object itself is assigned, not a copy, and is serialized as it stands
        // when the request is built.
        if (inquiryProductList.size > 0) inquiryData.inquiryProducts = inquiryProductList
        else inquiryData.inquiryProducts = ArrayList()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(inquiryData), JsonObject::class.java)

        val call = apiService.createInquiry(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(CreateInquiryCallback(customLoaderDialog, this))
    }

    /**
     * Adds rate × quantity for each row with a rate, skipping rows whose rate is null; for rows
     * (50, 2) and (20, 3) the total is 100 + 60 = 160.0, and an empty list gives 0.0.
     */
    private fun getTotalAmount() : Double {
        var totalAmount = 0.0
        if(inquiryProductList.size > 0) {
            for(i in inquiryProductList.indices) {
                if(inquiryProductList[i].rate != null) {
                    // A row with a rate must also have a quantity, or the !! throws.
                    totalAmount += (inquiryProductList[i].rate!! * inquiryProductList[i].qty!!.toDouble())
                }
            }
        }
        return totalAmount
    }

    /**
     * Runs on the separate image scope on the main dispatcher, so onDestroy cancelling that scope
     * also stops an optimization still in progress.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            // The image is re-encoded as JPEG; the remaining arguments are passed to
            // ImageOptimizer.optimize as they stand.
            val localUri = ImageOptimizer.optimize(
                this@CreateInquiryActivity,
                imageUri,
                Bitmap.CompressFormat.JPEG,
                1280f,
                1280f,
                true,
                100,
                90,
                101,
                101
            )
            // A null result from the optimizer ends the flow silently: no upload, no message.
            localUri?.let {
                // for optimized image
                val imageFile = File(it.path!!)

                // for resized bitmap
                mActivity!!.runOnUiThread(
                    java.lang.Runnable {
                        // Connectivity is checked again just before uploading, since the user may
                        // have gone offline after picking the photo.
                        if(utils!!.isConnectingToInternet(mActivity!!)) {
                            val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                            // The file is decoded into a bitmap and shrunk with getResizedBitmap
                            // before both are passed on; the file is what gets uploaded.
                            uploadDocumentAPICall(imageFile, utils!!.getResizedBitmap(bitmap!!, 380))
                        } else {
                            if(SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                            else Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                )
            }
        }
    }

    /**
     * Lists the inquiry's products with edit, delete and view actions. Edits go back through the
     * activity's product launcher, and deletes remove from the companion list.
     */
    inner class InquiryProductListAdapter(
        context: AppCompatActivity?,
        var inquiryProductList: ArrayList<InquiryProduct>?
    ) :
        RecyclerView.Adapter<InquiryProductListAdapter.MyViewHolder>() {
        /**
         * The context argument must not be null; the !! throws at construction otherwise.
         */
        private var context: AppCompatActivity = context!!
        private var inquiryList: ArrayList<InquiryProduct>? = inquiryProductList

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(R.id.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(R.id.ivDelete)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.inquiry_list_item, parent, false)

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list shows no rows instead of failing.
            return inquiryProductList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Reads the list given to the constructor, which is the same object the activity
            // edits, so notifyDataSetChanged shows each change.
            val item: InquiryProduct = inquiryProductList!![position]

            //------------------Product Name------------------\\

            val productName = item.productName
            if (!productName.isNullOrBlank()) {
                holder.tvName.text = productName.trim()
            } else {
                holder.tvName.text = ""
            }

            //------------------Product Amount------------------\\

            if (item.amount != null) {
                // The amount is shown with two decimals, so 250.0 shows as "₹ 250.00"; a null
                // amount shows "₹ 0".
                holder.tvAmount.text = "₹ " + String.format("%.2f", item.amount!!)
            } else {
                holder.tvAmount.text = "₹ 0"
            }

            //------------------Product Qty------------------\\

            if (item.qty != null) {
                // The second line reads quantity times rate, for example "5.00 * ₹ 50.00"; a row
                // with a quantity must also have a rate, or the !! throws.
                holder.tvInquiryNo.text =
                    String.format("%.2f", item.qty!!) + " * ₹ " + String.format(
                        "%.2f",
                        item.rate!!
                    )
            } else {
                holder.tvInquiryNo.text = "0 * ₹ 0"

            }

            //------------------Product Image------------------\\

            val productImg = item.productImage
            if (!productImg.isNullOrBlank()) {
                val st: String
                // Every "~/" is removed and the rest is left untrimmed, so "~/img/a.jpg" loads
                // SessionManager.url + "img/a.jpg"; other paths are only trimmed.
                st = if (productImg.contains("~/")) {
                    SessionManager.url + productImg.replace("~/", "")
                } else {
                    productImg.trim()
                }
                // Picasso shows the avtar drawable while loading and if loading fails.
                Picasso.get().load(st).error(R.drawable.avtar).placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // Editing needs a store, since the edit screen is given the store id and name.
            holder.ivEdit.setOnClickListener {
                if (selectedStoreId.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))

                    }
                } else {
                    context.let { ctx ->
                        Intent(ctx, AddInquiryProductActivity::class.java).also {
                            it.putExtra("data", item as Serializable)
                            // The item id must not be null or the !! throws before the screen
                            // opens.
                            it.putExtra("itemId", item.id!!)
                            // The bound position goes with the "update" mode so the result handler
                            // replaces exactly this row.
                            it.putExtra("position", position)
                            it.putExtra("mode", "update")
                            it.putExtra("storeId", selectedStoreId)
                            it.putExtra("storeName", selectedStoreName)
                            startInquiryProductListResult.launch(it)

                        }
                    }
                }

            }
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context, position)
            }

            // Tapping the row opens the same screen in "view" mode with a plain startActivity, so
            // nothing comes back and the list is not changed.
            holder.layoutMain.setOnClickListener {
                context.let { ctx ->
                    Intent(ctx, AddInquiryProductActivity::class.java).also {
                        it.putExtra("data", item as Serializable)
                        it.putExtra("itemId", item.id!!)
                        it.putExtra("position", position)
                        it.putExtra("storeId", selectedStoreId)
                        it.putExtra("storeName", selectedStoreName)
                        it.putExtra("mode", "view")
                        ctx.startActivity(it)

                    }
                }
            }
            // Both the quantity line and the edit and delete buttons are always shown on this
            // screen.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
        }

        /**
         * The parameter named mActivity shadows the activity's own field inside this method; it is
         * only used to build the dialog and read the language label.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // The dialog cannot be dismissed by back or outside touches, so it closes only through
            // its two buttons.
            dialog.setCancelable(false)
            val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            tvDialogTitle.visibility = View.VISIBLE
            // Unlike most checks in this class, this language comparison ignores case.
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            // The position is the one captured when the row was bound; because
            // notifyDataSetChanged rebinds every row, positions are fresh again after each delete.
            btnYes.setOnClickListener {
                dialog.dismiss()
                // Removes from the shared list in the companion, not the adapter's own reference
                CreateInquiryActivity.inquiryProductList.removeAt(position)
                if (CreateInquiryActivity.inquiryProductList.isNotEmpty()) {
                    listData!!.visibility = View.VISIBLE
                } else {
                    listData!!.visibility = View.GONE
                }
                // A full refresh follows the removal, which also rebinds the remaining rows with
                // their new positions.
                notifyDataSetChanged()
            }
            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

}
