package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.SessionManager.Companion.selectedLanguage
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class TolaCustomerDetailActivity : AppCompatActivity()  {

    var module: String = ""
    var mode: String? = null
    private var tvTitle: AppCompatTextView?=null
    var ivImage:CircleImageView? = null
    private var tvKYCDetailsTitle: AppCompatTextView?=null
    private var listKYCsData: RecyclerView?=null
    private var layoutMain: LinearLayout? = null

    inner class KYCDocumentDetailListAdapter internal constructor(context: AppCompatActivity) : RecyclerView.Adapter<KYCDocumentDetailListAdapter.MyViewHolder>() {
        /**
         * This is read once, at construction. A null list is shown as zero rows.
         */
        var kycDocumentList: ArrayList<KYCsData>? = tolaKYCsDocumentList
        private var context: AppCompatActivity

        init {
            this.context = context
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = kycDocumentList!![position]

            // The Hindi name falls back to the English name, then to empty text. Text is always
            // set because recycled holders would otherwise keep the previous row's values.
            if (SessionManager.selectedLanguage == resource.getString(R.string.lbl_hi)) {
                val kycDocumentNameHindi = data.kycDocumentNameHi
                // trim with it <= ' ' drops spaces and control characters, so a name of only those
                // counts as missing.
                if (kycDocumentNameHindi != null && !kycDocumentNameHindi.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    holder.tvName.text = kycDocumentNameHindi.trim()
                } else {
                    val kycDocumentName = data.kycDocumentName
                    if (kycDocumentName != null && !kycDocumentName.isBlank()) {
                        holder.tvName.text = kycDocumentName.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                }
            } else {
                val kycDocumentName = data.kycDocumentName
                if (kycDocumentName != null && !kycDocumentName.isBlank()) {
                    holder.tvName.text = kycDocumentName.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            val documentNo = data.documentNo
            if (documentNo != null && !documentNo.isBlank()) {
                holder.tvInquiryNo.text = documentNo.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }

            val kycImages = data.kycImages
            if (kycImages != null) {
                if (kycImages.isNotEmpty()) {
                    val imageUpoadPath = kycImages[0].imageUploadPath
                    if (imageUpoadPath != null && !imageUpoadPath.isBlank()) {
                        // This strips every "~/" occurrence before the path is appended to
                        // SessionManager.url. For example, "~/Uploads/a.jpg" becomes
                        // "Uploads/a.jpg". Only paths without "~/" are trimmed.
                        val pathToBind = if (imageUpoadPath.contains("~/")) {
                            imageUpoadPath.replace("~/","")
                        } else {
                            imageUpoadPath.trim()
                        }
                        // Only the first image is loaded. The avatar shows while loading and if
                        // the load fails.
                        Picasso.get()
                            .load(SessionManager.url+pathToBind)
                            .error(R.drawable.avtar)
                            .placeholder(R.drawable.avtar)
                            .into(holder.ivImage)
                    } else {
                        // These resets to the avatar keep a recycled row from showing another
                        // document's image.
                        holder.ivImage.setImageResource(R.drawable.avtar)
                    }
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }
            // The position is captured at bind time and used as the index to remove. This stays
            // correct only because the removal calls notifyDataSetChanged, which rebinds every row
            // with fresh positions.
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context,position)
            }
            holder.layoutMain.setOnClickListener {
                val intent = Intent(context,CreateKYCDetailActivity::class.java)
                intent.putExtra("data",data)
                // This throws if the document has no id, and only when the row is tapped.
                intent.putExtra("itemId",data.id!!)
                intent.putExtra("position",position)
                intent.putExtra("mode","view")
                intent.putExtra("module", module)
                intent.putExtra("isCustomer", true)
                context.startActivity(intent)
            }
            // Visibility is reset on every bind for recycled holders. The edit/delete block stays
            // only when mode is "insert" or "update", in any case. A null or blank mode hides it.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
            if (mode!=null && mode!!.isNotBlank() && (mode.equals("insert",true) || mode.equals("update",true))){
                holder.layoutEditDelete.visibility = View.VISIBLE

            }else{
                holder.layoutEditDelete.visibility = View.GONE

            }
            // Edit and amount are always hidden here, so only delete is offered per row.
            holder.ivEdit.visibility = View.GONE
            holder.tvAmount.visibility = View.GONE

        }


        private fun removeItemDialog(
            mActivity: AppCompatActivity,
            position: Int
        ) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // The dialog cannot be dismissed by back or an outside tap, so only one of the two
            // buttons closes it.
            dialog.setCancelable(false)
            val tvDialogMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvDialogTittle: TextView = dialog.findViewById(R.id.tvTitle)
            tvDialogTittle.visibility = View.VISIBLE

            if (selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)){
                tvDialogTittle.text = resource.getString(R.string.lbl_delete_hindi)
                tvDialogMessage.text = resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNoCancelDialog.text = resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text = resource.getString(R.string.lbl_delete_hindi)
            }else{
                tvDialogTittle.text = resource.getString(R.string.lbl_delete_english)
                tvDialogMessage.text = resource.getString(R.string.msg_delete_document_confirm)
                btnNoCancelDialog.text = resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text = resource.getString(R.string.lbl_delete_english)
            }

            btnYesCancelDialog.setOnClickListener {
                dialog.dismiss()
                // This removes from tolaKYCsDocumentList, while getItemCount and onBindViewHolder
                // read kycDocumentList, which was taken from it when the adapter was built.
                tolaKYCsDocumentList.removeAt(position)
                if (tolaKYCsDocumentList.isNotEmpty()){
                    tvKYCDetailsTitle!!.visibility = View.VISIBLE
                    listKYCsData!!.visibility = View.VISIBLE
                }else{
                    // An empty list hides only the RecyclerView; the title keeps its current
                    // visibility. Both views must already be assigned, or the !! throws.
                    listKYCsData!!.visibility = View.GONE
                }
                notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }
        override fun getItemCount(): Int {
            return if (kycDocumentList != null) kycDocumentList!!.size else 0
        }


        /**
         * findViewById results are assigned to non-null types, so a missing id in
         * inquiry_list_item throws when the holder is created.
         */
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
                layoutMain = view.findViewById(R.id.layoutMain)
            }
        }

    }

    /**
     * This uses the same row layout as the document adapter. The list reference passed in backs
     * getItemCount.
     */
    inner class KYCDocumentGuarantorDetailListAdapter internal constructor(context: AppCompatActivity?, inquiryProductList: ArrayList<GuarantorKYC>?) : RecyclerView.Adapter<KYCDocumentGuarantorDetailListAdapter.MyViewHolder>() {
        var kycDocumentList: ArrayList<GuarantorKYC>? = inquiryProductList
        private var kycsList: ArrayList<GuarantorKYC>? = inquiryProductList
        private var context: AppCompatActivity

        init {
            // A null context throws here, when the adapter is constructed.
            this.context = context!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }


        override fun getItemCount(): Int {
            return if (kycDocumentList != null) kycDocumentList!!.size else 0
        }


        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var tvName: TextView
            lateinit var tvInquiryNo: TextView
            lateinit var tvAmount: TextView
            lateinit var ivImage: CircleImageView
            lateinit var layoutEditDelete: LinearLayout
            lateinit var ivEdit: AppCompatImageView
            lateinit var ivDelete: AppCompatImageView
            lateinit var layoutMain: LinearLayout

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

    }

}
