package com.quadaro.gramhaat.activities.common

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.paginate.Paginate
import de.hdodenhof.circleimageview.CircleImageView

class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    lateinit var mActivity: CashSalesListActivity
    private lateinit var tvTitle: TextView
    /**
     * Nullable but dereferenced with !! when a delete is confirmed, so it must be assigned before
     * any delete dialog's Yes is tapped.
     */
    var utils: Utils? = null

    /**
     * Declared inner so it can reach the activity's utils, getString and
     * this@CashSalesListActivity for the delete callback.
     */
    inner class CashSalesListAdapter :
        RecyclerView.Adapter<CashSalesListAdapter.MyViewHolder>() {
        /**
         * Must be assigned before a delete is confirmed. deleteCashSalesAPICall reads this
         * property, not the dialog's own activity parameter.
         */
        lateinit var mActivity: AppCompatActivity

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvCashSalesNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var tvExtra: TextView = view.findViewById(R.id.tvExtra)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(R.id.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(R.id.ivDelete)
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, tolaId: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Back press and outside taps are ignored, so only Yes or No closes the dialog.
            dialog.setCancelable(false)
            val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvDialogTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvDialogTitle.visibility = View.VISIBLE
            // Hindi texts are used only when the stored language matches lbl_hi. Any other value
            // falls back to English.
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_cash_sales_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_cash_sales_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnYes.setOnClickListener {
                // Dismissed first so the dialog closes whether the request starts or the offline
                // toast shows.
                dialog.dismiss()
                // Delete the cash sale when online, otherwise show a no-internet toast
                if (utils!!.isConnectingToInternet(mActivity)) {
                    deleteCashSalesAPICall(tolaId)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                }
            }

            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        private fun deleteCashSalesAPICall(id: Int) {
            val loaderDialog = CustomLoaderDialog(mActivity)
            // The loader is handed to the callback. Nothing in this method dismisses it.
            loaderDialog.show(false)
            val call = RetrofitClient.getApiEndPoint()
                .deleteCashSales(id, "Bearer " + SessionManager.getToken())
            // Runs asynchronously, and nothing after this call waits for the result.
            call.enqueue(DeleteCashSalesCallback(loaderDialog, this, this@CashSalesListActivity))
        }
    }

}
