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

/**
 * calendarCollectionDate must be set before the date picker can call back, because the listener
 * dereferences it with !!.
 */
class CreateTolaActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    var utils: Utils? = null
    var mActivity: CreateTolaActivity? = null
    private var scrollView: NestedScrollView? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null

    var module: String = ""
    /**
     * "insert" is the default mode. The customer result handler compares its own mode with
     * "update", ignoring case.
     */
    var mode: String = "insert"
    var tolaData: DtTolaDetail? = null
    var calendarCollectionDate: Calendar? = null
    var collectionDay: Int = 0
    var selectedCityId = 0
    var selectedStateId = 0
    var selectedDistrictId = 0
    var storeManagerId: Int = 0
    var storeExecutiveId: Int = 0
    var aseUserId: Int = 0
    var createdByUserId: Int = 0
    var storeArrayAdapter: StoreArrayAdapter? = null
    var cityArrayAdapter: CityArrayAdapter? = null
    var stateListAdapter: StateArrayAdapter? = null
    var districtListAdapter: DistrictListAdapter? = null
    var userArrayAdapter: UserArrayAdapter? = null

    //for pincode autocomplete array adapter
    var pinCodeArrayAdapter: PinCodeArrayAdapter? = null

    private var tvTitle: AppCompatTextView? = null
    var btnSentBack: AppCompatButton? = null

    //region Input fields
    var edtPinCode: AppCompatAutoCompleteTextView? = null
    var edtCityVillage: AppCompatAutoCompleteTextView? = null
    var edtDistrict: AppCompatAutoCompleteTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    var edtAddress: AppCompatEditText? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    var edtASE: AppCompatAutoCompleteTextView? = null
    var edtName: AppCompatEditText? = null
    private var edtMobileNo: AppCompatEditText? = null
    private var edtEmailId: AppCompatEditText? = null
    var edtCreatedBy: AppCompatEditText? = null
    var tvCollectedDay: AppCompatTextView? = null
    var edtRemarks: AppCompatEditText? = null
    var ivImage: CircleImageView? = null

    private var fabAdd: FloatingActionButton? = null
    var listData: RecyclerView? = null
    var btnSave: AppCompatButton? = null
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

    private var tolaId: Int? = 0
    private var position: Int? = 0
    var inquiryId: Int? = 0
    private var imageFilePath: String = ""
    var selectedPinCode: String = ""
    var selectedCityName: String = ""
    var selectedStateName: String = ""
    var selectedDistrictName: String = ""
    var selectedStoreId: String = ""
    var selectedStoreName: String = ""
    var storeManagerName: String = ""
    var storeExecutiveName: String = ""
    var aseUserName: String = ""
    var createdByUserName: String = ""

    /**
     * This scope has its own Job, separate from the MainScope the class delegates to. Cancelling
     * one does not cancel coroutines started in the other.
     */
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()
    }


    private val startPinCodeListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // The typed getSerializableExtra overload exists only from API 33. Older versions use
            // the deprecated call plus a cast.
            val pinCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("data", PinCodeData::class.java)
            } else {
                // A nullable cast returns null when the "data" extra is absent. The null check
                // below then ignores the result.
                @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as PinCodeData?)
            }
            // Handle the Intent
            //do operations on the received data
            if (pinCode != null) {
                setPinCodeData(pinCode)
            }

        }
    }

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
     * A cancelled pick, or a result with no URI, leaves the current image as it is.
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
                            // Any exception while preparing the picked image is printed and
                            // dropped, so the screen keeps running.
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
     * The camera result intent is not read, because the image is taken from captureFileUri. That
     * URI has to be set before the camera is launched, otherwise the result is dropped.
     */
    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (captureFileUri != null) {
                    // Unlike the gallery path, exceptions from optimizing the image are not caught
                    // here.
                    optimizeImageBeforeUpload(captureFileUri!!)
                }

            }
        }
    //endregion

    //region intent to get data from the choose customer
    private val startCustomerListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // These locals shadow the class fields mode and position, so reading a customer
                // result never changes the screen's own insert or update mode.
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
                    // Extras are non-null here because the "data" extra was just read from this
                    // intent.
                    if (result.data!!.extras!!.containsKey("mode"))
                        mode = result.data!!.getStringExtra("mode").toString()
                    if (mode.equals("update", ignoreCase = true)) {
                        // A result marked "update" but carrying no "position" is not treated as an
                        // update. It falls through to the duplicate check and is added like a new
                        // row.
                        if (result.data!!.extras!!.containsKey("position")) {
                            // A missing value reads as 0, so the first row would be the one
                            // replaced.
                            position = result.data!!.getIntExtra("position", 0)?.toInt() ?: 0
                            // The position must be a valid index in tolaTransList. The row there
                            // is swapped for the returned one, so the list length and the other
                            // rows' order stay the same.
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
                    if (tolaTransList.isNotEmpty()) {
                        for (k in tolaTransList.indices) {
                            // Rows are duplicates only when both customerIds are non-null and
                            // equal. A row with a null customerId never matches, so it is always
                            // added.
                            if (tolaTransList[k].customerId != null && customerData.customerId != null) {
                                if (tolaTransList[k].customerId!! == customerData.customerId!!) {
                                    // The Hindi message is shown only when the stored language
                                    // equals the lbl_hi string. Every other language gets the
                                    // default message.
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
                    // This is reached only for a new customer, after the duplicate scan found no
                    // matching customerId.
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
                    // The chosen inquiry is turned into tola form data instead of being stored as
                    // it arrives.
                    convertInquiryToTolaData(inquiryData)
                }
            }
        }
    //endregion

    var tolaDetailDataListAdapter: TolaDetailDataListAdapter? = null

    companion object {
        /**
         * Held in the companion object, so one list is shared by every instance of this screen and
         * outlives it. Nothing shown here clears it, so rows left from an earlier visit stay until
         * some other code empties it.
         */
        var tolaTransList = ArrayList<TolaDetailData>()
    }

    // DatePickerDialog.OnDateSetListener
    private var dateSetListenerCollectionDate =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendarCollectionDate!![Calendar.YEAR] = year
            // DatePickerDialog months are zero-based like Calendar.MONTH, so the value is stored
            // as is. For example, March arrives as 2 and stays 2.
            calendarCollectionDate!![Calendar.MONTH] = monthOfYear
            calendarCollectionDate!![Calendar.DAY_OF_MONTH] = dayOfMonth
            // Only the day of the month is kept here. Picking 15 March or 15 July both give 15,
            // and the full date lives in calendarCollectionDate.
            collectionDay = dayOfMonth
            // The label shows the whole picked date, formatted with the app-wide date format.
            tvCollectedDay!!.text = GramHaatApplication.dateFormat.format(calendarCollectionDate!!.time)
        }

}
