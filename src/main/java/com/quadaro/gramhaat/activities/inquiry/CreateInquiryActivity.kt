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

/**
 * Delegating to MainScope means a bare launch from this activity runs on the main thread, so UI
 * fields can be touched directly inside it.
 */
class CreateInquiryActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    companion object {
        /**
         * This list sits in the companion object, so it belongs to the class rather than to one
         * screen instance. It keeps its rows for as long as the process lives unless something
         * clears it, and every instance and any other code that reads it sees the same rows.
         */
        var inquiryProductList = arrayListOf<InquiryProduct>()
    }

    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: CreateInquiryActivity
    lateinit var utils: Utils
    /**
     * This scope has its own Job on the main dispatcher. Cancelling it leaves the MainScope
     * delegate untouched, and the reverse is also true.
     */
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext = Job() + Dispatchers.Main
    }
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
     * Starts as EMI sales until the inquiry type changes it.
     */
    private var isEMISales: Boolean? = true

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

    var uploadedDocumentData: DocumentData? = null

    private var captureFileUri: Uri? = null

    /**
     * AndroidX requires result launchers to be registered before the activity reaches STARTED.
     * Creating them as property initializers meets that rule. Results that are not RESULT_OK, or
     * that have no intent or "data" extra, are ignored.
     */
    private val startPinCodeListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (Build.VERSION.SDK_INT >= 33) {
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
     * Same flow as the pin code result, but for a picked city.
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
     * Same flow as the pin code result, but for a picked state.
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
     * Handles products coming back from the product screen. An update replaces one row in place,
     * and anything else either merges into an existing row or is appended.
     */
    private val startInquiryProductListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        data.getSerializableExtra("data", InquiryProduct::class.java)?.let { list ->

                            var mode: String? = "insert"
                            // Mode defaults to "insert" when the extra is absent. If the key is
                            // present with a null value, mode becomes null, and the result then
                            // goes to the merge path.
                            if (data.extras?.containsKey("mode") == true) {
                                mode = data.getStringExtra("mode")
                            }

                            if (!mode.isNullOrEmpty() && mode.equals("update", true)) {
                                // An update without a "position" extra is not applied in place. It
                                // falls through to the merge and append path below.
                                if (data.extras?.containsKey("position") == true) {
                                    val position = data.getIntExtra("position", 0)
                                    // Removing and then re-inserting at the same index keeps the
                                    // row order. Position must be a valid index, because removeAt
                                    // throws IndexOutOfBoundsException otherwise.
                                    inquiryProductList.removeAt(position)
                                    inquiryProductList.add(position, list)

                                    if (inquiryProductList.isNotEmpty()) {
                                        listData?.visibility = View.VISIBLE
                                    }
                                    else {
                                        listData?.visibility = View.GONE
                                    }

                                    inquiryProductListAdapter?.notifyDataSetChanged()

                                    // Returning here stops an updated row from also being merged
                                    // into a row with the same product id.
                                    return@registerForActivityResult
                                }
                            }

                            // A product already in the list gets its quantity increased instead of a new row
                            var isSame = false
                            var index = 0
                            if (inquiryProductList.isNotEmpty()) {
                                for (i in 0 until inquiryProductList.size) {
                                    // Rows match only when both ids are non-blank. The comparison
                                    // trims both ids and ignores case, so "P1 " matches "p1". Null
                                    // or blank ids never match, which means such products always
                                    // get their own row. The first matching row wins.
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
                                // Merging requires both quantities and the existing rate to be
                                // non-null. The incoming rate is ignored, and the amount is
                                // recomputed from the existing row's rate. Example: an existing
                                // qty of 2 at rate 50 plus an incoming qty of 3 gives qty 5 and
                                // amount 250.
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
                            if (data.extras?.containsKey("mode") == true) {
                                mode = data.getStringExtra("mode")
                            }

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
     * Same flow as the pin code result, but for a picked store.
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
     * Only acts when the result carries an image Uri. Errors while optimizing are printed and
     * swallowed, so a bad pick does not end the screen.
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
     * The returned intent is not read here, because the image is expected at captureFileUri, which
     * must be set before the camera is launched. If it is null, nothing happens. Unlike the
     * gallery path, errors from optimizing are not caught here.
     */
    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                captureFileUri?.let { uri: Uri ->
                    optimizeImageBeforeUpload(uri)
                }
            }
        }
}
