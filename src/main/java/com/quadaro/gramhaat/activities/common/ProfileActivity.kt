/*
 * Shows the signed-in user's profile and, in insert or update mode, lets the user edit it.
 * onCreate binds the views, reads the launch mode, wires the pickers and, when online, starts
 * seven list and detail requests whose callbacks are handed this activity. The selected* id and
 * name pairs hold the current pin code, city, district, state, role and manager choices. The
 * set*Data methods keep those pairs and the visible text in step: a pin code fills city, district
 * and state, a city fills district and state, and a district fills state. A photo from the camera
 * or gallery is shrunk by ImageOptimizer inside coroutineScope and then uploaded as one multipart
 * part, and processStoreData copies session fields into the form and fills the store list that is
 * shared with LandingPageActivity.
 */
package com.quadaro.gramhaat.activities.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CityArrayAdapter
import com.quadaro.gramhaat.activities.adapter.DistrictListAdapter
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StateArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreListAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * Implements CoroutineScope by handing back mainScope's context, so a coroutine launched on the
 * activity itself runs on mainScope and is cancelled with it in onDestroy.
 */
class ProfileActivity : AppCompatActivity(),CoroutineScope {

    /**
     * MainScope pairs a SupervisorJob with the main dispatcher, so one failed child does not
     * cancel its siblings.
     */
    private val mainScope : CoroutineScope = MainScope()

    /**
     * Defaults to "insert". If the intent has extras but no "mode" key, the editable branch of
     * receiveIntent is taken. If the intent has no extras at all, neither branch runs.
     */
    internal var mode: String? = "insert"
    /**
     * Set on each "Take Photo" choice to the path from ImageCompressionUtil.getFilename. The
     * camera writes to this file through captureFileUri.
     */
    private var imageFilePath: String = ""
    internal lateinit var ivImage: CircleImageView
    /**
     * Content Uri for the camera's output file. It stays null until "Take Photo" has been chosen
     * in this instance, and startCameraResult does nothing while it is null.
     */
    private var captureFileUri: Uri? = null

    /**
     * Recreated on every "Take Photo" choice and used here only to obtain a target file path.
     */
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    /**
     * Assigned to this at the start of onCreate. findViews needs it already set, because it builds
     * the LinearLayoutManager with it.
     */
    internal lateinit var mActivity: ProfileActivity

    private lateinit var ivBack : AppCompatImageView
    private lateinit var tvTitle : AppCompatTextView

    lateinit var layoutParent : LinearLayout
    private lateinit var scrollView : NestedScrollView

    private lateinit var tvNameTitle : AppCompatTextView
    private lateinit var tvNameHindiTitle : AppCompatTextView
    private lateinit var edtName : AppCompatEditText
    private lateinit var edtHindiName : AppCompatEditText
    private lateinit var tvMobileNoTitle : AppCompatTextView
    private lateinit var edtMobileNo : AppCompatEditText
    private lateinit var tvEmailIdTitle : AppCompatTextView
    private lateinit var edtEmailId : AppCompatEditText
    private lateinit var tvAddressTitle : AppCompatTextView
    internal lateinit var edtAddress : AppCompatEditText

    private lateinit var ivSearchCityVillage : AppCompatImageView
    private lateinit var tvCityVillageTitle : AppCompatTextView
    internal lateinit var edtCityVillage : AppCompatAutoCompleteTextView
    private lateinit var ivSearchState : AppCompatImageView
    private lateinit var tvStateTitle : AppCompatTextView
    internal lateinit var edtState : AppCompatAutoCompleteTextView
    private lateinit var ivSearchDistrict : AppCompatImageView
    private lateinit var tvDistrictTitle : AppCompatTextView
    internal lateinit var edtDistrict : AppCompatAutoCompleteTextView

    private lateinit var ivSearchPinCode : AppCompatImageView
    private lateinit var tvPinCodeTitle : AppCompatTextView
    internal lateinit var edtPinCode: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole : AppCompatImageView
    private lateinit var tvRoleTitle : AppCompatTextView
    internal lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchManager : AppCompatImageView
    private lateinit var tvManagerTitle : AppCompatTextView
    internal lateinit var edtManager: AppCompatAutoCompleteTextView
    private lateinit var cbIsActive : AppCompatCheckBox

    private lateinit var cbIsAdmin : AppCompatCheckBox

    private lateinit var layoutStore: LinearLayout
    private lateinit var tvProductDetailsTitle : AppCompatTextView
    private lateinit var listData : RecyclerView
    private lateinit var btnUpdateProfile : AppCompatButton

    /**
     * An id of 0 means nothing is chosen. Each set*Data method falls back to 0 when its input has
     * no id, and selectedRoleId also decides whether userListAPICall adds a RoleId filter.
     */
    internal var selectedCityId: Int = 0
    internal var selectedStateId: Int = 0
    internal var selectedDistrictId: Int = 0
    internal var selectedRoleId: Int = 0
    internal var selectedManagerId: Int = 0

    /**
     * These always hold the trimmed English name, or "", even when the matching field shows the
     * Hindi name.
     */
    internal var selectedPinCode = ""
    internal var selectedCityName = ""
    internal var selectedStateName = ""
    internal var selectedDistrictName = ""
    internal var selectedRoleName = ""
    internal var selectedManagerName = ""

    internal lateinit var utils: Utils

    /**
     * Backs the store RecyclerView. processStoreData replaces this reference instead of filling
     * it, which is why it also builds a new adapter.
     */
    private var storeDataList = ArrayList<StoreData>()

    /**
     * These are lateinit. Reading one before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var pinCodeArrayAdapter: PinCodeArrayAdapter
    internal lateinit var cityArrayAdapter: CityArrayAdapter
    internal lateinit var stateListAdapter: StateArrayAdapter
    internal lateinit var districtListAdapter: DistrictListAdapter
    internal lateinit var roleArrayAdapter: RoleArrayAdapter
    internal lateinit var managerArrayAdapter: UserArrayAdapter
    /**
     * Created in findViews over the then-empty storeDataList, and replaced in processStoreData
     * once stores are known.
     */
    private lateinit var storeListAdapter: StoreListAdapter

    /**
     * optimizeImageBeforeUpload launches on this scope, not on mainScope; onDestroy cancels both.
     */
    private val coroutineScope = ProfileActivityCoroutineScope()

    internal lateinit var uploadedDocumentData: DocumentData

    internal lateinit var userData: UserData

    /**
     * Every read goes through mainScope, so cancelling mainScope also cancels anything launched
     * through this property.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be inflated first, because findViews looks every view up in it.
        setContentView(R.layout.activity_profile)

        mActivity = this

        // Utils must exist before the connectivity check below and before any click on ivImage,
        // whose listener calls its permission checks.
        utils = Utils()

        findViews()

        // The store list starts empty and hidden. processStoreData shows it only when at least one
        // store is found.
        storeDataList.clear()
        listData.isVisible = false

        // Runs after findViews, so in insert, update or view mode the title and button text it
        // sets replace the labels findViews wrote.
        receiveIntent()

        ivBack.setOnClickListener {
            finish()
        }

        // The picker's result comes back through startPinCodeListResult, which passes a returned
        // PinCodeData to setPinCodeData.
        ivSearchPinCode.setOnClickListener {
            val intent = Intent(mActivity, PinCodeListActivity::class.java)
            startPinCodeListResult.launch(intent)
        }
        edtPinCode.setOnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            // The cast throws ClassCastException if the drop-down adapter yields anything but a
            // PinCodeData. The same holds for each drop-down cast below.
            val pinCodeData = obj as PinCodeData
            setPinCodeData(pinCodeData)
        }

        ivSearchCityVillage.setOnClickListener {
            // A returned CityData is applied by startCityListResult through setCityData.
            val intent = Intent(mActivity, CityListActivity::class.java)
            startCityListResult.launch(intent)
        }
        edtCityVillage.setOnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            val cityData = obj as CityData
            setCityData(cityData)
        }

        ivSearchState.setOnClickListener {
            // A returned StateData is applied by startStateListResult through setStateData.
            val intent = Intent(mActivity, StateListActivity::class.java)
            startStateListResult.launch(intent)
        }
        edtState.setOnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            val stateData = obj as StateData
            setStateData(stateData)
        }

        edtDistrict.setOnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            val districtData = obj as DistrictData
            // District picks from the drop-down go through setDistrictData, which also fills the
            // state but leaves city and pin code as they are.
            setDistrictData(districtData)
        }

        ivSearchRole.setOnClickListener {

        }
        edtRole.setOnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            val roleData = obj as RoleData
            // Picking a role only updates the role field. The manager list is not requested again
            // with the new RoleId filter.
            setRoleData(roleData)
        }

        ivSearchManager.setOnClickListener {

        }
        edtManager.setOnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            val managerData = obj as UserData
            setManagerData(managerData)
        }

        // All seven requests are enqueued together, each with its own loader dialog, so their
        // callbacks may arrive in any order. When this runs, selectedRoleId is still 0, so
        // userListAPICall sends no RoleId filter.
        if (utils.isConnectingToInternet(mActivity)) {
            pinCodeListAPICall()
            districtListAPICall()
            cityListAPICall()
            stateListAPICall()
            userListAPICall()
            roleListAPICall()
            userDetailAPICall()
        } else {
            // Offline, no request is made, so the form stays empty and only a toast appears. Hindi
            // is chosen when selectedLanguage equals the lbl_hi string.
            val checkLanguage = (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
            if (checkLanguage) {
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

    /**
     * Binds every view, attaches the store RecyclerView with an initial adapter, and writes all
     * labels in Hindi or English.
     */
    private fun findViews(){
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)

        layoutParent = findViewById(R.id.layoutParent)
        ivImage = findViewById(R.id.ivImage)

        tvNameTitle = findViewById(R.id.tvNameTitle)
        edtName = findViewById(R.id.edtName)
        tvNameHindiTitle = findViewById(R.id.tvNameHindiTitle)
        edtHindiName = findViewById(R.id.edtHindiName)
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
        ivSearchRole = findViewById(R.id.ivSearchRole)
        tvRoleTitle = findViewById(R.id.tvRoleTitle)
        edtRole = findViewById(R.id.edtRole)
        ivSearchManager = findViewById(R.id.ivSearchManager)
        tvManagerTitle = findViewById(R.id.tvManagerTitle)
        edtManager = findViewById(R.id.edtManager)

        cbIsActive = findViewById(R.id.cbIsActive)

        cbIsAdmin = findViewById(R.id.cbIsAdmin)


        layoutStore = findViewById(R.id.layoutStore)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)

        scrollView = findViewById(R.id.scrollView)

        btnUpdateProfile = findViewById(R.id.btnUpdateProfile)

        // The adapter is attached now, over an empty list, so the RecyclerView already has one
        // before any store data arrives.
        listData.layoutManager = LinearLayoutManager(mActivity)
        listData.itemAnimator = DefaultItemAnimator()
        storeListAdapter = StoreListAdapter(storeDataList)
        listData.adapter = storeListAdapter

        // Precondition: SessionManager.selectedLanguage must be non-null here, or the !! throws.
        // onCreate's own offline check compares without !!.
        val checkLanguage = (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi))
        if (checkLanguage) {
            tvTitle.text = getString(R.string.lbl_view_profile_hindi)
            tvNameTitle.text = getString(R.string.lbl_name_hindi)
            tvNameHindiTitle.text = getString(R.string.lbl_name_input_hindi)
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number_hindi)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id_hindi)
            tvAddressTitle.text = getString(R.string.lbl_address_hindi)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle.text = getString(R.string.lbl_district_hindi)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvManagerTitle.text = getString(R.string.lbl_manager_hindi)
            cbIsAdmin.text = getString(R.string.lbl_is_admin_hindi)
            cbIsActive.text = getString(R.string.lbl_is_active_hindi)
            tvProductDetailsTitle.text = getString(R.string.lbl_store_details_hindi)
            btnUpdateProfile.text = getString(R.string.lbl_update_profile_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_view_profile)
            tvNameTitle.text = getString(R.string.lbl_name)
            tvNameHindiTitle.text = getString(R.string.lbl_name_input_hindi_hindi)
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id)
            tvAddressTitle.text = getString(R.string.lbl_address)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_english)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvDistrictTitle.text = getString(R.string.lbl_district_english)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvManagerTitle.text = getString(R.string.lbl_manager)
            cbIsAdmin.text = getString(R.string.lbl_is_admin)
            cbIsActive.text = getString(R.string.lbl_is_active)
            tvProductDetailsTitle.text = getString(R.string.lbl_store_details)
            btnUpdateProfile.text = getString(R.string.lbl_update_profile)
        }
    }

    /**
     * Picks the screen's behaviour from the "mode" extra. For example, "UPDATE" matches ignoring
     * case and makes the form editable, "view" makes it read-only, and any other value such as
     * "edit" runs neither branch, leaving widgets as inflated and labels as findViews set them.
     */
    private fun receiveIntent(){
        if(intent != null && intent.extras!=null) {
            // If the key is present with a null value, getStringExtra returns null, mode becomes
            // null, and neither branch below runs.
            if ((intent.extras!!.containsKey("mode"))) {
                mode = intent.getStringExtra("mode")
            }

            // The isNotBlank check is redundant next to the equals tests, but it keeps a null or
            // blank mode out of both branches.
            if (mode?.isNotBlank() == true && ((mode?.equals("insert", ignoreCase = true) == true) || (mode?.equals("update", ignoreCase = true) == true))) {
                val checkLanguage = (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi))
                if (checkLanguage) {
                    tvTitle.text = this.getString(R.string.lbl_update_profile_hindi)
                    btnUpdateProfile.text = this.getString(R.string.lbl_update_profile_hindi)
                } else {
                    tvTitle.text = this.getString(R.string.lbl_update_profile)
                    btnUpdateProfile.text = this.getString(R.string.lbl_update_profile)
                }

                // The photo picker can be reached only in insert or update mode, and only when the
                // write, read and camera permission checks in Utils all return true.
                ivImage.setOnClickListener {
                    if (utils.checkWritePermission(mActivity)) {
                        if (utils.checkReadPermission(mActivity)) {
                            if (utils.checkCameraPermission(mActivity)) {
                                selectPhoto()
                            }
                        }
                    }
                }

                // City, state and district text fields and their search icons are not toggled in
                // either branch, so they keep whatever state the layout gives them.
                btnUpdateProfile.visibility = View.VISIBLE

                edtName.isEnabled = true
                edtHindiName.isEnabled = true
                edtMobileNo.isEnabled = true
                edtEmailId.isEnabled = true
                edtAddress.isEnabled = true
                edtPinCode.isEnabled = true
                ivSearchPinCode.isEnabled = true
                ivSearchPinCode.visibility = View.VISIBLE
                ivSearchRole.isEnabled = true
                ivSearchRole.visibility = View.VISIBLE
                edtRole.isEnabled = true
                ivSearchManager.isEnabled = true
                ivSearchManager.visibility = View.VISIBLE
                edtManager.isEnabled = true
                cbIsActive.isClickable = true
                cbIsAdmin.isClickable = true
            } else if (mode?.isNotBlank() == true && mode?.equals("view", ignoreCase = true) == true) {
                // View mode only changes the title. btnUpdateProfile keeps the label findViews
                // gave it, but it is hidden below.
                val checkLanguage = (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi))
                if (checkLanguage) {
                    tvTitle.text = this.getString(R.string.lbl_view_profile_hindi)
                } else {
                    tvTitle.text = this.getString(R.string.lbl_view_profile)
                }

                edtName.isEnabled = false
                edtHindiName.isEnabled = false
                edtMobileNo.isEnabled = false
                edtEmailId.isEnabled = false
                edtAddress.isEnabled = false
                edtPinCode.isEnabled = false
                ivSearchPinCode.isEnabled = false
                ivSearchPinCode.visibility = View.GONE
                ivSearchRole.isEnabled = false
                ivSearchRole.visibility = View.GONE
                edtRole.isEnabled = false
                ivSearchManager.isEnabled = false
                ivSearchManager.visibility = View.GONE
                edtManager.isEnabled = false
                cbIsActive.isClickable = false
                cbIsAdmin.isClickable = false

                // Hiding the button means there is no update action in view mode.
                btnUpdateProfile.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both scopes stops an image optimization still running in coroutineScope, so
        // it cannot post work after the activity is gone.
        mainScope.cancel()
        coroutineScope.coroutineContext.cancel()
    }

    /**
     * The tapped option is matched by its label text. Changing a label in options means changing
     * the matching comparison too.
     */
    private fun selectPhoto() {
        val options = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Add Photo!")
        builder.setItems(options) { dialog, which ->
            if (options[which] == "Take Photo") {
                mImageCompressionUtil = ImageCompressionUtil(mActivity)
                // getFilename supplies the target path, which is copied into imageFilePath and
                // then wrapped in a File for FileProvider.
                mImageCompressionUtil!!.filePath = mImageCompressionUtil!!.getFilename(mActivity)
                imageFilePath = mImageCompressionUtil!!.filePath
                val imagesFolder = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus the app_provider_name string.
                // FileProvider.getUriForFile throws IllegalArgumentException if no provider with
                // that authority is declared or if the path is outside its configured paths.
                captureFileUri =  FileProvider.getUriForFile(applicationContext,applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),imagesFolder)
                // With EXTRA_OUTPUT the camera writes the full image to captureFileUri.
                // startCameraResult reads that field, not the result intent's data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(intent)
            } else if (options[which] == "Choose From Library") {
                val galleryIntent =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                galleryIntent.type = "image/*"
                // The chooser lets the user pick which gallery app handles the pick. Its result
                // arrives in startGalleryResult.
                startGalleryResult.launch(Intent.createChooser(galleryIntent, "Select File"))
            } else if (options[which] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Cascades a pin code into city, district and state. A blank pincode clears all four pairs.
     * For each of the three, a null id clears its pair and field even when a name is present. For
     * example, cityId 12, cityName " Rampur " and no Hindi name in Hindi mode give selectedCityId
     * 12, selectedCityName "Rampur" and the field text "Rampur".
     */
    private fun setPinCodeData(pinCodeData: PinCodeData){
        if (!pinCodeData.pincode.isNullOrBlank()) {
            selectedPinCode = pinCodeData.pincode!!.trim()
            edtPinCode.setText(selectedPinCode)

            if (pinCodeData.cityId != null) {
                selectedCityId = pinCodeData.cityId!!

                if (!pinCodeData.cityName.isNullOrBlank()) {
                    selectedCityName = pinCodeData.cityName!!.trim()
                    // This text is overwritten straight away by the language-dependent setText
                    // below. Only the stored English name is final here.
                    edtCityVillage.setText(selectedCityName)
                } else {
                    selectedCityName = ""
                    edtCityVillage.setText(selectedCityName)
                }

                // When the language is Hindi and a non-blank Hindi name exists, the field shows
                // it, while selectedCityName keeps the English name. The same pattern repeats for
                // district and state.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !pinCodeData.cityNameHi.isNullOrBlank()) {
                    edtCityVillage.setText(pinCodeData.cityNameHi!!.trim())
                } else {
                    edtCityVillage.setText(if (!pinCodeData.cityName.isNullOrBlank()) pinCodeData.cityName!!.trim() else "")
                }
            } else {
                selectedCityId = 0
                selectedCityName = ""
                edtCityVillage.setText(selectedCityName)
            }

            if (pinCodeData.districtId != null) {
                selectedDistrictId = pinCodeData.districtId!!

                if (!pinCodeData.districtName.isNullOrBlank()) {
                    selectedDistrictName = pinCodeData.districtName!!.trim()
                    edtDistrict.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = ""
                    edtDistrict.setText(selectedDistrictName)
                }

                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !pinCodeData.districtNameHi.isNullOrBlank()) {
                    edtDistrict.setText(pinCodeData.districtNameHi!!.trim())
                } else {
                    edtDistrict.setText(if (!pinCodeData.districtName.isNullOrBlank()) pinCodeData.districtName!!.trim() else "")
                }
            } else {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict.setText(selectedDistrictName)
            }

            if (pinCodeData.stateId != null) {
                selectedStateId = pinCodeData.stateId!!

                if (!pinCodeData.stateName.isNullOrBlank()) {
                    selectedStateName = pinCodeData.stateName!!.trim()
                    edtState.setText(selectedStateName)
                } else {
                    selectedStateName = ""
                    edtState.setText(selectedStateName)
                }

                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !pinCodeData.stateNameHi.isNullOrBlank()) {
                    edtState.setText(pinCodeData.stateNameHi!!.trim())
                } else {
                    edtState.setText(if (!pinCodeData.stateName.isNullOrBlank()) pinCodeData.stateName!!.trim() else "")
                }
            } else {
                selectedStateId = 0
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }
        } else {
            // A blank pin code wipes the city, district and state too, so no stale place stays
            // paired with an empty pin code.
            selectedPinCode = ""
            edtPinCode.setText(selectedPinCode)

            selectedCityId = 0
            selectedCityName = ""
            edtCityVillage.setText(selectedCityName)

            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict.setText(selectedDistrictName)


            selectedStateId = 0
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
    }

    /**
     * Same rule as setPinCodeData, one level down: a city fills district and state and leaves the
     * pin code untouched. A null city id clears city, district and state, even if district and
     * state data are present.
     */
    private fun setCityData(cityData: CityData) {
        if (cityData.id != null) {
            selectedCityId = cityData.id!!

            if (!cityData.name.isNullOrBlank()) {
                selectedCityName = cityData.name!!.trim()
                edtCityVillage.setText(selectedCityName)
            } else {
                selectedCityName = ""
                edtCityVillage.setText(selectedCityName)
            }

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !cityData.nameHi.isNullOrBlank()) {
                edtCityVillage.setText(cityData.nameHi!!.trim())
            } else {
                edtCityVillage.setText(if (!cityData.name.isNullOrBlank()) cityData.name!!.trim() else "")
            }

            if (cityData.districtId != null) {
                selectedDistrictId = cityData.districtId!!

                if (!cityData.districtName.isNullOrBlank()) {
                    selectedDistrictName = cityData.districtName!!.trim()
                    edtDistrict.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = ""
                    edtDistrict.setText(selectedDistrictName)
                }

                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !cityData.districtNameHi.isNullOrBlank()) {
                    edtDistrict.setText(cityData.districtNameHi!!.trim())
                } else {
                    edtDistrict.setText(if (!cityData.districtName.isNullOrBlank()) cityData.districtName!!.trim() else "")
                }
            } else {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict.setText(selectedDistrictName)
            }

            if (cityData.stateId != null) {
                selectedStateId = cityData.stateId!!

                if (!cityData.stateName.isNullOrBlank()) {
                    selectedStateName = cityData.stateName!!.trim()
                    edtState.setText(selectedStateName)
                } else {
                    selectedStateName = ""
                    edtState.setText(selectedStateName)
                }

                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !cityData.stateNameHi.isNullOrBlank()) {
                    edtState.setText(cityData.stateNameHi!!.trim())
                } else {
                    edtState.setText(if (!cityData.stateName.isNullOrBlank()) cityData.stateName!!.trim() else "")
                }
            } else {
                selectedStateId = 0
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }
        } else {
            selectedCityId = 0
            selectedCityName = ""
            edtCityVillage.setText(selectedCityName)

            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict.setText(selectedDistrictName)

            selectedStateId = 0
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
    }

    /**
     * Sets the district and cascades to the state. The city and pin code chosen earlier are kept,
     * even if they belong to another district.
     */
    private fun setDistrictData(districtData: DistrictData) {
        if (districtData.id != null) {
            selectedDistrictId = districtData.id!!

            if (!districtData.name.isNullOrBlank()) {
                selectedDistrictName = districtData.name!!.trim()
                edtDistrict.setText(selectedDistrictName)
            } else {
                selectedDistrictName = ""
                edtDistrict.setText(selectedDistrictName)
            }

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !districtData.nameHi.isNullOrBlank()) {
                edtDistrict.setText(districtData.nameHi!!.trim())
            } else {
                edtDistrict.setText(if (!districtData.name.isNullOrBlank()) districtData.name!!.trim() else "")
            }

            if (districtData.stateId != null) {
                selectedStateId = districtData.stateId!!

                if (!districtData.stateName.isNullOrBlank()) {
                    selectedStateName = districtData.stateName!!.trim()
                    edtState.setText(selectedStateName)
                } else {
                    selectedStateName = ""
                    edtState.setText(selectedStateName)
                }

                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !districtData.stateNameHi.isNullOrBlank()) {
                    edtState.setText(districtData.stateNameHi!!.trim())
                } else {
                    edtState.setText(if (!districtData.stateName.isNullOrBlank()) districtData.stateName!!.trim() else "")
                }
            } else {
                selectedStateId = 0
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }
        } else {
            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict.setText(selectedDistrictName)

            selectedStateId = 0
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
    }

    /**
     * Sets only the state. District, city and pin code keep their earlier values.
     */
    private fun setStateData(stateData: StateData) {
        if (stateData.id != null) {
            selectedStateId = stateData.id!!

            if (!stateData.name.isNullOrBlank()) {
                selectedStateName = stateData.name!!.trim()
                edtState.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !stateData.nameHi.isNullOrBlank()) {
                edtState.setText(stateData.nameHi!!.trim())
            } else {
                edtState.setText(if (!stateData.name.isNullOrBlank()) stateData.name!!.trim() else "")
            }
        } else {
            selectedStateId = 0
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
    }

    /**
     * Both a non-null id and a non-blank name are required. Otherwise the manager resets to 0 and
     * "". The Hindi name only replaces the English text already set, so no else branch is needed.
     */
    internal fun setManagerData(managerData: UserData) {
        if (managerData.id != null && !managerData.name.isNullOrBlank()) {
            selectedManagerId = managerData.id!!
            selectedManagerName = managerData.name!!.trim()
            edtManager.setText(selectedManagerName)

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !managerData.nameHi.isNullOrBlank()) {
                edtManager.setText(managerData.nameHi!!.trim())
            }
        } else {
            selectedManagerId = 0
            selectedManagerName = ""
            edtManager.setText(selectedManagerName)
        }

        // Focus is dropped after every call, whether or not a manager was set.
        edtManager.clearFocus()
    }

    /**
     * Same rule as setManagerData: a role needs both an id and a non-blank name, or it resets to 0
     * and "".
     */
    internal fun setRoleData(roleData: RoleData) {
        if (roleData.id != null && !roleData.name.isNullOrBlank()) {
            selectedRoleId = roleData.id!!
            selectedRoleName = roleData.name!!.trim()
            edtRole.setText(selectedRoleName)

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !roleData.nameHi.isNullOrBlank()) {
                edtRole.setText(roleData.nameHi!!.trim())
            }
        } else {
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
        }

        edtRole.clearFocus()
    }

    /**
     * Requests pin codes with one rule, InActive eq "false", joined by "and". The loader dialog
     * and this activity go to PinCodeListCallback, which handles the reply.
     */
    private fun pinCodeListAPICall(){
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        var body : JsonObject? = null

        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        var rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        // The Gson round trip turns the POJO into a JsonObject request body. Gson leaves out null
        // fields by default, so unset QuerySpecsPojo fields do not appear in the body.
        body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiInterface.pinCodeList(body!!, "Bearer " + SessionManager.token).enqueue(
            PinCodeListCallback(
                dialog,
                this
            )
        )
    }

    /**
     * Unlike the pin code, user and role requests, this sends a QuerySpecsPojo with no filter
     * rules. The city and state requests below do the same.
     */
    private fun districtListAPICall(){
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        var body : JsonObject? = null

        body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiInterface.districtList(body!!, "Bearer " + SessionManager.token).enqueue(
            ProfileActivityDistrictListCallback(
                dialog,
                this
            )
        )
    }

    private fun cityListAPICall(){
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        var body : JsonObject? = null

        body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiInterface.cityList(body!!, "Bearer " + SessionManager.token).enqueue(
            ProfileActivityCityListCallback(
                dialog,
                this
            )
        )
    }

    private fun stateListAPICall(){
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        var body : JsonObject? = null

        body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiInterface.stateList(body!!, "Bearer " + SessionManager.token).enqueue(
            StateListApiCallback(
                dialog,
                this
            )
        )
    }

    /**
     * Sends the same InActive rule. additionalFilters is always sent as a list, and gains one
     * entry only for a non-zero role. For example, selectedRoleId 4 adds key "RoleId" with
     * filterValues ["4"], while 0 leaves the list empty.
     */
    private fun userListAPICall(){
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        var body : JsonObject? = null

        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        var rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()
        if (selectedRoleId != 0) {
            var additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // The first argument is the negation of isAdmin, so admins pass false and everyone else
        // passes true. roleListAPICall does the same.
        apiInterface.userList(!SessionManager.isAdmin, body!!, "Bearer " + SessionManager.token).enqueue(
            ProfileUserListCallback(
                dialog,
                this
            )
        )
    }

    private fun roleListAPICall(){
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        var body : JsonObject? = null

        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        var rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiInterface.roleList(!SessionManager.isAdmin, body!!, "Bearer " + SessionManager.token).enqueue(
            ProfileRoleListCallback(
                dialog,
                this
            )
        )
    }

    /**
     * Asks for the details of SessionManager.id, the session's user, not of anything entered in
     * the form. No body is sent.
     */
    private fun userDetailAPICall(){
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint

        apiInterface.userDetail(SessionManager.id, "Bearer " + SessionManager.token).enqueue(
            UserDetailApiCallback(
                dialog,
                this
            )
        )
    }

    /**
     * Fills the form from SessionManager, not from a response object. Precondition: name and
     * nameHi must be non-null, because the check only catches "" before the !!. A name made only
     * of spaces still ends up as "" after trim.
     */
    internal fun processStoreData(){
        if (!SessionManager.nameHi.equals("", ignoreCase = true)) {
            edtHindiName.setText(SessionManager.nameHi!!.trim())
        } else {
            edtHindiName.setText("")
        }

        if (!SessionManager.name.equals("", ignoreCase = true)) {
            edtName.setText(SessionManager.name!!.trim())
        } else {
            edtName.setText("")
        }

        if (!SessionManager.mobileNo.isNullOrBlank()) {
            edtMobileNo.setText(SessionManager.mobileNo!!.trim())
        } else {
            edtMobileNo.setText("")
        }

        if (!SessionManager.email.isNullOrBlank()) {
            edtEmailId.setText(SessionManager.email!!.trim())
        } else {
            edtEmailId.setText("")
        }

        // The checkboxes mirror the session flags. Whether they can be toggled was decided by
        // receiveIntent.
        cbIsAdmin.isChecked = SessionManager.isAdmin
        cbIsActive.isChecked = SessionManager.isActive

        // LandingPageActivity.storeList is replaced with a new list built by
        // convertProfileStoreData. When it is non-empty, storeDataList becomes that same list
        // object, so a later change to either list is seen by both.
        LandingPageActivity.storeList = ArrayList<StoreData>()
        LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
        // Starting from a fresh empty list makes an empty conversion hide the store section below.
        storeDataList = ArrayList()
        if (LandingPageActivity.storeList.size > 0) {
            storeDataList = LandingPageActivity.storeList
        }

        if (storeDataList.size > 0) {
            layoutStore.isVisible = true
            listData.isVisible = true
            // A new adapter is needed because storeDataList now points to a different list than
            // the adapter built in findViews.
            storeListAdapter = StoreListAdapter(storeDataList)
            listData.adapter = storeListAdapter
        } else {
            layoutStore.isVisible = false
            listData.isVisible = false
        }
    }

    /**
     * Wraps the file into a single multipart part through utils.prepareFilePart. The resized
     * bitmap is passed to DocumentUploadApiCallback together with the dialog and this activity.
     */
    private fun uploadDocumentAPICall(uploadedFile: File, bitmap: Bitmap){
        val apiInterface = RetrofitClient.apiEndPoint
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val file = utils.prepareFilePart(uploadedFile)
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(file)
        apiInterface.uploadDocument(
            parts,
            "Bearer " + SessionManager.token
        ).enqueue(DocumentUploadApiCallback(dialog, this,bitmap))
    }

    /**
     * ImageOptimizer gets the fixed arguments shown, including JPEG output within 1280 by 1280
     * with resizing on and quality 100. A null result ends the coroutine quietly: nothing is
     * uploaded and no message is shown.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val compressedUri = ImageOptimizer.optimize(
                context = this@ProfileActivity,
                uri = imageUri,
                compressFormat = Bitmap.CompressFormat.JPEG,
                maxWidth = 1280.0f,
                maxHeight = 1280.0f,
                shouldResize = true,
                quality = 100,
                percentToReduce = 90,
                thresholdFile = 101,
                limit = 101
            )

            if (compressedUri == null){
                return@launch
            }

            // The returned Uri's path is used directly as a file path. The !! throws if that Uri
            // has no path.
            val optimizedImageFile = File(compressedUri.path!!)
            // The upload and toasts touch views, so they run on the main thread
            mActivity.runOnUiThread {
                // The activity can be destroyed while optimizing. Skipping here keeps a loader
                // dialog and network call from starting on a dead activity.
                if (isDestroyed) return@runOnUiThread
                if (utils.isConnectingToInternet(mActivity)) {
                    // BitmapFactory.decodeFile returns null for a file it cannot decode, so the !!
                    // requires a readable image. The resized copy is what the upload callback
                    // receives.
                    val compressedImageBitmap = BitmapFactory.decodeFile(optimizedImageFile.absolutePath)
                    uploadDocumentAPICall(optimizedImageFile,utils.getResizedBitmap(compressedImageBitmap!!, 380))
                } else {
                    // Connectivity is checked again after optimizing. Offline, the optimized file
                    // stays local and only a toast appears.
                    val checkLanguage = (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    if (checkLanguage) {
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
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity is started. Any result other than RESULT_OK, or one with no
     * data, changes nothing.
     */
    private val startPinCodeListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult())
    {
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data != null) {
                val data = it.data
                var pinCodeData : PinCodeData? = null
                // On API 33 and above the typed getSerializableExtra overload is used. Older
                // versions use the untyped one with a nullable cast, which throws
                // ClassCastException if "data" holds another type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pinCodeData = data!!.getSerializableExtra("data", PinCodeData::class.java)
                } else {
                    pinCodeData = data!!.getSerializableExtra("data") as PinCodeData?
                }
                if (pinCodeData != null) {
                    setPinCodeData(pinCodeData)
                }
            }
        }
    }

    /**
     * Mirrors the pin code result: reads a Serializable CityData under "data" and hands it to
     * setCityData.
     */
    private val startCityListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult())
    { it ->
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data != null) {
                val data = it.data
                var cityData : CityData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    cityData = data!!.getSerializableExtra("data", CityData::class.java)
                } else {
                    cityData = data!!.getSerializableExtra("data") as CityData?
                }
                if (cityData != null) {
                    setCityData(cityData)
                }
            }
        }
    }

    /**
     * Same handling as the city result, for a StateData under "data", applied through
     * setStateData.
     */
    private val startStateListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult())
    { it ->
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data != null) {
                val data = it.data
                var stateData : StateData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    stateData = data!!.getSerializableExtra("data", StateData::class.java)
                } else {
                    stateData = data!!.getSerializableExtra("data") as StateData?
                }
                if (stateData != null) {
                    setStateData(stateData)
                }
            }
        }
    }

    /**
     * The picked image's content Uri is in the result intent's data and goes straight to
     * optimization.
     */
    private val startGalleryResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult())
    { it ->
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data != null && it.data!!.data != null) {
                val contentURI = it.data!!.data
                if (contentURI != null) {
                    // launch returns immediately, so this try only catches exceptions thrown while
                    // starting the coroutine. Failures inside it go to coroutineScope's own
                    // handling.
                    try {
                        optimizeImageBeforeUpload(contentURI)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * captureFileUri is a plain field, so it holds a value only if selectPhoto ran in this same
     * activity instance. If it is null, nothing happens.
     */
    private val startCameraResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult())
    { it ->
        if (it.resultCode == Activity.RESULT_OK) {
            if (captureFileUri != null) {
                optimizeImageBeforeUpload(captureFileUri!!)
            }
        }
    }
}
