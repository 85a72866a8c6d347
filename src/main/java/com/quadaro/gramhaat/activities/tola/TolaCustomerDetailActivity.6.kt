package com.quadaro.gramhaat.activities.tola

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.PaymentDocumentImage
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import java.io.Serializable
import java.text.ParseException

/**
 * Detail screen for one tola record. The footer status text, the action buttons and the
 * advance-sync link all depend on the record's status and flags, on whether the agreement is done,
 * and on whether the user is admin or the record's store manager.
 */
class TolaCustomerDetailActivity : AppCompatActivity() {

    var tolaDetailData: TolaDetailData? = null
    var utils: Utils? = null
    var module: String = ""
    var mActivity: TolaCustomerDetailActivity? = null
    private var isAgreementDone = false
    private var isApproverFlow = false

    private var btnApprove: AppCompatButton? = null
    private var layoutApproveReject: LinearLayout? = null
    private var btnSubmit: AppCompatButton? = null
    private var tvApprovalStatus: AppCompatTextView? = null
    private var tvForeClosedDetail: AppCompatTextView? = null
    private var tvSyncAdvanceAmount: AppCompatTextView? = null
    private var ibDownloadEMICard: AppCompatImageButton? = null
    private var edtInstallmentAmount: AppCompatEditText? = null
    private var edtAdvanceAmount: AppCompatEditText? = null
    private var edtProcessingFees: AppCompatEditText? = null
    var edtAdvanceAmountPaymentMode: AppCompatAutoCompleteTextView? = null
    var edtProcessingFeesPaymentMode: AppCompatAutoCompleteTextView? = null
    private var position: Int? = null
    private var storeManagerId: Int? = null
    private var processingFeesPaymentModeId: Int? = null
    private var processingFeesPaymentModeName: String? = null
    private var advanceAmountPaymentModeId: Int? = null
    private var advanceAmountPaymentModeName: String? = null
    var processingFeesImages: ArrayList<PaymentDocumentImage> = ArrayList()
    var advanceAmountImages: ArrayList<PaymentDocumentImage> = ArrayList()
    /**
     * Receives the outcome of CreateDeliveryActivity. On RESULT_OK it takes the returned record,
     * passes it on with the list position so the caller can refresh that row, and rebuilds this
     * screen.
     */
    private val startTolaDeliveryResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (result.data != null) {
                    // The record is replaced only when the result carries data. If the "data"
                    // extra is missing, the cast yields null.
                    tolaDetailData = result.data!!.getSerializableExtra("data") as TolaDetailData?
                    if (tolaDetailData != null) {
                        supportActionBar!!.title = tolaDetailData!!.customerName
                    }
                }
                // This result is set on every successful return, including one without data, so
                // the caller always gets the current record and its position back.
                val intent = Intent()
                intent.putExtra("data", tolaDetailData)
                intent.putExtra("position", position)
                setResult(RESULT_OK, intent)
                setupTolaDetail()
            }
        }

    @Throws(ParseException::class)
    private fun displayFooterStatus(status: String, otherStatusName: String) {
        // Each call starts from a hidden action row. A branch below that does not turn it back on
        // leaves it hidden, which keeps a re-render after a delivery result from showing stale
        // buttons.
        isApproverFlow = false
        layoutApproveReject!!.visibility = View.GONE
        tvApprovalStatus!!.visibility = View.VISIBLE
        // The leading " - " joins this text onto a label placed before it.
        tvApprovalStatus!!.text = " - $otherStatusName"
        tvApprovalStatus!!.setTextColor(
            mActivity!!.resources.getColor(
                utils!!.getStatusColor(status),
                null
            )
        )
        // Delivery actions appear only for status "99" or "100". equals on a null status is false,
        // so a null status shows none.
        if (tolaDetailData != null && (tolaDetailData!!.status.equals("99", ignoreCase = true)
                    || tolaDetailData!!.status.equals("100", ignoreCase = true))
        ) {
            if (isAgreementDone) {
                if (SessionManager.isAdmin || SessionManager.getId() == storeManagerId) {
                    // Applies only when no delivery is recorded and isDelivered is explicitly
                    // false. A null isDelivered shows no delivery actions.
                    if (tolaDetailData!!.tolaDetailDelivery == null && tolaDetailData!!.isDelivered != null && !tolaDetailData!!.isDelivered!!) {
                        layoutApproveReject!!.visibility = View.VISIBLE
                        btnSubmit!!.visibility = View.VISIBLE
                        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                                R.string.lbl_hi
                            )
                        ) {
                            btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app_hindi)
                        } else {
                            btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app)
                        }
                        btnSubmit!!.setOnClickListener {
                            utils!!.openQuadaroApp(
                                mActivity,
                                GramHaatApplication.resource.getString(R.string.lbl_quadaro_package)
                            )
                        }

                        btnApprove!!.visibility = View.VISIBLE
                        // The sales order must be posted before delivery. Only an explicit false
                        // shows "post sales order". True or null falls through to the deliver
                        // button.
                        if (tolaDetailData!!.isSOPostedInERP != null && !tolaDetailData!!.isSOPostedInERP!!) {
                            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                                    R.string.lbl_hi
                                )
                            ) {
                                btnApprove!!.text =
                                    getString(R.string.lbl_post_sales_order_hindi)
                            } else {
                                btnApprove!!.text =
                                    getString(R.string.lbl_post_sales_order)
                            }
                            btnApprove!!.setOnClickListener {
                                        // The installment amount is required in every flow.
                                        // Outside the master-updation flow it is the only check
                                        // before the post dialog.
                                        if (edtInstallmentAmount?.text.toString().trim()
                                                .equals("", ignoreCase = true)
                                        ) {
                                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                                Toast.showShortToast(
                                                    mActivity!!,
                                                    getString(R.string.msg_enter_installment_amount_hindi)
                                                )
                                            } else {
                                                Toast.showShortToast(
                                                    mActivity!!,
                                                    getString(R.string.msg_enter_installment_amount_english)
                                                )
                                            }
                                        } else {
                                            // The advance payment mode is demanded only in the
                                            // master-updation flow, and only when an advance
                                            // amount is entered and is not zero. A blank or "0"
                                            // advance skips this check.
                                            if (isMasterUpdationFlow() && edtAdvanceAmount?.text.toString().trim()
                                                    .equals("", ignoreCase = true)
                                                    .not() && edtAdvanceAmount!!.text.toString().trim()
                                                    .toDouble() != 0.0
                                            ) {
                                                // Any one of these counts as "no mode selected":
                                                // empty field text, blank stored name, or id 0. &&
                                                // binds tighter than ||, so a null id on its own
                                                // does not fail the check.
                                                if (edtAdvanceAmountPaymentMode!!.text.toString()
                                                        .trim().isEmpty() ||
                                                    advanceAmountPaymentModeName!!.trim()
                                                        .equals("", ignoreCase = true) ||
                                                    advanceAmountPaymentModeId != null && advanceAmountPaymentModeId == 0
                                                ) {
                                                    if (SessionManager.getSelectedLanguage() == getString(
                                                            R.string.lbl_hi
                                                        )
                                                    ) {
                                                        Toast.showShortToast(
                                                            mActivity!!,
                                                            getString(R.string.lbl_select_payment_mode_hindi)
                                                        )
                                                    } else {
                                                        Toast.showShortToast(
                                                            mActivity!!,
                                                            getString(R.string.lbl_select_payment_mode_english)
                                                        )
                                                    }
                                                    return@setOnClickListener
                                                }
                                            }

                                            // A non-zero advance amount also needs at least one
                                            // payment proof image.
                                            if (isMasterUpdationFlow() && edtAdvanceAmount?.text.toString().trim()
                                                    .equals("", ignoreCase = true)
                                                    .not() && edtAdvanceAmount!!.text.toString().trim()
                                                    .toDouble() != 0.0 && advanceAmountImages.isEmpty()
                                            ) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.please_select_one_advance_amount_image_hindi)
                                                    )
                                                } else {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.please_select_one_advance_amount_image)
                                                    )
                                                }
                                                return@setOnClickListener
                                            }

                                            // Unlike the advance amount, the processing fee must
                                            // be entered in the master-updation flow. A value of 0
                                            // is accepted.
                                            if (isMasterUpdationFlow() && edtProcessingFees?.text.toString()
                                                    .trim()
                                                    .equals("", ignoreCase = true)
                                            ) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.msg_enter_processing_fees_hindi)
                                                    )
                                                } else {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.msg_enter_processing_fees_english)
                                                    )
                                                }
                                                return@setOnClickListener
                                            }

                                            // The processing fee payment mode is required whenever
                                            // the flow applies, even for a fee of 0. The same
                                            // three conditions as the advance mode mark it
                                            // unselected.
                                            if (isMasterUpdationFlow() && (edtProcessingFeesPaymentMode!!.text.toString()
                                                    .trim().isEmpty() ||
                                                processingFeesPaymentModeName!!.trim()
                                                    .equals("", ignoreCase = true) ||
                                                processingFeesPaymentModeId != null && processingFeesPaymentModeId == 0)
                                            ) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.lbl_select_payment_mode_hindi)
                                                    )
                                                } else {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.lbl_select_payment_mode_english)
                                                    )
                                                }
                                                return@setOnClickListener
                                            }

                                            // This last check uses if/else rather than an early
                                            // return. The post dialog is reached only when fee
                                            // images exist or the flow does not apply.
                                            if (isMasterUpdationFlow() && processingFeesImages.isEmpty()) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.please_select_one_processing_fees_image_hindi)
                                                    )
                                                } else {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.please_select_one_processing_fees_image)
                                                    )
                                                }

                                            } else {
                                                // Needs a non-null record id.
                                                postSalesOrderDialog(
                                                    mActivity!!,
                                                    tolaDetailData!!.id!!
                                                )
                                            }
                                        }
                                    }
                        } else {
                            //deliver button
                            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                                    R.string.lbl_hi
                                )
                            ) {
                                btnApprove!!.text = getString(R.string.lbl_deliver_hindi)
                            } else {
                                btnApprove!!.text = getString(R.string.lbl_deliver)
                            }
                            // Opens CreateDeliveryActivity in "insert" mode. Its result comes back
                            // through startTolaDeliveryResult, which refreshes this screen.
                            btnApprove!!.setOnClickListener {
                                val intent = Intent(
                                    mActivity!!,
                                    CreateDeliveryActivity::class.java
                                )
                                // The cast selects the Serializable putExtra overload for the
                                // record and the nullable position.
                                intent.putExtra("data", tolaDetailData as Serializable?)
                                intent.putExtra("tolaDetailId", tolaDetailData!!.id!!)
                                intent.putExtra("position", position as Serializable?)
                                intent.putExtra("mode", "insert")
                                intent.putExtra("module", module)
                                startTolaDeliveryResult.launch(intent)
                            }
                        }
                    }
                }
            }
        }
        // Completed takes precedence over fore-closed, and fore-closed over delivered. Only the
        // first matching flag is rendered, and it replaces the status text and colour set at the
        // top.
        if (tolaDetailData != null && tolaDetailData!!.isCompleted != null && tolaDetailData!!.isCompleted!!) {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                tvApprovalStatus!!.text =
                    " - " + getString(R.string.lbl_completed_hindi)
            } else {
                tvApprovalStatus!!.text = " - " + getString(R.string.lbl_completed)
            }
            tvApprovalStatus!!.setTextColor(
                mActivity!!.resources.getColor(
                    R.color.color_light_green,
                    null
                )
            )
            // The action row is shown here even if the status 99/100 block left it hidden.
            layoutApproveReject!!.visibility = View.VISIBLE
            btnSubmit!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app_hindi)
            } else {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app)
            }
            btnSubmit!!.setOnClickListener {
                utils!!.openQuadaroApp(
                    mActivity,
                    GramHaatApplication.resource.getString(R.string.lbl_quadaro_package)
                )
            }
            // The icon and the button both start the same EMI card download. It starts only when
            // the write permission check and then the read permission check both return true.
            ibDownloadEMICard!!.visibility = View.VISIBLE
            ibDownloadEMICard!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
            // This replaces any label and listener the status 99/100 block put on btnApprove.
            btnApprove!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card_hindi)
            } else {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card)
            }
            btnApprove!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
        } else if (tolaDetailData != null && tolaDetailData!!.isForeClose != null && tolaDetailData!!.isForeClose!!) {
            // Only the submit button is hidden here. The action row and btnApprove keep whatever
            // state the blocks above gave them.
            btnSubmit!!.visibility = View.GONE
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                tvApprovalStatus!!.text =
                    " - " + getString(R.string.lbl_fore_closed_hindi)
            } else {
                tvApprovalStatus!!.text = " - " + getString(R.string.lbl_fore_closed)
            }
            tvApprovalStatus!!.setTextColor(
                mActivity!!.resources.getColor(
                    R.color.color_rejected,
                    null
                )
            )
            // The fore-close detail line is made visible only when foreCloseById is set. Otherwise
            // its visibility is left unchanged.
            if (tolaDetailData!!.foreCloseById != null) {
                tvForeClosedDetail!!.visibility = View.VISIBLE
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    // In Hindi, the Hindi name is preferred, then the English name, then the date
                    // alone, and otherwise the text is empty. Each case with a name also needs a
                    // non-blank date.
                    if (tolaDetailData!!.foreCloseByNameHi != null && tolaDetailData!!.foreCloseByNameHi!!.isBlank()
                            .not() && tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        // The date is converted from the API format to the display format. The
                        // trim with it <= ' ' strips spaces and control characters as well.
                        // Example: " - Fore Closed By <name> @<display date>".
                        tvForeClosedDetail!!.text =
                            " - द्वारा फोर क्लोज्ड " + tolaDetailData!!.foreCloseByNameHi!!.trim { it <= ' ' } +
                                    " @" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else if (tolaDetailData!!.foreCloseByName != null && tolaDetailData!!.foreCloseByName!!.isBlank()
                            .not() && tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            " - Fore Closed By " + tolaDetailData!!.foreCloseByName!!.trim { it <= ' ' } +
                                    " @" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else if (tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            "@" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else {
                        // Clears any earlier text when neither a name nor a date is present.
                        tvForeClosedDetail!!.text = ""
                    }
                } else {
                    // In English, the Hindi name is ignored: English name with date, then date
                    // alone, otherwise empty.
                    if (tolaDetailData!!.foreCloseByName != null && tolaDetailData!!.foreCloseByName!!.isBlank()
                            .not() && tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            " - Fore Closed By " + tolaDetailData!!.foreCloseByName!!.trim { it <= ' ' } +
                                    " @" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else if (tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            "@" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else {
                        tvForeClosedDetail!!.text = ""
                    }
                }
            }
        } else if (tolaDetailData != null && tolaDetailData!!.isDelivered != null && tolaDetailData!!.isDelivered!!) {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                tvApprovalStatus!!.text =
                    " - " + getString(R.string.lbl_delivered_hindi)
            } else {
                tvApprovalStatus!!.text = " - " + getString(R.string.lbl_delivered)
            }
            tvApprovalStatus!!.setTextColor(
                mActivity!!.resources.getColor(
                    R.color.color_primary_text,
                    null
                )
            )
            // As in the completed branch, this re-shows the action row and overrides btnApprove's
            // label and listener.
            layoutApproveReject!!.visibility = View.VISIBLE
            btnSubmit!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app_hindi)
            } else {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app)
            }
            btnSubmit!!.setOnClickListener {
                utils!!.openQuadaroApp(
                    mActivity,
                    GramHaatApplication.resource.getString(R.string.lbl_quadaro_package)
                )
            }
            ibDownloadEMICard!!.visibility = View.VISIBLE
            ibDownloadEMICard!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
            btnApprove!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card_hindi)
            } else {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card)
            }
            btnApprove!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
        }
        // Every branch of this chain sets the sync link's visibility, so no call leaves it in an
        // earlier state. The link is shown only for status 99/100, agreement done, admin or store
        // manager, delivered, advance not yet posted to ERP, and an advance amount above 0.
        if (tolaDetailData != null && (tolaDetailData!!.status.equals(
                "99",
                ignoreCase = true
            ) || tolaDetailData!!.status.equals("100", ignoreCase = true))
        ) {
            if (isAgreementDone) {
                if (SessionManager.isAdmin || SessionManager.getId() == storeManagerId) {
                    if (tolaDetailData!!.isDelivered != null && tolaDetailData!!.isDelivered!!) {
                        // Only an explicit false counts as "not yet posted". Null hides the link.
                        if (tolaDetailData!!.isAdvancePaymentPostERP != null && !tolaDetailData!!.isAdvancePaymentPostERP!!) {
                            // A null or 0.0 advance amount hides the link. For example, 1500.0
                            // shows it and 0.0 does not.
                            if (tolaDetailData!!.advanceAmount != null && tolaDetailData!!.advanceAmount!! > 0.0) {
                                tvSyncAdvanceAmount!!.visibility = View.VISIBLE
                                tvSyncAdvanceAmount!!.setOnClickListener {
                                    syncAdvanceAmountDialog(
                                        mActivity!!,
                                        tolaDetailData!!.id!!
                                    )
                                }
                            } else {
                                tvSyncAdvanceAmount!!.visibility = View.GONE
                            }
                        } else {
                            tvSyncAdvanceAmount!!.visibility = View.GONE
                        }
                    } else {
                        tvSyncAdvanceAmount!!.visibility = View.GONE
                    }
                } else {
                    tvSyncAdvanceAmount!!.visibility = View.GONE
                }
            } else {
                tvSyncAdvanceAmount!!.visibility = View.GONE
            }
        } else {
            tvSyncAdvanceAmount!!.visibility = View.GONE
        }
    }

}
