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

/**
 * The activity is itself a CoroutineScope through MainScope(), which means a SupervisorJob on
 * Dispatchers.Main.
 */
class CreateCollectionActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    lateinit var utils: Utils
    /**
     * This scope has only Dispatchers.Main in its context and no Job of its own.
     */
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main
    }
    lateinit var mActivity: CreateCollectionActivity
    lateinit var collectionProductListAdapter: CollectionProductListAdapter
    lateinit var listData: RecyclerView
    lateinit var customerArrayAdapter: CollectionCustomerArrayAdapter
    lateinit var paymentModeListAdapter: PaymentModeArrayAdapter
    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var selectedCustomer: CollectionData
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
     * Empty until the user picks a document type. The matching id stays 0 until then.
     */
    var selectedDocumentTypeName = ""
    /**
     * Empty until a payment mode comes back from startPaymentModeListResult. The matching id stays
     * 0 until then.
     */
    var selectedPaymentModeName = ""
    private lateinit var mImageCompressionUtil: ImageCompressionUtil
    var collectionDocumentType = ArrayList<DepositDocumentTypeData>()
    var collectionImages = ArrayList<CollectionImageData>()
    var collectionProductList = ArrayList<CollectionProduct>()
    lateinit var ivImage: CircleImageView
    private lateinit var ivAddImage: CircleImageView
    /**
     * The id and name stay empty until setStoreData receives a StoreData from the store list
     * screen.
     */
    var selectedStoreId = ""
    var selectedStoreName = ""
    lateinit var listImageData: RecyclerView
    lateinit var imageListAdapter: ImageListAdapter
    /**
     * 0 means no collection id has been assigned.
     */
    private var collectionId: Int = 0
    private var captureFileUri: Uri? = null
    private var imageFilePath = ""
    /**
     * Starts as "insert". The value decides which flow the screen is in.
     */
    var mode = "insert"
    private var module = ""
    /**
     * Nullable, but starts as false rather than null.
     */
    var isPreClosed: Boolean? = false
    /**
     * These launchers are registered as property initializers, so registration happens while the
     * activity is being constructed. The Activity Result API requires that to happen before the
     * activity is started.
     */
    private val startCustomerListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                if (result.data != null) {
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
                // The picked image arrives as result.data.data, and either one may be null when
                // the picker returns without a selection.
                if (result.data != null && result.data!!.data != null) {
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
                // The camera result is not read from result.data. The Uri kept in captureFileUri
                // is used instead, and nothing happens if it is still null.
                if (captureFileUri != null) {
                    optimizeImageBeforeUpload(captureFileUri!!)
                }
            }
        }
    private fun optimizeImageBeforeUpload(capturedImageUri: Uri) {
    }
    /**
     * 0 means no payment mode has been picked yet.
     */
    var selectedPaymentModeId = 0
    /**
     * 0 means no document type has been picked yet.
     */
    var selectedDocumentTypeId = 0

    /**
     * This is an inner class so it can reach the activity's members. It shows one row per
     * CollectionProduct in the list it was given.
     */
    inner class CollectionProductListAdapter(
        private val mContext: Context,
        private val data: ArrayList<CollectionProduct>?
    ) :
        RecyclerView.Adapter<CollectionProductListAdapter.MyViewHolder>() {

        inner class MyViewHolder internal constructor(view: View?) :
            RecyclerView.ViewHolder(view!!) {
            var product: AppCompatTextView = view!!.findViewById(R.id.tvProductName) as AppCompatTextView
            var batchNo: AppCompatTextView = view!!.findViewById(R.id.tvBatchNo) as AppCompatTextView
            var mfdDate: AppCompatTextView = view!!.findViewById(R.id.tvMfdDate) as AppCompatTextView
            var expDate: AppCompatTextView = view!!.findViewById(R.id.tvExpDate) as AppCompatTextView
            var mrp: AppCompatTextView = view!!.findViewById(R.id.tvMRP) as AppCompatTextView
            var rate: AppCompatTextView = view!!.findViewById(R.id.tvRate) as AppCompatTextView
            var quantity: AppCompatTextView = view!!.findViewById(R.id.tvQuantity) as AppCompatTextView
            var taxableAmount: AppCompatTextView = view!!.findViewById(R.id.tvTaxableAmount) as AppCompatTextView
            var totalTaxAmount: AppCompatTextView = view!!.findViewById(R.id.tvTotalTaxAmount) as AppCompatTextView
            var lineItemAmount: AppCompatTextView = view!!.findViewById(R.id.tvLineItemAmount) as AppCompatTextView





        }

        @SuppressLint("AppCompatCustomView")
        @NonNull
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_row_collection_product, parent, false)

            return MyViewHolder(v)

        }

        override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {


            val params: RelativeLayout.LayoutParams = holder.itemView.getLayoutParams() as RelativeLayout.LayoutParams
            // topMargin is reset to 0 on every bind, whatever the inflated layout set.
            params.topMargin = 0
            // Only the last row gets extra bottom space. Margins are in pixels, so 48 is 16dp on a
            // 3x-density screen.
            if (position == itemCount - 1)
             params.bottomMargin = 48
            holder.itemView.setLayoutParams(params)
            holder.itemView.layoutParams = params

            // data!! is reached only when getItemCount returned a positive count, which needs data
            // to be non-null. After this line data is smart-cast, so the following reads need no
            // further !!.
            holder.product.text = data!![position].productName
            holder.batchNo.text = data[position].batchNo
            holder.mfdDate.text = data[position].mfd
            holder.expDate.text = data[position].expiry
            // Money and quantity fields show two decimals in the default locale. For example, 12.5
            // becomes "12.50", or "12,50" where a comma is the decimal mark.
            holder.mrp.text = "%.2f".format(data[position].mrp)
            holder.rate.text = "%.2f".format(data[position].rate)
            holder.quantity.text = "%.2f".format(data[position].quantity)
            holder.taxableAmount.text = "%.2f".format(data[position].taxableAmount)
            holder.totalTaxAmount.text = "%.2f".format(data[position].totalTaxAmount)
            holder.lineItemAmount.text = "%.2f".format(data[position].lineItemAmount)




        }

        override fun getItemCount(): Int {
            // A null list is treated as empty, so onBindViewHolder is never called and its !! is
            // never reached.
            return if (data == null) 0 else data.size
        }
    }


    /**
     * This shows one image per CollectionImageData entry. It is an inner class like the product
     * adapter.
     */
    inner class ImageListAdapter(
        private val mContext: Context,
        private val data: ArrayList<CollectionImageData>?
    ) :
        RecyclerView.Adapter<ImageListAdapter.MyViewHolder>() {

        inner class MyViewHolder internal constructor(view: View?) :
            RecyclerView.ViewHolder(view!!) {
            var collectionImage: CircleImageView = view!!.findViewById(R.id.ivImage) as CircleImageView

        }

        @SuppressLint("AppCompatCustomView")
        @NonNull
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_row_collection_image, parent, false)

            return MyViewHolder(v)

        }

        override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
            // NetworkPolicy.OFFLINE makes Picasso skip the network, so only images already in its
            // disk or memory cache appear here. fit() waits until the ImageView has been measured
            // and scales to that size, and centerCrop() needs fit() or a resize to know the target
            // box.
            Picasso.get().load(data!![position].imgUrl)
                .fit().centerCrop()
                .networkPolicy(NetworkPolicy.OFFLINE).into(holder.collectionImage)


        }

        override fun getItemCount(): Int {
            return if (data == null) 0 else data.size
        }
    }
}
