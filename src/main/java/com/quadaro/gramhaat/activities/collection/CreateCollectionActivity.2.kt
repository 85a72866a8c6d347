package com.quadaro.gramhaat.activities.collection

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
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.CollectionCustomerListActivity
import com.quadaro.gramhaat.activities.common.PaymentModeListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionImageData
import com.quadaro.gramhaat.pojo.collection.CollectionProduct
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.store.StoreData

import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

class CreateCollectionActivity : AppCompatActivity(), CoroutineScope {

    private lateinit var ivBack: AppCompatImageView
    private lateinit var ivAddImage: CircleImageView
    private lateinit var ivSearchCustomer: AppCompatImageView
    private lateinit var ivSearchPaymentMode: AppCompatImageView

    private lateinit var rgCollectionType: RadioGroup
    private lateinit var rbRegular: AppCompatRadioButton
    private lateinit var rbPreClose: AppCompatRadioButton

    var collectionDocumentType: ArrayList<DepositDocumentTypeData> = ArrayList()
    var collectionImages: ArrayList<CollectionImageData> = ArrayList()
    private var collectionProductList: ArrayList<CollectionProduct> = ArrayList()

    private lateinit var startCustomerListResult: ActivityResultLauncher<Intent>
    private lateinit var startPaymentModeListResult: ActivityResultLauncher<Intent>

    lateinit var spDocumentType: AppCompatSpinner

    lateinit var edtCustomer: AppCompatAutoCompleteTextView
    lateinit var edtPaymentMode: AppCompatAutoCompleteTextView
    lateinit var edtCollectionAmount: AppCompatEditText
    lateinit var edtStore: AppCompatAutoCompleteTextView

    lateinit var storeArrayAdapter: StoreArrayAdapter

    lateinit var btnGenerateProvisionalReceipt: AppCompatButton
    private lateinit var tvViewMonthWiseCollection: AppCompatTextView
    lateinit var viewDivider: View
    lateinit var btnDownloadProvisionalReceipt: AppCompatButton

    lateinit var mActivity: CreateCollectionActivity
    /**
     * Mode defaults to "insert"; it is read only after receiveIntent in onCreate.
     */
    var mode = "insert"
    lateinit var utils: Utils
    var isPreClosed = false

    var selectedDocumentTypeId = 0

    var selectedDocumentTypeName = ""
    var selectedPaymentModeName = ""
    var selectedCustomer: CollectionData? = null
    var selectedPaymentModeId = 0

    var selectedStoreId = ""
    var selectedStoreName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_collection)
        // mActivity and utils must be set before findViews, receiveIntent and the listeners below,
        // since reading a lateinit property early throws.
        mActivity = this
        utils = Utils()
        findViews()
        // receiveIntent runs before mode is read below.
        receiveIntent()

        collectionProductList.clear()

        ivBack.setOnClickListener { finish() }

        spDocumentType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes collectionDocumentType, so that list must stay in step with
                // the spinner's items. An entry with a null id leaves the previous id in place
                // rather than clearing it.
                if (collectionDocumentType[position].id != null) {
                    selectedDocumentTypeId = collectionDocumentType[position].id!!
                }

                if (collectionDocumentType[position].name != null) {
                    // A null or blank name also keeps the previously selected name, so the id and
                    // name can come from different entries.
                    if (!collectionDocumentType[position].name.isNullOrBlank()) {
                        selectedDocumentTypeName = collectionDocumentType[position].name!!.trim()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        ivSearchCustomer.setOnClickListener {
            val intent = Intent(mActivity, CollectionCustomerListActivity::class.java)
            startCustomerListResult.launch(intent)
        }

        // The edtCustomer adapter must hold CollectionCustomerData items, or this cast throws.
        edtCustomer.setOnItemClickListener { parent, _, position, _ ->
            val collectionData = parent.getItemAtPosition(position) as CollectionCustomerData
            setCollectionCustomerData(collectionData)
        }

        ivSearchPaymentMode.setOnClickListener {
            // The payment mode list opens only for users allowed to create collections; otherwise
            // a no-permission toast is shown.
            if (LandingPageActivity.isCollectionCreate()) {
                val intent = Intent(mActivity, PaymentModeListActivity::class.java)
                startPaymentModeListResult.launch(intent)
            } else {
                // Messages use the Hindi string when the session language equals lbl_hi, and
                // English otherwise; every toast below follows this pattern.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_view)
                    )
                }
            }
        }

        edtPaymentMode.setOnItemClickListener { parent, _, position, _ ->
            val paymentModeData = parent.getItemAtPosition(position) as PaymentModeData
            setPaymentModeData(paymentModeData)
        }

        edtStore.setOnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData
            setStoreData(storeData)
        }

        ivAddImage.setOnClickListener {
            // selectPhoto runs only when write, read and camera checks all return true, tested in
            // that order.
            if (utils.checkWritePermission(mActivity)) {
                if (utils.checkReadPermission(mActivity)) {
                    if (utils.checkCameraPermission(mActivity)) {
                        selectPhoto()
                    }
                }
            }
        }

        // Regular, or any other id such as -1 after the group is cleared, unlocks the amount and
        // empties it. Pre-close locks the amount to the customer's outstanding rounded to the
        // nearest whole number, e.g. 1234.4 becomes "1234".
        rgCollectionType.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbRegular) {
                isPreClosed = false
                edtCollectionAmount.isEnabled = true
                edtCollectionAmount.setText("")
            } else if (checkedId == R.id.rbPreClose) {
                isPreClosed = true
                // With no customer or no outstanding value, isPreClosed is still set true but the
                // amount stays editable and keeps its current text.
                if (selectedCustomer != null) {
                    if (selectedCustomer!!.outStanding != null) {
                        edtCollectionAmount.isEnabled = false
                        edtCollectionAmount.setText(selectedCustomer!!.outStanding!!.roundToInt().toString())
                    }
                }
            } else {
                isPreClosed = false
                edtCollectionAmount.isEnabled = true
                edtCollectionAmount.setText("")
            }
        }

        // Only "insert" and "update", compared ignoring case, set up the lists, buttons and
        // validation. Any other mode leaves the layout's default visibility and no generate
        // listener.
        if (!mode.isNullOrBlank()) {
            if (mode.equals("insert", true) || mode.equals("update", true)) {
                if (utils.isConnectingToInternet(mActivity)) {
                    collectionDocumentTypeListAPICall()
                    customerListAPICall()
                    paymentModeListAPICall()

                    // Non-admins with profile stores get their store list built locally instead of
                    // fetched. This replaces the shared LandingPageActivity.storeList with a new
                    // list, so any holder of the old reference keeps the old contents. Admins, or
                    // users with no profile stores, load stores from the API.
                    if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList.isNotEmpty()) {
                        if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                            LandingPageActivity.storeList = ArrayList()
                            LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                            storeArrayAdapter = StoreArrayAdapter(
                                baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.storeList
                            )
                            edtStore.setAdapter(storeArrayAdapter)
                            // Store suggestions appear after one typed character.
                            edtStore.setThreshold(1)
                            storeArrayAdapter.notifyDataSetChanged()
                        }
                    } else {
                        storeListAPICall()
                    }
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

                // Visibility is set even when offline, so the form is shown without its lists
                // loaded.
                ivAddImage.visibility = View.VISIBLE
                btnGenerateProvisionalReceipt.visibility = View.VISIBLE
                viewDivider.visibility = View.GONE
                btnDownloadProvisionalReceipt.visibility = View.GONE
                // The month-wise link is shown only when inserting; in update mode it is hidden
                // and gets no listener.
                if (mode.equals("insert", true)) {
                    tvViewMonthWiseCollection.visibility = View.VISIBLE

                    tvViewMonthWiseCollection.setOnClickListener {
                        if (selectedCustomer != null && selectedCustomer!!.id != null && selectedCustomer!!.tolaDetailId != null) {
                            val intent = Intent(mActivity, MonthWiseCollectionDetailActivity::class.java)
                            intent.putExtra("data", CustomerHistoryData())
                            // The "customerId" extra carries tolaDetailId, not the customer's id.
                            // The "data" extra is an empty CustomerHistoryData with position 0,
                            // opened in view mode.
                            intent.putExtra("customerId", selectedCustomer!!.tolaDetailId!!)
                            intent.putExtra("position", 0)
                            intent.putExtra("mode", "view")
                            intent.putExtra("module", "Tola-get")
                            startActivity(intent)
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_select_customer_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_select_customer_english)
                                )
                            }
                        }
                    }
                } else {
                    tvViewMonthWiseCollection.visibility = View.GONE
                }

                // Checks run in a fixed order and the first failure shows its toast and returns:
                // permission, document type, customer (insert only), amount, payment mode, store,
                // products, images, then connectivity. Only when all pass is
                // createCollectionAPICall invoked.
                btnGenerateProvisionalReceipt.setOnClickListener {
                    // Without the create permission nothing is validated; only the no-permission
                    // toast appears.
                    if (LandingPageActivity.isCollectionCreate()) {
                        // A document type counts as chosen only if its name is not blank, does not
                        // equal the default "select" label (ignoring case) and its id is not 0.
                        // trim { it <= ' ' } strips control characters as well as spaces.
                        if (!selectedDocumentTypeName.trim { it <= ' ' }.equals("", true) && !selectedDocumentTypeName.trim { it <= ' ' }
                                .equals(
                                    getString(R.string.lbl_default_select),
                                    true
                                ) && selectedDocumentTypeId != 0
                        ) {
                            // In insert mode a customer has to be chosen first
                            if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
                                // Both id and tolaDetailId are required, matching what the
                                // month-wise link needs.
                                if (selectedCustomer == null || selectedCustomer!!.id == null || selectedCustomer!!.tolaDetailId == null) {
                                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                        Toast.showShortToast(
                                            mActivity,
                                            getString(R.string.lbl_select_customer_hindi)
                                        )
                                        return@setOnClickListener
                                    } else {
                                        Toast.showShortToast(
                                            mActivity,
                                            getString(R.string.lbl_select_customer_english)
                                        )
                                        return@setOnClickListener
                                    }
                                }
                            }
                            // The amount is only checked for being non-blank here; it is not
                            // parsed or range-checked.
                            if (edtCollectionAmount?.text.toString().trim { it <= ' ' }.equals("", true)) {
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    Toast.showShortToast(
                                        mActivity,
                                        getString(R.string.lbl_enter_collection_amount_hindi)
                                    )
                                    return@setOnClickListener
                                } else {
                                    Toast.showShortToast(
                                        mActivity,
                                        getString(R.string.lbl_enter_collection_amount_english)
                                    )
                                    return@setOnClickListener
                                }
                            } else if (edtPaymentMode.text.toString().trim().isNotEmpty() && !selectedPaymentModeName.trim { it <= ' ' }
                                    .equals("", true) && selectedPaymentModeId != 0
                            ) {
                                // Both the store name and the store id must be non-blank; they are
                                // filled only when an item is picked from edtStore.
                                if (!selectedStoreName.trim { it <= ' ' }
                                        .equals("", true) && !selectedStoreId.trim { it <= ' ' }.equals("", true)
                                ) {
                                    // collectionProductList is emptied in onCreate, so it has to
                                    // be filled after that for the receipt to be generated.
                                    if (collectionProductList.isEmpty()) {
                                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(
                                                mActivity,
                                                getString(R.string.lbl_no_product_found_hindi)
                                            )
                                            return@setOnClickListener
                                        } else {
                                            Toast.showShortToast(
                                                mActivity,
                                                getString(R.string.lbl_no_product_found)
                                            )
                                            return@setOnClickListener
                                        }
                                    } else {
                                        if (collectionImages.isEmpty()) {
                                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                                Toast.showShortToast(
                                                    mActivity,
                                                    getString(R.string.please_select_one_image_hindi)
                                                )
                                                return@setOnClickListener
                                            } else {
                                                Toast.showShortToast(
                                                    mActivity,
                                                    getString(R.string.please_select_one_image)
                                                )
                                                return@setOnClickListener
                                            }
                                        }

                                        // Connectivity is checked again at tap time because it may
                                        // have changed since onCreate.
                                        if (utils.isConnectingToInternet(mActivity)) {
                                            createCollectionAPICall()
                                        } else {
                                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                                Toast.showShortToast(
                                                    mActivity,
                                                    getString(R.string.lbl_no_internet_connection_hindi)
                                                )
                                                return@setOnClickListener
                                            } else {
                                                Toast.showShortToast(
                                                    mActivity,
                                                    getString(R.string.lbl_no_internet_connection_english)
                                                )
                                                return@setOnClickListener
                                            }
                                        }
                                    }
                                } else {
                                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                        Toast.showShortToast(
                                            mActivity,
                                            getString(R.string.lbl_select_store_hindi)
                                        )
                                        return@setOnClickListener
                                    } else {
                                        Toast.showShortToast(
                                            mActivity,
                                            getString(R.string.lbl_select_store_english)
                                        )
                                        return@setOnClickListener
                                    }
                                }
                            } else {
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    Toast.showShortToast(
                                        mActivity,
                                        getString(R.string.lbl_select_payment_mode_hindi)
                                    )
                                    return@setOnClickListener
                                } else {
                                    Toast.showShortToast(
                                        mActivity,
                                        getString(R.string.lbl_select_payment_mode_english)
                                    )
                                    return@setOnClickListener
                                }
                            }
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_select_document_type_hindi)
                                )
                                return@setOnClickListener
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_select_document_type_english)
                                )
                                return@setOnClickListener
                            }
                        }
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_permission_allowed_to_perform)
                            )
                        }
                    }
                }
            }
        }

        // This request runs for every mode, including modes other than insert and update.
        if (utils.isConnectingToInternet(mActivity)) {
            collectionDocumentTypeListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

}
