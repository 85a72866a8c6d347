package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.LoanTypeData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

class TolaCustomerDetailActivity : AppCompatActivity() {

    internal var ivImage: CircleImageView? = null
    private var tvTitle: AppCompatTextView? = null
    private var position: Int? = null
    internal var mode: String? = null
    private var layoutMain: LinearLayout? = null
    private var listGuarantorKYCsData: androidx.recyclerview.widget.RecyclerView? = null

    private var tvGuarantorKYCDetailsTitle: androidx.appcompat.widget.AppCompatTextView? = null

    internal var mActivity: TolaCustomerDetailActivity? = null
    internal var module = ""

    /**
     * RecyclerView adapter for guarantor KYC documents. Each row shows the document name, document
     * number and first image, plus a delete action that only appears in insert or update mode.
     */
    inner class KYCDocumentGuarantorDetailListAdapter :
        androidx.recyclerview.widget.RecyclerView.Adapter<KYCDocumentGuarantorDetailListAdapter.MyViewHolder>() {

        private var kycDocumentList: java.util.ArrayList<GuarantorKYC>? = null
        private lateinit var context: AppCompatActivity

        inner class MyViewHolder(view: android.view.View) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

            var tvName: android.widget.TextView
            var tvInquiryNo: android.widget.TextView
            var tvAmount: android.widget.TextView
            var ivImage: de.hdodenhof.circleimageview.CircleImageView
            var layoutEditDelete: android.widget.LinearLayout
            var ivEdit: androidx.appcompat.widget.AppCompatImageView
            var ivDelete: androidx.appcompat.widget.AppCompatImageView
            var layoutMain: android.widget.LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivImage = view.findViewById(R.id.ivImage)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutMain = view.findViewById(R.id.layoutMain)
            }
        }

        override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int
        ) {
            // Throws if the list has not been set; getItemCount has the same requirement.
            val kyc: GuarantorKYC = kycDocumentList!![position]

            // This is an exact, case-sensitive match, whereas the delete dialog compares the
            // language ignoring case.
            if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                // Blank check trims control characters and spaces only
                if (kyc.kycDocumentNameHi != null && !kyc.kycDocumentNameHi!!.trim { it <= ' ' }.equals("", true)) {
                    holder.tvName.text = kyc.kycDocumentNameHi!!.trim()
                } else {
                    if (kyc.kycDocumentName != null && !kyc.kycDocumentName!!.isBlank()) {
                        holder.tvName.text = kyc.kycDocumentName!!.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                }
            } else {
                if (kyc.kycDocumentName != null && !kyc.kycDocumentName!!.isBlank()) {
                    holder.tvName.text = kyc.kycDocumentName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            if (kyc.documentNo != null && !kyc.documentNo!!.isBlank()) {
                holder.tvInquiryNo.text = kyc.documentNo!!.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }

            if (kyc.guarantorKYCImages != null) {
                if (kyc.guarantorKYCImages!!.isNotEmpty()) {
                    // Only the first uploaded image is shown as the row thumbnail.
                    val path = kyc.guarantorKYCImages!![0].imageUploadPath

                    if (path != null && !path.isBlank()) {

                        var pathImage: String
                        // Every "~/" is removed and the path is not trimmed in this branch. For
                        // example, "~/Uploads/a.jpg" becomes "Uploads/a.jpg" and is appended to
                        // SessionManager.url.
                        if (path.contains("~/")) {
                            pathImage = path.replace("~/", "")
                        } else {
                            pathImage = path.trim()
                        }
                        // The avatar drawable is shown while loading and also if the load fails,
                        // so a broken URL looks the same as a missing image.
                        Picasso
                            .get()
                            .load(SessionManager.url + pathImage)
                            .error(R.drawable.avtar)
                            .placeholder(R.drawable.avtar)
                            .into(holder.ivImage)
                    } else {
                        holder.ivImage.setImageResource(R.drawable.avtar)
                    }
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            holder.ivDelete.setOnClickListener {
                // The row index is captured when the row is bound. notifyDataSetChanged after a
                // removal rebinds every row, so the listeners pick up the shifted indexes.
                removeItemDialog(context, position)
            }

            holder.layoutMain.setOnClickListener {
                val intent = Intent(context, CreateKYCDetailActivity::class.java)
                intent.putExtra("data", kyc as Serializable)
                // Tapping a row whose id is null throws here.
                intent.putExtra("itemId", kyc.id!!)
                intent.putExtra("position", position)
                // The detail screen always opens read-only, whatever mode this adapter is in.
                intent.putExtra("mode", "view")
                intent.putExtra("module", module)
                intent.putExtra("isCustomer", false)
                context.startActivity(intent)
            }

            // Rows are recycled, so every visibility is set again on each bind rather than relying
            // on the inflated defaults.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE

            // The mode check ignores case; a null, blank or any other mode hides edit and delete.
            if (mode != null && !mode!!.isBlank() && (mode.equals("insert", true) || mode.equals(
                    "update",
                    true
                ))
            ) {
                holder.layoutEditDelete.visibility = View.VISIBLE
            } else {
                holder.layoutEditDelete.visibility = View.GONE
            }

            holder.ivEdit.visibility = View.GONE
            holder.tvAmount.visibility = View.GONE
        }

        /**
         * Asks for confirmation before removing the item at position, with texts in Hindi or
         * English.
         */
        private fun removeItemDialog(
            mActivity: AppCompatActivity,
            position: Int
        ) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Outside taps and back do not close the dialog, so only the two buttons can dismiss
            // it.
            dialog.setCancelable(false)

            val tvCancelDialog: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)

            tvTitle.visibility = View.VISIBLE

            if (SessionManager.selectedLanguage
                    .equals(mActivity.getString(R.string.lbl_hi), true)
            ) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNoCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNoCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }

            btnYesCancelDialog.setOnClickListener {
                // The dialog is dismissed before the list changes, so the rebind below happens
                // with no dialog showing.
                dialog.dismiss()
                guarantorKYCsDocumentList.removeAt(position)

                if (!guarantorKYCsDocumentList.isEmpty()) {
                    tvGuarantorKYCDetailsTitle!!.visibility = android.view.View.VISIBLE
                    listGuarantorKYCsData!!.visibility = android.view.View.VISIBLE
                } else {
                    listGuarantorKYCsData!!.visibility = android.view.View.GONE
                }
                notifyDataSetChanged()
            }

            btnNoCancelDialog.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }

        override fun getItemCount() = kycDocumentList!!.size
    }

    /**
     * Spinner adapter that shows loan type names, preferring typeHi when the session language is
     * Hindi.
     */
    inner class LoanTypeArrayAdapter(mActivity: AppCompatActivity, loanTypeList: List<LoanTypeData>) : BaseAdapter() {

        private val inflater: LayoutInflater
        private val loanTypeList: List<LoanTypeData>

        init {
            this.loanTypeList = loanTypeList
            inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return loanTypeList.size
        }

        override fun getItem(position: Int): Any {
            return loanTypeList[position]
        }

        override fun getItemId(position: Int): Long {
            // The id is the position, so ids are not stable if the list changes.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder?
            var convertViewL = convertView

            if (convertViewL == null) {
                holder = ViewHolder()
                // A null parent means the root layout params of spn_list_item are ignored.
                convertViewL = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = convertViewL!!.findViewById<View>(R.id.tvName) as TextView
                convertViewL.tag = holder
            } else {
                // A recycled view always carries the ViewHolder set in the branch above.
                holder = convertViewL.tag as ViewHolder
            }

            val data = loanTypeList[position]

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                // Only null or an exactly empty typeHi falls back to type. A whitespace-only
                // typeHi passes this check and is shown as empty text.
                if (data.typeHi != null && !data.typeHi!!.equals("", true)) {
                    holder.tvName!!.text = data.typeHi.toString().trim()
                } else if (data.type != null && !data.type.equals("", true)) {
                    holder.tvName!!.text = data.type.toString().trim()
                } else {
                    holder.tvName!!.text = ""
                }
            } else {
                if (data.type != null && !data.type.equals("", true)) {
                    holder.tvName!!.text = data.type.toString().trim()
                } else {
                    holder.tvName!!.text = ""
                }
            }
            return convertViewL!!
        }

        private class ViewHolder {
            var tvName: TextView? = null
        }
    }

}
