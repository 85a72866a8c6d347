/*
 * Drives a form for recording a payment collection against a customer, in one of three modes read
 * from the launch intent: "insert", "update" or "view". In insert and update modes it loads
 * document types, customers, payment modes and stores through Retrofit, keeps each choice in
 * paired id/name fields, checks them in a fixed order when the receipt button is tapped, and then
 * sends selectedCustomer, filled from those fields, as the JSON body. Photos come from the camera
 * or gallery and are optimized in a coroutine before upload; products and uploaded images are
 * shown by two inner RecyclerView adapters. onCreate must call findViews before receiveIntent,
 * because receiveIntent changes the views and may start requests. Response handling happens in
 * callback classes that are given this activity.
 */
package com.quadaro.gramhaat.activities.collection

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.CollectionCustomerArrayAdapter
import com.quadaro.gramhaat.activities.adapter.PaymentModeArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionImageData
import com.quadaro.gramhaat.pojo.collection.CollectionProduct
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.CollectionCustomerListActivity
import com.quadaro.gramhaat.activities.common.PaymentModeListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryData
import kotlin.math.roundToInt
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.common.GramHaatApplication
import java.util.ArrayList
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.profileStoreList
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.rest.ApiInterface
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import okhttp3.MultipartBody
import android.app.Dialog
import android.graphics.Bitmap
import android.view.Window
import android.widget.TextView
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import kotlinx.coroutines.launch
import retrofit2.Call
import android.widget.BaseAdapter
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import java.io.Serializable
import android.content.ActivityNotFoundException
import android.widget.ImageButton
import android.widget.ImageView
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import java.io.InputStream
import kotlinx.coroutines.withContext
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import com.quadaro.gramhaat.pojo.collection.CollectionDetailPojo
import okhttp3.ResponseBody

/**
 * Delegating CoroutineScope to MainScope() lets this activity call launch and cancel directly on a
 * main-thread scope; onDestroy cancels that scope. The inner DownloadProvisionalReceipt runs in
 * its own scope, not this one.
 */
class CreateCollectionActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    lateinit var utils: Utils
    /**
     * Image optimization is launched in this scope, not in the activity's MainScope. The upload
     * step is posted back with runOnUiThread, so view work stays on the main thread whatever
     * dispatcher this scope uses.
     */
    private val coroutineScope = CollectionCoroutineScope()

    /**
     * Assigned to this as one of the first steps of onCreate. findViews, the adapters and the
     * dialogs all read it, so nothing that uses it may run before that assignment.
     */
    lateinit var mActivity: CreateCollectionActivity
    lateinit var collectionProductListAdapter: CollectionProductListAdapter
    lateinit var listData: RecyclerView
    lateinit var customerArrayAdapter: CollectionCustomerArrayAdapter
    lateinit var paymentModeListAdapter: PaymentModeArrayAdapter
    lateinit var storeArrayAdapter: StoreArrayAdapter
    /**
     * The customer record that becomes the request body: createCollectionAPICall changes its
     * fields in place and serializes it. setCollectionCustomerData sets it back to null when the
     * picked customer has no id or name. In insert mode the receipt button refuses to submit while
     * it is null or lacks id or tolaDetailId.
     */
    var selectedCustomer: CollectionData? = null
    private lateinit var ivSearchCustomer: AppCompatImageView
    private lateinit var ivSearchPaymentMode: AppCompatImageView
    private lateinit var ivSearchStore: AppCompatImageView
    lateinit var viewDivider: View
    private lateinit var tvCustomerTitle: AppCompatTextView
    lateinit var edtCustomer: AppCompatAutoCompleteTextView
    lateinit var edtPaymentMode: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var layoutMonthlyEMIAmount: LinearLayout
    private lateinit var tvMonthlyEMIAmountTitle: AppCompatTextView
    lateinit var edtMonthlyEMIAmount: AppCompatEditText
    private lateinit var layoutCollectionDate: LinearLayout
    private lateinit var tvCollectionDateTitle: AppCompatTextView
    lateinit var edtCollectionDate: AppCompatEditText
    private lateinit var layoutCollectionType: LinearLayout
    private lateinit var tvCollectionTypeTitle: AppCompatTextView
    private lateinit var rgCollectionType: RadioGroup
    private lateinit var rbRegular: AppCompatRadioButton
    private lateinit var rbPreClose: AppCompatRadioButton
    private lateinit var layoutLateFees: LinearLayout
    private lateinit var tvLateFeesTitle: AppCompatTextView
    lateinit var edtLateFees: AppCompatEditText
    private lateinit var layoutCollectionAmount: LinearLayout
    private lateinit var tvCollectionAmountTitle: AppCompatTextView
    lateinit var edtCollectionAmount: AppCompatEditText
    private lateinit var layoutEMIAmount: LinearLayout
    private lateinit var tvEMIAmountTitle: AppCompatTextView
    lateinit var edtEMIAmount: AppCompatEditText
    private lateinit var viewEMIAmount: View
    private lateinit var tvPaymentModeTitle: AppCompatTextView
    private lateinit var tvTransactionIdTitle: AppCompatTextView
    lateinit var edtTransactionId: AppCompatEditText
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvViewMonthWiseCollection: AppCompatTextView
    private lateinit var relCustomer: RelativeLayout
    lateinit var layoutCustomerDetail: LinearLayout
    lateinit var tvCustomerName: AppCompatTextView
    lateinit var tvCustomerMobile: AppCompatTextView
    lateinit var tvProductDetailsTitle: AppCompatTextView
    lateinit var tvItemImagesTitle: AppCompatTextView
    lateinit var layoutParent: LinearLayout
    private lateinit var layoutDocument: LinearLayout
    private lateinit var tvDocumentTypeTitle: AppCompatTextView
    lateinit var spDocumentType: AppCompatSpinner
    private lateinit var layoutDocumentNo: LinearLayout
    private lateinit var tvDocumentNoTitle: AppCompatTextView
    lateinit var edtDocumentNo: AppCompatEditText
    lateinit var layoutFooter: LinearLayout
    private lateinit var btnReject: AppCompatButton
    private lateinit var btnSentBack: AppCompatButton
    lateinit var btnGenerateProvisionalReceipt: AppCompatButton
    lateinit var btnDownloadProvisionalReceipt: AppCompatButton
    lateinit var layoutApproveReject: LinearLayout
    private lateinit var tvApprovalStatus: AppCompatTextView
    private lateinit var btnApprove: AppCompatButton
    private lateinit var tvCollectedByTitle: AppCompatTextView
    lateinit var edtCollectedBy: AppCompatEditText
    lateinit var tvApproverDetailsTitle: AppCompatTextView
    lateinit var tvApproverDetail: AppCompatTextView
    lateinit var tvTolaDetail: AppCompatTextView
    lateinit var tvTolaAddress: AppCompatTextView
    lateinit var uploadedDocumentData: DocumentData
    /**
     * Stays empty until the spinner reports a document type with a non-blank name. The receipt
     * button treats empty, or the default-select label, as "not chosen".
     */
    var selectedDocumentTypeName = ""
    /**
     * Paired with selectedPaymentModeId. Validation needs both a non-empty name and a non-zero id,
     * so a mode whose name is blank cannot be submitted.
     */
    var selectedPaymentModeName = ""
    private lateinit var mImageCompressionUtil: ImageCompressionUtil
    var collectionDocumentType = ArrayList<DepositDocumentTypeData>()
    /**
     * The images attached to the collection. createCollectionAPICall assigns this list to
     * selectedCustomer.collectionImages, and the delete dialog removes entries from it by
     * position.
     */
    var collectionImages = ArrayList<CollectionImageData>()
    /**
     * Given to CollectionProductListAdapter in findViews, so the adapter and the activity share
     * one list object. onCreate calls clear() instead of assigning a new list so that this sharing
     * is kept.
     */
    var collectionProductList = ArrayList<CollectionProduct>()
    lateinit var ivImage: CircleImageView
    private lateinit var ivAddImage: CircleImageView
    /**
     * An empty string means no store is chosen. Validation needs both this and selectedStoreName
     * to be non-blank after trimming.
     */
    var selectedStoreId = ""
    var selectedStoreName = ""
    lateinit var listImageData: RecyclerView
    lateinit var imageListAdapter: ImageListAdapter
    /**
     * Read from the "collectionId" extra in update and view modes, with 0 when the extra is
     * missing. It is only passed to collectionDetailAPICall.
     */
    private var collectionId: Int = 0
    /**
     * Set in selectPhoto before the camera is launched with EXTRA_OUTPUT. The camera result
     * handler reads this saved URI instead of the result intent's data, because the photo is
     * written to the URI that was handed in.
     */
    private var captureFileUri: Uri? = null
    private var imageFilePath = ""
    /**
     * Defaults to "insert" when the intent has no "mode" extra. Every check compares it
     * case-insensitively against "insert", "update" or "view".
     */
    var mode: String? = "insert"
    private var module: String? = ""
    /**
     * Written only by the collection-type radio listener: true while pre-close is checked, false
     * for regular or when nothing is checked.
     */
    var isPreClosed = false

    /**
     * Launchers are registered as field initializers because registerForActivityResult has to be
     * called before the activity reaches STARTED. Only an OK result that carries an intent is
     * read. The customer comes back as a Serializable under the "data" key.
     */
    private val startCustomerListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                if (result.data != null) {
                    // From API 33 the type-checked getSerializableExtra overload is used. Older
                    // releases only have the untyped version, so the result is cast with a
                    // nullable cast, which yields null when the extra is absent.
                    val dpData: CollectionCustomerData? =
                        if (Build.VERSION.SDK_INT >= 33) result.data!!.getSerializableExtra(
                            "data",
                            CollectionCustomerData::class.java
                        ) else result.data!!.getSerializableExtra("data") as CollectionCustomerData?
                    if (dpData != null) setCollectionCustomerData(dpData)
                }
            }
        }
    private val startPaymentModeListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                if (result.data != null) {
                    // Same pattern as the customer launcher: the picked payment mode arrives under
                    // "data" and is passed to setPaymentModeData only when it is non-null.
                    val dpData: com.quadaro.gramhaat.pojo.collection.PaymentModeData? =
                        if (Build.VERSION.SDK_INT >= 33) result.data!!.getSerializableExtra(
                            "data",
                            com.quadaro.gramhaat.pojo.collection.PaymentModeData::class.java
                        ) else result.data!!.getSerializableExtra("data") as com.quadaro.gramhaat.pojo.collection.PaymentModeData?
                    if (dpData != null) setPaymentModeData(dpData)
                }
            }
        }
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                if (result.data != null) {
                    // The store picked in StoreListActivity goes to setStoreData. A null extra
                    // leaves the current store selection as it is.
                    val dpData = if (Build.VERSION.SDK_INT >= 33) result.data!!.getSerializableExtra(
                        "data",
                        StoreData::class.java
                    ) else result.data!!.getSerializableExtra("data") as StoreData?
                    if (dpData != null) setStoreData(dpData)
                }
            }
        }
    private val startGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Both the result intent and its data URI must be present. A cancelled or empty
                // pick leaves the image list unchanged.
                if (result.data != null && result.data!!.data != null) {
                    // Exceptions thrown while starting the optimization are printed instead of
                    // propagated, so a failed pick does not end the activity.
                    try {
                        optimizeImageBeforeUpload(result.data!!.data!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Null if no camera launch was prepared by selectPhoto. In that case an OK result
                // is ignored.
                if (captureFileUri != null) {
                    optimizeImageBeforeUpload(captureFileUri!!)
                }
            }
        }
    /**
     * Runs the optimizer in coroutineScope. If ImageOptimizer.optimize returns null, the launch
     * returns quietly and nothing is uploaded. Otherwise the optimized file is uploaded on the UI
     * thread when the device is online, or a no-internet toast in the session language is shown.
     * The original URI is never uploaded directly.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val converted: Uri?
            converted = ImageOptimizer.optimize(
                this@CreateCollectionActivity,
                imageUri,
                Bitmap.CompressFormat.JPEG,
                1280f,
                1280f,
                true,
                100,
                90,
                101,
                101
            ) ?: return@launch

            // The optimizer's result is treated as a file-path URI: its path becomes a
            // java.io.File, and a URI without a path throws here inside the coroutine.
            val file = File(converted.path!!)
            mActivity!!.runOnUiThread {

                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    uploadDocumentAPICall(file)
                } else {
                    // The pattern used across this screen: a session language equal to the lbl_hi
                    // string picks the Hindi message, and any other value, including null, falls
                    // back to English.
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
    }

    /**
     * 0 means no payment mode is chosen. setPaymentModeData resets it to 0 when the chosen mode
     * has no id, and validation rejects 0.
     */
    var selectedPaymentModeId = 0
    /**
     * Set from the spinner's selected entry. A null id at that position keeps the previous value,
     * and validation rejects 0.
     */
    var selectedDocumentTypeId = 0

    //endregion 

    //region adapters
    /**
     * Product List Adapter
     */
    inner class CollectionProductListAdapter(
        context: AppCompatActivity?,
        var collectionProductList: ArrayList<CollectionProduct>?
    ) : RecyclerView.Adapter<CollectionProductListAdapter.MyViewHolder>() {

        /**
         * The constructor accepts a nullable activity but stores it with a non-null assertion, so
         * it must be given a real activity. Row clicks start their activity through it.
         */
        private var context: AppCompatActivity = context!!

        private var productList: ArrayList<CollectionProduct>? = null

        init {
            productList = collectionProductList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            // Uses the inquiry row layout. onBindViewHolder hides its edit/delete area, so the
            // rows here are read-only.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Reads the constructor property collectionProductList, which hides the activity field
            // of the same name inside this inner class. Both refer to the list passed in
            // findViews, so rows track changes to that list once the adapter is notified.
            return collectionProductList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = collectionProductList!![position]

            if (!data.productName.isNullOrBlank()) {
                holder.tvName.text = data.productName!!.trim()
            } else {
                holder.tvName.text = ""
            }

            if (data.amount != null)
                // Two decimals with a rupee prefix, for example 1234.5 becomes "₹ 1234.50". A null
                // amount shows "₹ 0" without decimals.
                holder.tvAmount.text = "₹ " + String.format("%.2f", data.amount)
            else
                holder.tvAmount.text = "₹ 0"

            if (data.qty != null) {
                // Shows quantity times rate, for example qty 2.0 and rate 150.0 give "2.00 * ₹
                // 150.00". Whenever qty is set, rate must also be non-null, because of the
                // assertion.
                holder.tvInquiryNo.text = String.format("%.2f", data.qty) + " * ₹ " + String.format("%.2f", data.rate!!)
            } else {
                holder.tvInquiryNo.text = "0 * ₹ 0"
            }

            if (!data.productImage.isNullOrBlank()) {
                var img = data.productImage!!
                // Only one of the two steps is applied: "~/img/a.png" loads SessionManager.url +
                // "img/a.png" without trimming, and any other path is only trimmed.
                if(img.contains("~/"))
                {
                    img = SessionManager.url + img.replace("~/", "")
                }
                else
                {
                    img = img.trim()
                }
                // The avatar drawable is both the placeholder and the error image, so a failed
                // load still shows something in the row.
                Picasso.get()
                    .load(img)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // Tapping a row opens AddInquiryProductActivity in "view" mode, using an
            // InquiryProduct built from the row. Ids are fixed to 0, and productId and unitId to
            // empty strings. Code, name, image and unit name are copied, with blanks turned into
            // empty strings, and null qty, rate and amount become 0.0.
            holder.layoutMain.setOnClickListener {
                val inquiryProduct = InquiryProduct()
                inquiryProduct.id = 0
                inquiryProduct.inquiryId = 0
                inquiryProduct.productId = ""
                if (!data.productCode.isNullOrBlank()) {
                    inquiryProduct.productCode = data.productCode!!
                } else {
                    inquiryProduct.productCode = ""
                }
                if (!data.productName.isNullOrBlank()) {
                    inquiryProduct.productName = data.productName!!
                } else {
                    inquiryProduct.productName = ""
                }
                if (!data.productImage.isNullOrBlank()) {
                    inquiryProduct.productImage = data.productImage!!
                } else {
                    inquiryProduct.productImage = ""
                }
                inquiryProduct.qty = data.qty ?: 0.0
                inquiryProduct.unitId = ""
                if (!data.unitName.isNullOrBlank()) {
                    inquiryProduct.unitName = data.unitName!!
                } else {
                    inquiryProduct.unitName = ""
                }
                inquiryProduct.rate = data.rate ?: 0.0
                inquiryProduct.amount = data.amount ?: 0.0

                val intent = Intent(context, AddInquiryProductActivity::class.java)
                intent.putExtra("data", inquiryProduct as Serializable)
                // Always 0 here, because the id was set to 0 just above.
                intent.putExtra("itemId", inquiryProduct.id!!)
                intent.putExtra("position", position)
                // Store id and name come from the activity's current selection at the moment of
                // the click, not from the product.
                intent.putExtra("storeId", selectedStoreId)
                intent.putExtra("storeName", selectedStoreName)
                intent.putExtra("mode", "view")
                // Started with plain startActivity, so nothing is returned to this screen.
                context.startActivity(intent)
            }

            // Every row shows the quantity line and hides the edit/delete controls, whatever the
            // mode.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.GONE
        }

        /**
         * Looks up each row view once per holder so that binding does not search the hierarchy
         * again.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout

            init {
                tvName = itemView.findViewById(R.id.tvName)
                tvInquiryNo = itemView.findViewById(R.id.tvInquiryNo)
                tvAmount = itemView.findViewById(R.id.tvAmount)
                ivImage = itemView.findViewById(R.id.ivImage)
                layoutEditDelete = itemView.findViewById(R.id.layoutEditDelete)
                ivEdit = itemView.findViewById(R.id.ivEdit)
                ivDelete = itemView.findViewById(R.id.ivDelete)
                layoutMain = itemView.findViewById(R.id.layoutMain)
            }
        }
    }

    /**
     * Shows the uploaded collection images in the grid. Tapping an image opens the photo viewer
     * over all images; the delete button appears only in insert and update modes.
     */
    inner class ImageListAdapter(context: AppCompatActivity,
                                 productDataList: ArrayList<CollectionImageData>?) :
        RecyclerView.Adapter<ImageListAdapter.MyViewHolder>() {

        private var context: Context
        /**
         * getItemCount and onBindViewHolder read this list. Deletion removes from the activity's
         * collectionImages, so the adapter must be built with that same list for a removed row to
         * disappear.
         */
        var documentDataList: ArrayList<CollectionImageData>? = null
        private var collectionImageList: ArrayList<CollectionImageData>? = null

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

        init {
            this.context = context
            documentDataList = productDataList
            this.collectionImageList = productDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return documentDataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = documentDataList!![position]

            if (!data.imageUploadPath.isNullOrBlank()) {
                // The stored upload path is appended to SessionManager.url as it is for the
                // thumbnail.
                Picasso.get().load(SessionManager.url + data.imageUploadPath)
                    .error(R.drawable.avtar).placeholder(R.drawable.avtar)
                    .into(holder.ivItemImage)
                // The click handler rebuilds the viewer's shared list from every non-blank path. A
                // path containing "~/" has it removed, and other paths are trimmed, so
                // "~/uploads/a.jpg" becomes SessionManager.url + "uploads/a.jpg". The tapped row's
                // position is passed as the starting index.
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        // ViewPhotoActivity reads this static list, so it is replaced on every tap
                        // and never carries over photos from an earlier tap.
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null) {
                                if (documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()) {
                                    ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url +
                                            (if (documentDataList!![i].imageUploadPath!!.contains("~/")) documentDataList!![i].imageUploadPath!!.replace("~/",
                                                "") else documentDataList!![i].imageUploadPath!!.trim()).trim { it <= ' ' })
                                }
                            }
                        }
                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            } else holder.ivItemImage.setImageResource(R.drawable.avtar)
            // Captures the position at bind time. After a removal the dialog calls
            // notifyDataSetChanged, which rebinds every row so the captured positions match the
            // shortened list again.
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity!!, position)
            }

            holder.tvItemName.visibility = View.GONE

            // Deletion is offered only while the form is editable. In view mode, or when mode is
            // null or blank, the button is hidden.
            if (mode != null && !mode!!.isNullOrBlank() && (mode.equals("insert",
                    true) || mode.equals("update", true))) {
                holder.ibDelete.visibility = View.VISIBLE
            } else holder.ibDelete.visibility = View.GONE
        }

        /**
         * Asks for confirmation before removing an image. The dialog cannot be dismissed by back
         * or outside taps, so one of the two buttons must be pressed. Its title, message and
         * buttons follow the session language.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {

            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            dialog.setCancelable(false)
            val tvCancelDialog: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi),
                    true)) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnYesCancelDialog.setOnClickListener {
                dialog.dismiss()
                // Removes from the activity's list by the captured index. The index must still be
                // valid, which the full rebind after each removal keeps true.
                collectionImages.removeAt(position)
                // While images remain, the title and grid are made visible. When none remain, only
                // the grid is hidden.
                if (collectionImages.isNotEmpty()) {
                    tvItemImagesTitle!!.visibility = View.VISIBLE
                    listImageData!!.visibility = View.VISIBLE
                } else listImageData!!.visibility = View.GONE
                notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }
    /**
     * Order matters: mActivity and utils are set before findViews, which builds the product
     * adapter, and findViews runs before receiveIntent, which changes those views and may start
     * the detail request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_collection)
        mActivity = this
        utils = Utils()
        findViews()
        receiveIntent()

        collectionProductList.clear()

        ivBack.setOnClickListener { finish() }

        // The spinner's position is used as an index into collectionDocumentType, so the spinner's
        // adapter must be built from that same list in the same order.
        spDocumentType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A null id or blank name at the chosen position leaves the previous selection in
                // place instead of clearing it.
                if (collectionDocumentType[position].id != null) {
                    selectedDocumentTypeId = collectionDocumentType[position].id!!
                }

                if (collectionDocumentType[position].name != null) {
                    if (!collectionDocumentType[position].name.isNullOrBlank()) {
                        selectedDocumentTypeName = collectionDocumentType[position].name!!.trim()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The customer search screen's result comes back through startCustomerListResult, which
        // passes it to setCollectionCustomerData.
        ivSearchCustomer.setOnClickListener {
            val intent = Intent(mActivity, CollectionCustomerListActivity::class.java)
            startCustomerListResult.launch(intent)
        }

        // The dropdown's items are cast to CollectionCustomerData, so the adapter set on
        // edtCustomer must supply that type.
        edtCustomer.setOnItemClickListener { parent, _, position, _ ->
            val collectionData = parent.getItemAtPosition(position) as CollectionCustomerData
            setCollectionCustomerData(collectionData)
        }

        ivSearchPaymentMode.setOnClickListener {
            // The create-collection permission flag gates payment mode picking. Without it, a
            // no-permission toast is shown instead.
            if (LandingPageActivity.isCollectionCreate) {
                val intent = Intent(mActivity, PaymentModeListActivity::class.java)
                startPaymentModeListResult.launch(intent)
            } else {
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

        // The photo chooser opens only when the write, read and camera checks all return true. If
        // any of them returns false, this tap does nothing more.
        ivAddImage.setOnClickListener {
            if (utils.checkWritePermission(mActivity)) {
                if (utils.checkReadPermission(mActivity)) {
                    if (utils.checkCameraPermission(mActivity)) {
                        selectPhoto()
                    }
                }
            }
        }

        // Regular clears and enables the amount field. Pre-close fills it with the customer's
        // outstanding amount rounded to a whole number and locks it, for example 1523.6 gives
        // "1524" and 1522.5 gives "1523". With no customer or no outstanding amount, pre-close
        // only sets the flag.
        rgCollectionType.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbRegular) {
                isPreClosed = false
                edtCollectionAmount.isEnabled = true
                edtCollectionAmount.setText("")
            } else if (checkedId == R.id.rbPreClose) {
                isPreClosed = true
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

        // The lists and the receipt button are set up only in insert and update modes. View mode
        // gets its data from the detail request started in receiveIntent.
        if (!mode.isNullOrBlank()) {
            if (mode.equals("insert", true) || mode.equals("update", true)) {
                if (utils.isConnectingToInternet(mActivity)) {
                    collectionDocumentTypeListAPICall()
                    customerListAPICall()
                    paymentModeListAPICall()

                    // A non-admin with profile stores gets the store dropdown built locally from
                    // those stores through utils.convertProfileStoreData. Admins, and users
                    // without profile stores, load stores from the API instead.
                    if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList.isNotEmpty()) {
                        if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                            // Replaces the shared static store list on LandingPageActivity, so
                            // other screens reading it see these profile stores afterwards.
                            LandingPageActivity.storeList = ArrayList()
                            LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                            storeArrayAdapter = StoreArrayAdapter(
                                baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.storeList
                            )
                            edtStore.setAdapter(storeArrayAdapter)
                            // Suggestions appear once a single character has been typed.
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

                // In both editable modes, images can be added and the generate/update button is
                // shown, while the download button and its divider stay hidden.
                ivAddImage.visibility = View.VISIBLE
                btnGenerateProvisionalReceipt.visibility = View.VISIBLE
                viewDivider.visibility = View.GONE
                btnDownloadProvisionalReceipt.visibility = View.GONE
                if (mode.equals("insert", true)) {
                    tvViewMonthWiseCollection.visibility = View.VISIBLE

                    // The month-wise view needs a customer with both id and tolaDetailId. The
                    // tolaDetailId is sent under the "customerId" key, together with an empty
                    // CustomerHistoryData, "view" mode and module "Tola-get".
                    tvViewMonthWiseCollection.setOnClickListener {
                        if (selectedCustomer != null && selectedCustomer!!.id != null && selectedCustomer!!.tolaDetailId != null) {
                            val intent = Intent(mActivity, MonthWiseCollectionDetailActivity::class.java)
                            intent.putExtra("data", CustomerHistoryData())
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

                // The checks run in this order, and the first one that fails shows its toast and
                // stops: permission flag, document type, customer (insert only), amount and late
                // fee, payment mode, store, at least one product, at least one image, then
                // connectivity. Only when all pass is createCollectionAPICall called.
                btnGenerateProvisionalReceipt.setOnClickListener {
                    if (LandingPageActivity.isCollectionCreate) {
                        // A document type counts as chosen only when its trimmed name is not
                        // empty, is not the default-select label (compared case-insensitively),
                        // and its id is not 0.
                        if (!selectedDocumentTypeName.trim { it <= ' ' }.equals("", true) && !selectedDocumentTypeName.trim { it <= ' ' }
                                .equals(
                                    getString(R.string.lbl_default_select),
                                    true
                                ) && selectedDocumentTypeId != 0
                        ) {
                            // In insert mode a customer has to be chosen first
                            if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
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
                            // The amount, and the late fee when one is entered, must parse as
                            // numbers; they are not range-checked.
                            if (edtCollectionAmount?.text.toString().trim().toDoubleOrNull() == null ||
                                (edtLateFees.text.toString().trim().isNotEmpty() && edtLateFees.text.toString().trim().toDoubleOrNull() == null)) {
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
                                // The store needs both a stored name and an id. A store picked
                                // without a name fails here even when its id is set.
                                if (!selectedStoreName.trim { it <= ' ' }
                                        .equals("", true) && !selectedStoreId.trim { it <= ' ' }.equals("", true)
                                ) {
                                    // An empty product list blocks submission. Nothing in this
                                    // check adds products.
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

        // Runs in every mode, including view, so the document type list is requested whenever the
        // screen opens with a connection.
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

    /**
     * Binds every view, attaches the product adapter to the shared collectionProductList, and sets
     * the screen's fixed labels in the session language. receiveIntent may later overwrite the
     * title and the receipt button text for the chosen mode.
     */
    private fun findViews() {
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        tvDocumentTypeTitle = findViewById(R.id.tvDocumentTypeTitle)
        spDocumentType = findViewById(R.id.spDocumentType)
        layoutCustomerDetail = findViewById(R.id.layoutCustomerDetail)
        layoutParent = findViewById(R.id.layoutParent)
        ivImage = findViewById(R.id.ivImage)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        tvCustomerMobile = findViewById(R.id.tvCustomerMobile)
        tvTolaDetail = findViewById(R.id.tvTolaDetail)
        tvTolaAddress = findViewById(R.id.tvTolaAddress)
        layoutDocument = findViewById(R.id.layoutDocument)
        layoutDocumentNo = findViewById(R.id.layoutDocumentNo)
        tvDocumentNoTitle = findViewById(R.id.tvDocumentNoTitle)
        edtDocumentNo = findViewById(R.id.edtDocumentNo)
        layoutMonthlyEMIAmount = findViewById(R.id.layoutMonthlyEMIAmount)
        tvMonthlyEMIAmountTitle = findViewById(R.id.tvMonthlyEMIAmountTitle)
        edtMonthlyEMIAmount = findViewById(R.id.edtMonthlyEMIAmount)
        layoutCollectionAmount = findViewById(R.id.layoutCollectionAmount)
        tvCollectionAmountTitle = findViewById(R.id.tvCollectionAmountTitle)
        edtCollectionAmount = findViewById(R.id.edtCollectionAmount)
        viewEMIAmount = findViewById(R.id.viewEMIAmount)
        layoutEMIAmount = findViewById(R.id.layoutEMIAmount)
        tvEMIAmountTitle = findViewById(R.id.tvEMIAmountTitle)
        edtEMIAmount = findViewById(R.id.edtEMIAmount)
        layoutLateFees = findViewById(R.id.layoutLateFees)
        tvLateFeesTitle = findViewById(R.id.tvLateFeesTitle)
        edtLateFees = findViewById(R.id.edtLateFees)
        layoutCollectionDate = findViewById(R.id.layoutCollectionDate)
        tvCollectionDateTitle = findViewById(R.id.tvCollectionDateTitle)
        edtCollectionDate = findViewById(R.id.edtCollectionDate)
        tvTransactionIdTitle = findViewById(R.id.tvTransactionIdTitle)
        edtTransactionId = findViewById(R.id.edtTransactionId)
        tvCollectedByTitle = findViewById(R.id.tvCollectedByTitle)
        edtCollectedBy = findViewById(R.id.edtCollectedBy)
        edtCustomer = findViewById(R.id.edtCustomer)
        ivSearchCustomer = findViewById(R.id.ivSearchCustomer)
        tvCustomerTitle = findViewById(R.id.tvCustomerTitle)
        relCustomer = findViewById(R.id.relCustomer)
        ivSearchPaymentMode = findViewById(R.id.ivSearchPaymentMode)
        tvPaymentModeTitle = findViewById(R.id.tvPaymentModeTitle)
        edtPaymentMode = findViewById(R.id.edtPaymentMode)
        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)
        tvItemImagesTitle = findViewById(R.id.tvItemImagesTitle)
        ivAddImage = findViewById(R.id.ivAddImage)
        listImageData = findViewById(R.id.listImageData)
        layoutFooter = findViewById(R.id.layoutFooter)
        btnGenerateProvisionalReceipt = findViewById(R.id.btnGenerateProvisionalReceipt)
        viewDivider = findViewById(R.id.viewDivider)
        btnDownloadProvisionalReceipt = findViewById(R.id.btnDownloadProvisionalReceipt)
        layoutCollectionType = findViewById(R.id.layoutCollectionType)
        rgCollectionType = findViewById(R.id.rgCollectionType)
        tvCollectionTypeTitle = findViewById(R.id.tvCollectionTypeTitle)
        rbRegular = findViewById(R.id.rbRegular)
        rbPreClose = findViewById(R.id.rbPreClose)
        tvViewMonthWiseCollection = findViewById(R.id.tvViewMonthWiseCollection)

        // Needs mActivity, which onCreate assigns before calling this method.
        listData!!.layoutManager = LinearLayoutManager(mActivity)
        listData!!.itemAnimator = DefaultItemAnimator()
        collectionProductListAdapter = CollectionProductListAdapter(mActivity, collectionProductList)
        listData!!.adapter = collectionProductListAdapter!!

        // Images are laid out three per row. Only the layout manager is set here; the image
        // adapter is not attached in this method.
        listImageData!!.layoutManager = GridLayoutManager(mActivity, 3)
        listImageData!!.itemAnimator = DefaultItemAnimator()

        layoutApproveReject = findViewById(R.id.layoutApproveReject)
        btnReject = findViewById(R.id.btnReject)
        btnApprove = findViewById(R.id.btnApprove)
        btnSentBack = findViewById(R.id.btnSentBack)
        tvApprovalStatus = findViewById(R.id.tvApprovalStatus)
        tvApproverDetailsTitle = findViewById(R.id.tvApproverDetailsTitle)
        tvApproverDetail = findViewById(R.id.tvApproverDetail)

        // Labels follow the language chosen in the session
        val language = SessionManager.getSelectedLanguage()!!
        // Needs a selected language in the session, because of the assertion above. Any value
        // other than the Hindi label selects the English strings.
        if (language == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = getString(R.string.lbl_create_collection_hindi)
            tvDocumentTypeTitle!!.text = getString(R.string.lbl_document_type_hindi)
            tvCustomerTitle!!.text = getString(R.string.lbl_customer_hindi)
            tvCollectionDateTitle!!.text = getString(R.string.lbl_collection_date_hindi)
            tvMonthlyEMIAmountTitle!!.text = getString(R.string.lbl_monthly_emi_amount_hindi)
            tvCollectionAmountTitle!!.text = getString(R.string.lbl_collection_amount_hindi)
            tvEMIAmountTitle!!.text = getString(R.string.lbl_pending_emi_amount_hindi)
            tvLateFeesTitle!!.text = getString(R.string.lbl_late_fees_hindi)
            tvPaymentModeTitle!!.text = getString(R.string.lbl_payment_mode_hindi)
            tvTransactionIdTitle!!.text = getString(R.string.lbl_transaction_id_hindi)
            tvCollectedByTitle!!.text = getString(R.string.lbl_collected_by_hindi)
            tvStoreTitle!!.text = getString(R.string.lbl_store_hindi)
            tvProductDetailsTitle!!.text = getString(R.string.lbl_product_details_hindi)
            btnGenerateProvisionalReceipt!!.text = getString(R.string.lbl_generate_provisional_receipt_hindi)
            btnDownloadProvisionalReceipt!!.text = getString(R.string.lbl_download_provisional_receipt_hindi)
            tvItemImagesTitle!!.text = getString(R.string.lbl_item_images_hindi)
            btnReject!!.text = getString(R.string.lbl_reject_hindi)
            btnApprove!!.text = getString(R.string.lbl_approve_hindi)
            btnSentBack!!.text = getString(R.string.lbl_sent_back_hindi)
            tvApproverDetailsTitle!!.text = getString(R.string.lbl_approval_workflow_hindi)
            tvViewMonthWiseCollection!!.text = getString(R.string.lbl_month_wise_collection_hindi)
            tvCollectionTypeTitle!!.text = getString(R.string.lbl_collection_type_hindi)
            rbRegular!!.text = getString(R.string.lbl_regular_hindi)
            rbPreClose!!.text = getString(R.string.lbl_pre_close_hindi)
        } else {
            tvTitle!!.text = getString(R.string.lbl_create_collection)
            tvDocumentTypeTitle!!.text = getString(R.string.lbl_document_type)
            tvCustomerTitle!!.text = getString(R.string.lbl_customer)
            tvCollectionDateTitle!!.text = getString(R.string.lbl_collection_date)
            tvMonthlyEMIAmountTitle!!.text = getString(R.string.lbl_monthly_emi_amount)
            tvCollectionAmountTitle!!.text = getString(R.string.lbl_collection_amount)
            tvEMIAmountTitle!!.text = getString(R.string.lbl_pending_emi_amount)
            tvLateFeesTitle!!.text = getString(R.string.lbl_late_fees)
            tvPaymentModeTitle!!.text = getString(R.string.lbl_payment_mode)
            tvTransactionIdTitle!!.text = getString(R.string.lbl_transaction_id)
            tvCollectedByTitle!!.text = getString(R.string.lbl_collected_by)
            tvStoreTitle!!.text = getString(R.string.lbl_store)
            tvProductDetailsTitle!!.text = getString(R.string.lbl_product_details)
            btnGenerateProvisionalReceipt!!.text = getString(R.string.lbl_generate_provisional_receipt)
            btnDownloadProvisionalReceipt!!.text = getString(R.string.lbl_download_provisional_receipt)
            tvItemImagesTitle!!.text = getString(R.string.lbl_item_images)
            btnReject!!.text = getString(R.string.lbl_reject)
            btnApprove!!.text = getString(R.string.lbl_approve)
            btnSentBack!!.text = getString(R.string.lbl_sent_back)
            tvApproverDetailsTitle!!.text = getString(R.string.lbl_approval_workflow)
            tvViewMonthWiseCollection!!.text = getString(R.string.lbl_month_wise_collection)
            tvCollectionTypeTitle!!.text = getString(R.string.lbl_collection_type)
            rbRegular!!.text = getString(R.string.lbl_regular)
            rbPreClose!!.text = getString(R.string.lbl_pre_close)
        }
    }

    /**
     * Reads module, mode and collection id from the launch intent and sets up
     * the screen's fields, labels and store selection for that mode.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }

            // When the extra is missing, mode keeps its "insert" default.
            if (intent.extras!!.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }

            if (!mode.isNullOrBlank() && (mode.equals("insert", true) || mode.equals("update", true))) {
                // The document type can be changed only when creating. In update mode the spinner
                // is shown but disabled.
                spDocumentType.isEnabled = mode.equals("insert", true)

                ivAddImage.visibility = View.VISIBLE
                ivSearchPaymentMode.visibility = View.VISIBLE

                edtCollectionAmount.isEnabled = true
                edtPaymentMode.isEnabled = true
                edtTransactionId.isEnabled = true
                edtLateFees.isEnabled = true

                // Setting textSize with a float uses scaled-pixel units.
                btnGenerateProvisionalReceipt.textSize = 16f

                layoutParent.visibility = View.VISIBLE

                // Collected-by is prefilled from the session. In Hindi it uses the Hindi name,
                // then the plain name, then empty; in English it uses the plain name or empty.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", true)) {
                        edtCollectedBy.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", true)) {
                        edtCollectedBy.setText(SessionManager.name)
                    } else {
                        edtCollectedBy.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", true)) {
                        edtCollectedBy.setText(SessionManager.name)
                    } else {
                        edtCollectedBy.setText("")
                    }
                }

                if (mode.equals("insert", true)) {
                    tvTitle.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_create_collection_hindi)
                    } else {
                        getString(R.string.lbl_create_collection)
                    }

                    btnGenerateProvisionalReceipt.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_generate_provisional_receipt_hindi)
                    } else {
                        getString(R.string.lbl_generate_provisional_receipt)
                    }

                    // In insert mode the document section is hidden, the customer picker and EMI
                    // fields are shown, and the regular/pre-close choice is enabled.
                    layoutDocument.visibility = View.GONE

                    relCustomer.visibility = View.VISIBLE
                    ivSearchCustomer.visibility = View.VISIBLE
                    edtCustomer.isEnabled = true

                    layoutEMIAmount.visibility = View.VISIBLE
                    viewEMIAmount.visibility = View.VISIBLE

                    layoutCollectionType.visibility = View.VISIBLE
                    rgCollectionType.isEnabled = true

                    rbRegular.isEnabled = true
                    rbPreClose.isEnabled = true

                    // The store is preselected only when the profile has exactly one store. Its
                    // trimmed id and name are stored, and the field shows the Hindi name when the
                    // session is Hindi and that name is non-blank.
                    if (profileStoreList.isNotEmpty() && profileStoreList.size == 1) {
                        val storeId = profileStoreList[0].storeId
                        selectedStoreId = if (!storeId.isNullOrBlank()) {
                            storeId.trim()
                        } else {
                            ""
                        }

                        // selectedStoreName always keeps the plain store name, even when the field
                        // shows the Hindi name. This plain name is what createCollectionAPICall
                        // sends.
                        selectedStoreName = if (!profileStoreList[0].storeName.isNullOrBlank()) {
                            profileStoreList[0].storeName!!.trim()
                        } else {
                            ""
                        }
                        edtStore.setText(selectedStoreName)

                        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                            if (profileStoreList[0].storeNameHi != null && !profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(profileStoreList[0].storeNameHi!!.trim())
                            } else {
                                if (profileStoreList[0].storeName != null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true)) {
                                    edtStore.setText(profileStoreList[0].storeName!!.trim())
                                } else {
                                    edtStore.setText("")
                                }
                            }
                        } else {
                            if (profileStoreList[0].storeName != null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(profileStoreList[0].storeName!!.trim())
                            } else {
                                edtStore.setText("")
                            }
                        }

                        // A non-admin whose single store has an id cannot change it. In every
                        // other case the field stays editable and the search icon opens
                        // StoreListActivity.
                        if ((!SessionManager.isAdmin) && (!profileStoreList[0].storeId.isNullOrBlank())) {
                            edtStore.isEnabled = false
                            ivSearchStore.isClickable = false
                        } else {
                            edtStore.isEnabled = true
                            ivSearchStore.isClickable = true
                            ivSearchStore.setOnClickListener {
                                val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                                startStoreListResult.launch(storeListIntent)
                            }
                        }
                    } else {
                        edtStore.isEnabled = true
                        ivSearchStore.isClickable = true
                        ivSearchStore.setOnClickListener {
                            val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                            startStoreListResult.launch(storeListIntent)
                        }
                    }
                } else if (mode.equals("update", true)) {
                    tvTitle.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_update_collection_hindi)
                    } else {
                        getString(R.string.lbl_update_collection)
                    }

                    btnGenerateProvisionalReceipt.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_update_provisional_receipt_hindi)
                    } else {
                        getString(R.string.lbl_update_provisional_receipt)
                    }

                    layoutDocument.visibility = View.VISIBLE

                    relCustomer.visibility = View.GONE

                    layoutEMIAmount.visibility = View.GONE
                    viewEMIAmount.visibility = View.GONE

                    layoutCollectionType.visibility = View.GONE

                    ivSearchStore.visibility = View.GONE
                    edtStore.isEnabled = false

                    // Without a "collectionId" extra, no detail request is made and the form stays
                    // empty.
                    if (intent.extras!!.containsKey("collectionId")) {
                        collectionId = intent.getIntExtra("collectionId", 0)

                        if (utils.isConnectingToInternet(mActivity)) {
                            collectionDetailAPICall(collectionId)
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                            }
                        }
                    }
                }
            }

            // View mode loads the record and disables every input. Adding images and all search
            // icons are hidden.
            if (!mode.isNullOrBlank() && mode.equals("view", true)) {
                tvTitle.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                    getString(R.string.lbl_collection_detail_hindi)
                } else {
                    getString(R.string.lbl_collection_detail)
                }

                if (intent.extras!!.containsKey("collectionId")) {
                    collectionId = intent.getIntExtra("collectionId", 0)
                    if (utils.isConnectingToInternet(mActivity)) {
                        collectionDetailAPICall(collectionId)
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                }

                spDocumentType.isEnabled = false

                relCustomer.visibility = View.GONE
                ivAddImage.visibility = View.GONE
                layoutDocument.visibility = View.VISIBLE

                ivSearchCustomer.visibility = View.GONE
                ivSearchPaymentMode.visibility = View.GONE
                ivSearchStore.visibility = View.GONE

                edtCustomer.isEnabled = false
                edtCollectionAmount.isEnabled = false
                edtPaymentMode.isEnabled = false
                edtTransactionId.isEnabled = false
                edtStore.isEnabled = false
                edtLateFees.isEnabled = false

                layoutEMIAmount.visibility = View.GONE
                viewEMIAmount.visibility = View.GONE

                layoutCollectionType.visibility = View.GONE
                rgCollectionType.isEnabled = false
                rbRegular.isEnabled = false
                rbPreClose.isEnabled = false
            } else {
                layoutFooter.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the job, which stops every coroutine launched in this scope when the activity is
        // destroyed, and the image optimizer's scope with it.
        cancel()
        coroutineScope.cancel()
    }

    private fun selectPhoto() {
        // Items are matched by these exact English strings. Changing a label means changing the
        // branch that compares against it, and the labels are not localized.
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Add Photo!")
        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                // A new ImageCompressionUtil supplies the target file path for each capture. The
                // FileProvider authority is the package name plus the app_provider_name string,
                // and it must match a provider declared for the app, otherwise getUriForFile
                // throws.
                mImageCompressionUtil = ImageCompressionUtil(mActivity)
                mImageCompressionUtil.filePath = mImageCompressionUtil.getFilename(mActivity)
                imageFilePath = mImageCompressionUtil.filePath
                val file = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val photoUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    file
                )
                // Stored before the camera starts, so the result handler knows where the photo was
                // written.
                captureFileUri = photoUri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startCameraResult.launch(intent)
            } else if (items[item] == "Choose From Library") {
                // The gallery pick runs inside a chooser titled "Select File". Its result URI goes
                // through optimizeImageBeforeUpload just like a camera photo.
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                intent.type = "image/*"
                startGalleryResult.launch(
                    Intent.createChooser(
                        intent,
                        "Select File"
                    )
                )
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }

        builder.show()
    }

    /**
     * Requests the document types with a single rule, InActive equals "false", so only active
     * types are asked for. The query object is turned into a Gson JsonObject because the endpoint
     * takes a JsonObject. This method returns before the response arrives; the callback receives
     * the loader and this activity.
     */
    private fun collectionDocumentTypeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        val rule = Rule()
        filterConditions.condition = "and"
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.paymentReceiptTypeList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(DocumentTypeListCallback(loader, this))
    }

    /**
     * Clears the dropdown text and shows the detail area right away. For a customer with an id and
     * a non-blank name, it fetches the full detail when online. Otherwise it hides the area,
     * clears all detail texts and drops selectedCustomer.
     */
    private fun setCollectionCustomerData(customerData: CollectionCustomerData) {
        edtCustomer.setText("")
        layoutCustomerDetail.visibility = View.VISIBLE
        if (customerData.id != null && customerData.customerName != null
            && !customerData.customerName.isNullOrBlank()
            && !customerData.customerName!!.trim().equals("", true)) {

            if (utils.isConnectingToInternet(mActivity)) {
                collectionCustomerDetailAPICall(customerData.id!!)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english))
            }
        } else {
            layoutCustomerDetail.visibility = View.GONE
            selectedCustomer = null
            tvCustomerName.text = ""

            tvCustomerMobile.text = ""
            tvCustomerMobile.visibility = View.GONE

            tvTolaDetail.text = ""
            tvTolaDetail.visibility = View.GONE

            tvTolaAddress.text = ""
            tvTolaAddress.visibility = View.GONE
        }
    }

    /**
     * A mode without an id resets both id and name. A mode with an id but a blank name keeps the
     * id and stores an empty name, which the receipt button's payment-mode check then rejects.
     */
    private fun setPaymentModeData(paymentModeData: PaymentModeData) {
        if (paymentModeData.id != null) {
            selectedPaymentModeId = paymentModeData.id!!
            if (paymentModeData.name != null && !paymentModeData.name.isNullOrBlank()
                && !paymentModeData.name!!.trim().equals("", true)) {

                selectedPaymentModeName = paymentModeData.name!!.trim()
                edtPaymentMode.setText(selectedPaymentModeName)
            } else {
                selectedPaymentModeName = ""
                edtPaymentMode.setText(selectedPaymentModeName)
            }
        } else {
            selectedPaymentModeId = 0
            selectedPaymentModeName = ""
            edtPaymentMode.setText(selectedPaymentModeName)
        }
        // Drops focus from the field once the choice is shown.
        edtPaymentMode.clearFocus()
    }

    /**
     * The stored name is always the plain name, while the field shows the Hindi name in a Hindi
     * session when that name is non-blank. For example, name "Store A" with a Hindi name shows the
     * Hindi text but sends "Store A". A store without an id clears the selection.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            if (storeData.name != null && !storeData.name.isNullOrBlank()
                && !storeData.name!!.trim().equals("", true)) {

                selectedStoreName = storeData.name!!.trim()
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi.isNullOrBlank()
                    && !storeData.nameHi!!.trim().equals("", true)) {

                    edtStore.setText(storeData.nameHi!!.trim())
                } else if (storeData.name != null && !storeData.name.isNullOrBlank()
                    && !storeData.name!!.trim().equals("", true)) {

                    edtStore.setText(storeData.name!!.trim())
                } else
                    edtStore.setText("")
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank()
                    && !storeData.name!!.trim().equals("", true)) {

                    edtStore.setText(storeData.name!!.trim())
                } else
                    edtStore.setText("")
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
    }

    /**
     * Requests customers with IsForeClose equal to "false", so customers already fore-closed are
     * not asked for. The result is handled by CollectionCustomerListCallback with the loader and
     * this activity.
     */
    private fun customerListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        val rule = Rule()
        val sortConditions = OrderBySpec()

        sortConditions.field = "createdDate"
        sortConditions.direction = "desc"

        filterConditions.condition = "and"
        rule.field = "IsForeClose"
        rule.operator = "eq"
        rule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        querySpecsPojo.filterConditions = filterConditions

        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.collectionCustomerList(true, jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(CollectionCustomerListCallback(loader, this))
    }

    /**
     * Asks only for payment modes whose InActive field is "false", using the same query shape as
     * the document type request.
     */
    private fun paymentModeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        val rule = Rule()
        filterConditions.condition = "and"
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.paymentModeList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(PaymentModeListCallback(loader, this))
    }

    /**
     * Sends an empty query object, so no filter rules are applied to the store request.
     */
    private fun storeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.storeList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(StoreListCallback(loader, this))
    }

    /**
     * Wraps the file in a single multipart part through utils.prepareFilePart and sends it with
     * the bearer token. UploadDocumentCallback receives the response.
     */
    private fun uploadDocumentAPICall(file: File) {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()
        val fileToUpload: ArrayList<MultipartBody.Part> = ArrayList()
        fileToUpload.add(utils.prepareFilePart(file))

        apiInterface.uploadDocument(fileToUpload, "Bearer ${SessionManager.token}")
            .enqueue(UploadDocumentCallback(loader, this))
    }

    private fun createCollectionAPICall() {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        if (!mode.isNullOrBlank() && mode.equals(
                "insert",
                true
            )
        ) {
            selectedCustomer!!.id = 0
            selectedCustomer!!.collectedDate = ""
            selectedCustomer!!.collectionNo = ""

            // Collected-by uses the record's aseUserId when present, otherwise the session user
            // id, which then must be non-null. The user name follows the same rule with
            // aseUserName and the session name.
            if (selectedCustomer!!.aseUserId != null) {
                selectedCustomer!!.collectedBy = selectedCustomer!!.aseUserId!!
            } else {
                selectedCustomer!!.collectedBy = SessionManager.id!!
            }

            if (!selectedCustomer!!.aseUserName.isNullOrBlank()) {
                selectedCustomer!!.collectedUserName = selectedCustomer!!.aseUserName!!
            } else {
                selectedCustomer!!.collectedUserName = SessionManager.name!!
            }

            selectedCustomer!!.storeId = selectedStoreId
            selectedCustomer!!.storeName = selectedStoreName

        }
        selectedCustomer!!.paymentReceiptTypeId = selectedDocumentTypeId
        selectedCustomer!!.paymentReceiptTypeName = selectedDocumentTypeName
        selectedCustomer!!.transactionId = edtTransactionId!!.text.toString().trim()
        selectedCustomer!!.collectedAmount = edtCollectionAmount!!.text.toString().trim().toDouble()
        selectedCustomer!!.paymentModeId = selectedPaymentModeId
        selectedCustomer!!.paymentModeName = selectedPaymentModeName

        // A blank late fee is sent as 0.0, and any other text must parse as a double.
        if (!edtLateFees?.text.toString().trim().isNullOrBlank()) {
            selectedCustomer!!.lateFees = edtLateFees!!.text.toString().trim().toDouble()
        } else {
            selectedCustomer!!.lateFees = 0.0
        }


        // Assigns the activity's own list object when it has images, and otherwise a new empty
        // list, so the body always contains an image array.
        if (collectionImages.size > 0) {
            selectedCustomer!!.collectionImages = collectionImages
        } else {
            selectedCustomer!!.collectionImages = ArrayList<CollectionImageData>()
        }

        val gson = Gson()
        val gsonObject = gson.toJson(selectedCustomer)
        val jsonObject = gson.fromJson(gsonObject, JsonObject::class.java)

        val call: Call<CommonResponsePojo>
        val apiInterface = RetrofitClient.getApiEndPoint()
        // Any mode other than insert, including null, goes to the update endpoint.
        if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
            call = apiInterface!!.createCollection(true, jsonObject, "Bearer " + SessionManager.token)
        } else {
            call = apiInterface!!.updateCollection(true, jsonObject, "Bearer " + SessionManager.token)
        }

        call.enqueue(CreateCollectionResponseCallback(loader, this))


    }

    /**
     * Fetches one collection by id. The id is handed to the callback as well as to the request, so
     * the callback knows which record it is handling.
     */
    private fun collectionDetailAPICall(collectionId: Int) {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        val call: Call<CollectionDetailPojo>
        val apiInterface = RetrofitClient.getApiEndPoint()
        call = apiInterface!!.collectionDetail(
            collectionId,
            "Bearer " + SessionManager.token
        )
        call.enqueue(CollectionDetailCallback(loader, this, collectionId))

    }

    /**
     * Public so the callbacks can call it. It hides the approve/reject row, shows the footer and a
     * status label " - " followed by utils.getStatusName(status). The colour comes from the
     * trimmed status, while the name is looked up with the untrimmed one.
     */
    fun displayFooterStatus(status: String) {

        layoutApproveReject!!.visibility = View.GONE
        layoutFooter!!.visibility = View.VISIBLE
        tvApprovalStatus!!.visibility = View.VISIBLE
        tvApprovalStatus!!.text = " - " + utils!!.getStatusName(status)
        tvApprovalStatus!!.setTextColor(
            mActivity!!.resources.getColor(
                utils!!.getStatusColor(
                    status.trim()
                ), null
            )
        )
    }

    /**
     * Fetches the picked customer's detail into a CollectionDetailPojo. This request is made only
     * from setCollectionCustomerData, once a customer with an id and name has been picked.
     */
    private fun collectionCustomerDetailAPICall(customerId: Int) {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        val call: Call<CollectionDetailPojo>
        val apiInterface = RetrofitClient.getApiEndPoint()
        call = apiInterface!!.collectionCustomerDetail(
            customerId,
            "Bearer " + SessionManager.token
        )
        call.enqueue(CollectionCustomerDetailCallback(loader, this))
    }

    /**
     * The response type is a raw ResponseBody rather than a parsed pojo, so the receipt content
     * reaches the callback as bytes.
     */
    internal fun printProvisionalReceiptAPICall(collectionId: Int) {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        val call: Call<ResponseBody>
        val apiInterface = RetrofitClient.getApiEndPoint()
        call = apiInterface!!.printCollection(
            collectionId,
            "Bearer " + SessionManager.token
        )
        call.enqueue(PrintProvisionalReceiptCallback(loader, this))
    }

    /**
     * Asks for confirmation before syncing, reusing the remove-item dialog layout with sync texts.
     * The parameter mActivity hides the field of the same name. Cancel only dismisses; Sync
     * dismisses, checks connectivity and calls syncCollectionAPICall with the given id.
     */
    internal fun syncCollectionDialog(
        mActivity: AppCompatActivity,
        collectionId: Int
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYesCancel = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNoCancel = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE

        if (SessionManager.selectedLanguage.equals(
                mActivity.getString(R.string.lbl_hi),
                true
            )
        ) {
            tvDialogTitle.text =
                GramHaatApplication.getResource().getString(R.string.lbl_sync_server_hindi)
            tvMessage.text =
                GramHaatApplication.getResource()
                    .getString(R.string.msg_sync_collection_confirm_hindi)
            btnNoCancel.text =
                GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            btnYesCancel.text =
                GramHaatApplication.getResource().getString(R.string.lbl_sync_hindi)
        } else {
            tvDialogTitle.text =
                GramHaatApplication.getResource().getString(R.string.lbl_sync_server)
            tvMessage.text =
                GramHaatApplication.getResource().getString(R.string.msg_sync_collection_confirm)
            btnNoCancel.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            btnYesCancel.text = GramHaatApplication.getResource().getString(R.string.lbl_sync)
        }

        btnYesCancel.setOnClickListener {
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity)) {
                syncCollectionAPICall(collectionId)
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


        btnNoCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()

    }
    var isSearchAllStore = false
    var isSearchByNameInquiryNo = true

    private var documentTypeList: ArrayList<DepositDocumentTypeData>? = null

    private var paymentReceiptId = 0
    //endregion 

    //region API Calling
    /**
     * This method is used to sync receipt
     */
    private fun syncCollectionAPICall(id: Int) {
        // Posts the payment receipt by id with the bearer token from SessionManager.getToken().
        // SyncCollectionCallback receives the response.
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        RetrofitClient.apiEndPoint.postPaymentReceipt(id, "Bearer ${SessionManager.getToken()}")
            .enqueue(SyncCollectionCallback(loader, this@CreateCollectionActivity))
    }
    /**
     * Document type adapter
     */
    inner class DocumentTypeArrayAdapter(
        mActivity: AppCompatActivity,
        private val documentTypeList: List<DepositDocumentTypeData>
    ) :
        BaseAdapter() {
        /**
         * Serves the spinner rows. Its list order must match collectionDocumentType, because the
         * spinner listener in onCreate indexes that list by position.
         */
        private val inflater: LayoutInflater = mActivity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return documentTypeList.size
        }

        override fun getItem(position: Int): Any {
            return documentTypeList[position]
        }

        /**
         * The row position is used as the item id, so ids change if the list is reordered.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            // Recycles convertView: a new row is inflated only when none is given, and its holder
            // is kept in the view's tag so later calls skip findViewById.
            if (view == null) {
                holder = ViewHolder()
                view = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = view!!.findViewById(R.id.tvName)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            val data = documentTypeList[position]
            // In a Hindi session the row shows the Hindi name when non-blank, then the plain name,
            // then an empty string. Other languages show only the plain name.
            if (SessionManager.getSelectedLanguage()
                    .equals(GramHaatApplication.resource.getString(R.string.lbl_hi))
            ) {
                if (!data.nameHi.isNullOrEmpty() && !data.nameHi!!.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    holder.tvName!!.text = data.nameHi.toString().trim()
                } else if (data.name != null && !data.name.equals("", ignoreCase = true)) {
                    holder.tvName!!.text = data.name.toString().trim()
                } else {
                    holder.tvName!!.text = ""
                }
            } else {
                if (data.name != null && !data.name.equals("", ignoreCase = true)) {
                    holder.tvName!!.text = data.name!!.trim()
                } else {
                    holder.tvName!!.text = ""
                }
            }

            return view
        }

        private inner class ViewHolder {
            var tvName: TextView? = null
        }
    }

    private lateinit var reqCreateCollection: CollectionData
    private lateinit var myCollection: CollectionData
    private val customLoaderDialog: CustomLoaderDialog by lazy { CustomLoaderDialog(this) }


    /**
     * Runs its work in the steps onPreExecute, doInBackground, onPostExecute on a Main dispatcher
     * with its own Job. The stream is saved through ReceiptFileSaver on the IO dispatcher, and the
     * saved PDF is then opened in an external viewer.
     */
    inner class DownloadProvisionalReceipt : CoroutineScope {
        private var job: Job = Job()
        val mCustomLoaderDialog: CustomLoaderDialog
        /**
         * None of this class's own methods assigns it, but below API 29 onPostExecute builds the
         * file path from it. It therefore has to be set on this instance before then;
         * ReceiptFileSaver is given this instance.
         */
        var mediaStorageDir: File? = null
        var fileName = ""

        init {
            mCustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        }

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        /**
         * Stores the file name before anything else, because onPostExecute uses it to rebuild the
         * file's URI on older releases. The three steps run in order inside one launch.
         */
        fun execute(localFileName: String, imagePath: InputStream) = launch {
            fileName = localFileName
            onPreExecute()
            val result = doInBackground(imagePath)
            onPostExecute(result)
        }

        suspend fun doInBackground(
            result: InputStream
        ): Uri = withContext(Dispatchers.IO) { // to run code in Background Thread
            // A null result from the saver becomes Uri.EMPTY, so onPostExecute always gets a
            // non-null Uri.
            ReceiptFileSaver(mActivity!!, result, this@DownloadProvisionalReceipt).run() ?: Uri.EMPTY
        }

        fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        fun onPostExecute(result: Uri) { // to run code in Main Thread
            var result = result
            // Below API 29 the saver's URI is replaced by a FileProvider URI for
            // mediaStorageDir/fileName. From API 29 on, the URI returned by the saver is used as
            // it is.
            if (Build.VERSION.SDK_INT < 29) result = FileProvider.getUriForFile(mActivity!!,
                    mActivity!!.applicationContext.packageName + GramHaatApplication.resource.getString(
                        R.string.app_provider_name),
                    File(mediaStorageDir, fileName))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(result, "application/pdf")
            // Assigning flags replaces any earlier flags, so the read-permission grant is added
            // after it, letting the viewer open the content URI.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
            try { // Start the activity
                mActivity!!.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // If no app can view PDFs, a fixed English toast is shown instead of crashing.
                Toast.showShortToast(mActivity!!, "No Application available to view PDF")
            }
        }
    }

}
