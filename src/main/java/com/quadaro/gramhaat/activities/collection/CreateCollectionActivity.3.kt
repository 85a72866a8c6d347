package com.quadaro.gramhaat.activities.collection

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.collection.CollectionProduct
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope

/**
 * Screen for creating a collection entry. It shows customer details, amounts, payment mode, store,
 * products and item images, and carries receipt and approve, reject and send-back controls.
 */
class CreateCollectionActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Every view field stays null until findViews runs. Code that runs earlier must not
     * dereference them.
     */
    private var ivBack: AppCompatImageView? = null
    private var tvTitle: AppCompatTextView? = null
    private var tvDocumentTypeTitle: AppCompatTextView? = null
    /**
     * Several view fields are public rather than private, so they can be reached from outside this
     * class. Their null state before findViews applies to those callers too.
     */
    var spDocumentType: AppCompatSpinner? = null
    var layoutCustomerDetail: LinearLayout? = null
    var layoutParent: LinearLayout? = null
    var ivImage: CircleImageView? = null
    var tvCustomerName: AppCompatTextView? = null
    var tvCustomerMobile: AppCompatTextView? = null
    var tvTolaDetail: AppCompatTextView? = null
    var tvTolaAddress: AppCompatTextView? = null
    private var layoutDocument: LinearLayout? = null
    private var layoutDocumentNo: LinearLayout? = null
    private var tvDocumentNoTitle: AppCompatTextView? = null
    var edtDocumentNo: AppCompatEditText? = null
    private var layoutMonthlyEMIAmount: LinearLayout? = null
    private var tvMonthlyEMIAmountTitle: AppCompatTextView? = null
    var edtMonthlyEMIAmount: AppCompatEditText? = null
    private var layoutCollectionAmount: LinearLayout? = null
    private var tvCollectionAmountTitle: AppCompatTextView? = null
    var edtCollectionAmount: AppCompatEditText? = null
    private var viewEMIAmount: View? = null
    private var layoutEMIAmount: LinearLayout? = null
    private var tvEMIAmountTitle: AppCompatTextView? = null
    var edtEMIAmount: AppCompatEditText? = null
    private var layoutLateFees: LinearLayout? = null
    private var tvLateFeesTitle: AppCompatTextView? = null
    var edtLateFees: AppCompatEditText? = null
    private var layoutCollectionDate: LinearLayout? = null
    private var tvCollectionDateTitle: AppCompatTextView? = null
    var edtCollectionDate: AppCompatEditText? = null
    private var tvTransactionIdTitle: AppCompatTextView? = null
    var edtTransactionId: AppCompatEditText? = null
    private var tvCollectedByTitle: AppCompatTextView? = null
    var edtCollectedBy: AppCompatEditText? = null
    var edtCustomer: AppCompatAutoCompleteTextView? = null
    private var ivSearchCustomer: AppCompatImageView? = null
    private var tvCustomerTitle: AppCompatTextView? = null
    private var relCustomer: RelativeLayout? = null
    private var ivSearchPaymentMode: AppCompatImageView? = null
    private var tvPaymentModeTitle: AppCompatTextView? = null
    var edtPaymentMode: AppCompatAutoCompleteTextView? = null
    private var ivSearchStore: AppCompatImageView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    var tvProductDetailsTitle: AppCompatTextView? = null
    var listData: RecyclerView? = null
    var tvItemImagesTitle: AppCompatTextView? = null
    private var ivAddImage: CircleImageView? = null
    var listImageData: RecyclerView? = null
    var layoutFooter: LinearLayout? = null
    var btnGenerateProvisionalReceipt: AppCompatButton? = null
    var viewDivider: View? = null
    var btnDownloadProvisionalReceipt: AppCompatButton? = null
    var layoutApproveReject: LinearLayout? = null
    private var btnReject: AppCompatButton? = null
    private var btnApprove: AppCompatButton? = null
    private var btnSentBack: AppCompatButton? = null
    private var tvApprovalStatus: AppCompatTextView? = null
    var tvApproverDetailsTitle: AppCompatTextView? = null
    var tvApproverDetail: AppCompatTextView? = null
    var collectionProductListAdapter: CollectionProductListAdapter? = null
    /**
     * Starts empty and is never reassigned to null, so it can be passed to the adapter without a
     * null check.
     */
    private var collectionProductList: ArrayList<CollectionProduct> = ArrayList()
    /**
     * Must be assigned before findViews is called, because the layout managers and the adapter are
     * built with it.
     */
    lateinit var mActivity: CreateCollectionActivity
    private var layoutCollectionType: LinearLayout? = null
    private var rgCollectionType: RadioGroup? = null
    private var tvCollectionTypeTitle: AppCompatTextView? = null
    private var rbRegular: AppCompatRadioButton? = null
    private var rbPreClose: AppCompatRadioButton? = null
    /**
     * The collection type controls (rgCollectionType, rbRegular, rbPreClose) and this link are
     * looked up together in findViews. Their labels are set in both language branches.
     */
    private var tvViewMonthWiseCollection: AppCompatTextView? = null

    /**
     * Looks up every view, configures both lists and sets all labels. It must run after the
     * content view is set and after mActivity is assigned. findViewById returns null for an id not
     * in the current layout, and each !! below would then throw a NullPointerException.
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

        // This is the first read of mActivity. If it is still unassigned, the lateinit property
        // throws UninitializedPropertyAccessException here.
        listData!!.layoutManager = LinearLayoutManager(mActivity)
        listData!!.itemAnimator = DefaultItemAnimator()
        // The adapter is built over collectionProductList, which starts empty and is never null.
        collectionProductListAdapter = CollectionProductListAdapter(mActivity, collectionProductList)
        listData!!.adapter = collectionProductListAdapter!!

        // The image list is a three-column grid. Images fill rows left to right, so seven images
        // take three rows.
        listImageData!!.layoutManager = GridLayoutManager(mActivity, 3)
        listImageData!!.itemAnimator = DefaultItemAnimator()

        // These lookups must stay ahead of the language block, which dereferences btnReject,
        // btnApprove, btnSentBack and tvApproverDetailsTitle with !!.
        layoutApproveReject = findViewById(R.id.layoutApproveReject)
        btnReject = findViewById(R.id.btnReject)
        btnApprove = findViewById(R.id.btnApprove)
        btnSentBack = findViewById(R.id.btnSentBack)
        tvApprovalStatus = findViewById(R.id.tvApprovalStatus)
        tvApproverDetailsTitle = findViewById(R.id.tvApproverDetailsTitle)
        tvApproverDetail = findViewById(R.id.tvApproverDetail)

        // Labels follow the language chosen in the session
        val language = SessionManager.getSelectedLanguage()!!
        // Only an exact match with the lbl_hi resource string selects the Hindi labels. Every
        // other stored value, including any other language, gets the English set. The value is
        // read from the application-wide resources, not through this activity.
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
            // The English branch mirrors the Hindi one line for line. Keep the two lists in the
            // same order so a missing label is easy to spot.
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

}
