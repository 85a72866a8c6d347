package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.R.ViewId
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope

class CreateTolaActivity : AppCompatActivity(),
    CoroutineScope {
    private var tvTitle: AppCompatTextView? = null
    var listData: RecyclerView? = null
    var ivImage: CircleImageView? = null


    companion object {
        /**
         * Held in the companion object, so one list is shared by every instance of this activity
         * and lasts as long as the process.
         */
        var tolaTransList: ArrayList<TolaDetailData> = ArrayList()
    }
    inner class TolaDetailDataListAdapter :
        RecyclerView.Adapter<TolaDetailDataListAdapter.MyViewHolder>() {

        // Asks for confirmation before removing the entry at the given position
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Back presses and outside taps do nothing; only Yes or No closes the dialog.
            dialog.setCancelable(false)

            val tvMessage: TextView = dialog.findViewById(ViewId.tvCancelDialog)
            val tvYes: AppCompatTextView = dialog.findViewById(ViewId.btnYesCancelDialog)
            val tvNo: AppCompatTextView = dialog.findViewById(ViewId.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(ViewId.tvTitle)
            // Shown regardless of the layout's own visibility setting.
            tvTitle.visibility = View.VISIBLE

            // Hindi text is used only when the saved language matches lbl_hi, ignoring case; any
            // other value gets English.
            if (SessionManager.getSelectedLanguage()
                    .equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)
            ) {

                tvTitle.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_hindi)
                tvMessage.text = GramHaatApplication.getResource()
                    .getString(R.string.msg_delete_customer_confirm_hindi)
                tvNo.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_cancel_hindi)
                tvYes.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_english)
                tvMessage.text = GramHaatApplication.getResource()
                    .getString(R.string.msg_delete_customer_confirm)

                tvNo.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_cancel)
                tvYes.text = GramHaatApplication.getResource()
                    .getString(R.string.lbl_delete_english)
            }

            tvYes.setOnClickListener {
                dialog.dismiss()
                // Removes by the index captured when the dialog was built; an index outside the
                // list throws IndexOutOfBoundsException.
                tolaTransList.removeAt(position)
                // GONE hides the list once the last entry is removed, so it takes no layout space.
                if (tolaTransList.isNotEmpty()) {
                    listData!!.visibility = View.VISIBLE
                } else {
                    listData!!.visibility = View.GONE
                }
                // A full refresh rebinds every visible row, so rows after the removed one pick up
                // their shifted indices.
                notifyDataSetChanged()
            }

            tvNo.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }

        /**
         * Looks up each row's views once, when the holder is created.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView = view.findViewById(ViewId.tvName)
            var tvTolaNo: TextView = view.findViewById(ViewId.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(ViewId.tvAmount)
            var ivImage: CircleImageView = view.findViewById(ViewId.ivImage)
            var tvStatus: TextView = view.findViewById(ViewId.tvStatus)
            var layoutEditDelete: LinearLayout = view.findViewById(ViewId.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(ViewId.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(ViewId.ivDelete)
            var layoutMain: LinearLayout = view.findViewById(ViewId.layoutMain)

        }

    }

}
