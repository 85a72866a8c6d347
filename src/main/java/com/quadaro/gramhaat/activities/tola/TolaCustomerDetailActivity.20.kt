package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.PaymentDocumentImage
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import com.squareup.picasso.Picasso

@Suppress("DEPRECATION")
class TolaCustomerDetailActivity : AppCompatActivity() {
    var isApproverFlow: Boolean = false

    private var listSecurityChequeImagesData: RecyclerView? = null
    var mActivity: com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity? = null
    var mode: String? = null
    private var tvTitle: androidx.appcompat.widget.AppCompatTextView? = null
    private var position: Int? = null

    var securityChequeImages: ArrayList<PaymentDocumentImage> = ArrayList()

    /**
     * Shows security cheque images. Tapping an image opens all non-blank ones in
     * ViewPhotoActivity.
     */
    inner class SecurityChequeImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<PaymentDocumentImage>?
    ) : RecyclerView.Adapter<SecurityChequeImageListAdapter.MyViewHolder>() {

        private var context: Context? = context
        var documentDataList: ArrayList<PaymentDocumentImage>? = productDataList

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.id.ibDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list is shown as zero rows.
            return if (documentDataList != null) documentDataList!!.size else 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // A null or blank path shows the placeholder image and sets no tap handler.
            if (documentDataList!![position].imageUploadPath != null && documentDataList!![position].imageUploadPath!!.isNotBlank()) {
                Picasso.get().load(SessionManager.url + documentDataList!![position].imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar).into(holder.ivItemImage)
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        // Replaced on each tap so photos from an earlier viewing are not kept.
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in documentDataList!!.indices) {
                            // Entries with a null or blank path are left out, so the photo list
                            // can be shorter than the row list.
                            if (documentDataList!![i].imageUploadPath != null && documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()) {
                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    SessionManager.url +
                                            (if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                                documentDataList!![i].imageUploadPath!!.replace("~/", "")
                                            } else {
                                                documentDataList!![i].imageUploadPath!!.trim()
                                            }).trim { it <= ' ' }
                                )
                            }
                        }
                        val i = Intent(mActivity, ViewPhotoActivity::class.java)
                        i.putExtra("from", "view")
                        i.putExtra("position", position)
                        startActivity(i)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }

            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity!!, position)
            }
            holder.tvItemName.visibility = View.GONE
            // The delete button shows only when mode is non-blank and is "insert" or "update" (any
            // case) or one of the two flow flags is set. A null or blank mode hides it even in
            // those flows.
            if (mode != null && !mode!!.isBlank() && (mode!!.equals("insert", ignoreCase = true)
                        || mode!!.equals("update", ignoreCase = true)
                        || isApproverFlow
                        || isMasterUpdationFlow)) {
                holder.ibDelete.visibility = View.VISIBLE
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        private fun removeItemDialog(
            mActivity: AppCompatActivity,
            position: Int
        ) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // The dialog can only be closed with its buttons, not with back or an outside tap.
            dialog.setCancelable(false)
            //set content area
            val tvCancelDialog: TextView =
                dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            // Hindi text is used only when the selected language equals lbl_hi, ignoring case. Any
            // other value falls back to English.
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text = GramHaatApplication.resource.getString(
                    R.string.msg_delete_document_confirm_hindi
                )
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text = GramHaatApplication.resource.getString(
                    R.string.msg_delete_document_confirm
                )
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnYesCancelDialog.setOnClickListener {
                // The dialog is closed before the list changes, so later failures don't leave it
                // open.
                dialog.dismiss()
                // Removes by the index captured when the row was bound. notifyDataSetChanged below
                // rebinds every row, so each remaining delete button gets its new index.
                securityChequeImages.removeAt(position)
                // Only the approver and master-updation flows refresh the footer after a deletion.
                if (isApproverFlow || isMasterUpdationFlow) {
                    updateFooterButton()
                }
                // The list is hidden once the last image is removed.
                if (securityChequeImages.isNotEmpty()) {
                    listSecurityChequeImagesData!!.visibility = View.VISIBLE
                } else {
                    listSecurityChequeImagesData!!.visibility = View.GONE
                }
                // The full refresh is what keeps the captured indices in step after a removal.
                notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Lists TolaProductsDetail rows. A null list gives zero rows.
     */
    inner class TolaProductsDetailListAdapter(
        context: AppCompatActivity?,
        inquiryProductList: ArrayList<TolaProductsDetail>?
    ) : RecyclerView.Adapter<TolaProductsDetailListAdapter.MyViewHolder>() {

        /**
         * Passing a null context throws here, even though the parameter is nullable.
         */
        private var context: AppCompatActivity? = context!!
        var inquiryProductList: ArrayList<TolaProductsDetail>? = inquiryProductList
        /**
         * Starts as the same list instance, but reassigning inquiryProductList later does not
         * change it.
         */
        private var inquiryList: ArrayList<TolaProductsDetail>? = inquiryProductList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return if (inquiryProductList != null) inquiryProductList!!.size else 0
        }

    }
}
