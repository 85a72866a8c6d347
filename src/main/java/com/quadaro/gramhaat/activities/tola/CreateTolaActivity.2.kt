package com.quadaro.gramhaat.activities.tola

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.CityListActivity
import com.quadaro.gramhaat.activities.common.InquiryListActivity
import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.StateListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.customer.CustomerListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.DtTolaDetail
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.user.UserData
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Form for a Tola entry. mode starts as "insert", and "update" and "view" are also checked. Each
 * lookup field can be filled from its dropdown or from a list screen opened through a result
 * launcher.
 */
class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    companion object {
        /**
         * This list lives in the companion, so it outlives any one screen and is shared by every
         * instance of this activity.
         */
        var tolaTransList: ArrayList<TolaDetailData> = ArrayList()
    }

    var mActivity: CreateTolaActivity? = null
    var utils: Utils? = null
    var module: String? = ""
    var mode: String? = "insert"
    var tolaData: DtTolaDetail? = null
    var storeArrayAdapter: StoreArrayAdapter? = null
    var selectedStoreId: String? = null
    var selectedStoreName: String? = null
    var calendarCollectionDate: Calendar? = null
    var ivImage: CircleImageView? = null
    /**
     * Launching before this is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var startPinCodeListResult: ActivityResultLauncher<Intent>
    var edtPinCode: AppCompatAutoCompleteTextView? = null
    var edtCityVillage: AppCompatAutoCompleteTextView? = null
    private lateinit var startCityListResult: ActivityResultLauncher<Intent>
    var edtState: AppCompatAutoCompleteTextView? = null
    private lateinit var startStateListResult: ActivityResultLauncher<Intent>
    private lateinit var startUserListResult: ActivityResultLauncher<Intent>
    var edtStore: AppCompatAutoCompleteTextView? = null
    var edtDistrict: AppCompatAutoCompleteTextView? = null
    var edtASE: AppCompatAutoCompleteTextView? = null
    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>
    var tvCollectedDay: AppCompatTextView? = null
    private lateinit var startCustomerListResult: ActivityResultLauncher<Intent>
    private lateinit var startInquiryListResult: ActivityResultLauncher<Intent>

    var listData: RecyclerView? = null
    var btnSubmit: AppCompatButton? = null
    var btnSave: AppCompatButton? = null

    private var ivBack: AppCompatImageView? = null
    private var ivSearchPinCode: AppCompatImageView? = null
    private var ivSearchCityVillage: AppCompatImageView? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchStore: AppCompatImageView? = null
    private var ivSearchASE: AppCompatImageView? = null
    private var tvAdd: AppCompatTextView? = null
    private var tvAddCustomer: AppCompatTextView? = null
    private var tvSearchInquiry: AppCompatTextView? = null
    private var dateSetListenerCollectionDate: DatePickerDialog.OnDateSetListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_inquiry)
        mActivity = this
        utils = Utils()

        calendarCollectionDate = Calendar.getInstance()


        // Every view below is dereferenced with !!, so findViews must run first. An unbound view
        // throws NullPointerException.
        findViews()

        // This is cleared on every create so entries from an earlier screen do not carry over. It
        // runs before receiveIntent so nothing added from here on is wiped.
        tolaTransList.clear()
        listData!!.visibility = View.GONE

        // The store block below reads module, mode and tolaData, so this must run first. If they
        // are left unset they stay "", "insert" and null, and no store is preselected.
        receiveIntent()


        ivBack!!.setOnClickListener { finish() }

        ivSearchPinCode!!.setOnClickListener {
            val intent = Intent(mActivity, PinCodeListActivity::class.java)
            startPinCodeListResult.launch(intent)
        }

        // The dropdown adapter must hold PinCodeData items, or this cast throws
        // ClassCastException. The same rule applies to the city, state, district, store and user
        // dropdowns.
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

        edtDistrict!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val districtData = parent.getItemAtPosition(position) as DistrictData
            setDistrictData(districtData)

        }

        edtStore!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData
            setStoreData(storeData)

        }

        tvAdd!!.setOnClickListener {
            val intent = Intent(mActivity, CustomerListActivity::class.java)
            intent.putExtra("module", "Tola-create")
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            startCustomerListResult.launch(intent)
        }

        tvAddCustomer!!.setOnClickListener {
            // Text in the store field is not enough. The id and name set by picking a store must
            // also be non-blank before the customer list opens.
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

        tvCollectedDay!!.setOnClickListener {
            val datePickerDialog = DatePickerDialog(mActivity!!, dateSetListenerCollectionDate,
                    calendarCollectionDate!!.get(Calendar.YEAR),
                    calendarCollectionDate!!.get(Calendar.MONTH),
                    calendarCollectionDate!!.get(Calendar.DAY_OF_MONTH))

            // Dates before the current moment cannot be picked. The dialog opens on
            // calendarCollectionDate, which starts at today.
            datePickerDialog.datePicker.minDate = Date().time
            datePickerDialog.show()

        }

        ivImage!!.setOnClickListener {
            // All three permissions must pass before selectPhoto runs. Because && short-circuits,
            // the remaining checks are skipped once one fails.
            if (utils!!.checkWritePermission(mActivity as AppCompatActivity)
                    && utils!!.checkReadPermission(mActivity as AppCompatActivity)
                    && utils!!.checkCameraPermission(mActivity as AppCompatActivity)) {
                selectPhoto()
            }
        }

        // true submits the Tola, and btnSave passes false to save it without submitting.
        btnSubmit!!.setOnClickListener { saveSubmitTola(true) }

        btnSave!!.setOnClickListener { saveSubmitTola(false) }

        tvSearchInquiry!!.setOnClickListener {
            // This uses the same store check as tvAddCustomer. Even with a store chosen, the
            // inquiry list opens only when LandingPageActivity.isInquiryList is true.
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


        // All lookup lists load only while connected. When offline, a toast is shown and the
        // dropdowns stay unloaded.
        if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
            pinCodeListAPICall()
            districtListAPICall()
            cityListAPICall()
            stateListAPICall()
            userListAPICall()

            processingFeesConfigurationAPICall()


            // Admins, and users with no profile stores, get the store list from the API. Everyone
            // else gets it built from their profile stores. That list is assigned as a new
            // ArrayList, so anything still holding the old one keeps the old contents.
            if (SessionManager.isAdmin || LandingPageActivity.profileStoreList.isEmpty()) {
                storeListAPICall()
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils!!.convertProfileStoreData(mActivity as AppCompatActivity))

                    storeArrayAdapter = StoreArrayAdapter(mActivity as Context, R.layout.spn_list_item, LandingPageActivity.storeList)
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // Suggestions appear after one typed character.
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()

                    // A store is preselected only for "update" or "view" in the "Tola-create" or
                    // "Tola-get" module, and only when the intent carries both "position" and
                    // "data". The first store whose id equals tolaData.storeId wins. If none
                    // match, the field stays empty.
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
                Toast.showShortToast(mActivity as Context, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity as Context, getString(R.string.lbl_no_internet_connection_english))
            }
        }


        // This runs whether or not there is a connection. The store field is locked only for a
        // non-admin who has exactly one profile store with a non-blank storeId. In every other
        // case it stays editable and the search icon opens the store list.
        if (LandingPageActivity.profileStoreList.isNotEmpty()) {
            if (LandingPageActivity.profileStoreList.size == 1) {
                if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId?.isBlank() == false) {
                    edtStore!!.isEnabled = false
                    // No click listener is set in this branch, so the icon does nothing.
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

        edtASE!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val userData = parent.getItemAtPosition(position) as UserData
            setAseUserData(userData)
        }

        ivSearchASE!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            startUserListResult.launch(intent)
        }

    }
}
