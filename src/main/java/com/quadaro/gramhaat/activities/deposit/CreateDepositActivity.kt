/*
 * Runs one screen that creates, edits or shows a deposit record made of a document type, amount,
 * bank, account number, store, depositor name and a list of uploaded images. onCreate binds the
 * views, then receiveIntent reads the mode extra and decides which fields are editable and what
 * the footer button does, while document types and stores are fetched from the server or, for
 * non-admin users, built from the profile's stores. Picked or captured photos are optimized on a
 * coroutine and uploaded one at a time, and saveUpdateDeposit validates the form before
 * createUpdateDepositAPICall serializes depositData with Gson. Every server call is enqueued with
 * a callback object that receives the loader dialog and this activity. Approve, reject and
 * send-back dialogs at the end put a confirmation step in front of the matching endpoints.
 */
package com.quadaro.gramhaat.activities.deposit

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.deposit.DepositImageData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.DescriptionData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Delegates CoroutineScope to MainScope(), so a bare launch inside the class would run on the main
 * dispatcher; image optimization uses the separate coroutineScope property instead.
 */
class CreateDepositActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private var module: String? = ""
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    /**
     * Absolute path of the file the camera app is asked to write into; it is replaced each time
     * "Take Photo" is chosen.
     */
    private var imageFilePath = ""
    var imageListAdapter: ImageListAdapter? = null
    var uploadedDocumentData: DocumentData? = null
    /**
     * Holds the trimmed English store name even when edtStore shows the Hindi name;
     * saveUpdateDeposit needs both this and selectedStoreId to be non-blank.
     */
    var selectedStoreName = ""
    var selectedStoreId = ""
    var selectedDocumentTypeName = ""
    var storeArrayAdapter: StoreArrayAdapter? = null
    /**
     * Zero means no document type has been chosen, and saveUpdateDeposit rejects a zero id.
     */
    var selectedDocumentTypeId = 0
    /**
     * Content URI handed to the camera as its output target; startCameraResult reads it back
     * because the camera's result intent is not used for the image.
     */
    private var captureFileUri: Uri? = null
    /**
     * Defaults to "insert" when the intent has no mode extra; every comparison ignores case, so
     * "UPDATE" acts like "update", and a value that is none of insert, update or view leaves the
     * form in its layout defaults with no submit action wired.
     */
    var mode: String? = "insert"
    lateinit var utils: Utils
    /**
     * Stays 0 unless the intent supplies a depositId extra in update or view mode.
     */
    private var depositId = 0
    lateinit var mActivity: CreateDepositActivity
    /**
     * In insert mode createUpdateDepositAPICall replaces this with a fresh object; in update mode
     * it must already be non-null when the user submits, or the non-null assertions there throw.
     */
    var depositData: DepositData? = null
    /**
     * Read by spDocumentType's listener by position, so its order must match the order of the
     * items in the spinner's adapter.
     */
    var depositDocumentType = ArrayList<DepositDocumentTypeData>()
    /**
     * Images attached to the deposit; saveUpdateDeposit refuses to submit while it is empty, and
     * the image adapter's delete removes entries from it.
     */
    var depositImages = ArrayList<DepositImageData>()
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var ivBack: AppCompatImageView
    lateinit var spDocumentType: AppCompatSpinner
    lateinit var layoutParent: LinearLayout
    private lateinit var tvAmountTitle: AppCompatTextView
    private lateinit var tvDocumentNoTitle: AppCompatTextView
    private lateinit var tvDocumentDateTitle: AppCompatTextView
    private lateinit var tvBankTitle: AppCompatTextView
    private lateinit var tvAccountNumberTitle: AppCompatTextView
    private lateinit var tvDepositedByTitle: AppCompatTextView
    private lateinit var tvStoreTitle: AppCompatTextView
    lateinit var tvItemImagesTitle: AppCompatTextView
    private lateinit var ivAddImage: CircleImageView
    lateinit var listImageData: RecyclerView
    lateinit var layoutApproveReject: LinearLayout
    lateinit var btnReject: AppCompatButton
    lateinit var viewDivider: View
    lateinit var btnApprove: AppCompatButton
    lateinit var btnSentBack: AppCompatButton
    private lateinit var tvDocumentTypeTitle: AppCompatTextView
    lateinit var layoutDocument: LinearLayout
    private lateinit var ivSearchStore: AppCompatImageView
    lateinit var edtAmount: AppCompatEditText
    private lateinit var layoutAmount: LinearLayout
    lateinit var edtDocumentNo: AppCompatEditText
    lateinit var edtDocumentDate: AppCompatEditText
    lateinit var edtBank: AppCompatEditText
    lateinit var edtAccountNumber: AppCompatEditText
    lateinit var edtDepositedBy: AppCompatEditText
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var tvApprovalStatus: AppCompatTextView
    lateinit var tvApproverDetailsTitle: AppCompatTextView
    lateinit var tvApproverDetail: AppCompatTextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_deposit)

        // Assigned before findViews because findViews passes mActivity to the GridLayoutManager,
        // and a lateinit read before assignment would throw.
        mActivity = this
        utils = Utils()

        // findViews must run before receiveIntent, which changes visibility and enabled state of
        // the views found here.
        findViews()
        receiveIntent()

        ivBack.setOnClickListener {
            finish()
        }

        // Copies the chosen type's id and trimmed name into the selection fields used on submit.
        spDocumentType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // When the item's id is null the previous selectedDocumentTypeId is kept; for a
                // first selection it stays 0 and submit is refused.
                if (depositDocumentType[i].id != null) {
                    depositDocumentType[i].id?.let {
                        selectedDocumentTypeId = it
                    }
                }
                // A null or blank name likewise leaves selectedDocumentTypeName unchanged rather
                // than clearing it.
                if (depositDocumentType[i].name != null && !depositDocumentType[i].name.isNullOrBlank()) {
                    selectedDocumentTypeName = depositDocumentType[i].name!!.trim()
                }
            }
        }

        // selectPhoto runs only when the write, read and camera checks all return true; the first
        // false stops the tap there.
        ivAddImage.setOnClickListener {
            if (utils.checkWritePermission(mActivity)) {
                if (utils.checkReadPermission(mActivity)) {
                    if (utils.checkCameraPermission(mActivity)) {
                        selectPhoto()
                    }
                }
            }
        }

        // The autocomplete adapter's items must be StoreData, since the cast throws for any other
        // type.
        edtStore.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                val data = parent.getItemAtPosition(position) as StoreData
                setStoreData(data)
            }

        // Without a connection neither document types nor stores are loaded; only a toast in the
        // session language is shown.
        if (utils.isConnectingToInternet(mActivity)) {
            depositDocumentTypeListAPICall()
            // Non-admin users with profile stores get suggestions built locally from those stores;
            // admins, and users with no profile stores, get the full list from storeListAPICall.
            if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList.isNotEmpty()) {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // Replaces the shared static LandingPageActivity.storeList, so other screens
                    // reading it afterwards see this converted list.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))

                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtStore.setAdapter(storeArrayAdapter)
                    // A threshold of 1 makes suggestions appear after the first typed character
                    // instead of the widget's default of two.
                    edtStore.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()
                }
            } else {
                storeListAPICall()
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Looks up every view once and sets each label to Hindi or English text by comparing the
     * session language with the lbl_hi string.
     */
    private fun findViews() {
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)

        tvDocumentTypeTitle = findViewById(R.id.tvDocumentTypeTitle)
        spDocumentType = findViewById(R.id.spDocumentType)
        layoutParent = findViewById(R.id.layoutParent)
        layoutAmount = findViewById(R.id.layoutAmount)
        tvAmountTitle = findViewById(R.id.tvAmountTitle)
        edtAmount = findViewById(R.id.edtAmount)
        layoutDocument = findViewById(R.id.layoutDocument)
        tvDocumentNoTitle = findViewById(R.id.tvDocumentNoTitle)
        edtDocumentNo = findViewById(R.id.edtDocumentNo)
        tvDocumentDateTitle = findViewById(R.id.tvDocumentDateTitle)
        edtDocumentDate = findViewById(R.id.edtDocumentDate)
        tvBankTitle = findViewById(R.id.tvBankTitle)
        edtBank = findViewById(R.id.edtBank)
        tvAccountNumberTitle = findViewById(R.id.tvAccountNumberTitle)
        edtAccountNumber = findViewById(R.id.edtAccountNumber)
        tvDepositedByTitle = findViewById(R.id.tvDepositedByTitle)
        edtDepositedBy = findViewById(R.id.edtDepositedBy)
        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        tvItemImagesTitle = findViewById(R.id.tvItemImagesTitle)
        ivAddImage = findViewById(R.id.ivAddImage)
        listImageData = findViewById(R.id.listImageData)
        // Three columns, so for example seven images lay out as rows of 3, 3 and 1.
        val mLayoutManager = GridLayoutManager(mActivity, 3)
        listImageData.layoutManager = mLayoutManager
        listImageData.itemAnimator = DefaultItemAnimator()

        layoutApproveReject = findViewById(R.id.layoutApproveReject)
        btnReject = findViewById(R.id.btnReject)
        viewDivider = findViewById(R.id.viewDivider)
        btnApprove = findViewById(R.id.btnApprove)
        btnSentBack = findViewById(R.id.btnSentBack)
        tvApprovalStatus = findViewById(R.id.tvApprovalStatus)

        tvApproverDetailsTitle = findViewById(R.id.tvApproverDetailsTitle)
        tvApproverDetail = findViewById(R.id.tvApproverDetail)

        // receiveIntent later overwrites tvTitle with the mode-specific title and btnApprove with
        // a submit label, so these values only remain where no mode branch runs.
        val lang = SessionManager.selectedLanguage
        if (lang == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_create_deposit_hindi)
            tvDocumentTypeTitle.text = getString(R.string.lbl_document_type_hindi)
            tvDocumentNoTitle.text = getString(R.string.lbl_document_number_hindi)
            tvDocumentDateTitle.text = getString(R.string.lbl_document_date_hindi)
            tvAmountTitle.text = getString(R.string.lbl_amount_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvBankTitle.text = getString(R.string.lbl_bank_hindi)
            tvAccountNumberTitle.text = getString(R.string.lbl_account_number_hindi)
            tvDepositedByTitle.text = getString(R.string.lbl_deposited_by_hindi)
            tvItemImagesTitle.text = getString(R.string.lbl_item_images_hindi)
            btnReject.text = getString(R.string.lbl_reject_hindi)
            btnApprove.text = getString(R.string.lbl_approve_hindi)
            btnSentBack.text = getString(R.string.lbl_sent_back_hindi)
            tvApproverDetailsTitle.text = getString(R.string.lbl_approval_workflow_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_create_deposit)
            tvDocumentTypeTitle.text = getString(R.string.lbl_document_type)
            tvDocumentNoTitle.text = getString(R.string.lbl_document_number)
            tvDocumentDateTitle.text = getString(R.string.lbl_document_date)
            tvAmountTitle.text = getString(R.string.lbl_amount)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvBankTitle.text = getString(R.string.lbl_bank)
            tvAccountNumberTitle.text = getString(R.string.lbl_account_number)
            tvDepositedByTitle.text = getString(R.string.lbl_deposited_by)
            tvItemImagesTitle.text = getString(R.string.lbl_item_images)
            btnReject.text = getString(R.string.lbl_reject)
            btnApprove.text = getString(R.string.lbl_approve)
            btnSentBack.text = getString(R.string.lbl_sent_back)
            tvApproverDetailsTitle.text = getString(R.string.lbl_approval_workflow)
        }
    }

    /**
     * Configures the form from the intent extras: module, mode and, for update or view, depositId,
     * which triggers a detail fetch.
     */
    private fun receiveIntent() {
        if (intent != null) {
            if (intent.hasExtra("module"))
                module = intent.getStringExtra("module")

            if (intent.hasExtra("mode"))
                mode = intent.getStringExtra("mode")

            // Insert and update share one editable layout: image adding and store search are
            // visible and the read-only document section is hidden.
            if (!mode.isNullOrBlank() && (mode.equals("insert", true) || mode.equals("update", true))) {
                ivAddImage.visibility = View.VISIBLE
                layoutDocument.visibility = View.GONE
                ivSearchStore.visibility = View.VISIBLE
                // The document type can be chosen only when inserting; in update mode the spinner
                // is disabled.
                spDocumentType.isEnabled = mode.equals("insert", true)
                edtAmount.isEnabled = true
                edtBank.isEnabled = true
                edtAccountNumber.isEnabled = true
                edtStore.isEnabled = true
                layoutParent.visibility = View.VISIBLE

                if (mode.equals("insert", true)) {
                    val lang = SessionManager.selectedLanguage
                    if (lang == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_create_deposit_hindi)
                    } else {
                        tvTitle.text = getString(R.string.lbl_create_deposit)
                    }

                    // Exactly one profile store is preselected; with zero or several stores the
                    // user has to pick one.
                    if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                        val data = LandingPageActivity.profileStoreList[0]
                        if (!data.storeId.isNullOrBlank()) {
                            selectedStoreId = data.storeId!!.trim()
                        } else {
                            selectedStoreId = ""
                        }

                        if (!data.storeName.isNullOrBlank()) {
                            selectedStoreName = data.storeName!!.trim()
                        } else {
                            selectedStoreName = ""
                        }

                        edtStore.setText(selectedStoreName)

                        // The text shown prefers the Hindi store name in Hindi mode and falls back
                        // to the English name, while selectedStoreName keeps the English name set
                        // just above.
                        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                            if (data.storeNameHi != null && !data.storeNameHi!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(data.storeNameHi!!.trim())
                            } else {
                                if (data.storeName != null && !data.storeName!!.trim { it <= ' ' }.equals("", true)) {
                                    edtStore.setText(data.storeName!!.trim())
                                } else {
                                    edtStore.setText("")
                                }
                            }
                        } else {
                            if (data.storeName != null && !data.storeName!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(data.storeName!!.trim())
                            } else {
                                edtStore.setText("")
                            }
                        }

                        // A non-admin whose single profile store has an id cannot change the
                        // store; otherwise the field stays editable and the search icon opens
                        // StoreListActivity.
                        if (!SessionManager.isAdmin && !data.storeId.isNullOrBlank()) {
                            edtStore.isEnabled = false
                            ivSearchStore.isClickable = false
                        } else {
                            edtStore.isEnabled = true
                            ivSearchStore.isClickable = true

                            ivSearchStore.setOnClickListener {
                                startStoreListResult.launch(
                                    Intent(
                                        mActivity,
                                        StoreListActivity::class.java
                                    )
                                )
                            }
                        }
                    } else {
                        // With no single profile store the selection starts empty and is made
                        // through the search icon or the autocomplete.
                        edtStore.isEnabled = true
                        ivSearchStore.isClickable = true

                        ivSearchStore.setOnClickListener {
                            startStoreListResult.launch(
                                Intent(
                                    mActivity,
                                    StoreListActivity::class.java
                                )
                            )
                        }
                    }
                } else if (mode.equals("update", true)) {
                    val lang = SessionManager.selectedLanguage
                    if (lang == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_update_deposit_hindi)
                    } else {
                        tvTitle.text = getString(R.string.lbl_update_deposit)
                    }

                    ivSearchStore.setOnClickListener {
                        startStoreListResult.launch(
                            Intent(
                                mActivity,
                                StoreListActivity::class.java
                            )
                        )
                    }

                    // Assumes the intent has extras; getIntExtra falls back to 0 if the value
                    // under "depositId" is not an int.
                    if (intent.extras!!.containsKey("depositId")) {
                        depositId = intent.getIntExtra("depositId", 0)

                        if (utils.isConnectingToInternet(mActivity)) {
                            depositDetailAPICall(depositId)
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
                }

                // The depositor field is filled from the session user: in Hindi mode nameHi is
                // tried before name, and an empty string moves on to the next choice.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", true)) {
                        edtDepositedBy.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", true)) {
                        edtDepositedBy.setText(SessionManager.name)
                    } else {
                        edtDepositedBy.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", true)) {
                        edtDepositedBy.setText(SessionManager.name)
                    } else {
                        edtDepositedBy.setText("")
                    }
                }

                // The footer keeps only btnApprove, relabeled as submit and wired to
                // saveUpdateDeposit; reject and the divider are hidden, and btnSentBack is left as
                // the layout defines it.
                layoutApproveReject.visibility = View.VISIBLE
                btnApprove.visibility = View.VISIBLE
                viewDivider.visibility = View.GONE
                btnReject.visibility = View.GONE
                val lang1 = SessionManager.selectedLanguage
                if (lang1 == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    btnApprove.text = getString(R.string.lbl_submit_hindi)
                } else {
                    btnApprove.text = getString(R.string.lbl_submit)
                }
                btnApprove.setOnClickListener {
                    saveUpdateDeposit()
                }
            }

            // View mode is read-only: the document section is shown and the inputs, spinner, store
            // search and image adding are disabled or hidden.
            if (!mode.isNullOrBlank() && mode.equals("view", true)) {
                val lang = SessionManager.selectedLanguage
                if (lang == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    tvTitle.text = getString(R.string.lbl_view_deposit_hindi)
                } else {
                    tvTitle.text = getString(R.string.lbl_view_deposit)
                }

                // Same detail fetch as update mode; without a connection the form stays empty
                // apart from a toast.
                if (intent.extras!!.containsKey("depositId")) {
                    depositId = intent.getIntExtra("depositId", 0)

                    if (utils.isConnectingToInternet(mActivity)) {
                        depositDetailAPICall(depositId)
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

                ivAddImage.visibility = View.GONE
                layoutDocument.visibility = View.VISIBLE
                ivSearchStore.visibility = View.GONE
                spDocumentType.isEnabled = false
                edtAmount.isEnabled = false
                edtBank.isEnabled = false
                edtAccountNumber.isEnabled = false
                edtStore.isEnabled = false
            }
        }
    }

    /**
     * Validates the form and submits it; checks run in a fixed order and only the first failure is
     * reported, e.g. a chosen type with amount "abc" and an empty bank shows only the amount
     * message.
     */
    private fun saveUpdateDeposit() {
        // LandingPageActivity.isDepositCreate gates both insert and update; when it is false no
        // field is checked and a no-permission toast is shown.
        if (LandingPageActivity.isDepositCreate) {
            // The placeholder "select" label counts as no selection, as does an id of 0 left by a
            // spinner item with a null id.
            if (selectedDocumentTypeName.trim { it <= ' ' } == "" || selectedDocumentTypeName.trim { it <= ' ' }
                    .equals(getString(R.string.lbl_default_select), true) || selectedDocumentTypeId == 0
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_select_document_type_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_select_document_type_english)
                    )
                }
            } else if (edtAmount.text.toString().trim { it <= ' ' }.toDoubleOrNull() == null) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_deposit_amount_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_deposit_amount_english)
                    )
                }
            } else if (edtBank.text.toString().trim { it <= ' ' } == "") {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_enter_bank_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_enter_bank_english))
                }
            } else if(edtAccountNumber.text.toString().trim { it <= ' ' } == "") {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_account_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_account_number_english)
                    )
                }
            } else if (selectedStoreName.trim { it <= ' ' } == "" || selectedStoreId.trim { it <= ' ' } == "") {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_select_store_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_select_store_english))
                }
            } else if (depositImages.isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.please_select_one_image_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.please_select_one_image)
                    )
                }
            } else {
                // Connectivity is checked again at submit time, since it may have changed after
                // the screen opened.
                if (utils.isConnectingToInternet(mActivity)) {
                    createUpdateDepositAPICall()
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
        } else {
            // Shown for any mode when the shared isDepositCreate flag is false.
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

    override fun onDestroy() {
        super.onDestroy()
        cancel()
        coroutineScope.cancel()
    }

    /**
     * Display dialog with take photo option and from gallery
     */
    private fun selectPhoto() {
        val options = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(
            mActivity
        )
        builder.setTitle("Add Photo!")
        // The tapped item is matched by comparing its text with the literals in options, so the
        // labels and these comparisons must change together.
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                // A new compression helper supplies a fresh file path for every capture, so an
                // earlier photo's file is not reused as the output target.
                mImageCompressionUtil = ImageCompressionUtil(mActivity)
                mImageCompressionUtil!!.setFilePath(mImageCompressionUtil!!.getFilename(mActivity))
                imageFilePath = mImageCompressionUtil!!.filePath

                val photo = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus the app_provider_name string, and it must
                // match the FileProvider authority the app declares or getUriForFile throws
                // IllegalArgumentException.
                captureFileUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    photo
                )
                // With EXTRA_OUTPUT the camera writes the full image to captureFileUri, which is
                // why the result handler reads that URI rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(intent)
            } else if (options[item] == "Choose From Library") {
                // Opens a picker over the shared image store filtered to image types, wrapped in a
                // chooser titled "Select File".
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val galleryIntent = Intent(Intent.ACTION_PICK, uri)
                galleryIntent.type = "image/*"
                startGalleryResult.launch(Intent.createChooser(galleryIntent, "Select File"))
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Registered as a property initializer so registration happens before the activity reaches
     * STARTED, which AndroidX requires for registerForActivityResult.
     */
    private val startGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // A cancelled pick or a result with no URI is ignored silently, and exceptions
                // thrown while starting optimization are only printed.
                val selectedImageUri = data?.data
                if (selectedImageUri != null) {
                    try {
                        optimizeImageBeforeUpload(selectedImageUri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    /**
     * Uses the URI stored when the camera was launched; a non-OK result such as the user backing
     * out skips the upload.
     */
    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                captureFileUri?.let {
                    optimizeImageBeforeUpload(it)
                }
            }
        }

    /**
     * Receives the StoreData that StoreListActivity returns under the "data" extra and applies it
     * as the current store.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                var itemData: StoreData? = null
                // API 33 and later use the type-checked getSerializableExtra; older versions use
                // the untyped overload with a cast.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    itemData = data.getSerializableExtra("data", StoreData::class.java)
                } else {
                    itemData = data.getSerializableExtra("data") as StoreData?
                }
                if (itemData != null) {
                    setStoreData(itemData)
                }
            }
        }

    /**
     * Sets selectedStoreId and the English selectedStoreName from the chosen store, while edtStore
     * may show the Hindi name; e.g. with Hindi selected and nameHi present, the field shows nameHi
     * but selectedStoreName keeps the English name.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            if (!storeData.name.isNullOrBlank()) {
                selectedStoreName = storeData.name!!.trim()
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }

            // Overwrites the text written just above with the language-specific name, falling back
            // to the English name and then to an empty field.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                if (!storeData.nameHi.isNullOrBlank()) {
                    edtStore.setText(storeData.nameHi!!.trim())
                } else {
                    if (!storeData.name.isNullOrBlank()) {
                        edtStore.setText(storeData.name!!.trim())
                    } else {
                        edtStore.setText("")
                    }
                }
            } else {
                if (!storeData.name.isNullOrBlank()) {
                    edtStore.setText(storeData.name!!.trim())
                } else {
                    edtStore.setText("")
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
    }

    /**
     * Requests document types with a single filter rule, InActive eq false, under an "and"
     * condition, and hands the result to DepositDocumentTypeListCallback.
     */
    private fun depositDocumentTypeListAPICall() {
        val progressDialog = CustomLoaderDialog(mActivity)
        // The loader is shown before the request starts and is passed to the callback with this
        // activity.
        progressDialog.show(false)
        val apiInterface =
            RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"//Field name
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList<Rule>()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        // Converting the POJO to a JSON string and back yields a JsonObject, the body type the
        // endpoint method takes; the same pattern appears in the other request builders.
        val gson = Gson()
        val jsonString = gson.toJson(querySpecsPojo)
        val jsonElement: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        // The token goes in a standard Bearer authorization value built from SessionManager.token.
        val call = apiInterface.depositDocumentTypeList(
            jsonElement,
            "Bearer " + SessionManager.token
        )
        call.enqueue(
            DepositDocumentTypeListCallback(
                progressDialog,
                this@CreateDepositActivity
            )
        )
    }

    /**
     * Requests stores with a default QuerySpecsPojo, so no filter rule is added here, and hands
     * the response to StoreListCallback.
     */
    private fun storeListAPICall() {
        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiInterface =
            RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()
        val gson = Gson()
        val jsonString = gson.toJson(querySpecsPojo)
        val jsonElement: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        val call = apiInterface.storeList(
            jsonElement,
            "Bearer " + SessionManager.token
        )
        call.enqueue(
            StoreListCallback(
                progressDialog,
                this@CreateDepositActivity
            )
        )
    }

    /**
     * Uploads one optimized image as a single-element list of multipart parts built by
     * utils.prepareFilePart; the response goes to CreateDepositUploadDocumentCallback.
     */
    private fun uploadDocumentAPICall(file: File) {
        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiInterface =
            RetrofitClient.apiEndPoint

        val images = arrayListOf(utils.prepareFilePart(file))

        val call = apiInterface.uploadDocument(
            images,
            "Bearer " + SessionManager.token
        )
        call.enqueue(
            CreateDepositUploadDocumentCallback(
                progressDialog,
                this@CreateDepositActivity
            )
        )
    }

    /**
     * Builds the request body from the form state and sends it to createDeposit in insert mode, or
     * to updateDeposit otherwise.
     */
    private fun createUpdateDepositAPICall() {
        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiInterface =
            RetrofitClient.apiEndPoint

        // Insert starts from a new DepositData with id 0 and empty document number and date;
        // update keeps whatever depositData already holds and overwrites only the fields set
        // below.
        if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
            depositData = DepositData()
            depositData!!.id = 0
            depositData!!.docNo = ""
            depositData!!.docDate = ""
        }

        depositData!!.documentTypeId = selectedDocumentTypeId
        depositData!!.documentTypeName = selectedDocumentTypeName
        depositData!!.storeId = selectedStoreId
        depositData!!.storeName = selectedStoreName
        depositData!!.bank = edtBank.text.toString().trim()
        depositData!!.accountNumber = edtAccountNumber.text.toString().trim()
        depositData!!.amount = edtAmount.text.toString().trim().toDouble()
        // SessionManager.id and name must be non-null here, otherwise these assertions throw
        // before any request is sent.
        depositData!!.depositedById = SessionManager.id!!
        depositData!!.depositedByUserName = SessionManager.name!!

        // Either branch leaves depositImages non-null, so the serialized body always contains an
        // image list.
        if(depositImages.size > 0) {
            depositData!!.depositImages = depositImages
        } else {
            depositData!!.depositImages = ArrayList()
        }

        val gson = Gson()
        val jsonString = gson.toJson(depositData!!)
        val jsonElement: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        // Any mode other than insert, which in practice is update because only those two modes
        // wire the submit button, goes to updateDeposit.
        val call =
            if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
                apiInterface.createDeposit(
                    true,
                    jsonElement,
                    "Bearer " + SessionManager.token
                )
            } else {
                apiInterface.updateDeposit(
                    true,
                    jsonElement,
                    "Bearer " + SessionManager.token
                )
            }
        call.enqueue(
            CreateUpdateDepositCallback(
                progressDialog, this@CreateDepositActivity
            )
        )
    }

    /**
     * This is a separate scope object from the MainScope this class delegates to. onDestroy
     * cancels both this scope and MainScope.
     */
    private val coroutineScope = DepositCoroutineScope()

    /**
     * Runs the optimizer off the main thread in coroutineScope, then checks connectivity and
     * starts the upload on the UI thread.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            // A null result ends the coroutine quietly, with no upload and no message.
            val optimizedImage = ImageOptimizer.optimize(
                mActivity,
                imageUri,
                Bitmap.CompressFormat.JPEG,
                1280.0f,
                1280.0f,
                true,
                100,
                90,
                101,
                101
            ) ?: return@launch
            // The optimized image's path is treated as a local file path, and the upload sends
            // that file.
            val fileUri = optimizedImage.path!!
            val file = File(fileUri)
            // Views, dialogs and the loader used by uploadDocumentAPICall must be touched on the
            // main thread, hence the switch back from the coroutine.
            mActivity.runOnUiThread {
                if (utils!!.isConnectingToInternet(mActivity)) {
                    uploadDocumentAPICall(file)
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
        }
    }

    /**
     * Fetches one saved deposit by id for update or view mode; the response goes to
     * DepositDetailCallback.
     */
    private fun depositDetailAPICall(depositId: Int) {
        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiInterface =
            RetrofitClient.apiEndPoint

        val call = apiInterface.depositDetail(
            depositId,
            "Bearer " + SessionManager.token
        )
        call.enqueue(
            DepositDetailCallback(
                progressDialog,
                this@CreateDepositActivity
            )
        )
    }

    /**
     * Spinner adapter for document types that shows nameHi in Hindi mode when it is non-blank and
     * otherwise the English name.
     */
    inner class DocumentTypeArrayAdapter(
        mActivity: AppCompatActivity,
        private val documentTypeList: List<DepositDocumentTypeData>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return documentTypeList.size
        }

        override fun getItem(position: Int): Any {
            return documentTypeList[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            // Views are reused through convertView, and the ViewHolder stored in the tag avoids
            // repeating findViewById on each bind.
            if (convertView == null) {
                holder = ViewHolder()
                // Inflated with a null parent, so layout params from the row's root element are
                // not applied.
                view = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = view.findViewById(R.id.tvName)
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }

            val data = documentTypeList[position]
            // Every branch sets the text, which matters because a recycled row would otherwise
            // keep the previous item's label.
            if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                if (data.nameHi != null && !data.nameHi.toString().trim { it <= ' ' }.equals("", true)) {
                    holder.tvName!!.text = data.nameHi.toString().trim()
                } else if (data.name != null && !data.name.equals("", true)) {
                    holder.tvName!!.text = data.name.toString().trim()
                } else {
                    holder.tvName!!.text = ""
                }
            } else if (data.name != null && !data.name.equals("", true)) {
                holder.tvName!!.text = data.name.toString().trim()
            } else {
                holder.tvName!!.text = ""
            }
            return view
        }

        /**
         * The row position doubles as the item id, since document types are not addressed by id
         * here.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        private inner class ViewHolder {
            var tvName: TextView? = null
        }
    }

    /**
     * Grid adapter for deposit images: loads each image from the server URL, opens the full-screen
     * viewer on tap and confirms before deleting.
     */
    inner class ImageListAdapter(context: AppCompatActivity, productDataList: ArrayList<DepositImageData>?) :
        RecyclerView.Adapter<ImageListAdapter.MyViewHolder>() {
        /**
         * The list the adapter counts and binds; a null list shows as zero items.
         */
        var documentDataList: ArrayList<DepositImageData>? = null
        private val context: Context?

        private var depositImageList: ArrayList<DepositImageData>? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_item_list, parent, false
            )
            return MyViewHolder(itemView)
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView
            var ivItemImage: ImageView
            var ibDelete: ImageButton

            init {
                tvItemName = view.findViewById(R.id.tvItemName)
                ivItemImage = view.findViewById(R.id.ivItemImage)
                ibDelete = view.findViewById(R.id.ibDelete)
            }
        }

        /**
         * Returns 0 instead of throwing while no list has been supplied.
         */
        override fun getItemCount(): Int {
            return if (documentDataList != null) documentDataList!!.size else 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = documentDataList!![position]
            // Only entries with a non-blank upload path get a remote load and a tap handler;
            // others show the avtar drawable.
            if (data.imageUploadPath != null && data.imageUploadPath!!.isNotBlank()) {
                // The URL is SessionManager.url followed by the stored path as is, with avtar
                // shown while loading and on error.
                Picasso.get().load(SessionManager.url + data.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivItemImage)

                // On tap, the static ViewPhotoActivity.selectedPhotosString is rebuilt from every
                // entry with a non-blank path before the viewer starts at the tapped position.
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null) {
                                if (documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()) {
                                    var path = documentDataList!![i].imageUploadPath!!
                                    // A "~/" prefix is stripped before the base URL is added, e.g.
                                    // "~/uploads/a.jpg" becomes "uploads/a.jpg"; other paths are
                                    // only trimmed.
                                    path = if (path.contains("~/")) path.replace("~/", "") else path.trim()
                                    ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url + path.trim { it <= ' ' })
                                }
                            }
                        }

                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }

            // Delete is wired for every row, but the button is hidden below unless the mode is
            // insert or update.
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity, position)
            }

            // Item names are never shown in this grid.
            holder.tvItemName.visibility = View.GONE
            if (!mode.isNullOrBlank() && (mode.equals("insert", true) || mode.equals("update", true))) {
                holder.ibDelete.visibility = View.VISIBLE
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        /**
         * Shows a non-cancelable confirmation dialog; only "Delete" removes the image and only
         * "Cancel" closes it without changes.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            dialog.setCancelable(false)
            val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE

            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }

            // Dismisses first, removes the entry at the position captured when the row was bound,
            // updates list visibility and rebinds every row.
            btnYes.setOnClickListener {
                dialog.dismiss()
                // Removes from the activity's depositImages, the list sent on submit; removeAt
                // throws if that position no longer exists in it.
                depositImages.removeAt(position)
                if(depositImages.isNotEmpty()) {
                    tvItemImagesTitle.visibility = View.VISIBLE
                    listImageData.visibility = View.VISIBLE
                } else {
                    listImageData.visibility = View.GONE
                }
                notifyDataSetChanged()
            }

            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        /**
         * Runs after the property initializers, pointing both list fields and context at the
         * constructor arguments.
         */
        init {
            this.context = context
            documentDataList = productDataList
            depositImageList = productDataList
        }
    }

    /**
     * Replaces the action footer with a status line such as " - " plus the status name from
     * utils.getStatusName, colored by utils.getStatusColor.
     */
    fun displayFooterStatus(status: String) {
        layoutApproveReject.visibility = View.GONE
        tvApprovalStatus.visibility = View.VISIBLE
        tvApprovalStatus.text =
            " - " + utils.getStatusName(status)
        // The name uses the status as given while the color lookup uses the trimmed status;
        // getColor with a theme argument needs API 23 or later.
        tvApprovalStatus.setTextColor(
            mActivity.resources.getColor(
                utils.getStatusColor(
                    status.trim()
                ),
                null
            )
        )
    }

    /**
     * Reuses the remove-item dialog layout to confirm an approval when approval is true or a
     * rejection when it is false, then calls depositApproveRejectAPICall with the same flag.
     */
    fun confirmApproveRejectDialog(mActivity: AppCompatActivity, depositId: Int, approval: Boolean) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        // Not cancelable, so back presses and outside taps do nothing and only the two buttons
        // close it.
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        if (approval) {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
            }
        } else {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
            }
        }

        // The dialog closes before the connectivity check, so going offline ends with a toast and
        // no request.
        btnYes.setOnClickListener {
            dialog.dismiss()
            if (utils.isConnectingToInternet(mActivity)) {
                depositApproveRejectAPICall(depositId, approval)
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
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Sends the deposit id and the approve-or-reject flag; the response goes to
     * DepositApproveRejectCallback.
     */
    private fun depositApproveRejectAPICall(depositId: Int, approval: Boolean) {
        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiInterface =
            RetrofitClient.apiEndPoint

        val call = apiInterface.approveRejectDeposit(
            depositId,
            approval,
            "Bearer " + SessionManager.token
        )
        call.enqueue(
            DepositApproveRejectCallback(
                progressDialog, this@CreateDepositActivity
            )
        )
    }

    /**
     * Wraps the id and the trimmed remarks in a DescriptionData body for the send-back endpoint.
     */
    private fun depositSentBackAPICall(tolaDetailId: Int, remarks: String) {
        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiInterface =
            RetrofitClient.apiEndPoint

        val descriptionData = DescriptionData()
        descriptionData.id = tolaDetailId
        descriptionData.description = remarks

        val gson = Gson()
        val jsonString = gson.toJson(descriptionData)
        val jsonElement: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        val call = apiInterface.sentBackDeposit(
            jsonElement,
            "Bearer " + SessionManager.token
        )
        call.enqueue(DepositSentBackCallback(progressDialog, this@CreateDepositActivity))
    }

    /**
     * Same dialog layout with the remarks section shown; confirming sends the deposit back with
     * the entered description.
     */
    fun confirmSentBackDialog(mActivity: AppCompatActivity, tolaDetailId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val layoutRemarks = dialog.findViewById<LinearLayout>(R.id.layoutRemarks)
        val tvRemarksTitle = dialog.findViewById<TextView>(R.id.tvRemarksTitle)
        val edtRemarks = dialog.findViewById<EditText>(R.id.edtRemarks)

        tvTitle.visibility = View.VISIBLE
        // The remarks block is hidden in the other uses of this layout and is made visible only
        // for send-back.
        layoutRemarks.visibility = View.VISIBLE

        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvRemarksTitle.text = GramHaatApplication.resource.getString(R.string.lbl_description_hindi)

            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back_hindi)
            tvMessage.text =
                GramHaatApplication.resource.getString(R.string.msg_sent_back_confirm_hindi)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back_hindi)
        } else {
            tvRemarksTitle.text = GramHaatApplication.resource.getString(R.string.lbl_description)
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back)
            tvMessage.text =
                GramHaatApplication.resource.getString(R.string.msg_sent_back_confirm)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back)
        }

        // The dialog is dismissed before the remarks are checked, so blank remarks lead to a toast
        // with the dialog already closed, and the user has to open it again.
        btnYes.setOnClickListener {
            dialog.dismiss()
            // Remarks made only of spaces or control characters count as empty, since trim drops
            // every character up to ' '.
            if (edtRemarks.text.toString().trim { it <= ' ' } == "") {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.msg_enter_description_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.msg_enter_description))
                }
            } else if (utils.isConnectingToInternet(mActivity)) {
                depositSentBackAPICall(tolaDetailId, edtRemarks.text.toString().trim())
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
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
