package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.LoanTypeData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.roundToInt

class TolaCustomerDetailActivity : AppCompatActivity() {
    private var edtLoanAmount: AppCompatEditText? = null
    private var edtAdvanceAmount: AppCompatEditText? = null
    private var edtInstallmentAmount: AppCompatEditText? = null
    private var tvTitle: AppCompatTextView? = null
    private var tvProductDetailsTitle: AppCompatTextView? = null
    private var dtLoanType: LoanTypeData? = null
    var listData: RecyclerView? = null
    var ivImage: CircleImageView? = null
    var tolaDetailData: TolaDetailData? = null
    private var layoutMain: LinearLayout? = null

    inner class TolaProductsDetailListAdapter : RecyclerView.Adapter<TolaProductsDetailListAdapter.MyViewHolder>() {

        /**
         * Asks for confirmation, in Hindi or English according to the session language, before
         * removing the product at the given position.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity,  position: Int) {
            val d = Dialog(mActivity)
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)
            d.setContentView(R.layout.dialog_remove_item)
            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // delete or cancel.
            d.setCancelable(false)
            val tvCancelDialog = d.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYesCancelDialog = d.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNoCancelDialog = d.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvTitle = d.findViewById<TextView>(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvTitle.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.msg_delete_confirm_hindi)
                btnNoCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_english)
                tvCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.msg_delete_confirm)
                btnNoCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_cancel)
                btnYesCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_english)
            }
            btnYesCancelDialog.setOnClickListener {
                d.dismiss()
                // The item is removed before the totals are recalculated, so the sums below
                // already exclude it.
                tolaProductList.removeAt(position)

                // In the approver and master-updation flows, removing a product marks the record
                // for reprocessing and refreshes the footer. Other flows clear the flag instead.
                if (isApproverFlow() || isMasterUpdationFlow()) {
                    tolaDetailData?.let {
                        it.reprocess = true
                        updateFooterButton()
                    }
                } else {
                    tolaDetailData?.let {
                        it.reprocess = false
                    }
                }

                // When the list becomes empty, the list is hidden and the product title keeps its
                // current visibility.
                if (!tolaProductList.isEmpty()) {
                    tvProductDetailsTitle!!.visibility = View.VISIBLE
                    listData!!.visibility = View.VISIBLE
                } else {
                    listData!!.visibility = View.GONE
                }
                var productTotalAmount = 0.0
                if (!tolaProductList.isEmpty()) {
                    for (i in tolaProductList.indices) {
                        // Products with no amount add nothing to the total.
                        if (tolaProductList[i].amount != null) productTotalAmount += tolaProductList[i].amount!!
                    }
                }

                var tolaAdvanceAmount = 0.0
                // A blank advance field counts as zero, so the loan equals the product total.
                if (edtAdvanceAmount!!.text.toString().trim().length > 0) {
                    if (edtAdvanceAmount!!.text.toString().trim().toDouble() != 0.0) {
                        tolaAdvanceAmount = edtAdvanceAmount!!.text.toString().trim().toDouble()
                    }
                }

                // The loan is the product total less the advance. For example, products of 1200
                // and 800 with an advance of 500 give 2000 - 500 = 1500.00.
                val totalLoanAmount = productTotalAmount - tolaAdvanceAmount

                edtLoanAmount!!.setText(String.format("%.2f", totalLoanAmount))

                // Without a loan type or a non-zero tenure, the installment is left blank rather
                // than dividing by zero.
                if (dtLoanType != null) {
                    if (dtLoanType!!.tenure != null && dtLoanType!!.tenure != 0) {
                        // The installment is the loan split over the tenure and rounded to a whole
                        // number. For example, 1000 over 3 gives 333.33, shown as 333.
                        edtInstallmentAmount!!.setText((totalLoanAmount / dtLoanType!!.tenure!!).roundToInt().toString())
                    } else {
                        edtInstallmentAmount!!.setText("")
                    }
                } else {
                    edtInstallmentAmount!!.setText("")
                }
                // The processing amount follows the recalculated loan amount.
                refreshProcessingAmount(totalLoanAmount)
                // A full refresh is needed because removing a row shifts the positions of every
                // row after it.
                this@TolaProductsDetailListAdapter.notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener { d.dismiss() }
            d.show()
        }


        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivImage = view.findViewById(R.id.ivImage)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutMain=view.findViewById(R.id.layoutMain)
            }
        }
    }

    private var isApproverFlow = false
}
