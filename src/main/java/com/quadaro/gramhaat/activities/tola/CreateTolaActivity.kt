/*
 * Collects the details of a tola and sends them to the server to create or update it. These
 * details are a name, an address, a pin code with its city, district and state, a store, an ASE
 * user, a collection day, an image and a list of customer entries. onCreate binds the views
 * through findViews, reads the launch extras in receiveIntent, then starts the lookup list
 * requests that feed the autocomplete fields. Pick-list screens and autocomplete clicks both end
 * in the set*Data methods, which keep the chosen ids and default-language names in fields and show
 * the localized name. Customer entries build up in the shared companion list tolaTransList, which
 * the inner adapter displays. Saving runs saveSubmitTola, then confirmSaveSubmitDialog, then
 * createTolaAPICall, while a picked photo is shrunk on an IO coroutine and then uploaded.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.CityArrayAdapter
import com.quadaro.gramhaat.activities.adapter.DistrictListAdapter
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StateArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.DtTolaDetail
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.user.UserData
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import android.os.Bundle
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.CityListActivity
import com.quadaro.gramhaat.activities.common.InquiryListActivity
import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.StateListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.customer.CustomerListActivity
import com.quadaro.gramhaat.pojo.district.DistrictData
import java.util.ArrayList
import java.util.Date
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.cancel
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import java.io.File
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import java.util.Locale
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import okhttp3.MultipartBody
import android.app.Dialog
import android.graphics.BitmapFactory
import android.view.Window
import android.widget.TextView
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import kotlinx.coroutines.launch
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import com.quadaro.gramhaat.pojo.tola.DescriptionData
import com.squareup.picasso.Picasso
import java.io.Serializable

/**
 * Delegating CoroutineScope to MainScope() makes the bare cancel() in onDestroy stop this
 * main-thread scope; image work runs in the separate IO scope held in coroutineScope.
 */
class CreateTolaActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * Created in onCreate before findViews and receiveIntent, both of which rely on it. It
     * provides permission checks, connectivity checks, multipart file parts, resized bitmaps,
     * entry totals and status colours.
     */
    lateinit var utils: Utils
    /**
     * Set to this in onCreate before findViews, because findViews builds the LinearLayoutManager
     * with it; every listener, dialog and toast in the class uses it as the context.
     */
    lateinit var mActivity: CreateTolaActivity
    private var scrollView: NestedScrollView? = null
    /**
     * Replaced with a new instance each time "Take Photo" is chosen; only its generated file path
     * is used, as the camera output target.
     */
    private var mImageCompressionUtil: ImageCompressionUtil? = null

    /**
     * Copied from the "module" extra. Update and view loading only happen when it equals
     * "Tola-create" or "Tola-get", ignoring case.
     */
    var module: String? = ""
    /**
     * Starts as "insert" and may be replaced by the "mode" extra with "update" or "view".
     * createTolaAPICall builds a new record and calls createTola only while this is non-blank and
     * equals "insert"; any other value, null included, goes to updateTola.
     */
    var mode: String? = "insert"
    /**
     * In insert mode createTolaAPICall replaces this with a fresh object. In every other mode it
     * edits whatever object is held here, so this must be non-null by the time the user confirms
     * saving.
     */
    var tolaData: DtTolaDetail? = null
    /**
     * Holds the date chosen in the picker; it is also the picker's starting date the next time the
     * picker opens.
     */
    var calendarCollectionDate: Calendar? = null
    /**
     * Day of month from the date picker, with 0 meaning that no date was chosen. saveSubmitTola
     * accepts only 1..28, so picking the 30th is rejected with the invalid-date toast.
     */
    var collectionDay: Int = 0
    /**
     * 0 means that no city is chosen. setPinCodeData and setCityData set it, and saveSubmitTola
     * refuses to continue while it or selectedStateId is 0.
     */
    var selectedCityId = 0
    /**
     * 0 means that no state is chosen. Any of the pin code, city, district or state setters can
     * overwrite it with the parent record's state id.
     */
    var selectedStateId = 0
    /**
     * 0 means that no district is chosen. saveSubmitTola does not check it, so a tola can be saved
     * without a district.
     */
    var selectedDistrictId = 0
    /**
     * Filled from the single profile store in insert mode, with a null value stored as 0.
     * setStoreData does not change it.
     */
    var storeManagerId: Int = 0
    var storeExecutiveId: Int = 0
    /**
     * Defaults to the session user id in insert mode; setAseUserData replaces it, and
     * saveSubmitTola rejects 0.
     */
    var aseUserId: Int = 0
    /**
     * Set to the session user id in insert mode; createTolaAPICall sends it as the vle user id.
     */
    var createdByUserId: Int = 0
    /**
     * In onCreate this is built from the profile stores of non-admin users and attached to
     * edtStore with a threshold of 1, so suggestions appear after one typed character.
     */
    var storeArrayAdapter: StoreArrayAdapter? = null
    var cityArrayAdapter: CityArrayAdapter? = null
    var stateListAdapter: StateArrayAdapter? = null
    var districtListAdapter: DistrictListAdapter? = null
    var userArrayAdapter: UserArrayAdapter? = null

    //for pincode autocomplete array adapter
    var pinCodeArrayAdapter: PinCodeArrayAdapter? = null

    /**
     * Set in findViews for the chosen language, then overwritten in receiveIntent with the create
     * or update title.
     */
    private lateinit var tvTitle: AppCompatTextView
    var btnSentBack: AppCompatButton? = null

    //region Input fields
    var edtPinCode: AppCompatAutoCompleteTextView? = null
    /**
     * Displays the localized name, while selectedCityId and selectedCityName hold what is actually
     * sent.
     */
    lateinit var edtCityVillage: AppCompatAutoCompleteTextView
    lateinit var edtDistrict: AppCompatAutoCompleteTextView
    lateinit var edtState: AppCompatAutoCompleteTextView
    var edtAddress: AppCompatEditText? = null
    /**
     * Its item clicks must yield StoreData items; setStoreData writes the localized name here.
     */
    lateinit var edtStore: AppCompatAutoCompleteTextView
    /**
     * Its item clicks must yield UserData items; saveSubmitTola requires both this text and
     * aseUserId.
     */
    lateinit var edtASE: AppCompatAutoCompleteTextView
    var edtName: AppCompatEditText? = null
    private var edtMobileNo: AppCompatEditText? = null
    private var edtEmailId: AppCompatEditText? = null
    /**
     * Filled in insert mode with the session user's name, in Hindi when chosen and available.
     */
    lateinit var edtCreatedBy: AppCompatEditText
    /**
     * Shows the picked date in GramHaatApplication.dateFormat; createTolaAPICall parses this text
     * back to build the collection date.
     */
    var tvCollectedDay: AppCompatTextView? = null
    lateinit var edtRemarks: AppCompatEditText
    /**
     * Tapping it starts photo selection, but only when the write, read and camera permission
     * checks all return true.
     */
    var ivImage: CircleImageView? = null

    private var fabAdd: FloatingActionButton? = null
    /**
     * Always shows tolaTransList; each change to that list is followed by setting this view
     * visible when the list is non-empty, hidden when empty.
     */
    var listData: RecyclerView? = null
    lateinit var btnSave: AppCompatButton
    var btnSubmit: AppCompatButton? = null
    var layoutApproveReject: LinearLayout? = null
    private var tvAdd: AppCompatTextView? = null
    //endregion

    //region Label Variables
    private var ivBack: AppCompatImageView? = null

    private var tvCustomerName: AppCompatTextView? = null
    private var tvAddCustomer: AppCompatTextView? = null
    private var tvPinCodeTitle: AppCompatTextView? = null
    private var tvCityVillageTitle: AppCompatTextView? = null
    private var tvDistrictTitle: AppCompatTextView? = null
    private var tvStateTitle: AppCompatTextView? = null
    private var tvAddressTitle: AppCompatTextView? = null
    private var tvProductDetailsTitle: AppCompatTextView? = null
    private var tvSearchInquiry: AppCompatTextView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    private var tvASETitle: AppCompatTextView? = null
    private var tvNameTitle: AppCompatTextView? = null
    private var tvMobileNoTitle: AppCompatTextView? = null
    private var tvEmailIdTitle: AppCompatTextView? = null
    private var tvCreatedByTitle: AppCompatTextView? = null
    private var tvCollectedDayTitle: AppCompatTextView? = null
    private var tvRemarksTitle: AppCompatTextView? = null
    //endregion

    var uploadedDocumentData: DocumentData? = null

    //region layout variable
    private var relASE: RelativeLayout? = null
    private var layoutCreatedBy: LinearLayout? = null
    private var layoutCollectedDay: LinearLayout? = null
    private var cardFooterButtons: CardView? = null
    private var layoutMobileNo: LinearLayout? = null
    private var layoutEmailId: LinearLayout? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchDistrict: AppCompatImageView? = null
    private var ivSearchCityVillage: AppCompatImageView? = null
    private var ivSearchPinCode: AppCompatImageView? = null
    private var ivSearchStore: AppCompatImageView? = null
    private var ivSearchASE: AppCompatImageView? = null

    //endregion

    var isApproverFlow: Boolean = false

    /**
     * Read from the "tolaId" extra in update or view mode and passed to tolaDetailAPICall.
     */
    private var tolaId: Int? = 0
    /**
     * Read from the "position" extra in update or view mode.
     */
    private var position: Int? = 0
    /**
     * A non-null "inquiryId" extra triggers inquiryDetailAPICall as soon as the intent is read.
     */
    var inquiryId: Int? = 0
    /**
     * Path of the file the camera app writes to; it is built from mImageCompressionUtil just
     * before the camera intent is launched.
     */
    private var imageFilePath: String = ""
    /**
     * Trimmed pin code of the last valid selection, or "" once it has been cleared; saveSubmitTola
     * treats "" as no pin code.
     */
    var selectedPinCode: String = ""
    /**
     * Default-language name, kept separately from the edit text, which may show the Hindi name.
     * createTolaAPICall sends this value, not the displayed text.
     */
    var selectedCityName: String = ""
    var selectedStateName: String = ""
    var selectedDistrictName: String = ""
    /**
     * Store id held as a String, with "" meaning no store; it is also passed as "storeId" to the
     * customer and inquiry pick screens.
     */
    var selectedStoreId: String = ""
    var selectedStoreName: String = ""
    var storeManagerName: String = ""
    var storeExecutiveName: String = ""
    /**
     * Default-language ASE name sent to the server; the field may show the Hindi name.
     */
    var aseUserName: String = ""
    /**
     * Session user's trimmed name from insert mode, sent as the vle user name.
     */
    var createdByUserName: String = ""

    /**
     * IO-dispatcher scope with its own Job, used only by optimizeImageBeforeUpload; onDestroy
     * cancels it as well as the MainScope.
     */
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()
    }


    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. The Serializable "data"
     * extra is read with the typed overload on API 33 and later, and with a cast below that.
     * Nothing happens when the result is not OK, carries no intent or has no extra.
     */
    private val startPinCodeListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // Example: on API 33 and later, getSerializableExtra("data", PinCodeData::class.java)
            // returns null instead of throwing if the extra has another type.
            val pinCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", PinCodeData::class.java)
            } else {
                @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as PinCodeData?)
            }
            // Handle the Intent
            //do operations on the received data
            if (pinCode != null) {
                setPinCodeData(pinCode)
            }

        }
    }

    /**
     * Returned CityData goes to setCityData, which also replaces the district and state chosen
     * earlier.
     */
    private val startCityListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val cityData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", CityData::class.java)
            } else {
                @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as CityData?)
            }
            // Handle the Intent
            //do operations on the received data
            if (cityData != null) {
                setCityData(cityData)
            }

        }
    }

    /**
     * Returned StateData goes to setStateData, which changes only the state.
     */
    private val startStateListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val stateData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", StateData::class.java)
            } else {
                @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as StateData?)
            }
            // Handle the Intent
            //do operations on the received data
            if (stateData != null) {
                setStateData(stateData)
            }

        }
    }

    /**
     * Returned StoreData goes to setStoreData; launched from the store search icon when store
     * editing is enabled in onCreate.
     */
    private val startStoreListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val storeData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", StoreData::class.java)
            } else {
                @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as StoreData?)
            }
            // Handle the Intent
            //do operations on the received data
            if (storeData != null) {
                setStoreData(storeData)
            }

        }
    }

    /**
     * Returned UserData goes to setAseUserData; a user without an id or a non-blank name clears
     * the ASE selection.
     */
    private val startUserListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val aseData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", UserData::class.java)
            } else {
                @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as UserData?)
            }
            // Handle the Intent
            //do operations on the received data
            if (aseData != null) {
                setAseUserData(aseData)
            }

        }
    }

    /**
     * The picked image arrives as the intent's data URI. A missing intent or URI ends the handler
     * quietly, and exceptions thrown while starting optimisation are only printed.
     */
    private val startGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data == null || data.data == null) {
                    return@registerForActivityResult
                } else {
                    val selectedImageUri = data.data
                    if (selectedImageUri != null) {
                        try {
                            optimizeImageBeforeUpload(selectedImageUri)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    //region Variable for camera capture
    private var captureFileUri: Uri? = null

    /**
     * Camera capture returns no image data; the photo is read from captureFileUri, which
     * selectPhoto set before launching the camera.
     */
    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (captureFileUri != null) {
                    optimizeImageBeforeUpload(captureFileUri!!)
                }

            }
        }
    //endregion

    //region intent to get data from the choose customer
    private val startCustomerListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                var mode = "insert"
                var position = 0
                val customerData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", TolaDetailData::class.java)
                } else {
                    @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as TolaDetailData?)
                }
                // Handle the Intent
                //do operations on the received data
                if (customerData != null) {
                    // Reading "mode" needs the result extras; results without a "mode" keep the
                    // local default "insert" and go through the duplicate check.
                    if (result.data!!.extras!!.containsKey("mode"))
                        mode = result.data!!.getStringExtra("mode").toString()
                    if (mode.equals("update", ignoreCase = true)) {
                        if (result.data!!.extras!!.containsKey("position")) {
                            position = result.data!!.getIntExtra("position", 0)?.toInt() ?: 0
                            // Removing and then inserting at the same index keeps the list order,
                            // so the edited entry stays where it was; position must be a valid
                            // index.
                            tolaTransList.removeAt(position)
                            tolaTransList.add(position, customerData)
                            if (tolaTransList.isNotEmpty()) {
                                listData!!.visibility = View.VISIBLE
                            } else {
                                listData!!.visibility = View.GONE
                            }
                            tolaDetailDataListAdapter!!.notifyDataSetChanged()
                            return@registerForActivityResult
                        }
                    }
                    // Duplicates are found only when both customerIds are non-null, so entries
                    // without a customerId are always appended.
                    if (tolaTransList.isNotEmpty()) {
                        for (k in tolaTransList.indices) {
                            if (tolaTransList[k].customerId != null && customerData.customerId != null) {
                                if (tolaTransList[k].customerId!! == customerData.customerId!!) {
                                    if (SessionManager.selectedLanguage == resources.getString(R.string.lbl_hi)) {
                                        Toast.showShortToast(mActivity!!, resources.getString(R.string.msg_customer_exist_hindi))
                                    } else {
                                        Toast.showShortToast(mActivity!!, resources.getString(R.string.msg_customer_exist))
                                    }
                                    if (tolaTransList.isNotEmpty()) {
                                        listData!!.visibility = View.VISIBLE
                                    } else {
                                        listData!!.visibility = View.GONE
                                    }
                                    tolaDetailDataListAdapter!!.notifyDataSetChanged()
                                    return@registerForActivityResult
                                }
                            }
                        }
                    }
                    // Reached only when no listed entry shares the customerId; the shared list is
                    // changed first, then the view is refreshed.
                    tolaTransList.add(customerData)
                    if (tolaTransList.isNotEmpty()) {
                        listData!!.visibility = View.VISIBLE
                    } else {
                        listData!!.visibility = View.GONE
                    }
                    tolaDetailDataListAdapter!!.notifyDataSetChanged()

                }

            }
        }
    //endregion

    //region intent to get data from the choose inquiry
    private val startInquiryListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val inquiryData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", InquiryData::class.java)
                } else {
                    @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as InquiryData?)
                }
                if (inquiryData != null) {
                    convertInquiryToTolaData(inquiryData)
                }
            }
        }
    //endregion

    var tolaDetailDataListAdapter: TolaDetailDataListAdapter? = null

    /**
     * The companion object holds a single list shared by every instance of this screen and by any
     * class that refers to it. onCreate clears it, so each new screen starts with no entries.
     */
    companion object {
        var tolaTransList = ArrayList<TolaDetailData>()
    }

    // DatePickerDialog.OnDateSetListener
    private var dateSetListenerCollectionDate =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendarCollectionDate!![Calendar.YEAR] = year
            calendarCollectionDate!![Calendar.MONTH] = monthOfYear
            calendarCollectionDate!![Calendar.DAY_OF_MONTH] = dayOfMonth
            collectionDay = dayOfMonth
            tvCollectedDay!!.text = GramHaatApplication.dateFormat.format(calendarCollectionDate!!.time)
        }

    /**
     * Order matters: the layout must be set before findViews looks up views, and mActivity and
     * utils must exist before findViews and receiveIntent use them. The list is cleared before
     * receiveIntent, and the listeners are wired afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target saved in onSaveInstanceState, so a photo taken before
        // recreation is still found.
        captureFileUri = savedInstanceState?.getParcelable("captureFileUri")
        setContentView(R.layout.activity_create_inquiry)
        mActivity = this
        utils = Utils()

        calendarCollectionDate = Calendar.getInstance()


        findViews()

        // The shared list is emptied before any entry is added in this screen, so entries from an
        // earlier screen do not carry over.
        tolaTransList.clear()
        listData!!.visibility = View.GONE

        // Needs the views from findViews, because it writes the title, store, ASE and created-by
        // fields and may show the Save button.
        receiveIntent()


        ivBack!!.setOnClickListener { finish() }

        ivSearchPinCode!!.setOnClickListener {
            val intent = Intent(mActivity, PinCodeListActivity::class.java)
            startPinCodeListResult.launch(intent)
        }

        // The cast assumes the pin code adapter holds PinCodeData items; a choice here behaves the
        // same as one from the pin code list screen.
        edtPinCode!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val pinCode = parent.getItemAtPosition(position) as PinCodeData
            setPinCodeData(pinCode)

        }

        ivSearchCityVillage!!.setOnClickListener {
            val intent = Intent(mActivity, CityListActivity::class.java)
            startCityListResult.launch(intent)
        }

        edtCityVillage!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val cityData = parent.getItemAtPosition(position) as CityData
            setCityData(cityData)

        }

        ivSearchState!!.setOnClickListener {
            val intent = Intent(mActivity, StateListActivity::class.java)
            startStateListResult.launch(intent)
        }

        edtState!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val stateData = parent.getItemAtPosition(position) as StateData
            setStateData(stateData)

        }

        // Only the autocomplete sets the district; no search icon is wired to a list screen for it
        // in this class.
        edtDistrict!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val districtData = parent.getItemAtPosition(position) as DistrictData
            setDistrictData(districtData)

        }

        edtStore!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData
            setStoreData(storeData)

        }

        // tvAdd is hidden in findViews. Unlike tvAddCustomer, this listener does not check the
        // store before opening the customer list.
        tvAdd!!.setOnClickListener {
            val intent = Intent(mActivity, CustomerListActivity::class.java)
            intent.putExtra("module", "Tola-create")
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            startCustomerListResult.launch(intent)
        }

        // Opens the customer list only when a store is chosen: the store text must be non-empty
        // and both selectedStoreName and selectedStoreId must be non-blank. Otherwise a localized
        // select-store toast is shown.
        tvAddCustomer!!.setOnClickListener {
            if (edtStore!!.text.toString().trim().isEmpty() || selectedStoreName!!.trim { it <= ' ' }.equals("", ignoreCase = true) || selectedStoreId!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))
                }
            } else {
                val intent = Intent(mActivity!!, CustomerListActivity::class.java)
                intent.putExtra("module", "Tola-create")
                intent.putExtra("storeId", selectedStoreId)
                intent.putExtra("storeName", selectedStoreName)
                startCustomerListResult.launch(intent)

            }
        }

        // Opens the picker at the stored date. minDate is set to the current time, so days before
        // today cannot be picked.
        tvCollectedDay!!.setOnClickListener {
            val datePickerDialog = DatePickerDialog(mActivity!!, dateSetListenerCollectionDate,
                    calendarCollectionDate!!.get(Calendar.YEAR),
                    calendarCollectionDate!!.get(Calendar.MONTH),
                    calendarCollectionDate!!.get(Calendar.DAY_OF_MONTH))

            datePickerDialog.datePicker.minDate = Date().time
            datePickerDialog.show()

        }

        ivImage!!.setOnClickListener {
            if (utils!!.checkWritePermission(mActivity)
                    && utils!!.checkReadPermission(mActivity)
                    && utils!!.checkCameraPermission(mActivity)) {
                selectPhoto()
            }
        }

        // true requests save and submit, false requests save only; both go through the same checks
        // in saveSubmitTola.
        btnSubmit!!.setOnClickListener { saveSubmitTola(true) }

        btnSave!!.setOnClickListener { saveSubmitTola(false) }

        // Searching inquiries needs a chosen store and LandingPageActivity.isInquiryList set.
        // Without the flag a no-permission toast is shown instead of opening the list.
        tvSearchInquiry!!.setOnClickListener {
            if (edtStore!!.text.toString().trim().isEmpty() || selectedStoreName!!.trim { it <= ' ' }.equals("", ignoreCase = true) || selectedStoreId!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))
                }
            } else {
                val isInquiryList = LandingPageActivity.isInquiryList
                if (isInquiryList) {
                    val intent = Intent(mActivity!!, InquiryListActivity::class.java)
                    intent.putExtra("module", "Tola-create")
                    intent.putExtra("storeId", selectedStoreId)
                    intent.putExtra("storeName", selectedStoreName)
                    startInquiryListResult.launch(intent)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_view))
                    }
                }
            }
        }


        // With a connection, the pin code, district, city, state, user and processing-fee lookups
        // each start their own request and non-cancellable loader. Without one, only a toast is
        // shown and no lookup data is loaded.
        if (utils!!.isConnectingToInternet(mActivity)) {
            pinCodeListAPICall()
            districtListAPICall()
            cityListAPICall()
            stateListAPICall()
            userListAPICall()

            processingFeesConfigurationAPICall()


            // Admins, and users with no profile stores, get the store list from the server; other
            // users get it built from their profile stores without a request.
            if (SessionManager.isAdmin || LandingPageActivity.profileStoreList.isEmpty()) {
                storeListAPICall()
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // Replaces the shared LandingPageActivity.storeList with a new list, so other
                    // screens reading it see the converted profile stores.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils!!.convertProfileStoreData(mActivity))

                    storeArrayAdapter = StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
                    edtStore!!.setAdapter(storeArrayAdapter)
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()

                    // In update or view mode, with both "position" and "data" extras, this selects
                    // the store whose id equals tolaData.storeId; nothing is selected while
                    // tolaData is still null.
                    if (!module.isNullOrBlank() && (module.equals("Tola-create", ignoreCase = true) || module.equals("Tola-get", ignoreCase = true)) &&
                            !mode.isNullOrBlank() && (mode.equals("update", ignoreCase = true) || mode.equals("view", ignoreCase = true))) {
                        if (intent.extras!!.containsKey("position") && intent.extras!!.containsKey("data")) {
                            if (tolaData != null && tolaData!!.storeId != null) {
                                if (LandingPageActivity.storeList.isNotEmpty()) {
                                    for (i in 0 until LandingPageActivity.storeList.size) {
                                        if (LandingPageActivity.storeList[i].id != null && LandingPageActivity.storeList[i].id == tolaData!!.storeId) {
                                            val storeData = LandingPageActivity.storeList[i]
                                            setStoreData(storeData)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }


        // A non-admin with exactly one profile store that has a non-blank storeId gets a locked
        // store field and a store icon that cannot be clicked. Example: a non-admin with two
        // profile stores falls to the else branch and can search stores.
        if (LandingPageActivity.profileStoreList.isNotEmpty()) {
            if (LandingPageActivity.profileStoreList.size == 1) {
                if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId?.isBlank() == false) {
                    edtStore!!.isEnabled = false
                    ivSearchStore!!.isClickable = false
                } else {
                    edtStore!!.isEnabled = true
                    ivSearchStore!!.isClickable = true
                    ivSearchStore!!.setOnClickListener {
                        val intent = Intent(mActivity, StoreListActivity::class.java)
                        startStoreListResult.launch(intent)
                    }
                }
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                ivSearchStore!!.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                startStoreListResult.launch(intent)
            }
        }

        // The cast assumes the user adapter holds UserData items; the choice goes through
        // setAseUserData.
        edtASE!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val userData = parent.getItemAtPosition(position) as UserData
            setAseUserData(userData)
        }

        ivSearchASE!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            startUserListResult.launch(intent)
        }

    }

	/**
	 * Binds every view, attaches the adapter to tolaTransList, sets all labels for the chosen
	 * language and sets the starting visibility. mActivity must already be set, because the
	 * LinearLayoutManager is built with it.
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
		fabAdd!!.visibility = View.GONE
		// The adapter receives the shared list itself, so later add, remove and replace calls on
		// tolaTransList only need notifyDataSetChanged.
		tolaDetailDataListAdapter = TolaDetailDataListAdapter(
			mActivity, tolaTransList
		)
		listData!!.adapter = tolaDetailDataListAdapter!!

		// Any selectedLanguage other than the Hindi label, including other languages, gets the
		// default labels; a null selectedLanguage throws here.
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

		// Mobile number and email rows are hidden; the ASE row, footer buttons, collection day and
		// created-by rows are shown.
		layoutMobileNo!!.visibility = View.GONE
		layoutEmailId!!.visibility = View.GONE
		relASE!!.visibility = View.VISIBLE
		fabAdd!!.setImageResource(R.mipmap.ic_action_person_add)
		tvAdd!!.visibility = View.GONE
		cardFooterButtons!!.visibility = View.VISIBLE

		// The add-customer link follows LandingPageActivity.isCustomerList, which is read once
		// here and not checked again later.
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

		layoutCollectedDay!!.visibility = View.VISIBLE

		layoutCreatedBy!!.visibility = View.VISIBLE
	}

    /**
     * Reads "module", "mode" and "inquiryId" from the launch intent. Insert mode is tested first,
     * whatever the module, and fills the store, ASE and created-by defaults. Update and view need
     * module "Tola-create" or "Tola-get" plus both "position" and "data" extras, and then load the
     * tola by "tolaId".
     */
    private fun receiveIntent() {
        if ((intent != null) && (intent.extras != null)) {
            if ((intent.extras!!).containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if ((intent.extras!!).containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            if ((intent.extras!!).containsKey("inquiryId")) {
                inquiryId = intent.getIntExtra("inquiryId", 0)
                // The inquiry is loaded whatever the mode; without a connection only a toast is
                // shown and inquiryId keeps its value.
                if (utils.isConnectingToInternet(mActivity)) {
                    inquiryDetailAPICall(inquiryId!!)
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
            if ((!mode.isNullOrBlank()) && (mode.equals("insert", ignoreCase = true))) {
                // Set Screen Title.
                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    tvTitle.text = getString(R.string.lbl_create_tola_hindi)
                } else {
                    tvTitle.text = getString(R.string.lbl_create_tola)
                }
                // Set default Store.
                if ((LandingPageActivity.profileStoreList.isNotEmpty()) && (LandingPageActivity.profileStoreList.size == 1)) {
                    selectedStoreId = if (!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeId!!.trim()
                    } else {
                        ""
                    }
                    selectedStoreName = if (!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeName!!.trim()
                    } else {
                        ""
                    }
                    // Shows the default name first, then replaces it with the Hindi name when
                    // Hindi is selected and that name is non-blank.
                    edtStore.setText(selectedStoreName)
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        if ((LandingPageActivity.profileStoreList[0].storeNameHi != null) && (!LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true))) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                        } else if ((LandingPageActivity.profileStoreList[0].storeName != null) && (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtStore.setText("")
                        }
                    } else {
                        if ((LandingPageActivity.profileStoreList[0].storeName != null) && (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtStore.setText("")
                        }
                    }
                    // A missing manager id is stored as 0 rather than null.
                    storeManagerId = LandingPageActivity.profileStoreList[0].storeManagerId ?: 0
                    storeManagerName = if (!LandingPageActivity.profileStoreList[0].storeManagerName.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeManagerName!!.trim()
                    } else {
                        ""
                    }
                    storeExecutiveId = LandingPageActivity.profileStoreList[0].storeExecutiveId ?: 0
                    storeExecutiveName = if (!LandingPageActivity.profileStoreList[0].storeExecutiveName.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeExecutiveName!!.trim()
                    } else {
                        ""
                    }
                }
                // Set default ASE User.
                aseUserId = SessionManager.id ?: 0
                // The stored ASE name is the trimmed default-language session name; edtASE may
                // show nameHi instead.
                aseUserName = if (!SessionManager.name.isNullOrBlank()) {
                    SessionManager.name!!.trim()
                } else {
                    ""
                }
                edtASE.setText(aseUserName)
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", ignoreCase = true)) {
                        edtASE.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtASE.setText(SessionManager.name)
                    } else {
                        edtASE.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtASE.setText(SessionManager.name)
                    } else {
                        edtASE.setText("")
                    }
                }
                // Set Created By.
                createdByUserId = SessionManager.id ?: 0
                // Created-by defaults to the session user, like the ASE fields just above.
                createdByUserName = if (!SessionManager.name.isNullOrBlank()) {
                    SessionManager.name!!.trim()
                } else {
                    ""
                }
                edtCreatedBy.setText(createdByUserName)
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", ignoreCase = true)) {
                        edtCreatedBy.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtCreatedBy.setText(SessionManager.name)
                    } else {
                        edtCreatedBy.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtCreatedBy.setText(SessionManager.name)
                    } else {
                        edtCreatedBy.setText("")
                    }
                }
                // Show Save Button.
                btnSave.visibility = View.VISIBLE
            } else if ((!module.isNullOrBlank()) && ((module.equals("Tola-create", ignoreCase = true)) || (module.equals("Tola-get", ignoreCase = true)))) {
                // Update and view share loading; only update shows the Save button below, so view
                // mode leaves the screen without that button made visible here.
                if ((!mode.isNullOrBlank()) && ((mode.equals("update", ignoreCase = true)) || (mode.equals("view", ignoreCase = true)))) {
                    if (((intent.extras!!).containsKey("position")) && ((intent.extras!!).containsKey("data"))) {
                        // Set Screen Title.
                        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            tvTitle.text = getString(R.string.lbl_update_tola_hindi)
                        } else {
                            tvTitle.text = getString(R.string.lbl_update_tola)
                        }
                        // Falls back to 0 when the extra is not an Int.
                        position = intent.getIntExtra("position", 0)
                        if ((intent.extras!!).containsKey("tolaId")) {
                            tolaId = intent.getIntExtra("tolaId", 0)
                            // Without a connection the detail request is skipped and only a toast
                            // is shown, so the fields stay empty.
                            if (utils.isConnectingToInternet(mActivity)) {
                                tolaDetailAPICall(tolaId!!)
                            } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
                        if (mode.equals("update", ignoreCase = true)) {
                            // Show Save Button.
                            btnSave.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the camera target so the onCreate restore can find it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("captureFileUri", captureFileUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutines started in this scope and in coroutineScope so none keep running
        // after the activity is gone.
        cancel()
        coroutineScope.cancel()
    }

    /**
     * Validates the tola form with several checks and, if all pass,
     * asks the user to confirm the save or submit
     * @param isSubmit flag to identify if data is to save or save & submit
     */
    fun saveSubmitTola(isSubmit: Boolean) {
        // Without LandingPageActivity.isTolaCreate only the no-permission toast is shown. With it,
        // the checks run in order: uploaded image, name, address, pin code with state and city,
        // store, ASE, collection day set and within 1..28, at least one customer. The first
        // failing check shows its localized toast and returns. Example: everything filled but
        // collectionDay 29 stops at the valid-date toast.
        if (LandingPageActivity.isTolaCreate) {
            // An upload with a blank documentName counts the same as no upload.
            if (uploadedDocumentData == null || uploadedDocumentData!!.documentName!!.trim().equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_upload_tola_image_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_upload_tola_image_english))
                }
                return
            } else if (edtName?.text.toString().trim().equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_name_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_name_english))
                }
                return
            } else if (edtAddress?.text.toString().trim().equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_address_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_address_english))
                }
                return
            } else if (selectedPinCode.trim().equals("", true) || selectedStateId == 0 || selectedCityId == 0) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_pincode_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_pincode_english))
                }
                return
            } else if (edtStore!!.text.toString().trim().isEmpty() || selectedStoreName.trim().equals("", true) || selectedStoreId.trim().equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))
                }
                return
            } else if (edtASE!!.text.toString().trim().isEmpty() || aseUserName.trim().equals("", true) || aseUserId == 0) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_ase_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_ase))
                }
                return
            } else if (collectionDay.toString().trim().equals("", true) || collectionDay.toString().trim().equals("0", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_collection_date_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_collection_date_english))
                }
                return
            } else if (collectionDay !in 1..28) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_valid_collection_date_english))
                }
                return
            } else if (tolaTransList.isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_customer_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_customer))
                }

                return
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform))
            }
            return
        }

        // Reached only after every check passed; the request itself is sent from the dialog's
        // confirm button.
        confirmSaveSubmitDialog(mActivity!!, isSubmit)
    }

    /**
     * The chosen action is found by comparing the item text with these three literals, so the list
     * text and the comparisons must change together.
     */
    private fun selectPhoto() {
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")

        val builder = AlertDialog.Builder(mActivity!!)
        builder.setTitle("Add Photo!")

        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                // A new helper and a new file name are made for each capture, so an earlier photo
                // is not overwritten.
                mImageCompressionUtil = ImageCompressionUtil(mActivity!!)
                mImageCompressionUtil!!.setFilePath(mImageCompressionUtil!!.getFilename(mActivity!!))
                imageFilePath = mImageCompressionUtil!!.getFilePath()
                val imageFile = File(imageFilePath!!)
                // The camera app writes to EXTRA_OUTPUT and returns no bitmap; startCameraResult
                // reads the file through captureFileUri.
                val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera app writes the full-size photo to this provider URI
                captureFileUri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name), imageFile)
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(takePicture)
            } else if (items[item] == "Choose From Library") {
                val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickPhoto.type = "image/*"
                startGalleryResult.launch(Intent.createChooser(pickPhoto, "Select File"))
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * A non-blank pin code fills the city, district and state from the same record; each part
     * whose id is null is cleared to 0 and "". A blank or null pin code clears all four. Example:
     * a pin code with cityId 12 and a null districtId leaves selectedCityId 12 and
     * selectedDistrictId 0 with an empty district field. Stored names stay in the default
     * language, and the fields show the Hindi name when Hindi is selected and available.
     */
    private fun setPinCodeData(pinCode: PinCodeData) {
        if (pinCode.pincode != null && pinCode.pincode!!.isNotBlank() && !pinCode.pincode!!.trim()
                .equals("", true)
        ) {
            selectedPinCode = pinCode.pincode!!.trim()
            edtPinCode!!.setText(selectedPinCode)

            // The default name is written first and, in Hindi, replaced by cityNameHi, falling
            // back to cityName and then to "".
            pinCode.cityId?.let { cityId ->
                selectedCityId = cityId
                if (pinCode.cityName != null && pinCode.cityName!!.isNotBlank() && !pinCode.cityName!!.trim()
                        .equals("", true)
                ) {
                    selectedCityName = pinCode.cityName!!.trim()
                    edtCityVillage!!.setText(selectedCityName)
                } else {
                    selectedCityName = ""
                    edtCityVillage!!.setText(selectedCityName)
                }
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.cityNameHi != null && pinCode.cityNameHi!!.isNotBlank() && !pinCode.cityNameHi!!.trim()
                            .equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityNameHi!!.trim())
                    } else if (pinCode.cityName != null && pinCode.cityName!!.isNotBlank() && !pinCode.cityName!!.trim()
                            .equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityName!!.trim())
                    } else {
                        edtCityVillage!!.setText("")
                    }
                } else {
                    if (pinCode.cityName != null && pinCode.cityName!!.isNotBlank() && !pinCode.cityName!!.trim()
                            .equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityName!!.trim())
                    } else {
                        edtCityVillage!!.setText("")
                    }
                }
            } ?: run {
                selectedCityId = 0
                selectedCityName = ""
                edtCityVillage!!.setText(selectedCityName)
            }

            // The district is handled like the city: the id decides whether it is filled or
            // cleared, and the name shown follows the language.
            pinCode.districtId?.let { districtId ->
                selectedDistrictId = districtId
                if (pinCode.districtName != null && pinCode.districtName!!.isNotBlank() && !pinCode.districtName!!.trim()
                        .equals("", true)
                ) {
                    selectedDistrictName = pinCode.districtName!!.trim()
                    edtDistrict!!.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = ""
                    edtDistrict!!.setText(selectedDistrictName)
                }
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.districtNameHi != null && pinCode.districtNameHi!!.isNotBlank() && !pinCode.districtNameHi!!.trim()
                            .equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtNameHi!!.trim())
                    } else if (pinCode.districtName != null && pinCode.districtName!!.isNotBlank() && !pinCode.districtName!!.trim()
                            .equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                } else {
                    if (pinCode.districtName != null && pinCode.districtName!!.isNotBlank() && !pinCode.districtName!!.trim()
                            .equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } ?: run {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }

            // The state is handled the same way; saveSubmitTola requires the resulting
            // selectedStateId to be non-zero.
            pinCode.stateId?.let { stateId ->
                selectedStateId = stateId
                if (pinCode.stateName != null && pinCode.stateName!!.isNotBlank() && !pinCode.stateName!!.trim()
                        .equals("", true)
                ) {
                    selectedStateName = pinCode.stateName!!.trim()
                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = ""
                    edtState!!.setText(selectedStateName)
                }
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.stateNameHi != null && pinCode.stateNameHi!!.isNotBlank() && !pinCode.stateNameHi!!.trim()
                            .equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateNameHi!!.trim())
                    } else if (pinCode.stateName != null && pinCode.stateName!!.isNotBlank() && !pinCode.stateName!!.trim()
                            .equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                } else {
                    if (pinCode.stateName != null && pinCode.stateName!!.isNotBlank() && !pinCode.stateName!!.trim()
                            .equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } ?: run {
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        } else {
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
        // Focus is cleared in every branch after the fields are rewritten.
        edtPinCode!!.clearFocus()
    }

    /**
     * @desc - Set city data
     */
    private fun setCityData(mCityData: CityData) {
        // A city with an id also replaces the district and state from its record, clearing either
        // one whose id is null; the pin code is left as it was. A city without an id clears the
        // city, district and state. Example: choosing a city after a pin code keeps
        // selectedPinCode but may change the state to the city's state.
        if (mCityData.id != null) {
            selectedCityId = mCityData.id!!

            // Set city name
            "${
                if (mCityData.name != null && !mCityData.name.isNullOrBlank() && mCityData.name?.trim()
                        .toString() != ""
                ) mCityData.name?.trim().toString() else ""
            }".also {
                // Stores the trimmed default-language name. The next block rewrites the field with
                // the Hindi name when Hindi is selected, falling back to the default name and then
                // to "".
                selectedCityName = it
                edtCityVillage.setText(selectedCityName)
            }

            // Show the Hindi name when Hindi is selected, falling back to the default name
            "${
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    if (mCityData.nameHi != null && !mCityData.nameHi.isNullOrBlank() && mCityData.nameHi?.trim()
                            .toString() != ""
                    ) mCityData.nameHi?.trim()
                        .toString() else if (mCityData.name != null && !mCityData.name.isNullOrBlank() && mCityData.name?.trim()
                            .toString() != ""
                    ) mCityData.name?.trim().toString() else ""
                } else {
                    if (mCityData.name != null && !mCityData.name.isNullOrBlank() && mCityData.name?.trim()
                            .toString() != ""
                    ) mCityData.name?.trim().toString() else ""
                }
            }".also {
                edtCityVillage.setText(it)
            }

            // A null districtId clears the district instead of keeping an earlier choice.
            if (mCityData.districtId != null) {
                selectedDistrictId = mCityData.districtId!!
                "${
                    if (mCityData.districtName != null && !mCityData.districtName.isNullOrBlank() && mCityData.districtName?.trim()
                            .toString() != ""
                    ) mCityData.districtName?.trim().toString() else ""
                }".also {
                    selectedDistrictName = it
                    edtDistrict.setText(selectedDistrictName)
                }

                "${
                    if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                        if (mCityData.districtNameHi != null && !mCityData.districtNameHi.isNullOrBlank() && mCityData.districtNameHi?.trim()
                                .toString() != ""
                        ) mCityData.districtNameHi?.trim()
                            .toString() else if (mCityData.districtName != null && !mCityData.districtName.isNullOrBlank() && mCityData.districtName?.trim()
                                .toString() != ""
                        ) mCityData.districtName?.trim()
                            .toString() else ""
                    } else {
                        if (mCityData.districtName != null && !mCityData.districtName.isNullOrBlank() && mCityData.districtName?.trim()
                                .toString() != ""
                        ) mCityData.districtName?.trim()
                            .toString() else ""
                    }
                }".also {
                    edtDistrict.setText(it)
                }
            } else {
                selectedDistrictId = 0
                "".also {
                    selectedDistrictName = it
                    edtDistrict.setText(selectedDistrictName)
                }
            }

            // A null stateId clears the state, which then makes saveSubmitTola reject the form.
            if (mCityData.stateId != null) {
                selectedStateId = mCityData.stateId!!
                "${
                    if (mCityData.stateName != null && !mCityData.stateName.isNullOrBlank() && mCityData.stateName?.trim()
                            .toString() != ""
                    ) mCityData.stateName?.trim().toString() else ""
                }".also {
                    selectedStateName = it
                    edtState.setText(selectedStateName)
                }

                "${
                    if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                        if (mCityData.stateNameHi != null && !mCityData.stateNameHi.isNullOrBlank() && mCityData.stateNameHi?.trim()
                                .toString() != ""
                        ) mCityData.stateNameHi?.trim()
                            .toString() else if (mCityData.stateName != null && !mCityData.stateName.isNullOrBlank() && mCityData.stateName?.trim()
                                .toString() != ""
                        ) mCityData.stateName?.trim()
                            .toString() else ""
                    } else {
                        if (mCityData.stateName != null && !mCityData.stateName.isNullOrBlank() && mCityData.stateName?.trim()
                                .toString() != ""
                        ) mCityData.stateName?.trim()
                            .toString() else ""
                    }
                }".also {
                    edtState.setText(it)
                }
            } else {
                selectedStateId = 0
                "".also {
                    selectedStateName = it
                    edtState.setText(selectedStateName)
                }
            }
        } else {
            selectedCityId = 0
            "".also {
                selectedCityName = it
                edtCityVillage.setText(selectedCityName)
            }
            selectedDistrictId = 0
            "".also {
                selectedDistrictName = it
                edtDistrict.setText(selectedDistrictName)
            }
            selectedStateId = 0
            "".also {
                selectedStateName = it
                edtState.setText(selectedStateName)
            }
        }
    }

    /**
     * Sets the district and its parent state from the district record; the city and pin code are
     * not changed. A district without an id clears the district and the state.
     */
    private fun setDistrictData(districtData: DistrictData) {
        if(districtData.id != null){
            selectedDistrictId = districtData.id!!

            selectedDistrictName = if(districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!.trim().equals("", true)){
                districtData.name!!.trim()
            }else{
                ""
            }
            // The default name goes in first; in Hindi it is replaced by nameHi when that is
            // non-blank.
            edtDistrict!!.setText(selectedDistrictName)

            if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                if(districtData.nameHi != null && !districtData.nameHi.isNullOrBlank() && !districtData.nameHi!!.trim().equals("", true)){
                    edtDistrict!!.setText(districtData.nameHi!!.trim())
                }else{
                    if(districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!.trim().equals("", true)){
                        edtDistrict!!.setText(districtData.name!!.trim())
                    }else{
                        edtDistrict!!.setText("")
                    }
                }
            }else{
                if(districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!.trim().equals("", true)){
                    edtDistrict!!.setText(districtData.name!!.trim())
                }else{
                    edtDistrict!!.setText("")
                }
            }

            // A district without a stateId clears the state choice.
            if(districtData.stateId != null){
                selectedStateId = districtData.stateId!!
                selectedStateName = if(districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!.trim().equals("", true)){
                    districtData.stateName!!.trim()
                }else{
                    ""
                }
                edtState!!.setText(selectedStateName)

                if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                    if(districtData.stateNameHi != null && !districtData.stateNameHi.isNullOrBlank() && !districtData.stateNameHi!!.trim().equals("", true)){
                        edtState!!.setText(districtData.stateNameHi!!.trim())
                    }else{
                        if(districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!.trim().equals("", true)){
                            edtState!!.setText(districtData.stateName!!.trim())
                        }else{
                            edtState!!.setText("")
                        }
                    }
                }else{
                    if(districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!.trim().equals("", true)){
                        edtState!!.setText(districtData.stateName!!.trim())
                    }else{
                        edtState!!.setText("")
                    }
                }
            }else{
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }

        }else{
            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict!!.setText(selectedDistrictName)

            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }

    /**
     * Changes only the state; the city, district and pin code chosen earlier stay as they were.
     */
    private fun setStateData(stateData: StateData) {
        if(stateData.id != null){
            selectedStateId = stateData.id!!
            selectedStateName = if(stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!.trim().equals("", true)){
                stateData.name!!.trim()
            }else{
                ""
            }
            edtState!!.setText(selectedStateName)

            if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                if(stateData.nameHi != null && !stateData.nameHi.isNullOrBlank() && !stateData.nameHi!!.trim().equals("", true)){
                    edtState!!.setText(stateData.nameHi!!.trim())
                }else{
                    if(stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!.trim().equals("", true)){
                        edtState!!.setText(stateData.name!!.trim())
                    }else{
                        edtState!!.setText("")
                    }
                }
            }else{
                if(stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!.trim().equals("", true)){
                    edtState!!.setText(stateData.name!!.trim())
                }else{
                    edtState!!.setText("")
                }
            }
        }else{
            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }

    /**
     * Stores the store's String id and trimmed default name, and shows the Hindi name when Hindi
     * is selected and available. A store without an id clears the store. The store manager and
     * executive fields are not changed here.
     */
    fun setStoreData(storeData: StoreData) {
        if(storeData.id != null){
            selectedStoreId = storeData.id!!
            selectedStoreName = if(storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)){
                storeData.name!!.trim()
            }else{
                ""
            }
            edtStore!!.setText(selectedStoreName)

            if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                if(storeData.nameHi != null && !storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim().equals("", true)){
                    edtStore!!.setText(storeData.nameHi!!.trim())
                }else{
                    if(storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)){
                        edtStore!!.setText(storeData.name!!.trim())
                    }else{
                        edtStore!!.setText("")
                    }
                }
            }else{
                if(storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)){
                    edtStore!!.setText(storeData.name!!.trim())
                }else{
                    edtStore!!.setText("")
                }
            }
        }else{
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }
    }

    // Stores the selected ASE user and shows its name, the Hindi name when Hindi is the selected language.
    fun setAseUserData(userData: UserData) {
        // Both an id and a non-blank name are needed; otherwise the ASE user is cleared. Example:
        // a user whose name is only spaces sets aseUserId to 0 and empties edtASE.
        if (userData.id != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true)) {
            aseUserId = userData.id!!
            aseUserName = if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true))
                userData.name!!.trim() else ""
            edtASE!!.setText(aseUserName)
            val selectedLanguage = SessionManager.getSelectedLanguage()
            if (selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (userData.nameHi != null && !userData.nameHi.isNullOrBlank() && !userData.nameHi!!.trim().equals("", true)) {
                    edtASE!!.setText(userData.nameHi!!.trim())
                } else if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true)) {
                    edtASE!!.setText(userData.name!!.trim())
                } else {
                    edtASE!!.setText("")
                }
            } else {
                if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", true)) {
                    edtASE!!.setText(userData.name!!.trim())
                } else {
                    edtASE!!.setText("")
                }
            }
        } else {
            aseUserId = 0
            aseUserName = ""
            edtASE!!.setText(aseUserName)
        }
        // Focus is cleared in both branches after the text is set.
        edtASE!!.clearFocus()
    }

    /**
     * Converts an inquiry into a tola entry and adds it to the list.
     * - Text fields are trimmed; missing or blank values become empty, missing ids become 0.
     * - Shows a toast instead of adding if an entry with the same customer name and mobile number exists.
     */
    fun convertInquiryToTolaData(inquiryData: InquiryData?) {
            // A null inquiry changes nothing.
            if (inquiryData == null) return

            val tolaDetailData = TolaDetailData().apply {
                // The new entry starts with id 0, tolaId 0 and an empty loanNo; inquiryId keeps
                // the source inquiry's id, or 0 when it is null.
                id = 0
                inquiryId = inquiryData.id ?: 0
                loanNo = ""
                tolaId = 0
                // Image fields drop blank values but are not trimmed, unlike the text fields
                // below.
                imageUploadPath = inquiryData.imageUploadPath?.takeIf { it.isNotBlank() } ?: ""
                imageUploadName = inquiryData.imageUploadName?.takeIf { it.isNotBlank() } ?: ""
                customerName = inquiryData.name?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                customerMobileNo = inquiryData.mobileNo?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                customerEmailId = inquiryData.emailId?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                // Both the permanent and the current address come from the single inquiry address.
                permenantAddress = inquiryData.address?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                currentAddress = inquiryData.address?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                cityId = inquiryData.cityId ?: 0
                cityName = inquiryData.cityName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                stateId = inquiryData.stateId ?: 0
                stateName = inquiryData.stateName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                districtId = inquiryData.districtId ?: 0
                districtName = inquiryData.districtName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                pincode = inquiryData.pincode?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                remark = inquiryData.remark?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                // Created-by and ASE are the session user, not the user who created the inquiry.
                createdBy = SessionManager.id ?: 0
                createdByName = SessionManager.name?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                aseUserId = SessionManager.id ?: 0
                aseUserName = SessionManager.name?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                // The vle user is the inquiry's creator, with 0 and "" when missing.
                vleUserId = inquiryData.createdBy ?: 0
                vleUserName = inquiryData.createdByName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
            }

            // Add tola products
            val tolaProductsList = ArrayList<TolaProductsDetail>()
            // A null or empty product list leaves tolaProductsList empty, so the entry still gets
            // a non-null list.
            inquiryData.inquiryProducts?.takeIf { it.isNotEmpty() }?.forEach { product ->
                TolaProductsDetail().apply {
                    id = 0
                    // Row ids are reset to 0; inquiryProductId is also 0, so no link to the
                    // inquiry product row is kept.
                    inquiryProductId = 0
                    tolaDetailId = 0
                    productId = product.productId?.takeIf { it.isNotBlank() } ?: ""
                    productCode = product.productCode?.takeIf { it.isNotBlank() } ?: ""
                    productName = product.productName?.takeIf { it.isNotBlank() } ?: ""
                    productNameHi = product.productNameHi?.takeIf { it.isNotBlank() } ?: ""
                    productImage = product.productImage?.takeIf { it.isNotBlank() } ?: ""
                    // Missing numeric values become 0.0, so the adapter's totals still work.
                    qty = product.qty ?: 0.0
                    unitId = product.unitId?.takeIf { it.isNotBlank() } ?: ""
                    unitName = product.unitName?.takeIf { it.isNotBlank() } ?: ""
                    rate = product.rate ?: 0.0
                    amount = product.amount ?: 0.0
                    description = product.description?.takeIf { it.isNotBlank() } ?: ""
                    stock = product.stock ?: 0.0
                }.also { tolaProductsList.add(it) }
            }
            tolaDetailData.tolaProductsDetails = tolaProductsList

            // Add to tolaTransList unless the same customer name and mobile number is already listed
            if (tolaTransList.any {
                    // Names and mobile numbers are trimmed and compared without case; an entry
                    // with a blank name or mobile on either side never matches. Example: "ABC "
                    // with mobile "123" matches "abc" with "123", so the toast is shown and
                    // nothing is added.
                    !it.customerName.isNullOrBlank() && !tolaDetailData.customerName.isNullOrBlank() &&
                            !it.customerMobileNo.isNullOrBlank() && !tolaDetailData.customerMobileNo.isNullOrBlank() &&
                            it.customerName!!.trim().lowercase(Locale.ROOT).equals(
                                tolaDetailData.customerName!!.trim().lowercase(Locale.ROOT), ignoreCase = true) &&
                            it.customerMobileNo!!.trim().lowercase(Locale.ROOT).equals(
                                tolaDetailData.customerMobileNo!!.trim().lowercase(Locale.ROOT), ignoreCase = true)
                }) {
                if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_customer_exist_hindi))
                }else{
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_customer_exist))
                }
                // The list is not changed on this path, but visibility and the adapter are
                // refreshed as on the add path.
                listData!!.visibility = if (tolaTransList.isNotEmpty()) View.VISIBLE else View.GONE
                tolaDetailDataListAdapter!!.notifyDataSetChanged()
            } else {
                tolaTransList.add(tolaDetailData)
                listData!!.visibility = if (tolaTransList.isNotEmpty()) View.VISIBLE else View.GONE
                tolaDetailDataListAdapter!!.notifyDataSetChanged()
            }
    }

    /**
     * Requests pin codes with one rule, InActive eq "false", joined with "and". The result and the
     * loader go to PinCodeListCallback together with this activity.
     */
    private fun pinCodeListAPICall() {
        // Each lookup opens its own loader that cannot be cancelled by the user; the callback
        // receives it.
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        val specs = QuerySpecsPojo()
        val rootRules = FilterConditions()
        rootRules.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        rootRules.rules = arrayListOf()

        rootRules.rules!!.add(rule)
        specs.filterConditions = rootRules
        // The specs are turned into JSON text and parsed back into a JsonObject, the type the
        // endpoint takes as its body.
        val jsonString = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        // The token is sent as "Bearer <token>" in the auth argument, as in every request in this
        // class.
        apiService.pinCodeList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(PinCodeListCallback(loader, this))
    }

    /**
     * Sends empty query specs, with no filter, sorting or paging set here.
     */
    private fun districtListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        val jsonString = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        apiService.districtList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(DistrictListCallback(loader, this))
    }

    private fun cityListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        val jsonString = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        apiService.cityList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(CityListCallback(loader, this))
    }

    private fun stateListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        val jsonString = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        apiService.stateList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(StateListCallback(loader, this))
    }

    /**
     * Only called for admins or when there are no profile stores; the result goes to
     * CreateTolaStoreListCallback.
     */
    private fun storeListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        val jsonString = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        apiService.storeList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(CreateTolaStoreListCallback(loader, this))
    }

    /**
     * Uploads one multipart file built by utils.prepareFilePart. The bitmap, already resized by
     * the caller, is passed to CreateTolaUploadDocumentCallback along with the loader.
     */
    private fun uploadDocumentAPICall(mFile: File, bitmap: Bitmap) {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val files = arrayListOf<MultipartBody.Part>()
        files.add(utils!!.prepareFilePart(mFile))

        apiService.uploadDocument(files, "Bearer ${SessionManager.getToken()}")
            .enqueue(CreateTolaUploadDocumentCallback(loader, this, bitmap))
    }

    /**
     * Same InActive eq "false" filter as the pin codes. The first argument is the inverse of
     * SessionManager.isAdmin(), so it is true for non-admins.
     */
    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        val specs = QuerySpecsPojo()
        val rootRules = FilterConditions()
        rootRules.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        rootRules.rules = arrayListOf()

        rootRules.rules!!.add(rule)
        specs.filterConditions = rootRules
        val jsonString = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        apiService.userList(!SessionManager.isAdmin(), jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(CreateTolaUserListCallback(loader, this))
    }

    /**
     * Asks for the single newest processing-fee configuration already in effect. It sorts by
     * EffectiveDate descending, keeps EffectiveDate lte today in api_date_format, and fetches page
     * 1 with limit 1. Example: of two configurations, one effective before today and one after,
     * only the earlier one qualifies and is returned.
     */
    private fun processingFeesConfigurationAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        val specs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "EffectiveDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = 1
        paginationSpecs.limit = 1
        specs.paginationSpecs = paginationSpecs

        val rootRules = FilterConditions()
        rootRules.condition = "and"

        val rule1 = Rule()
        rule1.field = "EffectiveDate"
        rule1.operator = "lte"
        // Today's date comes from the device clock, formatted with
        // GramHaatApplication.api_date_format.
        rule1.value = GramHaatApplication.api_date_format.format(Calendar.getInstance().time)
        rootRules.rules = arrayListOf()

        rootRules.rules!!.add(rule1)
        specs.filterConditions = rootRules
        specs.orderBySpecs.add(orderBySpec)

        val jsonString = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        apiService.processingFeesConfiguration(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(ProcessingFeesConfigurationCallback(loader, this))
    }

    /**
     * Copies every form value into tolaData and sends it to createTola in insert mode, or to
     * updateTola otherwise. isSubmit is passed through to tell save from save and submit. Both
     * paths use CreateTolaCallback with the loader.
     */
    private fun createTolaAPICall(isSubmit: Boolean) {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        // In insert mode a fresh record is built; otherwise the loaded tolaData is updated
        if (mode != null && mode?.isNotBlank()!! && mode.equals("insert", ignoreCase = true)) {
            // Insert mode always starts from a new object with id 0, empty number and creation
            // date, status "00" and an empty status name.
            tolaData = DtTolaDetail()
            tolaData!!.id = 0
            tolaData!!.tolaNo = ""
            tolaData!!.tolaCreationDate = ""
            tolaData!!.status = "00"
            tolaData!!.statusName = ""
        }

        tolaData!!.aseUserId = aseUserId
        tolaData!!.aseUserName = aseUserName

        // The vle fields take the created-by user chosen in receiveIntent.
        tolaData!!.vleUserId = createdByUserId
        tolaData!!.vleUserName = createdByUserName

        tolaData!!.name = edtName!!.text.toString().trim()
        tolaData!!.address = edtAddress!!.text.toString().trim()

        // The stored ids and default-language names are sent, not the localized text shown in the
        // fields.
        tolaData!!.pincode = selectedPinCode
        tolaData!!.cityId = selectedCityId
        tolaData!!.cityName = selectedCityName
        tolaData!!.districtId = selectedDistrictId
        tolaData!!.districtName = selectedDistrictName
        tolaData!!.stateId = selectedStateId
        tolaData!!.stateName = selectedStateName

        tolaData!!.storeId = selectedStoreId
        tolaData!!.storeName = selectedStoreName

        tolaData!!.remark = edtRemarks!!.text.toString().trim()

        // The collection day and date are set only when a day was picked and the label is
        // non-empty. The label is parsed with dateFormat and reformatted with api_date_format, and
        // a null parse gives a null date. Otherwise an existing tolaData keeps its previous
        // values.
        if (collectionDay != 0) {
            if (tvCollectedDay!!.text.toString().trim().isNotEmpty()) {
                tolaData!!.collectionDay = collectionDay
                tolaData!!.collectionDate = if (GramHaatApplication.dateFormat.parse(
                        tvCollectedDay!!.text.toString().trim()
                    ) != null
                ) GramHaatApplication.api_date_format.format(
                    GramHaatApplication.dateFormat.parse(
                        tvCollectedDay!!.text.toString().trim()
                    )!!
                ) else null
            }
        }
        // Any stored upload marks isNewImageUpload true and copies the name and URL, with blank
        // values sent as "".
        if (uploadedDocumentData != null) {
            tolaData!!.isNewImageUpload = true
            tolaData!!.imageUploadName = if ((uploadedDocumentData!!.documentName == null) || uploadedDocumentData!!.documentName!!.isBlank()) "" else uploadedDocumentData!!.documentName!!
            tolaData!!.imageUploadPath = if ((uploadedDocumentData!!.documentURL == null) || uploadedDocumentData!!.documentURL!!.isBlank()) "" else uploadedDocumentData!!.documentURL!!
        }

        // The shared list object itself is assigned, so the JSON below carries the current
        // entries.
        if (tolaTransList.size > 0)
            tolaData!!.tolaDetails = tolaTransList
        else
            tolaData!!.tolaDetails = arrayListOf()

        val jsonString = Gson().toJson(tolaData)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        // The same mode test as above decides the endpoint, so a record built here as new always
        // goes to createTola.
        if (mode != null && mode?.isNotBlank()!! && mode.equals("insert", ignoreCase = true))
            apiService.createTola(isSubmit, jsonObject!!, "Bearer ${SessionManager.getToken()}").enqueue(CreateTolaCallback(loader, this))
        else
            apiService.updateTola(isSubmit, jsonObject!!, "Bearer ${SessionManager.getToken()}").enqueue(CreateTolaCallback(loader, this))
    }

    /**
     * Runs on the IO scope: the image is scaled to at most 1280 by 1280 and written as JPEG. The
     * quality, percentToReduce, thresholdFile and limit values are passed to ImageOptimizer as
     * they are. A null result ends the work without a message. The upload then starts on the UI
     * thread.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizedUri: Uri = ImageOptimizer.optimize(
                context = this@CreateTolaActivity,
                uri = imageUri,
                compressFormat = Bitmap.CompressFormat.JPEG,
                maxWidth = 1280f,
                maxHeight = 1280f,
                shouldResize = true,
                quality = 100,
                percentToReduce = 90,
                thresholdFile = 101,
                limit = 101
            ) ?: return@launch

            // The optimized URI's path is used directly as a file path, so the optimizer must
            // return a file URI.
            val optimizedFile = File(optimizedUri.path!!)
            // Loader dialogs, toasts and the upload request are started on the main thread, which
            // is why execution switches back here.
            mActivity!!.runOnUiThread {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    val bitmap = BitmapFactory.decodeFile(optimizedFile.absolutePath)
                    // Decodes the optimized file and passes a copy resized with a size argument of
                    // 380 to the upload callback, while the full optimized file is what gets
                    // uploaded.
                    uploadDocumentAPICall(optimizedFile, utils!!.getResizedBitmap(bitmap!!, 380))
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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

    /**
     * Loads a saved tola by id with a non-cancellable loader; the response goes to
     * TolaDetailApiCallback together with this activity.
     */
    private fun tolaDetailAPICall(tolaId: Int) {
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)
        val call = RetrofitClient.apiEndPoint.tolaDetail(
            tolaId, "Bearer ${SessionManager.token}"
        )
        call.enqueue(TolaDetailApiCallback(loaderDialog, this))
    }

    /**
     * Reuses the dialog_remove_item layout with the title shown and no outside cancel. The texts
     * depend on submit or save and on the language. Confirm closes the dialog and sends only when
     * connected; the mActivity parameter shadows the field.
     */
    private fun confirmSaveSubmitDialog(mActivity: AppCompatActivity, isSubmit: Boolean) {
        val confirmDialog = Dialog(mActivity)
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setContentView(R.layout.dialog_remove_item)
        confirmDialog.setCancelable(false)
        val tvMessage: TextView = confirmDialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = confirmDialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = confirmDialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = confirmDialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE
        if (isSubmit) {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_submit_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_submit_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_submit_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_submit)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_submit_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_submit)
            }
        } else {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_save_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_save_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_save_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_save)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_save_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_save)
            }
        }
        // The dialog closes before the connectivity check, so an offline confirm shows the toast
        // and the user must press Save or Submit again.
        btnYes.setOnClickListener {
            confirmDialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity)) {
                createTolaAPICall(isSubmit)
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
        btnNo.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    /**
     * Same dialog layout as save and submit; approval true shows the approve texts, false the
     * reject texts. Confirm calls tolaApproveRejectAPICall with the given id only when connected.
     */
    internal fun confirmApproveRejectDialog(
        mActivity: AppCompatActivity, id: Int, approval: Boolean
    ) {
        val confirmDialog = Dialog(mActivity)
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setContentView(R.layout.dialog_remove_item)
        confirmDialog.setCancelable(false)
        val tvMessage: TextView = confirmDialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = confirmDialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = confirmDialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = confirmDialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE
        if (approval) {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_approve_request_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
            }
        } else {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_reject_request_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
            }
        }
        btnYes.setOnClickListener {
            confirmDialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity)) {
                tolaApproveRejectAPICall(id, approval)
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
        btnNo.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    /**
     * Sends the id and the approve flag as separate arguments; the result goes to
     * TolaApproveRejectCallback with the loader.
     */
    private fun tolaApproveRejectAPICall(id: Int, approval: Boolean) {
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)

        val call = RetrofitClient.apiEndPoint.approveRejectTola(
            id, approval, "Bearer ${SessionManager.token}"
        )
        call.enqueue(TolaApproveRejectCallback(loaderDialog, this))
    }

    /**
     * Shows the shared dialog layout with its remarks section visible and localized texts. Confirm
     * requires non-blank remarks and a connection, then sends the trimmed remarks for
     * tolaDetailId.
     */
    fun confirmSentBackDialog(
        mActivity: AppCompatActivity,
        tolaDetailId: Int
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById(R.id.tvCancelDialog) as TextView
        val btnYes = dialog.findViewById(R.id.btnYesCancelDialog) as AppCompatTextView
        val btnNo = dialog.findViewById(R.id.btnNoCancelDialog) as AppCompatTextView
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        val tvLayoutRemarks = dialog.findViewById(R.id.layoutRemarks) as LinearLayout
        val tvRemarksTitle = dialog.findViewById(R.id.tvRemarksTitle) as TextView
        val edtRemarks = dialog.findViewById(R.id.edtRemarks) as EditText

        tvTitle.visibility = View.VISIBLE
        tvLayoutRemarks.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage().equals(
                mActivity.getString(R.string.lbl_hi),
                true
            )
        ) {
            tvRemarksTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_description_hindi)
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back_hindi)
            tvMessage.text =
                GramHaatApplication.resource.getString(R.string.msg_sent_back_confirm_hindi)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back_hindi)
        } else {
            tvRemarksTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_description)
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back)
            tvMessage.text =
                GramHaatApplication.resource.getString(R.string.msg_sent_back_confirm)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back)
        }

        // The dialog is dismissed before the remarks are checked, so blank remarks show the toast
        // and the dialog has to be opened again.
        btnYes.setOnClickListener {
            dialog.dismiss()
            if (edtRemarks.text.toString().trim()
                    .equals("", true)
            ) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.msg_enter_description_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.msg_enter_description))
                }
            } else {
                if (utils!!.isConnectingToInternet(mActivity)) {
                    tolaSentBackAPICall(tolaDetailId, edtRemarks.text.toString().trim())
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Wraps the id and the remarks in DescriptionData, converts it to a JsonObject and sends it;
     * TolaSentBackCallback receives this loader.
     */
    private fun tolaSentBackAPICall(tolaDetailId: Int, remarks: String) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()

        val model = DescriptionData().apply {
            id = tolaDetailId
            description = remarks
        }

        var jsonString = Gson().toJson(model)
        var jsonObject: JsonObject = Gson().fromJson(jsonString, JsonObject::class.java)

        // The session token is sent as a Bearer authorization value; the result is handled
        // asynchronously by TolaSentBackCallback, which receives the loader so it can close it.
        apiInterface.sentBackTola(
            jsonObject,
            auth = "Bearer " + SessionManager.getToken()
        ).enqueue(TolaSentBackCallback(dialog, this))


    }

    //Inquiry Details API
    private fun inquiryDetailAPICall(inquiryId: Int) {
        // Started from receiveIntent when an "inquiryId" extra exists; InquiryDetailCallback
        // receives the loader and this activity.
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        apiInterface.inquiryDetail(
            inquiryId,
            auth = "Bearer " + SessionManager.getToken()
        ).enqueue(InquiryDetailCallback(dialog, this))
    }

    /**
     * Inner class, so rows can use the activity's utils, launchers, selected store and list view.
     * Each row shows the customer name, mobile number, total amount, image and status, with edit,
     * delete and view actions. It reads the list passed in, which findViews sets to tolaTransList.
     */
    inner class TolaDetailDataListAdapter(
        private var context: AppCompatActivity,
        var tolaProductList: ArrayList<TolaDetailData>?
    ) :
        RecyclerView.Adapter<TolaDetailDataListAdapter.MyViewHolder>() {

        private var tolaList: ArrayList<TolaDetailData>? = tolaProductList


        /**
         * Uses the inquiry_list_item row layout; tvTolaNo is bound to that layout's tvInquiryNo
         * view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item, parent, false
            )

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows.
            return tolaProductList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // In Hindi the row shows customerNameHi when it is non-blank, otherwise the trimmed
            // customerName, otherwise "".
            val data = tolaProductList!![position]
            //Account Holder Name
            if (SessionManager.getSelectedLanguage() ==
                GramHaatApplication.resource.getString(R.string.lbl_hi)
            ) {
                if (data.customerNameHi == null || data.customerNameHi.toString().trim()
                        .equals("", true)
                ) {
                    //Others (Name will be empty)
                    if (data.customerName != null && !data.customerName!!.isBlank()) {
                        holder.tvName.text = data.customerName!!.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                } else {
                    holder.tvName.text = data.customerNameHi.toString().trim()
                }
            } else {
                if (data.customerName != null) {
                    if (data.customerName != null && !data.customerName!!.isBlank()) {
                        holder.tvName.text = data.customerName!!.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                } else {
                    //Others (Name will be empty)
                    holder.tvName.text = ""
                }
            }
            ///////////Total Amount////////////

            if (data.tolaProductsDetails != null) {
                // The total comes from utils.getTotalAmount over the entry's products, formatted
                // to two decimals with a rupee sign. An entry without products shows "₹ 0" without
                // decimals.
                holder.tvAmount.text = "\u20B9 ${
                    String.format(
                        "%.2f",
                        utils!!.getTotalAmount(data.tolaProductsDetails!!)
                    )
                }"
            } else {
                holder.tvAmount.text = "\u20B9 ${
                    0
                }"
            }

            //Customer Mobile Number
            if (data.customerMobileNo != null && !data.customerMobileNo.isNullOrBlank()) {
                // This view shows the customer's mobile number, trimmed.
                holder.tvTolaNo.text = data.customerMobileNo!!.trim()
            } else {
                holder.tvTolaNo.text = ""
            }


            //Media Image
            if (data.imageUploadPath != null && !data.imageUploadPath.isNullOrBlank()) {
                // A leading "~/" marker is removed and the session base URL is put in front.
                // Example: "~/img/a.jpg" loads SessionManager.getUrl() + "img/a.jpg". The avatar
                // is shown while loading, on error and when there is no path.
                var imageName: String = data.imageUploadPath.toString().trim()
                if (data.imageUploadPath.toString().contains("~/")) {
                    imageName = data.imageUploadPath!!.replace("~/", "")
                }
                Picasso.get().load(SessionManager.getUrl() + imageName)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            //Set Status
            if (data.status != null && !data.status.isNullOrBlank()) {
                // The colour is set only when a status exists, so a recycled row without one keeps
                // its earlier colour.
                holder.tvStatus.setTextColor(
                    mActivity!!.getColor(
                        utils!!.getStatusColor(
                            data.status!!.trim()
                        )
                    )
                )
            }
            // The status text is " - " followed by otherStatusName, or "" when there is none.
            if (data.otherStatusName != null && !data.otherStatusName.isNullOrBlank()) {
                holder.tvStatus.text = " - " + data.otherStatusName!!.trim()
            } else {
                holder.tvStatus.text = ""
            }

            // Opens the customer detail screen in update mode with this row's position. Its result
            // returns through startCustomerListResult, which replaces the entry at that position.
            // The position is the one captured when the row was bound.
            holder.ivEdit.setOnClickListener {
                val intent =
                    Intent(context, TolaCustomerDetailActivity::class.java).apply {
                        putExtra("data", data as Serializable)
                        putExtra("itemId", data.id!!)
                        putExtra("position", position)
                        putExtra("mode", "update")
                        putExtra("module", "Tola-create")
                        putExtra("storeId",selectedStoreId)
                        putExtra("storeName",selectedStoreName)

                    }
                startCustomerListResult.launch(intent)
            }
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context, position)
            }
            // View mode is started with plain startActivity, so no result comes back and the list
            // is not changed.
            holder.layoutMain.setOnClickListener {
                val intent =
                    Intent(context, TolaCustomerDetailActivity::class.java).apply {
                        putExtra("data", data as Serializable)
                        putExtra("itemId", data.id!!)
                        putExtra("position", position)
                        putExtra("mode", "view")
                        putExtra("module", "Tola-create")
                    }
                context.startActivity(intent)
            }

            ///Visibility Of View Icons
            holder.tvTolaNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE

        }


        // Asks for confirmation before removing the entry at the given position
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            dialog.setCancelable(false)

            val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val tvYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val tvNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE

            if (SessionManager.getSelectedLanguage()
                    .equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)
            ) {

                tvTitle.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_hindi)
                tvMessage.text = GramHaatApplication.getResource()
                    .getString(R.string.msg_delete_customer_confirm_hindi)
                tvNo.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_cancel_hindi)
                tvYes.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_english)
                tvMessage.text = GramHaatApplication.getResource()
                    .getString(R.string.msg_delete_customer_confirm)

                tvNo.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_cancel)
                tvYes.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_english)
            }

            tvYes.setOnClickListener {
                dialog.dismiss()
                // Removes from the shared list that the adapter reads, so notifyDataSetChanged
                // below refreshes the rows and their positions.
                tolaTransList.removeAt(position)
                if (tolaTransList.isNotEmpty()) {
                    listData!!.visibility = View.VISIBLE
                } else {
                    listData!!.visibility = View.GONE
                }
                notifyDataSetChanged()
            }

            tvNo.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }

        /**
         * Looks up each row view once; tvTolaNo refers to the layout's tvInquiryNo view, and
         * layoutMain opens the view-mode detail.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvTolaNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(R.id.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(R.id.ivDelete)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)

        }

    }

}
