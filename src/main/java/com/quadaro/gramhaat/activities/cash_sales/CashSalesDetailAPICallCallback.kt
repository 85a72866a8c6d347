/*
 * Turns the server's answer for one cash-sales record into the state of CashSalesDetailActivity,
 * and decides which actions that screen offers. onResponse first hides the loader. It then stops
 * at the first of four problems: no body, a null resCode, a nonzero resCode, or missing data. Each
 * of these shows a message and hides layoutParent. Only a resCode of 0 with data fills the form,
 * copies the amounts and the payment mode into the activity's fields, and stores the record in
 * cashSalesDetailResult. Click handlers later read these. Status and workflow stage then choose
 * the buttons, which call back into the activity's dialogs and launchers. onFailure shows the
 * error text and hides the layout. Every view and mActivity is reached with !!, so the activity
 * must have bound them before either callback runs.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.tola.CreateDeliveryActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDetailPojo
import com.quadaro.gramhaat.pojo.tola.ApprovalUserData
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Keeps no state of its own beyond the loader dialog and the owning activity. It reads and writes
 * the activity's public views and fields directly, so a renamed or nullable view in
 * CashSalesDetailActivity breaks this class.
 */
class CashSalesDetailAPICallCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val detailActivity: CashSalesDetailActivity
) : Callback<CashSalesDetailPojo> {

    /**
     * Retrofit delivers enqueued callbacks on Android's main thread, which is why views are
     * changed here without any thread switch. The branches are checked in order, and the first
     * failing condition decides the message and hides the whole form.
     */
    override fun onResponse(call: Call<CashSalesDetailPojo>, response: Response<CashSalesDetailPojo>) {
        // The loader is hidden before any branch, so it never stays on screen, whatever the
        // outcome. It is hidden, not dismissed, so the same dialog instance can be shown again.
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        // Retrofit gives a null body for non-2xx HTTP replies. The HTTP reason phrase from
        // message() is preferred. When it is null or blank, a fixed "no response" string in the
        // selected language is shown instead.
        if (response.body() == null) {
            val strErrorMsg = response.message()
            if (!strErrorMsg.isNullOrBlank()) {
                Toast.showShortToast(detailActivity.mActivity!!, strErrorMsg)
            } else {
                // The language is chosen by comparing SessionManager.selectedLanguage with the
                // lbl_hi resource text. Any other value, including null, falls back to the English
                // string.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
            // The form is hidden so that no empty or stale fields are shown after a failed load.
            detailActivity.layoutParent!!.visibility = View.GONE
        } else {
            // A body without resCode is treated as failed. The server message is shown only if
            // present; otherwise no toast appears, but the form is still hidden.
            if (response.body()!!.resCode == null) {
                response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                detailActivity.layoutParent!!.visibility = View.GONE
            } else if (response.body()!!.resCode != 0) {
                if (!response.body()!!.alerts.isNullOrEmpty()) {
                    detailActivity.utils!!.handleErrorResponse(detailActivity.mActivity!!, response.body()!!.alerts!!)
                } else {
                    response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                }
                detailActivity.layoutParent!!.visibility = View.GONE
            } else if (response.body()!!.data == null) {
                response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                detailActivity.layoutParent!!.visibility = View.GONE
            } else {
                // Both the form and the totals block are made visible here, because the failure
                // branches hide layoutParent and nothing else turns it back on.
                detailActivity.layoutParent!!.visibility = View.VISIBLE
                detailActivity.layoutTotal!!.visibility = View.VISIBLE
                // The record is kept on the activity. The approve check and the deliver button
                // read this field. The other click handlers capture the response object instead.
                detailActivity.cashSalesDetailResult = response.body()!!.data
                // The stored path is relative and is joined to SessionManager.url by plain
                // concatenation, with no separator added. For example, url "U/" and path
                // "img/a.jpg" load "U/img/a.jpg". The avtar drawable serves as both placeholder
                // and error image.
                if (!detailActivity.cashSalesDetailResult!!.imageUploadPath.isNullOrBlank()) {
                    Picasso.get().load(SessionManager.url + detailActivity.cashSalesDetailResult!!.imageUploadPath).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(detailActivity.ivImage)
                    // Tapping the image opens ViewPhotoActivity in "view" mode. The static
                    // selectedPhotosString is replaced by a new one-item list on every tap, so
                    // photos from earlier screens are not carried over.
                    detailActivity.ivImage!!.setOnClickListener {
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url + response.body()?.data?.imageUploadPath!!)
                        val iViewPhotoActivity = Intent(detailActivity.mActivity, ViewPhotoActivity::class.java)
                        iViewPhotoActivity.putExtra("from", "view")
                        detailActivity.startActivity(iViewPhotoActivity)
                    }
                } else {
                    // Without an image path only the default avatar is set. No click listener is
                    // attached in this branch.
                    detailActivity.ivImage!!.setImageResource(R.drawable.avtar)
                }
                // Every plain text field follows one rule: null or blank becomes "", and anything
                // else is trimmed. For example, " Ram " becomes "Ram".
                detailActivity.edtName!!.setText(if (detailActivity.cashSalesDetailResult!!.name.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.name?.trim())
                detailActivity.edtCashSalesNo!!.setText(if (detailActivity.cashSalesDetailResult!!.cashSalesNo.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.cashSalesNo?.trim())
                // The API date is parsed with api_date_format and shown with dateFormat. When
                // parse returns null, the field's text is set to null rather than to a date
                // string.
                if (!detailActivity.cashSalesDetailResult!!.cashSalesDate.isNullOrBlank()) {
                    val date: Date? = GramHaatApplication.api_date_format.parse(detailActivity.cashSalesDetailResult!!.cashSalesDate!!.trim())
                    detailActivity.edtCashSalesDate!!.setText(if (date != null) GramHaatApplication.dateFormat.format(date) else null)
                } else {
                    detailActivity.edtCashSalesDate!!.setText("")
                }
                detailActivity.edtMobileNo!!.setText(if (detailActivity.cashSalesDetailResult!!.mobileNo.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.mobileNo?.trim())
                detailActivity.edtEmailId!!.setText(if (detailActivity.cashSalesDetailResult!!.emailId.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.emailId?.trim())
                detailActivity.edtAddress!!.setText(if (detailActivity.cashSalesDetailResult!!.address.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.address?.trim())
                // Localized names use the Hindi value only when Hindi is selected and that value
                // is non-blank. Otherwise they use the English value, which becomes "" if blank.
                // The inner blank check on the Hindi branch can never be true, because the outer
                // condition already excluded it.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi) && !detailActivity.cashSalesDetailResult!!.cityNameHi.isNullOrBlank()) {
                    detailActivity.edtCityVillage!!.setText(if (detailActivity.cashSalesDetailResult!!.cityNameHi.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.cityNameHi?.trim())
                } else {
                    detailActivity.edtCityVillage!!.setText(if (detailActivity.cashSalesDetailResult!!.cityName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.cityName?.trim())
                }
                // State name follows the same Hindi-then-English fallback as city.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi) && !detailActivity.cashSalesDetailResult!!.stateNameHi.isNullOrBlank()) {
                    detailActivity.edtState!!.setText(if (detailActivity.cashSalesDetailResult!!.stateNameHi.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.stateNameHi?.trim())
                } else {
                    detailActivity.edtState!!.setText(if (detailActivity.cashSalesDetailResult!!.stateName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.stateName?.trim())
                }
                // District name follows the same Hindi-then-English fallback.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi) && !detailActivity.cashSalesDetailResult!!.districtNameHi.isNullOrBlank()) {
                    detailActivity.edtDistrict!!.setText(if (detailActivity.cashSalesDetailResult!!.districtNameHi.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.districtNameHi?.trim())
                } else {
                    detailActivity.edtDistrict!!.setText(if (detailActivity.cashSalesDetailResult!!.districtName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.districtName?.trim())
                }
                // Pin code has no localized variant, so it is trimmed or left empty like the other
                // plain fields.
                detailActivity.edtPinCode!!.setText(if (detailActivity.cashSalesDetailResult!!.pincode.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.pincode?.trim())
                // The ASE name uses the Hindi-then-English fallback.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi) && !detailActivity.cashSalesDetailResult!!.aseUserNameHi.isNullOrBlank()) {
                    detailActivity.edtASE!!.setText(if (detailActivity.cashSalesDetailResult!!.aseUserNameHi.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.aseUserNameHi?.trim())
                } else {
                    detailActivity.edtASE!!.setText(if (detailActivity.cashSalesDetailResult!!.aseUserName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.aseUserName?.trim())
                }
                // edtCreatedBy is filled from the vleUserName fields with the same language
                // fallback.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi) && !detailActivity.cashSalesDetailResult!!.vleUserNameHi.isNullOrBlank()) {
                    detailActivity.edtCreatedBy!!.setText(if (detailActivity.cashSalesDetailResult!!.vleUserNameHi.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.vleUserNameHi?.trim())
                } else {
                    detailActivity.edtCreatedBy!!.setText(if (detailActivity.cashSalesDetailResult!!.vleUserName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.vleUserName?.trim())
                }
                // The store name uses the Hindi-then-English fallback.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi) && !detailActivity.cashSalesDetailResult!!.storeNameHi.isNullOrBlank()) {
                    detailActivity.edtStore!!.setText(if (detailActivity.cashSalesDetailResult!!.storeNameHi.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.storeNameHi?.trim())
                } else {
                    detailActivity.edtStore!!.setText(if (detailActivity.cashSalesDetailResult!!.storeName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.storeName?.trim())
                }
                detailActivity.edtRemarks!!.setText(if (detailActivity.cashSalesDetailResult!!.remark.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.remark?.trim())
                // Amounts are shown with a rupee prefix and two decimals. For example, 1234.5
                // becomes "₹ 1234.50". String.format uses the default locale, so the decimal mark
                // follows the device. The raw value is copied to subTotal, and null becomes 0.0.
                if (detailActivity.cashSalesDetailResult!!.subTotal != null) {
                    detailActivity.tvSubTotal!!.text = "₹ " + String.format("%.2f", detailActivity.cashSalesDetailResult!!.subTotal)
                    detailActivity.subTotal = detailActivity.cashSalesDetailResult!!.subTotal!!
                } else {
                    detailActivity.tvSubTotal!!.text = "₹ 0.00"
                    detailActivity.subTotal = 0.0
                }
                // A discount of exactly 0.0 is treated like null. The field is left empty rather
                // than showing "0.00", and discountPercentage is set to 0.0. A value of 5.0 shows
                // as "5.00", with no rupee sign, because it is a percentage.
                if (detailActivity.cashSalesDetailResult!!.discount != null && detailActivity.cashSalesDetailResult!!.discount != 0.0) {
                    detailActivity.edtDiscountPercentage!!.setText(String.format("%.2f", detailActivity.cashSalesDetailResult!!.discount))
                    detailActivity.discountPercentage = detailActivity.cashSalesDetailResult!!.discount!!
                } else {
                    detailActivity.edtDiscountPercentage!!.setText("")
                    detailActivity.discountPercentage = 0.0
                }
                // Unlike the percentage, the discount amount field holds the rupee prefix inside
                // its editable text. An amount of 12.0 shows as "₹ 12.00", and null shows as "₹
                // 0.00".
                if (detailActivity.cashSalesDetailResult!!.discountAmount != null) {
                    detailActivity.edtDiscountAmount!!.setText("₹ " + String.format("%.2f", detailActivity.cashSalesDetailResult!!.discountAmount))
                    detailActivity.discountAmount = detailActivity.cashSalesDetailResult!!.discountAmount!!
                } else {
                    detailActivity.edtDiscountAmount!!.setText("₹ 0.00")
                    detailActivity.discountAmount = 0.0
                }
                // The total is shown as text and mirrored into totalAmount. Null becomes "₹ 0.00"
                // and 0.0.
                if (detailActivity.cashSalesDetailResult!!.totalAmount != null) {
                    detailActivity.tvTotal!!.text = "₹ " + String.format("%.2f", detailActivity.cashSalesDetailResult!!.totalAmount)
                    detailActivity.totalAmount = detailActivity.cashSalesDetailResult!!.totalAmount!!
                } else {
                    detailActivity.tvTotal!!.text = "₹ 0.00"
                    detailActivity.totalAmount = 0.0
                }
                // A missing payment mode id becomes 0. The approve handler below treats 0 as no
                // mode chosen.
                detailActivity.selectedPaymentModeId = detailActivity.cashSalesDetailResult!!.paymentModeId ?: 0
                // selectedPaymentModeName always holds the trimmed English name, even when the
                // field below shows the Hindi one.
                detailActivity.selectedPaymentModeName = if (detailActivity.cashSalesDetailResult!!.paymentModeName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.paymentModeName!!.trim()
                // The English name is written first and then overwritten by the language choice
                // that follows, so the field ends with whichever branch runs last.
                detailActivity.edtPaymentMode!!.setText(detailActivity.selectedPaymentModeName)
                // The Hindi name is used only when it is non-null and still non-empty after
                // trimming every character up to a space, which includes control characters.
                // Otherwise the English name is used, or "" when it is blank.
                if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi) && detailActivity.cashSalesDetailResult!!.paymentModeNameHi != null && !detailActivity.cashSalesDetailResult!!.paymentModeNameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    detailActivity.edtPaymentMode!!.setText(if (detailActivity.cashSalesDetailResult!!.paymentModeNameHi.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.paymentModeNameHi?.trim())
                } else {
                    detailActivity.edtPaymentMode!!.setText(if (detailActivity.cashSalesDetailResult!!.paymentModeName.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.paymentModeName?.trim())
                }
                // The transaction id is filled like the other plain fields. It becomes editable
                // only for an approver further down.
                detailActivity.edtTransactionId!!.setText(if (detailActivity.cashSalesDetailResult!!.transactionId.isNullOrBlank()) "" else detailActivity.cashSalesDetailResult!!.transactionId?.trim())
                // The product list gets a new vertical LinearLayoutManager and a new instance of
                // the activity's inner adapter on each successful load. A null or empty product
                // list hides both the section title and the RecyclerView.
                if (!detailActivity.cashSalesDetailResult!!.cashSalesProducts.isNullOrEmpty()) {
                    val reportsLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(detailActivity.mActivity)
                    detailActivity.listData!!.layoutManager = reportsLayoutManager
                    detailActivity.listData!!.itemAnimator = DefaultItemAnimator()
                    detailActivity.cashSalesProductListAdapter = detailActivity.CashSalesCustomerListAdapter(detailActivity.mActivity, detailActivity.cashSalesDetailResult!!.cashSalesProducts!!)
                    detailActivity.listData!!.adapter = detailActivity.cashSalesProductListAdapter
                    detailActivity.tvProductDetailsTitle!!.visibility = View.VISIBLE
                    detailActivity.listData!!.visibility = View.VISIBLE
                } else {
                    detailActivity.tvProductDetailsTitle!!.visibility = View.GONE
                    detailActivity.listData!!.visibility = View.GONE
                }
                // Set Delivery Details
                if (detailActivity.cashSalesDetailResult!!.cashSalesDelivery != null && detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.id != null) {
                    // The delivery card appears only when a delivery object exists and its id is
                    // non-null. A delivery without an id is treated as none.
                    detailActivity.cardDeliveryDetails!!.visibility = View.VISIBLE
                    detailActivity.layoutDeliveryDetails!!.visibility = View.VISIBLE
                    // tvDeliveryName receives the formatted delivery date, parsed and reformatted
                    // the same way as the cash-sales date.
                    if (!detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.deliveryDate.isNullOrBlank()) {
                        val date: Date? = GramHaatApplication.api_date_format.parse(detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.deliveryDate!!.trim())
                        detailActivity.tvDeliveryName!!.setText(if (date != null) GramHaatApplication.dateFormat.format(date) else null)
                    } else {
                        detailActivity.tvDeliveryName!!.setText("")
                    }
                    // tvDeliveryNo shows a delivered-by line. Hindi mode with a non-blank Hindi
                    // name uses the escaped Unicode prefix plus that name. Otherwise a non-blank
                    // English name gets "- Delivered By ", even in Hindi mode. If both names are
                    // blank the text is empty.
                    if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi) && !detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.deliveryByNameHi.isNullOrBlank()) {
                        detailActivity.tvDeliveryNo!!.setText("- \u0926\u094d\u0935\u093e\u0930\u093e \u0921\u093f\u0932\u0940\u0935\u0930 " + detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.deliveryByNameHi!!.trim())
                    } else if (!detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.deliveryByName.isNullOrBlank()) {
                        detailActivity.tvDeliveryNo!!.setText("- Delivered By " + detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.deliveryByName!!.trim())
                    } else {
                        detailActivity.tvDeliveryNo!!.setText("")
                    }
                    // Only the first delivery image is used, and only if its path is non-blank.
                    // Every "~/" in the path is removed by replace. For example, "~/img/d.jpg"
                    // becomes "img/d.jpg". That branch does not trim, while a path without "~/" is
                    // trimmed.
                    if (detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.cashSalesDeliveryImages?.isNotEmpty() == true && !detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.cashSalesDeliveryImages!![0].imageUploadPath.isNullOrBlank()) {
                        val imagePath: String = if (detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.cashSalesDeliveryImages!![0].imageUploadPath!!.contains("~/")) {
                            detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.cashSalesDeliveryImages!![0].imageUploadPath!!.replace("~/", "")
                        } else {
                            detailActivity.cashSalesDetailResult!!.cashSalesDelivery!!.cashSalesDeliveryImages!![0].imageUploadPath!!.trim()
                        }
                        Picasso.get().load(SessionManager.url + imagePath).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(detailActivity.ivDeliveryImage!!)
                    } else {
                        detailActivity.ivDeliveryImage!!.setImageResource(R.drawable.avtar)
                    }
                    // Tapping the delivery block opens CreateDeliveryActivity in "view" mode. It
                    // passes the delivery object as a Serializable extra and the delivery's own
                    // cashSalesId, both read from the captured response.
                    detailActivity.layoutMain!!.setOnClickListener {
                        val deliveryIntent = Intent(detailActivity.mActivity!!, CreateDeliveryActivity::class.java)
                        deliveryIntent.putExtra("data", response.body()?.data?.cashSalesDelivery!! as Serializable)
                        deliveryIntent.putExtra("cashSalesId", response.body()?.data!!.cashSalesDelivery!!.cashSalesId!!)
                        deliveryIntent.putExtra("mode", "view")
                        deliveryIntent.putExtra("module", GramHaatApplication.resource.getString(R.string.lbl_cash_sales))
                        detailActivity.startActivity(deliveryIntent)
                    }
                } else {
                    // With no delivery, the card and the inner layout are both hidden.
                    detailActivity.cardDeliveryDetails!!.visibility = View.GONE
                    detailActivity.layoutDeliveryDetails!!.visibility = View.GONE
                }
                // A null or blank status skips all button and footer logic, so none of the action
                // buttons are changed.
                if (detailActivity.cashSalesDetailResult!!.status?.isNotBlank() == true) {
                    when {
                        "00".equals(detailActivity.cashSalesDetailResult!!.status!!, ignoreCase = true) -> {
                            // Status "00" only shows the footer status for that value. No action
                            // buttons are set up.
                            detailActivity.displayFooterStatus(detailActivity.cashSalesDetailResult!!.status!!.trim())
                        }
                        "01".equals(detailActivity.cashSalesDetailResult!!.status!!, ignoreCase = true) || "02".equals(detailActivity.cashSalesDetailResult!!.status!!, ignoreCase = true) -> {
                            // Check Workflow
                            if (detailActivity.cashSalesDetailResult!!.cashSalesWorkflow != null && detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.approvalStatus?.isNotBlank() == true) {
                                // For status "01" or "02", actions are offered only when a
                                // workflow exists and its approvalStatus is "01". A missing
                                // workflow, a blank approvalStatus or any other value falls
                                // through to displayFooterStatus.
                                when {
                                    "01".equals(detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.approvalStatus!!, ignoreCase = true) -> {
                                        // isApprover starts true, so admins always get the approve
                                        // and reject controls. Non-admins must appear in the user
                                        // list of the current stage.
                                        var isApprover = true
                                        if (!SessionManager.isAdmin) {
                                            // The stage index picks the list: 0 picks stage1Users,
                                            // 1 picks stage2Users, 2 picks stage3Users. For
                                            // example, stage 1 with the session id in stage2Users
                                            // gives true. A null or other stage, or an empty list,
                                            // gives false.
                                            isApprover = when (detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.approvalCurrentStages) {
                                                0 -> {
                                                    !detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.stage1Users.isNullOrEmpty() && detailActivity.utils!!.isWorkflowWiseUserExist(0, detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.stage1Users as ArrayList<ApprovalUserData?>?, SessionManager.id!!)
                                                }
                                                1 -> {
                                                    !detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.stage2Users.isNullOrEmpty() && detailActivity.utils!!.isWorkflowWiseUserExist(1, detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.stage2Users as ArrayList<ApprovalUserData?>?, SessionManager.id!!)
                                                }
                                                2 -> {
                                                    !detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.stage3Users.isNullOrEmpty() && detailActivity.utils!!.isWorkflowWiseUserExist(2, detailActivity.cashSalesDetailResult!!.cashSalesWorkflow!!.stage3Users as ArrayList<ApprovalUserData?>?, SessionManager.id!!)
                                                }
                                                else -> false
                                            }
                                        }
                                        // An approver sees the approve and reject buttons, while
                                        // sent-back stays hidden but still has its label set
                                        // below.
                                        if (isApprover) {
                                            detailActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                            detailActivity.btnAddToCashSales!!.visibility = View.VISIBLE
                                            detailActivity.btnReject!!.visibility = View.VISIBLE
                                            detailActivity.btnSentBack!!.visibility = View.GONE
                                            // Button labels follow the selected language. The !!
                                            // on selectedLanguage means a null language throws
                                            // here rather than falling back to English.
                                            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                                detailActivity.btnReject!!.text = detailActivity.getString(R.string.lbl_reject_hindi)
                                                detailActivity.btnAddToCashSales!!.text = detailActivity.getString(R.string.lbl_approve_hindi)
                                                detailActivity.btnSentBack!!.text = detailActivity.getString(R.string.lbl_sent_back_hindi)
                                            } else {
                                                detailActivity.btnReject!!.text = detailActivity.getString(R.string.lbl_reject)
                                                detailActivity.btnAddToCashSales!!.text = detailActivity.getString(R.string.lbl_approve)
                                                detailActivity.btnSentBack!!.text = detailActivity.getString(R.string.lbl_sent_back)
                                            }
                                            // Reject calls confirmApproveRejectDialog with false
                                            // and the record id taken from the captured response.
                                            detailActivity.btnReject!!.setOnClickListener { detailActivity.confirmApproveRejectDialog(detailActivity.mActivity!!, response.body()?.data!!.id!!, false) }
                                            // Approving needs an image first. The record may have
                                            // a non-empty imageUploadPath, or the user may have
                                            // uploaded a document with a non-blank documentName. A
                                            // path of only spaces counts as present, because only
                                            // isEmpty is checked. If the image check passes, a
                                            // payment mode is needed next.
                                            detailActivity.btnAddToCashSales!!.setOnClickListener {
                                                if (detailActivity.cashSalesDetailResult != null && (detailActivity.cashSalesDetailResult!!.imageUploadPath == null || detailActivity.cashSalesDetailResult!!.imageUploadPath!!.isEmpty()) && (detailActivity.uploadedDocumentData == null || detailActivity.uploadedDocumentData!!.documentName!!.trim { it <= ' ' }.isEmpty())
                                                ) {
                                                    if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                                                        Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_please_upload_image_hindi))
                                                    } else {
                                                        Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_please_upload_image))
                                                    }
                                                } else {
                                                    // All three must hold for a payment mode to count:
                                                    // non-empty field text, a non-blank
                                                    // selectedPaymentModeName and a nonzero
                                                    // selectedPaymentModeId. For example, a record
                                                    // loaded with a null paymentModeId fails here until
                                                    // the id is set.
                                                    if (detailActivity.edtPaymentMode!!.text.toString().trim().isEmpty() || detailActivity.selectedPaymentModeName.trim { it <= ' ' }
                                                            .isEmpty() || detailActivity.selectedPaymentModeId == 0) {
                                                        if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                                                            Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_select_payment_mode_hindi))
                                                        } else {
                                                            Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_select_payment_mode_english))
                                                        }
                                                    } else {
                                                        // Once both checks pass, approval goes through the
                                                        // same confirmation dialog as reject, with true.
                                                        detailActivity.confirmApproveRejectDialog(detailActivity.mActivity!!, response.body()?.data!!.id!!, true)
                                                    }
                                                }
                                            }
                                            // Discount, payment mode and transaction id become
                                            // editable only in this approver branch. Each watcher
                                            // is given the activity and the response object.
                                            detailActivity.edtDiscountPercentage!!.isEnabled = true
                                            detailActivity.edtDiscountPercentage!!.addTextChangedListener(DiscountTextWatcher(detailActivity, response))
                                            detailActivity.edtPaymentMode!!.isEnabled = true
                                            // The payment-mode search icon is shown only for an
                                            // approver, next to the now-enabled field.
                                            detailActivity.ivSearchPaymentMode!!.visibility = View.VISIBLE
                                            detailActivity.edtTransactionId!!.isEnabled = true
                                            detailActivity.edtTransactionId!!.addTextChangedListener(CashSalesDetailTextWatcher(response, detailActivity))
                                            // This replaces the view-photo listener set earlier.
                                            // selectPhoto runs only when the write, read and
                                            // camera checks all return true, tested in that order.
                                            // If any returns false, the tap does nothing further
                                            // here.
                                            detailActivity.ivImage!!.setOnClickListener {
                                                if (detailActivity.utils!!.checkWritePermission(detailActivity.mActivity)) {
                                                    if (detailActivity.utils!!.checkReadPermission(detailActivity.mActivity)) {
                                                        if (detailActivity.utils!!.checkCameraPermission(detailActivity.mActivity)) {
                                                            detailActivity.selectPhoto()
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // A non-approver at an open stage only sees the footer
                                            // status.
                                            detailActivity.displayFooterStatus(detailActivity.cashSalesDetailResult!!.status!!.trim())
                                        }
                                    }
                                    else -> {
                                        detailActivity.displayFooterStatus(detailActivity.cashSalesDetailResult!!.status!!.trim())
                                    }
                                }
                            } else {
                                detailActivity.displayFooterStatus(detailActivity.cashSalesDetailResult!!.status!!.trim())
                            }
                        }
                        else -> {
                            detailActivity.displayFooterStatus(detailActivity.cashSalesDetailResult!!.status!!.trim())
                        }
                    }
                    // This check runs after the status branch above, not instead of it. Status
                    // "99" or "100" can add a post-sales-order or deliver button. The null-safe
                    // equals on String? returns false when status is null.
                    if (detailActivity.cashSalesDetailResult!!.status.equals("99", ignoreCase = true) || detailActivity.cashSalesDetailResult!!.status.equals("100", ignoreCase = true)) {
                        // Only an admin, or the user whose id equals the record's non-null
                        // storeManagerId, gets these buttons.
                        if (SessionManager.isAdmin || (detailActivity.cashSalesDetailResult!!.storeManagerId != null && SessionManager.id == detailActivity.cashSalesDetailResult!!.storeManagerId)) {
                            // When isSOPostedInERP is explicitly false, reject is hidden and the
                            // main button becomes post-sales-order. It calls postSalesOrderDialog
                            // with the record id. A null flag skips both this branch and the
                            // deliver branch.
                            if (detailActivity.cashSalesDetailResult!!.isSOPostedInERP != null && !detailActivity.cashSalesDetailResult!!.isSOPostedInERP!!) {
                                detailActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                detailActivity.btnReject!!.visibility = View.GONE
                                detailActivity.btnAddToCashSales!!.visibility = View.VISIBLE
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    detailActivity.btnAddToCashSales!!.text = detailActivity.getString(R.string.lbl_post_sales_order_hindi)
                                } else {
                                    detailActivity.btnAddToCashSales!!.text = detailActivity.getString(R.string.lbl_post_sales_order)
                                }
                                detailActivity.btnAddToCashSales!!.setOnClickListener { detailActivity.postSalesOrderDialog(detailActivity.mActivity!!, response.body()?.data!!.id!!) }
                            } else {
                                // The deliver button appears only when the record is posted and
                                // isDelivered is explicitly false. A null isDelivered shows
                                // nothing.
                                if (detailActivity.cashSalesDetailResult!!.isSOPostedInERP != null && detailActivity.cashSalesDetailResult!!.isSOPostedInERP!! && detailActivity.cashSalesDetailResult!!.isDelivered != null && !detailActivity.cashSalesDetailResult!!.isDelivered!!) {
                                    detailActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                    detailActivity.btnReject!!.visibility = View.GONE
                                    detailActivity.btnAddToCashSales!!.visibility = View.VISIBLE
                                    if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                        detailActivity.btnAddToCashSales!!.text = detailActivity.getString(R.string.lbl_deliver_hindi)
                                    } else {
                                        detailActivity.btnAddToCashSales!!.text = detailActivity.getString(R.string.lbl_deliver)
                                    }
                                    // Deliver opens CreateDeliveryActivity in "insert" mode with
                                    // the whole record as data. It goes through
                                    // startTolaDeliveryResult, so the result comes back to the
                                    // activity, unlike the view-mode delivery tap, which uses
                                    // startActivity.
                                    detailActivity.btnAddToCashSales!!.setOnClickListener {
                                        val deliveryIntent = Intent(detailActivity.mActivity!!, CreateDeliveryActivity::class.java)
                                        deliveryIntent.putExtra("data", detailActivity.cashSalesDetailResult as Serializable?)
                                        deliveryIntent.putExtra("cashSalesId", detailActivity.cashSalesDetailResult!!.id!!)
                                        deliveryIntent.putExtra("mode", "insert")
                                        deliveryIntent.putExtra("module", GramHaatApplication.resource.getString(R.string.lbl_cash_sales))
                                        detailActivity.startTolaDeliveryResult.launch(deliveryIntent)
                                    }
                                }
                            }
                        }
                    }
                }
                // Set Approver Details
                if (detailActivity.cashSalesDetailResult!!.cashSalesWorkflow != null) {
                    // utils.getApprovalDetail builds the approver text from the workflow. The
                    // title and text are made visible only when it is non-blank; otherwise their
                    // visibility is left as it was.
                    val approverDetailSb = detailActivity.utils!!.getApprovalDetail(detailActivity.cashSalesDetailResult!!.cashSalesWorkflow)
                    if (approverDetailSb.isNotBlank()) {
                        detailActivity.tvApproverDetailsTitle!!.visibility = View.VISIBLE
                        detailActivity.tvApproverDetail!!.visibility = View.VISIBLE
                        detailActivity.tvApproverDetail!!.text = approverDetailSb
                    }
                }
            }
        }
    }

    /**
     * Runs when the call could not complete, for example on a network error or a response that
     * could not be converted. It hides the loader, shows the throwable's message as a toast and
     * hides the form, as the failure branches of onResponse do.
     */
    override fun onFailure(call: Call<CashSalesDetailPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
        detailActivity.layoutParent!!.visibility = View.GONE
    }
}
