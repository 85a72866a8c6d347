/*
 * Lets a user create a customer record from a form with name, mobile, email, address, a pin code,
 * city, district and state location, and a required photo. On open it sets the labels in Hindi or
 * English from SessionManager.selectedLanguage and sends four list requests whose callbacks
 * receive this activity. A location comes either from a drop-down suggestion or from a separate
 * list screen that returns a Serializable extra named "data". Each choice goes through a set*Data
 * method that writes the shared selected* fields and the visible text. A photo that is taken or
 * picked is optimized in a coroutine and then uploaded, and submit validates the form before
 * createCustomerAPICall sends the fields and uploadedDocumentData.
 */
package com.quadaro.gramhaat.activities.customer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CityArrayAdapter
import com.quadaro.gramhaat.activities.adapter.DistrictListAdapter
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StateArrayAdapter
import com.quadaro.gramhaat.activities.common.CityListActivity
import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.StateListActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.customer.CustomerData
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.rest.ApiInterface
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The CoroutineScope interface is backed by mainScope, while image work runs on the separate
 * coroutineScope. The selected* fields and uploadedDocumentData are the state that the listeners,
 * the result launchers and the request builders read and write.
 */
class CreateCustomerActivity : AppCompatActivity(), CoroutineScope {
    /**
     * Set to this in onCreate. Every mActivity!! below assumes onCreate has already run, so any of
     * these methods called earlier would throw.
     */
    var mActivity: CreateCustomerActivity? = null
    var utils: Utils? = null
    /**
     * Backs coroutineContext, which makes mainScope this activity's own CoroutineScope. The image
     * optimization launches on coroutineScope instead.
     */
    private val mainScope = MainScope()
    private var ivBack: AppCompatImageView? = null
    private var tvTitle: AppCompatTextView? = null
    var ivImage: CircleImageView? = null
    /**
     * The result of a photo upload. Nothing in this class assigns it, yet submit will not continue
     * until it is non-null with a non-blank documentName. createCustomerAPICall copies its name
     * and URL into the request.
     */
    var uploadedDocumentData: DocumentData? = null
    private var tvNameTitle: AppCompatTextView? = null
    private var edtName: AppCompatEditText? = null
    private var tvMobileNoTitle: AppCompatTextView? = null
    private var edtMobileNo: AppCompatEditText? = null
    private var tvEmailIdTitle: AppCompatTextView? = null
    private var edtEmailId: AppCompatEditText? = null
    private var tvAddressTitle: AppCompatTextView? = null
    private var edtAddress: AppCompatEditText? = null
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
    private var relStore: RelativeLayout? = null
    private var ivSearchStore: AppCompatImageView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    private var edtStore: AppCompatAutoCompleteTextView? = null
    private var layoutRemarks: LinearLayout? = null
    private var tvRemarksTitle: AppCompatTextView? = null
    private var edtRemarks: AppCompatEditText? = null
    private var tvProductDetailsTitle: AppCompatTextView? = null
    private var listData: RecyclerView? = null
    private var btnSubmit: AppCompatButton? = null
    private var fabAdd: FloatingActionButton? = null
    private var tvAdd: AppCompatTextView? = null
    /**
     * Path of the file the camera is told to write to, taken from ImageCompressionUtil.getFilename
     * in selectPhoto.
     */
    private var imageFilePath: String = ""
    /**
     * Content URI for imageFilePath that is handed to the camera. It is kept in a field because
     * startCameraResult reads it after the camera returns. With EXTRA_OUTPUT the image is written
     * to this URI rather than carried in the result Intent.
     */
    private var captureFileUri: Uri? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    /**
     * The chosen location. An id of 0 or an empty string means nothing is chosen, and submit tests
     * selectedPinCode, selectedStateId and selectedCityId. The *Name fields always hold the
     * non-Hindi name, even when the text box shows the Hindi one.
     */
    private var selectedPinCode = ""
    var pinCodeArrayAdapter: PinCodeArrayAdapter? = null
    private var selectedCityId = 0
    private var selectedCityName = ""
    private var selectedStateId = 0
    private var selectedStateName = ""
    private var selectedDistrictId = 0
    private var selectedDistrictName = ""
    var cityArrayAdapter: CityArrayAdapter? = null
    var stateListAdapter: StateArrayAdapter? = null
    var districtListAdapter: DistrictListAdapter? = null
    /**
     * Scope for optimizeImageBeforeUpload. onDestroy cancels its context along with mainScope.
     */
    private val coroutineScope = CustomerCoroutineScope()
    private var scrollView: NestedScrollView? = null

    /**
     * Sets up the screen in this order: views and labels, then listeners, then the four list
     * requests. The listeners depend on findViews having filled the view fields, because each
     * field is dereferenced with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_inquiry)

        mActivity = this
        utils = Utils()

        findViews()

        // The product list and its title are not used when creating a customer. findViews hides
        // them as well.
        tvProductDetailsTitle!!.visibility = View.GONE
        listData!!.visibility = View.GONE

        ivBack!!.setOnClickListener {
            finish()
        }

        // Opens the pin-code list screen. The pick comes back through startPinCodeListResult.
        ivSearchPinCode!!.setOnClickListener {
            val intent = Intent(mActivity, PinCodeListActivity::class.java)
            startPinCodeListResult.launch(intent)
        }

        // Choosing a pin-code suggestion follows the same path as the list screen, through
        // setPinCodeData. The cast assumes the adapter behind this view holds PinCodeData items;
        // any other item type throws ClassCastException.
        edtPinCode!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, rowId ->
                val pinCode = parent.getItemAtPosition(position) as PinCodeData
                setPinCodeData(pinCode)
            }

        ivSearchCityVillage!!.setOnClickListener {
            val intent = Intent(mActivity, CityListActivity::class.java)
            startCityListResult.launch(intent)
        }

        // A city suggestion goes through setCityData, which also fills the district and state
        // carried by the city.
        edtCityVillage!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, rowId ->
                val cityData = parent.getItemAtPosition(position) as CityData
                setCityData(cityData)
            }

        ivSearchState!!.setOnClickListener {
            val intent = Intent(mActivity, StateListActivity::class.java)
            startStateListResult.launch(intent)
        }

        // A state suggestion changes only the state, through setStateData.
        edtState!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, rowId ->
                val stateData = parent.getItemAtPosition(position) as StateData
                setStateData(stateData)
            }

        // A district suggestion sets the district and its state through setDistrictData. There is
        // no list screen for districts here, only the suggestions.
        edtDistrict!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, rowId ->
                val districtData = parent.getItemAtPosition(position) as DistrictData
                setDistrictData(districtData)
            }

        // Photo picking starts only when all three checks return true, in this order: write, read,
        // camera. If any one returns false, this tap does nothing more here.
        ivImage!!.setOnClickListener {
            if (utils!!.checkWritePermission(mActivity)) {
                if (utils!!.checkReadPermission(mActivity)) {
                    if (utils!!.checkCameraPermission(mActivity)) {
                        selectPhoto()
                    }
                }
            }
        }

        // Submit runs a fixed chain of checks and stops at the first failure with a single toast.
        // The toast is in Hindi when the session language equals lbl_hi and in English otherwise.
        // The order is: create permission, uploaded photo, name, mobile present, mobile length,
        // email, address, location, connectivity. createCustomerAPICall is sent only when every
        // check passes.
        btnSubmit!!.setOnClickListener {

            if (LandingPageActivity.isCustomerCreate) {

                // The photo check comes before any field check, so an empty form with no photo
                // reports the missing photo first. trim { it <= ' ' } strips every character up to
                // and including the space from both ends.
                if (uploadedDocumentData != null && !uploadedDocumentData!!.documentName!!.trim { it <= ' ' }
                        .equals("", true)
                ) {

                    // The name only has to be non-empty after trimming; no other format is
                    // checked.
                    if (edtName?.text.toString().trim { it <= ' ' }.equals("", true)) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_name_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_name_english)
                            )
                        }
                    } else if (edtMobileNo?.text.toString().trim { it <= ' ' }.equals("", true)) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_your_mobile_number_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_your_mobile_number_english)
                            )
                        }
                    } else if (edtMobileNo?.text.toString().trim().length != 10) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_valid_mobile_number_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_enter_valid_mobile_number_english)
                            )
                        }
                    } else if (!edtEmailId?.text.toString().trim()
                            .equals("", true) && !utils!!.isValidEmailId(edtEmailId?.text.toString().trim())
                    ) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_valid_email_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_valid_email_english)
                            )
                        }
                    } else if (edtAddress?.text.toString().trim { it <= ' ' }.equals("", true)) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_address_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_enter_address_english)
                            )
                        }
                    } else if (selectedPinCode.trim { it <= ' ' }.equals("", true) || selectedStateId == 0 || selectedCityId == 0) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_select_pincode_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_select_pincode_english)
                            )
                        }
                    } else {

                        // Connectivity is checked last, so the offline toast appears only for a
                        // form that passed every other check.
                        if (utils!!.isConnectingToInternet(mActivity!!)) {

                            createCustomerAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }
                } else {

                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity!!, getString(R.string.lbl_please_upload_image_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity!!, getString(R.string.lbl_please_upload_image)
                        )
                    }
                }
            } else {

                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform)
                    )
                }
            }
        }

        // The four list requests are sent only when online. They are all enqueued at once, each
        // with its own loader dialog and callback. When offline, one toast is shown and nothing
        // here retries later.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            pinCodeListAPICall()
            districtListAPICall()
            cityListAPICall()
            stateListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Looks up every view and then sets the localized labels. It must run before any other method
     * touches the view fields, which all start as null.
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

        layoutRemarks = findViewById(R.id.layoutRemarks)
        tvRemarksTitle = findViewById(R.id.tvRemarksTitle)
        edtRemarks = findViewById(R.id.edtRemarks)

        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)

        btnSubmit = findViewById(R.id.btnSubmit)
        fabAdd = findViewById(R.id.fabAdd)
        tvAdd = findViewById(R.id.tvAdd)

        scrollView = findViewById(R.id.scrollView)

        // The layout is activity_create_inquiry. Its store, remarks, product and add-product parts
        // stay hidden on this screen.
        tvProductDetailsTitle!!.visibility = View.GONE
        listData!!.visibility = View.GONE
        relStore!!.visibility = View.GONE
        layoutRemarks!!.visibility = View.GONE
        fabAdd!!.visibility = View.GONE
        tvAdd!!.visibility = View.GONE

        // Any language other than the lbl_hi value gets the English labels.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = getString(R.string.lbl_create_customer_hindi)
            tvNameTitle!!.text = getString(R.string.lbl_name_hindi)
            tvMobileNoTitle!!.text = getString(R.string.lbl_mobile_number_hindi)
            tvEmailIdTitle!!.text = getString(R.string.lbl_email_id_hindi)
            tvAddressTitle!!.text = getString(R.string.lbl_address_hindi)
            tvCityVillageTitle!!.text = getString(R.string.lbl_city_village_hindi)
            tvStateTitle!!.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle!!.text = getString(R.string.lbl_district_hindi)
            tvPinCodeTitle!!.text = getString(R.string.lbl_pin_code_hindi)
            tvStoreTitle!!.text = getString(R.string.lbl_store_hindi)
            tvRemarksTitle!!.text = getString(R.string.lbl_remarks_hindi)
            tvProductDetailsTitle!!.text = getString(R.string.lbl_product_details_hindi)
            btnSubmit!!.text = getString(R.string.lbl_submit_hindi)
            tvAdd!!.text = getString(R.string.lbl_add_product_hindi)
        } else {
            tvTitle!!.text = getString(R.string.lbl_create_customer_english)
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
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // cancel() here cancels the scope behind coroutineContext, which is mainScope. Image
        // optimizing is launched on coroutineScope, a separate object whose job is cancelled too.
        cancel()
        coroutineScope.coroutineContext.cancel()
    }

    /**
     * Shows a three-item chooser. Items are matched by their literal text, so renaming an entry in
     * options without changing its matching branch leaves that item doing nothing.
     */
    private fun selectPhoto() {
        val options =
            arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(mActivity!!)
        builder.setTitle("Add Photo!")
        builder.setItems(
            options
        ) { dialog, item ->
            if (options[item] == "Take Photo") {
                // A new ImageCompressionUtil is made for each camera shot to supply the target
                // file name. Its filePath is copied to imageFilePath so that the URI below points
                // at the same file.
                mImageCompressionUtil = ImageCompressionUtil(mActivity!!)
                mImageCompressionUtil!!.filePath =
                    mImageCompressionUtil!!.getFilename(mActivity!!)
                imageFilePath = mImageCompressionUtil!!.filePath


                val f = File(imageFilePath)
                val intent = Intent("android.media.action.IMAGE_CAPTURE")
                // The authority is the package name followed by the app_provider_name string.
                // FileProvider throws IllegalArgumentException if no provider with that authority
                // is declared for the app.
                captureFileUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    f
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(intent)

            } else if (options[item] == "Choose From Library") {
                // The pick result arrives in startGalleryResult as a URI in result.data.data,
                // inside a chooser titled Select File.
                val pictureIntent = Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                pictureIntent.type = "image/*"
                startGalleryResult.launch(
                    Intent.createChooser(
                        pictureIntent, "Select File"
                    )
                )
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Registered as a property initializer, so it exists before the activity reaches STARTED,
     * which registerForActivityResult requires. From TIRAMISU on, the typed getSerializableExtra
     * is used; earlier versions use the untyped call with a cast. A cancelled result, missing data
     * or a null extra changes nothing.
     */
    private val startPinCodeListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {

            val pinCode: PinCodeData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", PinCodeData::class.java)
            } else {
                result.data!!.getSerializableExtra("data") as PinCodeData?
            }

            if (pinCode != null) {
                setPinCodeData(pinCode)
            }
        }
    }

    /**
     * Applies one pin code to all four location fields, so a pin code always replaces the whole
     * location. A blank pin code clears pin code, city, district and state together. Otherwise
     * city, district and state are each set from the pin code when that id is non-null, and
     * cleared when it is null.
     */
    private fun setPinCodeData(pinCode: PinCodeData) {
        if (pinCode.pincode.isNullOrBlank()) {
            selectedPinCode = ""
            // The text boxes are cleared along with the fields, so what the user sees matches what
            // would be sent.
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
        } else {
            // Stored trimmed, so a pin code with surrounding spaces is saved and sent without
            // them.
            selectedPinCode = pinCode.pincode!!.trim()
            edtPinCode!!.setText(selectedPinCode)


            // A null cityId clears the city while the pin code just set is kept.
            if (pinCode.cityId != null) {
                selectedCityId = pinCode.cityId!!


                if (pinCode.cityName.isNullOrBlank()) {
                    selectedCityName = ""
                    edtCityVillage!!.setText(selectedCityName)
                } else {
                    selectedCityName = pinCode.cityName!!.trim()
                    edtCityVillage!!.setText(selectedCityName)
                }


                // The second write to the box decides what the user sees. In a Hindi session it
                // shows nameHi if non-blank, else the trimmed English name, else empty; in any
                // other language it shows the English name. Example: cityId 7, cityName " Alpha ",
                // cityNameHi blank and a Hindi session give selectedCityId 7, with both
                // selectedCityName and the box set to "Alpha".
                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                    if (pinCode.cityNameHi.isNullOrBlank()) {
                        if (pinCode.cityName.isNullOrBlank()) {
                            edtCityVillage!!.setText("")
                        } else {
                            edtCityVillage!!.setText(pinCode.cityName!!.trim())
                        }
                    } else {
                        edtCityVillage!!.setText(pinCode.cityNameHi!!.trim())
                    }
                } else {

                    if (pinCode.cityName.isNullOrBlank()) {
                        edtCityVillage!!.setText("")
                    } else {
                        edtCityVillage!!.setText(pinCode.cityName!!.trim())
                    }
                }
            } else {
                selectedCityId = 0
                selectedCityName = ""
                edtCityVillage!!.setText(selectedCityName)
            }


            if (pinCode.districtId != null) {
                selectedDistrictId = pinCode.districtId!!


                if (pinCode.districtName.isNullOrBlank()) {
                    selectedDistrictName = ""
                    edtDistrict!!.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = pinCode.districtName!!.trim()
                    edtDistrict!!.setText(selectedDistrictName)
                }


                // The same display rule as for the city, applied to the district: the Hindi name
                // if present in a Hindi session, with selectedDistrictName still the English one.
                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                    if (pinCode.districtNameHi.isNullOrBlank()) {
                        if (pinCode.districtName.isNullOrBlank()) {
                            edtDistrict!!.setText("")
                        } else {
                            edtDistrict!!.setText(pinCode.districtName!!.trim())
                        }
                    } else {
                        edtDistrict!!.setText(pinCode.districtNameHi!!.trim())
                    }
                } else {

                    if (pinCode.districtName.isNullOrBlank()) {
                        edtDistrict!!.setText("")
                    } else {
                        edtDistrict!!.setText(pinCode.districtName!!.trim())
                    }
                }
            } else {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }


            if (pinCode.stateId != null) {
                selectedStateId = pinCode.stateId!!


                if (pinCode.stateName.isNullOrBlank()) {
                    selectedStateName = ""
                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = pinCode.stateName!!.trim()
                    edtState!!.setText(selectedStateName)
                }


                // The same display rule again for the state. selectedStateName keeps the English
                // name whatever the box shows.
                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                    if (pinCode.stateNameHi.isNullOrBlank()) {
                        if (pinCode.stateName.isNullOrBlank()) {
                            edtState!!.setText("")
                        } else {
                            edtState!!.setText(pinCode.stateName!!.trim())
                        }
                    } else {
                        edtState!!.setText(pinCode.stateNameHi!!.trim())
                    }
                } else {

                    if (pinCode.stateName.isNullOrBlank()) {
                        edtState!!.setText("")
                    } else {
                        edtState!!.setText(pinCode.stateName!!.trim())
                    }
                }
            } else {
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        }

        edtPinCode!!.clearFocus()
    }


    /**
     * Same pattern as startPinCodeListResult. A CityData extra named "data" is read in the way
     * that suits the SDK level and passed on only when it is non-null and the result is OK.
     */
    private val startCityListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {

            val cityData: CityData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", CityData::class.java)
            } else {
                result.data!!.getSerializableExtra("data") as CityData?
            }

            if (cityData != null) {
                setCityData(cityData)
            }
        }
    }

    /**
     * Applies a city and the district and state it carries; the pin code keeps its value. A null
     * city id clears city, district and state. District and state are each cleared when their own
     * id is null, even if the city id is present.
     */
    private fun setCityData(cityData: CityData) {

        if (cityData.id != null) {
            selectedCityId = cityData.id!!


            if (cityData.name.isNullOrBlank()) {
                selectedCityName = ""
                edtCityVillage!!.setText(selectedCityName)
            } else {
                selectedCityName = cityData.name!!.trim()
                edtCityVillage!!.setText(selectedCityName)
            }


            // Hindi-first display as in setPinCodeData. The box may show nameHi while
            // selectedCityName holds the trimmed English name.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                if (cityData.nameHi.isNullOrBlank()) {
                    if (cityData.name.isNullOrBlank()) {
                        edtCityVillage!!.setText("")
                    } else {
                        edtCityVillage!!.setText(cityData.name!!.trim())
                    }
                } else {
                    edtCityVillage!!.setText(cityData.nameHi!!.trim())
                }
            } else {

                if (cityData.name.isNullOrBlank()) {
                    edtCityVillage!!.setText("")
                } else {
                    edtCityVillage!!.setText(cityData.name!!.trim())
                }
            }


            if (cityData.districtId != null) {
                selectedDistrictId = cityData.districtId!!


                if (cityData.districtName.isNullOrBlank()) {
                    selectedDistrictName = ""
                    edtDistrict!!.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = cityData.districtName!!.trim()
                    edtDistrict!!.setText(selectedDistrictName)
                }


                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                    if (cityData.districtNameHi.isNullOrBlank()) {
                        if (cityData.districtName.isNullOrBlank()) {
                            edtDistrict!!.setText("")
                        } else {
                            edtDistrict!!.setText(cityData.districtName!!.trim())
                        }
                    } else {
                        edtDistrict!!.setText(cityData.districtNameHi!!.trim())
                    }
                } else {

                    if (cityData.districtName.isNullOrBlank()) {
                        edtDistrict!!.setText("")
                    } else {
                        edtDistrict!!.setText(cityData.districtName!!.trim())
                    }
                }
            } else {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }


            if (cityData.stateId != null) {
                selectedStateId = cityData.stateId!!


                if (cityData.stateName.isNullOrBlank()) {
                    selectedStateName = ""
                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = cityData.stateName!!.trim()
                    edtState!!.setText(selectedStateName)
                }


                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                    if (cityData.stateNameHi.isNullOrBlank()) {
                        if (cityData.stateName.isNullOrBlank()) {
                            edtState!!.setText("")
                        } else {
                            edtState!!.setText(cityData.stateName!!.trim())
                        }
                    } else {
                        edtState!!.setText(cityData.stateNameHi!!.trim())
                    }
                } else {

                    if (cityData.stateName.isNullOrBlank()) {
                        edtState!!.setText("")
                    } else {
                        edtState!!.setText(cityData.stateName!!.trim())
                    }
                }
            } else {
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        } else {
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
     * Sets the district and its state; city and pin code keep their values. A null district id
     * clears both district and state. A null stateId clears only the state.
     */
    private fun setDistrictData(districtData: DistrictData) {

        if (districtData.id != null) {
            selectedDistrictId = districtData.id!!


            if (districtData.name.isNullOrBlank()) {
                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            } else {
                selectedDistrictName = districtData.name!!.trim()
                edtDistrict!!.setText(selectedDistrictName)
            }


            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                if (districtData.nameHi.isNullOrBlank()) {
                    if (districtData.name.isNullOrBlank()) {
                        edtDistrict!!.setText("")
                    } else {
                        edtDistrict!!.setText(districtData.name!!.trim())
                    }
                } else {
                    edtDistrict!!.setText(districtData.nameHi!!.trim())
                }
            } else {

                if (districtData.name.isNullOrBlank()) {
                    edtDistrict!!.setText("")
                } else {
                    edtDistrict!!.setText(districtData.name!!.trim())
                }
            }


            if (districtData.stateId != null) {
                selectedStateId = districtData.stateId!!


                if (districtData.stateName.isNullOrBlank()) {
                    selectedStateName = ""
                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = districtData.stateName!!.trim()
                    edtState!!.setText(selectedStateName)
                }


                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                    if (districtData.stateNameHi.isNullOrBlank()) {
                        if (districtData.stateName.isNullOrBlank()) {
                            edtState!!.setText("")
                        } else {
                            edtState!!.setText(districtData.stateName!!.trim())
                        }
                    } else {
                        edtState!!.setText(districtData.stateNameHi!!.trim())
                    }
                } else {

                    if (districtData.stateName.isNullOrBlank()) {
                        edtState!!.setText("")
                    } else {
                        edtState!!.setText(districtData.stateName!!.trim())
                    }
                }
            } else {
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        } else {
            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict!!.setText(selectedDistrictName)
            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }


    /**
     * Same read-and-check pattern as the other list results, for a StateData extra named "data".
     */
    private val startStateListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {

            val stateData: StateData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", StateData::class.java)
            } else {
                result.data!!.getSerializableExtra("data") as StateData?
            }

            if (stateData != null) {
                setStateData(stateData)
            }
        }
    }

    /**
     * Changes only the state, leaving city, district and pin code untouched. A null id clears the
     * state, and submit then fails its location check because selectedStateId is 0.
     */
    private fun setStateData(stateData: StateData) {

        if (stateData.id != null) {
            selectedStateId = stateData.id!!


            if (stateData.name.isNullOrBlank()) {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = stateData.name!!.trim()
                edtState!!.setText(selectedStateName)
            }


            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                if (stateData.nameHi.isNullOrBlank()) {
                    if (stateData.name.isNullOrBlank()) {
                        edtState!!.setText("")
                    } else {
                        edtState!!.setText(stateData.name!!.trim())
                    }
                } else {
                    edtState!!.setText(stateData.nameHi!!.trim())
                }
            } else {

                if (stateData.name.isNullOrBlank()) {
                    edtState!!.setText("")
                } else {
                    edtState!!.setText(stateData.name!!.trim())
                }
            }
        } else {
            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }

    /**
     * Acts only when the picker returned OK with a URI. The try covers only the start of
     * optimizeImageBeforeUpload; errors inside the coroutine it launches do not reach this catch.
     */
    private val startGalleryResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK && null != result.data?.data) {
            try {
                if (result.data!!.data != null) {
                    optimizeImageBeforeUpload(result.data!!.data!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The camera's result Intent is not read. The image is taken from captureFileUri, which
     * selectPhoto set before launching. A non-OK result, such as the user backing out, skips
     * optimizing and upload.
     */
    private val startCameraResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (captureFileUri != null) {
                optimizeImageBeforeUpload(captureFileUri!!)
            }
        }
    }

    /**
     * Builds a query with one rule, InActive eq "false", joined by "and", so the request asks only
     * for pin codes not marked inactive. The POJO is serialized with Gson and parsed back into a
     * JsonObject, the type pinCodeList is given. It is sent with a Bearer token from
     * SessionManager. The loader shown here goes to PinCodeListCallback together with this
     * activity.
     */
    private fun pinCodeListAPICall() {
        val mLoadingView = CustomLoaderDialog(mActivity!!)
        mLoadingView.show(false)

        val mApiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo: QuerySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        querySpecsPojo.filterConditions = filterConditions

        val jsonString = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        mApiInterface.pinCodeList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(PinCodeListCallback(mLoadingView, this))
    }

    /**
     * Sends an empty QuerySpecsPojo with no filter rules, unlike the pin-code request, through the
     * same Gson round trip and Bearer header.
     */
    private fun districtListAPICall() {
        val mLoadingView = CustomLoaderDialog(mActivity!!)
        mLoadingView.show(false)

        val mApiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo: QuerySpecsPojo = QuerySpecsPojo()
        val jsonString = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        mApiInterface.districtList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(DistrictListCallback(mLoadingView, this))
    }

    /**
     * Same unfiltered request shape as districtListAPICall, handled by CityListCallback.
     */
    private fun cityListAPICall() {
        val mLoadingView = CustomLoaderDialog(mActivity!!)
        mLoadingView.show(false)

        val mApiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo: QuerySpecsPojo = QuerySpecsPojo()
        val jsonString = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        mApiInterface.cityList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(CityListCallback(mLoadingView, this))
    }

    /**
     * Same unfiltered request shape again, handled by StateListCallback.
     */
    private fun stateListAPICall() {
        val mLoadingView = CustomLoaderDialog(mActivity!!)
        mLoadingView.show(false)

        val mApiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo: QuerySpecsPojo = QuerySpecsPojo()
        val jsonString = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        mApiInterface.stateList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(StateListCallback(mLoadingView, this))
    }

    /**
     * Sends the optimized file as a single multipart part built by utils.prepareFilePart. The
     * resized bitmap is not uploaded; it goes to DocumentUploadCallback along with the loader and
     * this activity.
     */
    private fun uploadDocumentAPICall(attachments: File, bitmapImage: Bitmap) {
        val mLoadingView = CustomLoaderDialog(mActivity!!)
        mLoadingView.show(false)

        val mApiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val parts = ArrayList<MultipartBody.Part>()
        parts.add(utils!!.prepareFilePart(attachments))
        mApiInterface.uploadDocument(parts, "Bearer " + SessionManager.token)
            .enqueue(DocumentUploadCallback(mLoadingView, this, bitmapImage))
    }


    /**
     * Builds the new customer from the trimmed text fields and the selected* location fields. It
     * is reached only after submit's checks pass. id 0 and an empty code are sent, and the record
     * is marked active by both inActive false and inActiveYN "No".
     */
    private fun createCustomerAPICall() {
        val mLoadingView = CustomLoaderDialog(mActivity!!)
        mLoadingView.show(false)

        val mApiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val jsonCreateCustomer = CustomerData()
        jsonCreateCustomer.id = 0
        jsonCreateCustomer.code = ""
        jsonCreateCustomer.name = edtName!!.text.toString().trim()
        jsonCreateCustomer.mobileNo = edtMobileNo!!.text.toString().trim()
        // Email is sent trimmed and may be an empty string, since submit lets an empty email
        // through.
        jsonCreateCustomer.emailId = edtEmailId!!.text.toString().trim()
        jsonCreateCustomer.address = edtAddress!!.text.toString().trim()
        // Location values come from the set*Data methods, not from the text boxes. Typing into a
        // box without picking a suggestion does not change what is sent.
        jsonCreateCustomer.pincode = selectedPinCode
        jsonCreateCustomer.cityId = selectedCityId
        jsonCreateCustomer.cityName = selectedCityName
        jsonCreateCustomer.districtId = selectedDistrictId
        jsonCreateCustomer.districtName = selectedDistrictName
        jsonCreateCustomer.stateId = selectedStateId
        jsonCreateCustomer.stateName = selectedStateName
        jsonCreateCustomer.inActive = false
        jsonCreateCustomer.inActiveYN = "No"

        // With a document, isNewImageUpload is true, and a blank name or URL is sent as an empty
        // string. Without a document, all three image fields are false or empty.
        if (uploadedDocumentData != null) {
            jsonCreateCustomer.isNewImageUpload = true


            if (uploadedDocumentData!!.documentName.isNullOrBlank()) {
                jsonCreateCustomer.imageUploadName = ""
            } else {
                jsonCreateCustomer.imageUploadName = uploadedDocumentData!!.documentName!!
            }

            if (uploadedDocumentData!!.documentURL.isNullOrBlank()) {
                jsonCreateCustomer.imageUploadPath = ""
            } else {
                jsonCreateCustomer.imageUploadPath = uploadedDocumentData!!.documentURL!!
            }
        } else {
            jsonCreateCustomer.isNewImageUpload = false
            jsonCreateCustomer.imageUploadName = ""
            jsonCreateCustomer.imageUploadPath = ""
        }

        // The same Gson round trip as the list requests turns CustomerData into the JsonObject
        // passed to createCustomer.
        val strJsonCreateCustomer = Gson().toJson(jsonCreateCustomer)
        val createCustomerModel = Gson().fromJson(strJsonCreateCustomer, JsonObject::class.java)
        mApiInterface.createCustomer(createCustomerModel!!, "Bearer " + SessionManager.token)
            .enqueue(CreateCustomerCallback(mLoadingView, this))
    }

    /**
     * Hands the chosen image to ImageOptimizer inside coroutineScope, then uploads the result. If
     * optimize returns null, nothing further happens and no message is shown.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizeUri = ImageOptimizer.optimize(
                this@CreateCustomerActivity,
                imageUri,
                Bitmap.CompressFormat.JPEG,
                1280.0f,
                1280.0f,
                true,
                100,
                90,
                101,
                101
            )

            if (optimizeUri != null) {
                // The optimized URI's path is used directly as a file path for both decoding and
                // upload.
                val finalFile = File(optimizeUri.path!!)

                // runOnUiThread puts the bitmap decode, the toast and the upload call on the main
                // thread, whatever thread coroutineScope runs this on. Connectivity is checked
                // only after optimizing finishes, so an offline user sees the toast at that point
                // and the optimized file is not sent.
                mActivity!!.runOnUiThread {
                    if (utils!!.isConnectingToInternet(mActivity!!)) {
                        // The file is decoded and resized with getResizedBitmap before upload.
                        // Only the original finalFile is sent over the network.
                        val myBitmap = BitmapFactory.decodeFile(finalFile.absolutePath)
                        uploadDocumentAPICall(
                            finalFile, utils!!.getResizedBitmap(
                                myBitmap!!, 380
                            )
                        )
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets launch and cancel() without an explicit receiver in this class act on mainScope.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext
}
