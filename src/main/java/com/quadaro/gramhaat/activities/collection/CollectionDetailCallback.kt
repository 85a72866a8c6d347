/*
 * Fills a collection-detail screen from a Retrofit reply and decides which footer, receipt and
 * sync actions the current user sees. The callback hides the loader, then checks in turn for a
 * body, a result code of 0 and a data object, and writes each field into the views and selection
 * fields of CreateCollectionActivity, falling back from Hindi to English text and from blank to
 * empty strings. The activity's mode, the record's status and its approval workflow then choose
 * which buttons appear. Every failure path toasts a message and hides layoutParent, so the screen
 * is never left half-filled behind an error.
 */
package com.quadaro.gramhaat.activities.collection

import android.content.Intent
import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionDetailPojo
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback tied to one loader dialog, one CreateCollectionActivity and one collection id.
 * It writes straight into the activity's public views, lists and selection fields, so those views
 * must already be inflated and the document-type list loaded before the reply arrives. Retrofit on
 * Android delivers enqueued callbacks on the main thread, which is what makes the direct view
 * updates possible.
 */
class CollectionDetailCallback(private val customLoaderDialog: CustomLoaderDialog, private val activity: CreateCollectionActivity,private val collectionId:Int) : Callback<CollectionDetailPojo> {

    /**
     * Handles any HTTP reply. Every branch first hides the loader, then either fills the screen or
     * hides layoutParent with a message, so the user always leaves the loading state.
     */
    override fun onResponse(call: Call<CollectionDetailPojo>, response: Response<CollectionDetailPojo>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        // The checks run in a fixed order: body present, then resCode present, then resCode equal
        // to 0, then data present. Each failing level has its own else branch further down that
        // toasts and hides the layout.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {

                    if (response.body()?.data != null) {

                        activity.selectedCustomer = CollectionData()
                        // The record is kept on the activity as selectedCustomer. The spinner
                        // matching further down reads paymentReceiptTypeId from this copy, so it
                        // must be assigned before that step.
                        activity.selectedCustomer = response.body()?.data!!
                        activity.layoutParent!!.visibility = View.VISIBLE
                        activity.layoutCustomerDetail!!.visibility = View.VISIBLE

                        // The image loads only when the upload path is non-blank. Both the
                        // placeholder and the error image are the avatar drawable, so a failed
                        // load looks the same as a record with no image.
                        if (response.body()?.data?.imageUploadPath != null && !response.body()?.data?.imageUploadPath.isNullOrBlank()) {
                            Picasso.get().load(SessionManager.url + response.body()?.data?.imageUploadPath!!).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(activity.ivImage)
                            // The click listener captures this response. Each tap replaces the
                            // static ViewPhotoActivity.selectedPhotosString with a one-item list
                            // holding the full URL, then opens the viewer with the extra "from"
                            // set to "view". The viewer reads its photos from that shared static
                            // list, not from the intent.
                            activity.ivImage!!.setOnClickListener {
                                ViewPhotoActivity.selectedPhotosString = ArrayList()
                                ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url + response.body()?.data?.imageUploadPath!!)
                                activity.startActivity(Intent(activity.mActivity, ViewPhotoActivity::class.java).putExtra("from", "view"))
                            }
                        } else {
                            // With no image path, the avatar is set directly so a previously
                            // loaded picture does not stay on screen.
                            activity.ivImage!!.setImageResource(R.drawable.avtar)
                        }

                        // Name choice: when the session language equals the Hindi label, the Hindi
                        // name is used if it is non-empty after trimming. Otherwise the English
                        // name is used, and if that is blank too the field is cleared. trim with
                        // it <= ' ' also strips control characters, so a Hindi name made only of
                        // tabs or newlines counts as empty.
                        if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.customerNameHi != null && response.body()?.data?.customerNameHi.toString().trim { it <= ' ' }.isNotEmpty())
                                activity.tvCustomerName!!.text = response.body()?.data?.customerNameHi.toString().trim()
                            else {
                                if (response.body()?.data?.customerName != null && !response.body()?.data?.customerName.isNullOrBlank())
                                    activity.tvCustomerName!!.text = response.body()?.data?.customerName.toString().trim()
                                else
                                    activity.tvCustomerName!!.text = ""
                            }
                        } else {
                            if (response.body()?.data?.customerName != null && !response.body()?.data?.customerName.isNullOrBlank())
                                activity.tvCustomerName!!.text = response.body()?.data?.customerName.toString().trim()
                            else
                                activity.tvCustomerName!!.text = ""
                        }

                        // The mobile row is shown only for a non-blank number and is set to GONE
                        // otherwise, so its label does not take space when empty.
                        if (response.body()?.data?.customerMobileNo != null && !response.body()?.data?.customerMobileNo.isNullOrBlank() && response.body()?.data?.customerMobileNo.toString().trim().isNotBlank()) {
                            activity.tvCustomerMobile!!.text = response.body()?.data?.customerMobileNo.toString().trim()
                            activity.tvCustomerMobile!!.visibility = View.VISIBLE
                        } else {
                            activity.tvCustomerMobile!!.text = ""
                            activity.tvCustomerMobile!!.visibility = View.GONE
                        }

                        // The tola line joins name and number with " - ", so tolaName "North" and
                        // tolaNo "12" give "North - 12". With no number only the name is shown,
                        // and without a name the row is hidden even if a number exists.
                        if (response.body()?.data?.tolaName != null && !response.body()?.data?.tolaName.isNullOrBlank() && response.body()?.data?.tolaName!!.trim().isNotBlank()) {
                            if (response.body()?.data?.tolaNo != null && !response.body()?.data?.tolaNo.isNullOrBlank() && response.body()?.data?.tolaNo.toString().trim().isNotBlank())
                                activity.tvTolaDetail!!.text = response.body()?.data?.tolaName!!.trim() + " - " + response.body()?.data?.tolaNo.toString().trim()
                            else
                                activity.tvTolaDetail!!.text = response.body()?.data?.tolaName!!.trim()
                            activity.tvTolaDetail!!.visibility = View.VISIBLE
                        } else {
                            activity.tvTolaDetail!!.text = ""
                            activity.tvTolaDetail!!.visibility = View.GONE
                        }

                        // The address row follows the same rule as mobile: trimmed text and
                        // VISIBLE when non-blank, otherwise empty text and GONE.
                        if (response.body()?.data?.currentAddress != null && !response.body()?.data?.currentAddress.isNullOrBlank() && response.body()?.data?.currentAddress.toString().trim().isNotBlank()) {
                            activity.tvTolaAddress!!.text = response.body()?.data?.currentAddress.toString().trim()
                            activity.tvTolaAddress!!.visibility = View.VISIBLE
                        } else {
                            activity.tvTolaAddress!!.text = ""
                            activity.tvTolaAddress!!.visibility = View.GONE
                        }

                        // The collection number goes into the editable document-number field,
                        // trimmed, or is cleared when blank.
                        if (response.body()?.data?.collectionNo != null && !response.body()?.data?.collectionNo.isNullOrBlank() && response.body()?.data?.collectionNo.toString().trim().isNotBlank())
                            activity.edtDocumentNo!!.setText(response.body()?.data?.collectionNo.toString().trim())
                        else
                            activity.edtDocumentNo!!.setText("")

                        if (response.body()?.data?.collectedDate != null && !response.body()?.data?.collectedDate.isNullOrBlank() && response.body()?.data?.collectedDate.toString().trim().isNotBlank())
                            // The server date is parsed with the API date format and shown with
                            // the app's display format. A blank value clears the field rather than
                            // showing a stale date.
                            activity.edtCollectionDate!!.setText(GramHaatApplication.api_date_format.parse(response.body()?.data?.collectedDate.toString().trim())?.let { GramHaatApplication.dateFormat.format(it) })
                        else
                            activity.edtCollectionDate!!.setText("")

                        // In "view" mode (case-insensitive) the amount is shown as read-only text
                        // with a rupee prefix. In other modes only the bare integer is set so it
                        // can be edited. roundToInt rounds halves up, so 1250.5 becomes "₹ 1251"
                        // in view mode and "1251" otherwise. A null amount becomes 0 in the
                        // matching form.
                        if (activity.mode != null && !activity.mode.isNullOrBlank() && activity.mode.equals("view",true)) {
                            if (response.body()?.data?.collectedAmount != null)
                                activity.edtCollectionAmount!!.setText("\u20B9 " + response.body()?.data?.collectedAmount!!.roundToInt())
                            else
                                activity.edtCollectionAmount!!.setText("\u20B9 0")
                        } else {
                            if (response.body()?.data?.collectedAmount != null)
                                activity.edtCollectionAmount!!.setText(response.body()?.data?.collectedAmount!!.roundToInt().toString())
                            else
                                activity.edtCollectionAmount!!.setText("0")
                        }

                        // The EMI amount always gets the rupee prefix, whatever the mode, and null
                        // shows "₹ 0".
                        if (response.body()?.data?.emiAmount != null)
                            activity.edtMonthlyEMIAmount!!.setText("\u20B9 " + response.body()?.data?.emiAmount!!.roundToInt())
                        else
                            activity.edtMonthlyEMIAmount!!.setText("\u20B9 0")

                        // Late fees use the same mode split as the collected amount: "₹ 40" in
                        // view mode, "40" otherwise for a value of 40.0.
                        if (activity.mode != null && !activity.mode.isNullOrBlank() && activity.mode.equals("view",true)) {
                            if (response.body()?.data?.lateFees != null)
                                activity.edtLateFees!!.setText("\u20B9 " + response.body()?.data?.lateFees!!.roundToInt())
                            else
                                activity.edtLateFees!!.setText("\u20B9 0")
                        } else {
                            if (response.body()?.data?.lateFees != null)
                                activity.edtLateFees!!.setText(response.body()?.data?.lateFees!!.roundToInt().toString())
                            else
                                activity.edtLateFees!!.setText("0")
                        }

                        // The payment mode id defaults to 0 when absent. The stored name is always
                        // the non-Hindi name, trimmed, or "". The field text set here is then
                        // overwritten by the language block below, so the field may show Hindi
                        // while selectedPaymentModeName keeps the English value.
                        activity.selectedPaymentModeId = if (response.body()?.data?.paymentModeId != null) response.body()?.data?.paymentModeId!! else 0
                        activity.selectedPaymentModeName = if (response.body()?.data?.paymentModeName != null && !response.body()?.data?.paymentModeName.isNullOrBlank() && response.body()?.data?.paymentModeName.toString().trim().isNotBlank()) response.body()?.data?.paymentModeName.toString().trim() else ""
                        activity.edtPaymentMode!!.setText(activity.selectedPaymentModeName)

                        // Display-only choice of payment-mode text, with Hindi first, then
                        // English, then empty, using the same trimming rules as the customer name.
                        if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.paymentModeNameHi != null && response.body()?.data?.paymentModeNameHi.toString().trim { it <= ' ' }.isNotEmpty())
                                activity.edtPaymentMode!!.setText(response.body()?.data?.paymentModeNameHi.toString().trim())
                            else {
                                if (response.body()?.data?.paymentModeName != null && !response.body()?.data?.paymentModeName.isNullOrBlank() && response.body()?.data?.paymentModeName.toString().trim().isNotBlank())
                                    activity.edtPaymentMode!!.setText(response.body()?.data?.paymentModeName.toString().trim())
                                else
                                    activity.edtPaymentMode!!.setText("")
                            }
                        } else {
                            if (response.body()?.data?.paymentModeName != null && !response.body()?.data?.paymentModeName.isNullOrBlank() && response.body()?.data?.paymentModeName.toString().trim().isNotBlank())
                                activity.edtPaymentMode!!.setText(response.body()?.data?.paymentModeName.toString().trim())
                            else
                                activity.edtPaymentMode!!.setText("")
                        }

                        // The transaction id is trimmed into its field, or the field is cleared
                        // when blank.
                        if (response.body()?.data?.transactionId != null && !response.body()?.data?.transactionId.isNullOrBlank() && response.body()?.data?.transactionId.toString().trim().isNotBlank())
                            activity.edtTransactionId!!.setText(response.body()?.data?.transactionId.toString().trim())
                        else
                            activity.edtTransactionId!!.setText("")

                        // The collector's name follows the same Hindi, then English, then empty
                        // fallback as the customer name.
                        if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.collectedUserNameHi != null && response.body()?.data?.collectedUserNameHi.toString().trim { it <= ' ' }.isNotEmpty())
                                activity.edtCollectedBy!!.setText(response.body()?.data?.collectedUserNameHi.toString().trim())
                            else {
                                if (response.body()?.data?.collectedUserName != null && !response.body()?.data?.collectedUserName.isNullOrBlank() && response.body()?.data?.collectedUserName.toString().trim().isNotBlank())
                                    activity.edtCollectedBy!!.setText(response.body()?.data?.collectedUserName.toString().trim())
                                else
                                    activity.edtCollectedBy!!.setText("")
                            }
                        } else {
                            if (response.body()?.data?.collectedUserName != null && !response.body()?.data?.collectedUserName.isNullOrBlank() && response.body()?.data?.collectedUserName.toString().trim().isNotBlank())
                                activity.edtCollectedBy!!.setText(response.body()?.data?.collectedUserName.toString().trim())
                            else
                                activity.edtCollectedBy!!.setText("")
                        }

                        // The store id and English name are stored on the activity, both trimmed
                        // and defaulting to "". As with payment mode, the field text set next is
                        // replaced by the language-specific block that follows.
                        activity.selectedStoreId = if (response.body()?.data?.storeId != null && !response.body()?.data?.storeId.isNullOrBlank() && response.body()?.data?.storeId.toString().trim().isNotBlank()) response.body()?.data?.storeId.toString().trim() else ""
                        activity.selectedStoreName = if (response.body()?.data?.storeName != null && !response.body()?.data?.storeName.isNullOrBlank() && response.body()?.data?.storeName.toString().trim().isNotBlank()) response.body()?.data?.storeName.toString().trim() else ""
                        activity.edtStore!!.setText(activity.selectedStoreName)

                        // Here the Hindi store name only needs to be non-blank, not non-empty
                        // after trim. A Hindi name of " Store " is therefore accepted and then
                        // trimmed to "Store".
                        if (SessionManager.getSelectedLanguage() == activity.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.storeNameHi != null && !response.body()?.data?.storeNameHi.isNullOrBlank())
                                activity.edtStore!!.setText(response.body()?.data?.storeNameHi.toString().trim())
                            else {
                                if (response.body()?.data?.storeName != null && !response.body()?.data?.storeName.isNullOrBlank())
                                    activity.edtStore!!.setText(response.body()?.data?.storeName.toString().trim())
                                else
                                    activity.edtStore!!.setText("")
                            }
                        } else {
                            if (response.body()?.data?.storeName != null && !response.body()?.data?.storeName.isNullOrBlank())
                                activity.edtStore!!.setText(response.body()?.data?.storeName.toString().trim())
                            else
                                activity.edtStore!!.setText("")
                        }

                        // The document type id defaults to 0 and the name to "", mirroring the
                        // payment-mode fields.
                        activity.selectedDocumentTypeId = if (response.body()?.data?.paymentReceiptTypeId != null) response.body()?.data?.paymentReceiptTypeId!! else 0
                        activity.selectedDocumentTypeName = if (response.body()?.data?.paymentReceiptTypeName != null && !response.body()?.data?.paymentReceiptTypeName.isNullOrBlank() && response.body()?.data?.paymentReceiptTypeName.toString().trim().isNotBlank()) response.body()?.data?.paymentReceiptTypeName.toString().trim() else ""

                        // Only in "view" or "update" mode, and only when the document-type list is
                        // already loaded, the spinner is moved to the first entry whose id equals
                        // the record's paymentReceiptTypeId. For example, with ids [3, 5, 7] and a
                        // record value of 5, position 1 is selected. If nothing matches or the
                        // list is still empty, the spinner keeps its current position.
                        if (activity.mode != null && !activity.mode.isNullOrBlank() && (activity.mode.equals("view",true) || activity.mode.equals("update",true)) && activity.selectedCustomer?.paymentReceiptTypeId != null && activity.collectionDocumentType.isNotEmpty()) {
                            for (i in 0 until activity.collectionDocumentType.size) {
                                if (activity.collectionDocumentType[i].id != null && activity.collectionDocumentType[i].id == activity.selectedCustomer?.paymentReceiptTypeId) {
                                    activity.spDocumentType!!.setSelection(i)
                                    break
                                }
                            }
                        }

                        // The product list is cleared before the check, so a reply with no
                        // products leaves it empty and hidden instead of showing items from an
                        // earlier load. A new adapter is built on every reply, bound to the shared
                        // activity list.
                        activity.collectionProductList.clear()
                        if (response.body()?.data?.collectionProducts != null && response.body()?.data?.collectionProducts!!.isNotEmpty()) {
                            activity.collectionProductList.addAll(response.body()?.data?.collectionProducts!!)
                            activity.collectionProductListAdapter = activity.CollectionProductListAdapter(activity.mActivity, activity.collectionProductList)
                            activity.listData!!.adapter = activity.collectionProductListAdapter
                            activity.tvProductDetailsTitle!!.visibility = View.VISIBLE
                            activity.listData!!.visibility = View.VISIBLE
                            activity.collectionProductListAdapter!!.notifyDataSetChanged()
                        } else {
                            activity.tvProductDetailsTitle!!.visibility = View.GONE
                            activity.listData!!.visibility = View.GONE
                        }

                        // Images are cleared and refilled the same way. In the empty case the
                        // image list is always hidden, but its title is hidden only in "view"
                        // mode, so in other modes the title stays visible above an empty area.
                        activity.collectionImages.clear()
                        if (response.body()?.data?.collectionImages != null && response.body()?.data?.collectionImages!!.isNotEmpty()) {
                            activity.collectionImages.addAll(response.body()?.data?.collectionImages!!)
                            activity.imageListAdapter = activity.ImageListAdapter(activity.mActivity!!, activity.collectionImages)
                            activity.listImageData!!.adapter = activity.imageListAdapter
                            activity.tvItemImagesTitle!!.visibility = View.VISIBLE
                            activity.listImageData!!.visibility = View.VISIBLE
                        } else {
                            if ((activity.mode != null && !activity.mode.isNullOrBlank() && activity.mode.equals("view",true)))
                                activity.tvItemImagesTitle!!.visibility = View.GONE
                            activity.listImageData!!.visibility = View.GONE
                        }

                        // In "view" mode the receipt buttons get labels for the session language.
                        // The generate button and divider are then hidden and only download is
                        // shown. The status block below may bring the generate button back as a
                        // sync action.
                        if (activity.mode != null && !activity.mode.isNullOrBlank() && activity.mode.equals("view",true)) {
                            if(SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                activity.btnGenerateProvisionalReceipt!!.text = activity.getString(R.string.lbl_download_payment_receipt_hindi)
                                activity.btnDownloadProvisionalReceipt!!.text = activity.getString(R.string.lbl_download_provisional_receipt_hindi)
                            }else {
                                activity.btnGenerateProvisionalReceipt!!.text = activity.getString(R.string.lbl_download_payment_receipt)
                                activity.btnDownloadProvisionalReceipt!!.text = activity.getString(R.string.lbl_download_provisional_receipt)
                            }
                            activity.btnGenerateProvisionalReceipt!!.visibility = View.GONE
                            activity.viewDivider!!.visibility = View.GONE
                            activity.btnDownloadProvisionalReceipt!!.visibility = View.VISIBLE
                        }

                        // Status handling runs only for a non-blank status and has two independent
                        // checks. The first runs for any status other than "00" and sets the
                        // footer either directly or through displayFooterStatus. The second runs
                        // afterwards for "99" or "100" and overrides the footer state the first
                        // check set.
                        if (response.body()?.data != null && response.body()?.data?.status != null && !response.body()!!.data!!.status.isNullOrBlank()) {
                            if (!response.body()!!.data!!.status.equals("00",true)) {
                                // Admins and users of the current approval stage get the footer without the approve/reject actions
                                if ((response.body()!!.data!!.status.equals("01",true) || response.body()!!.data!!.status.equals("02",true))
                                    && response.body()!!.data!!.collectionWorkflow?.approvalStatus != null && !response.body()!!.data!!.collectionWorkflow!!.approvalStatus.isNullOrBlank() && response.body()!!.data!!.collectionWorkflow!!.approvalStatus.equals("01",true)
                                    && (SessionManager.isAdmin()
                                        || (response.body()!!.data!!.collectionWorkflow!!.approvalCurrentStages != null && response.body()!!.data!!.collectionWorkflow!!.approvalCurrentStages == 0 && response.body()!!.data!!.collectionWorkflow!!.stage1Users != null && response.body()!!.data!!.collectionWorkflow!!.stage1Users!!.isNotEmpty() && activity.utils!!.isWorkflowWiseUserExist(response.body()!!.data!!.collectionWorkflow!!.approvalCurrentStages!!, response.body()!!.data!!.collectionWorkflow!!.stage1Users, SessionManager.id!!))
                                        || (response.body()!!.data!!.collectionWorkflow!!.approvalCurrentStages == 1 && response.body()!!.data!!.collectionWorkflow!!.stage2Users != null && response.body()!!.data!!.collectionWorkflow!!.stage2Users!!.isNotEmpty() && activity.utils!!.isWorkflowWiseUserExist(response.body()!!.data!!.collectionWorkflow!!.approvalCurrentStages!!, response.body()!!.data!!.collectionWorkflow!!.stage2Users, SessionManager.id!!))
                                        || (response.body()!!.data!!.collectionWorkflow!!.approvalCurrentStages == 2 && response.body()!!.data!!.collectionWorkflow!!.stage3Users != null && response.body()!!.data!!.collectionWorkflow!!.stage3Users!!.isNotEmpty() && activity.utils!!.isWorkflowWiseUserExist(response.body()!!.data!!.collectionWorkflow!!.approvalCurrentStages!!, response.body()!!.data!!.collectionWorkflow!!.stage3Users, SessionManager.id!!)))
                                ) {
                                    activity.layoutFooter!!.visibility = View.VISIBLE
                                    activity.layoutApproveReject!!.visibility = View.GONE
                                } else {
                                    // When the user is neither admin nor in the current stage's
                                    // list, the activity sets the footer from the trimmed status
                                    // code.
                                    activity.displayFooterStatus(response.body()!!.data!!.status!!.trim())
                                }
                            }
                            // For these two codes the footer is forced visible, approve/reject is
                            // hidden, and the download button is shown whatever the mode.
                            if (response.body()!!.data!!.status!!.equals("99",true) || response.body()!!.data!!.status!!.equals("100",true)) {
                                activity.layoutFooter!!.visibility = View.VISIBLE
                                activity.layoutApproveReject!!.visibility = View.GONE
                                activity.btnDownloadProvisionalReceipt!!.visibility = View.VISIBLE
                                // Sync to server is offered only while the payment is not posted to ERP
                                if(response.body()!!.data!!.isPaymentPostERP!= null && !response.body()!!.data!!.isPaymentPostERP!!) {
                                    // Sync eligibility is wider than approval rights. It covers an
                                    // admin, the record's store manager or store executive, and a
                                    // user in any of the three stage lists. Each list is checked
                                    // against the current stage number, not against its own stage.
                                    if(SessionManager.isAdmin() ||( response.body()!!.data!!.storeManagerId!= null && SessionManager.id == response.body()!!.data!!.storeManagerId)||( response.body()!!.data!!.storeExecutiveId!= null && SessionManager.id == response.body()!!.data!!.storeExecutiveId)||(response.body()!!.data!!.collectionWorkflow?.stage1Users != null && response.body()!!.data!!.collectionWorkflow?.stage1Users!!.isNotEmpty() && activity.utils!!.isWorkflowWiseUserExist(response.body()!!.data!!.collectionWorkflow?.approvalCurrentStages!!,response.body()!!.data!!.collectionWorkflow?.stage1Users, SessionManager.id!!))||(response.body()!!.data!!.collectionWorkflow?.stage2Users != null && response.body()!!.data!!.collectionWorkflow?.stage2Users!!.isNotEmpty() && activity.utils!!.isWorkflowWiseUserExist(response.body()!!.data!!.collectionWorkflow?.approvalCurrentStages!!,response.body()!!.data!!.collectionWorkflow?.stage2Users, SessionManager.id!!))||(response.body()!!.data!!.collectionWorkflow?.stage3Users != null && response.body()!!.data!!.collectionWorkflow?.stage3Users!!.isNotEmpty() && activity.utils!!.isWorkflowWiseUserExist(response.body()!!.data!!.collectionWorkflow?.approvalCurrentStages!!,response.body()!!.data!!.collectionWorkflow?.stage3Users, SessionManager.id!!)))
                                    {
                                        // Setting textSize with a bare float uses sp units. Both
                                        // buttons shrink to 12sp while generate and download are
                                        // shown together with the divider.
                                        activity.btnGenerateProvisionalReceipt!!.textSize = 12f
                                        activity.btnDownloadProvisionalReceipt!!.textSize = 12f
                                        activity.btnGenerateProvisionalReceipt!!.visibility = View.VISIBLE
                                        activity.viewDivider!!.visibility = View.VISIBLE
                                        if(SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                            activity.btnGenerateProvisionalReceipt!!.text = activity.getString(R.string.lbl_sync_server_hindi)
                                        }else {
                                            activity.btnGenerateProvisionalReceipt!!.text = activity.getString(R.string.lbl_sync_server)
                                        }
                                        // Connectivity is checked at click time, not when the
                                        // screen is filled. The sync dialog gets the id taken from
                                        // the response data, not the constructor's collectionId.
                                        activity.btnGenerateProvisionalReceipt!!.setOnClickListener {
                                            if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                                                activity.syncCollectionDialog(activity.mActivity!!, response.body()!!.data!!.id!!)
                                            }
                                            else {
                                                // Offline taps only show a toast in the session
                                                // language; no request is started.
                                                if(SessionManager.getSelectedLanguage() == activity.getString(R.string.lbl_hi))
                                                    Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_no_internet_connection_hindi))
                                                else
                                                    Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_no_internet_connection_english))
                                            }
                                        }
                                    }
                                }else{
                                    // Generate and divider are hidden when isPaymentPostERP is
                                    // null or true. When it is false but the user is not eligible,
                                    // neither branch touches them, so they keep whatever the
                                    // view-mode block set.
                                    activity.btnGenerateProvisionalReceipt!!.visibility = View.GONE
                                    activity.viewDivider!!.visibility = View.GONE
                                }
                            }
                        }
                        // The download listener is attached on every successful reply, whatever
                        // the status. It needs both the write and read permission checks to pass;
                        // otherwise the tap does nothing further here. The receipt request uses
                        // the constructor's collectionId.
                        activity.btnDownloadProvisionalReceipt!!.setOnClickListener {
                            if (activity.utils!!.checkWritePermission(activity.mActivity) && activity.utils!!.checkReadPermission(activity.mActivity)) {
                                if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                                    activity.printProvisionalReceiptAPICall(collectionId)
                                } else {
                                    if(SessionManager.getSelectedLanguage() == activity.getString(R.string.lbl_hi))
                                        Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_no_internet_connection_hindi))
                                    else
                                        Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_no_internet_connection_english))
                                }
                            }
                        }
                        // Approver details appear only when a workflow exists and the text built
                        // by utils is non-blank. Otherwise these views keep their existing
                        // visibility.
                        if (response.body()!!.data!!.collectionWorkflow != null) {
                            val approvalDetail = activity.utils!!.getApprovalDetail(response.body()!!.data!!.collectionWorkflow)
                            if (!approvalDetail.isNullOrBlank()) {
                                activity.tvApproverDetailsTitle!!.visibility = View.VISIBLE
                                activity.tvApproverDetail!!.visibility = View.VISIBLE
                                activity.tvApproverDetail!!.text = approvalDetail
                            }
                        }
                    } else {
                        // Result code 0 without a data object shows the server message, or an
                        // empty toast if it is null, and hides the screen.
                        Toast.showLongToast(activity.mActivity, response.body()?.message.orEmpty())
                        activity.layoutParent!!.visibility = View.GONE
                    }
                } else {
                    // A non-zero result code is reported through the alerts list when the server
                    // sent one, and through the plain message otherwise. The layout is hidden in
                    // both cases.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        activity.utils!!.handleErrorResponse(activity.mActivity!!, response.body()!!.alerts!!)
                    } else {
                        Toast.showLongToast(activity.mActivity, response.body()?.message.orEmpty())
                    }
                    activity.layoutParent!!.visibility = View.GONE
                }
            } else {
                // A body without a result code is treated as an error, the same way as a non-zero
                // code without alerts.
                Toast.showLongToast(activity.mActivity, response.body()?.message.orEmpty())
                activity.layoutParent!!.visibility = View.GONE
            }
        } else {
            // A null body is what Retrofit returns for non-2xx replies. The HTTP status message is
            // shown when present, and otherwise a localized no-response text.
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity, activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity, activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
            activity.layoutParent!!.visibility = View.GONE
        }
    }

    /**
     * Called for network or conversion failures where no HTTP reply was parsed. It hides the
     * loader, shows the throwable's message as a short toast and hides the screen, matching the
     * error paths of onResponse.
     */
    override fun onFailure(call: Call<CollectionDetailPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.layoutParent!!.visibility = View.GONE
    }
}
