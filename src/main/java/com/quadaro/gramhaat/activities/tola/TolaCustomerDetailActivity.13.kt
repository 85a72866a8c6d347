package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData

class TolaCustomerDetailActivity : AppCompatActivity() {
    var mActivity: TolaCustomerDetailActivity? = null
    var utils: Utils? = null
    private lateinit var tvTitle: AppCompatTextView
    private var storeManagerId: Int? = null
    var tolaDetailData: TolaDetailData? = null

    companion object {
        /**
         * Held in the companion object, so the list is shared by every instance of this activity
         * and outlives any single one.
         */
        private var houseVerificationDocumentList = ArrayList<HouseVerificationData>()
    }

    // True for status 99 or 100 when the user is admin or the store manager and the order
    // is not foreclosed, delivered, completed or posted to ERP.
    fun isMasterUpdationFlow(): Boolean {
        tolaDetailData?.let { data ->
            if (data.status != null && data.status!!.isNotBlank() && storeManagerId != null &&
                (data.status.equals("99", true) || data.status.equals("100", true))) {
                // An admin passes without an id match. Otherwise the session id must equal
                // storeManagerId, and a null session id never matches because storeManagerId is
                // non-null here.
                if (SessionManager.isAdmin() || SessionManager.id == storeManagerId) {
                    // A null flag fails its check as well, because null?.let yields null and null
                    // == true is false. All four flags must be present and false.
                    return data.isForeClose?.let{!it} == true &&
                            data.isDelivered?.let { !it } == true &&
                            data.isCompleted?.let { !it } == true &&
                            data.isSOPostedInERP?.let { !it } == true
                }
            }
        }
        return false
    }

    private fun isHouseVerificationByFirstApprover(): Boolean {
        // An empty list returns false. Entries with a null userId are skipped, and the first entry
        // whose userId equals the session id returns true.
        return if (houseVerificationDocumentList.isEmpty()) false
        else {
            for (i in houseVerificationDocumentList.indices)
                // If the session id is null, no entry can match and the loop ends with false.
                if (SessionManager.id != null && houseVerificationDocumentList[i].userId != null) {
                    if (houseVerificationDocumentList[i].userId!! == SessionManager.id!!)
                        return true
                }
            false
        }
    }

    /**
     * Builds a yes/no dialog on the shared remove-item layout, relabelled for the EMI card
     * download. Hindi strings are used when the selected language matches lbl_hi, ignoring case;
     * English is used for anything else.
     */
    private fun downloadEMIDialog(mActivity: AppCompatActivity, tolaId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false)
        val cancelText = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val yesBtn = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val noBtn = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_download_emi_card_hindi)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_download_emi_card_hindi)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_download_hindi)
        } else {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_download_emi_card)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_download_emi_card)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_download)
        }

        yesBtn.setOnClickListener {
            // Dismissed before the connectivity check, so the dialog closes whether or not a
            // request is sent.
            dialog.dismiss()
            // Without a connection no request is made and only a short toast is shown.
            if (utils!!.isConnectingToInternet(mActivity))
                downloadEMICardAPICall(tolaId)
            else
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun downloadEMICardAPICall(tolaDetailId: Int) {
        // The loader and this activity both go to the callback; nothing in this method dismisses
        // the loader.
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        // The session token is sent with a "Bearer " prefix. A null token still produces the text
        // "Bearer null".
        RetrofitClient.getApiEndPoint().downloadEMICard(tolaDetailId, "Bearer ${SessionManager.token}")
            .enqueue(DownloadEMICardCallback(dialog, this))
    }

    /**
     * This is the confirmation step before posting the sales order. It has the same layout,
     * language choice and non-cancelable behaviour as the EMI dialog.
     */
    private fun postSalesOrderDialog(mActivity: AppCompatActivity, tolaDetailId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val cancelText = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val yesBtn = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val noBtn = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_post_sales_order_hindi)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_confirm_post_sales_order_hindi)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_yes_hindi)
        } else {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_post_sales_order)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_confirm_post_sales_order)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_yes)
        }

        yesBtn.setOnClickListener {
            // The dialog closes before the connectivity check, so a second tap cannot send a
            // duplicate post from this dialog.
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity))
                postSalesOrderAPICall(tolaDetailId)
            else
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun postSalesOrderAPICall(tolaDetailId: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        RetrofitClient.getApiEndPoint().postSalesOrder(tolaDetailId, "Bearer ${SessionManager.token}")
            .enqueue(PostSalesOrderCallback(dialog, this))
    }

    /**
     * This confirms syncing the advance amount, using the same pattern as the other two dialogs.
     */
    private fun syncAdvanceAmountDialog(mActivity: AppCompatActivity, tolaDetailId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val cancelText = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val yesBtn = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val noBtn = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_sync_server_hindi)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_sync_advance_amount_confirm_hindi)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_sync_hindi)
        } else {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_sync_server)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_sync_advance_amount_confirm)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_sync)
        }

        yesBtn.setOnClickListener {
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity))
                syncAdvanceAmountAPICall(tolaDetailId)
            else
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The id is sent to advancePaymentPostReceipt. The loader shows until the callback handles the
     * response.
     */
    private fun syncAdvanceAmountAPICall(id: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        RetrofitClient.getApiEndPoint().advancePaymentPostReceipt(id, "Bearer ${SessionManager.token}")
            .enqueue(SyncAdvanceAmountCallback(dialog, this))
    }

}
