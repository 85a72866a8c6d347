package com.quadaro.gramhaat.activities.collection

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionImageData

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import retrofit2.Call

/**
 * Screen for creating or updating a collection record and for loading, printing and syncing one.
 * Network calls report back through separate callback classes that receive this activity.
 */
class CreateCollectionActivity : AppCompatActivity(), CoroutineScope {

    private val coroutineScope = CreateCollectionCoroutineScope()

    internal var selectedCustomer: CollectionData? = null
    internal var mActivity: CreateCollectionActivity? = null
    /**
     * Compared to "insert" ignoring case; any other value, including "update", sends the update
     * request instead.
     */
    internal var mode = "insert"
    private var tvTitle: AppCompatTextView? = null
    private var tvApprovalStatus: AppCompatTextView? = null
    internal var layoutFooter: LinearLayout? = null
    internal var layoutApproveReject: LinearLayout? = null

    internal var edtCollectionAmount: AppCompatEditText? = null
    internal var edtTransactionId: AppCompatEditText? = null
    internal var edtLateFees: AppCompatEditText? = null

    internal var selectedDocumentTypeId = 0
    internal var selectedDocumentTypeName = ""
    internal var selectedPaymentModeId = 0
    internal var selectedPaymentModeName = ""
    internal var selectedStoreId: String = ""
    internal var selectedStoreName: String = ""

    internal var collectionImages = ArrayList<CollectionImageData>()

    internal var utils: Utils? = null

    private fun createCollectionAPICall() {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        // On insert these fields are cleared, so a create request never carries the id, date or
        // number of whatever record was loaded into selectedCustomer.
        if (!mode.isNullOrBlank() && mode.equals(
                "insert",
                true
            )
        ) {
            selectedCustomer!!.id = 0
            selectedCustomer!!.collectedDate = ""
            selectedCustomer!!.collectionNo = ""

            // Collector falls back to the logged-in session user; the !! throws if the session has
            // no id either.
            if (selectedCustomer!!.aseUserId != null) {
                selectedCustomer!!.collectedBy = selectedCustomer!!.aseUserId!!
            } else {
                selectedCustomer!!.collectedBy = SessionManager.id!!
            }

            // Unlike the id check above, a blank (not just null) name also falls back to the
            // session name.
            if (!selectedCustomer!!.aseUserName.isNullOrBlank()) {
                selectedCustomer!!.collectedUserName = selectedCustomer!!.aseUserName!!
            } else {
                selectedCustomer!!.collectedUserName = SessionManager.name!!
            }

            // Store is set only on insert; an update keeps the store already on the record.
            selectedCustomer!!.storeId = selectedStoreId
            selectedCustomer!!.storeName = selectedStoreName

        }
        // These fields are copied from the form in both modes, overwriting any loaded values.
        selectedCustomer!!.paymentReceiptTypeId = selectedDocumentTypeId
        selectedCustomer!!.paymentReceiptTypeName = selectedDocumentTypeName
        selectedCustomer!!.transactionId = edtTransactionId!!.text.toString().trim()
        selectedCustomer!!.collectedAmount = edtCollectionAmount!!.text.toString().trim().toDouble()
        selectedCustomer!!.paymentModeId = selectedPaymentModeId
        selectedCustomer!!.paymentModeName = selectedPaymentModeName

        // A blank late-fee field is sent as 0.0 rather than being left out.
        if (!edtLateFees?.text.toString().trim().isNullOrBlank()) {
            selectedCustomer!!.lateFees = edtLateFees!!.text.toString().trim().toDouble()
        } else {
            selectedCustomer!!.lateFees = 0.0
        }


        // Both branches replace the record's image list, so only images picked on this screen are
        // sent. An empty pick yields an empty list.
        if (collectionImages.size > 0) {
            selectedCustomer!!.collectionImages = collectionImages
        } else {
            selectedCustomer!!.collectionImages = ArrayList<CollectionImageData>()
        }

        // Serialize and reparse because the endpoints take a JsonObject. Gson leaves null fields
        // out by default.
        val gson = Gson()
        val gsonObject = gson.toJson(selectedCustomer)
        val jsonObject = gson.fromJson(gsonObject, JsonObject::class.java)

        val call: Call<Utils.CommonResponse?>
        val apiInterface = RetrofitClient.getApiEndPoint()
        if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
            call = apiInterface!!.createCollection(true, jsonObject, "Bearer " + SessionManager.token)
        } else {
            call = apiInterface!!.updateCollection(true, jsonObject, "Bearer " + SessionManager.token)
        }

        // The loader is passed on so the callback can close it.
        call.enqueue(CreateCollectionCallback(loader, this))


    }

    /**
     * Downscales to at most 1280x1280 JPEG on a background coroutine, then uploads on the UI
     * thread. If optimize returns null, nothing is uploaded and no message is shown.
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

            val file = File(converted.path!!)
            // The connectivity check runs after optimizing, so an offline user only sees the toast
            // once compression has finished.
            mActivity!!.runOnUiThread {

                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    uploadDocumentAPICall(file)
                } else {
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

    private fun collectionDetailAPICall(collectionId: Int) {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        val call: Call<Utils.CommonResponse?>
        val apiInterface = RetrofitClient.getApiEndPoint()
        call = apiInterface!!.collectionDetail(
            collectionId,
            "Bearer " + SessionManager.token
        )
        call.enqueue(CollectionDetailCallback(loader, this, collectionId))

    }

    /**
     * Switches the footer from approve/reject buttons to a read-only status label. The status is
     * trimmed for the colour lookup but passed untrimmed for the name.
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

    private fun collectionCustomerDetailAPICall(customerId: Int) {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        val call: Call<Utils.CommonResponse?>
        val apiInterface = RetrofitClient.getApiEndPoint()
        call = apiInterface!!.collectionCustomerDetail(
            customerId,
            "Bearer " + SessionManager.token
        )
        call.enqueue(CollectionCustomerDetailCallback(loader, this))
    }

    internal fun printProvisionalReceiptAPICall(collectionId: Int) {

        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)

        val call: Call<Utils.CommonResponse?>
        val apiInterface = RetrofitClient.getApiEndPoint()
        call = apiInterface!!.printCollection(
            collectionId,
            "Bearer " + SessionManager.token
        )
        call.enqueue(PrintProvisionalReceiptCallback(loader, this))
    }

    /**
     * The mActivity parameter shadows the field of the same name. The dialog reuses the
     * remove-item layout and cannot be cancelled, so only its two buttons close it.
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
            // Dismissed before the connectivity check, so going offline shows a toast and the user
            // must open the dialog again.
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
}
