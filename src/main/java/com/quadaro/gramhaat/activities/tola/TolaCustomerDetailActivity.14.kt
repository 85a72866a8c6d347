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
import com.squareup.picasso.Picasso

class TolaCustomerDetailActivity : AppCompatActivity() {
    var mode: String? = null
    private var isApproverFlow: Boolean = false

    //Advance Amount Images Section
    var advanceAmountImages: ArrayList<PaymentDocumentImage> = ArrayList()
    var mActivity: TolaCustomerDetailActivity? = null
    var listAdvanceAmountImagesData: RecyclerView? = null

    private var tvTitle: AppCompatTextView? = null
    private var position: Int? = null

    //    Recycle Advance Amount Image List Item Adapter
    inner class AdvanceAmountImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<PaymentDocumentImage>?
    ) : RecyclerView.Adapter<AdvanceAmountImageListAdapter.MyViewHolder>() {

        private var context: Context = context
        var documentDataList: ArrayList<PaymentDocumentImage>? = productDataList

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.id.ibDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list shows no rows, which also keeps onBindViewHolder from running on a null
            // list.
            return documentDataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val document = documentDataList!![position]

            // Rows with a null or blank path show the placeholder and get no viewer click handler.
            if (document.imageUploadPath != null && !document.imageUploadPath!!.isBlank()) {
                Picasso.get()
                    .load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivItemImage)

                holder.ivItemImage.setOnClickListener {
                    if (!documentDataList!!.isEmpty()) {
                        // A fresh list on every tap, so photos from an earlier tap never pile up
                        // in the shared viewer list.
                        ViewPhotoActivity.selectedPhotosString = ArrayList<String>()

                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null && documentDataList!![i].imageUploadPath!!.trim().length > 0) {
                                val strImagePath =
                                    if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                        documentDataList!![i].imageUploadPath!!.replace("~/", "")
                                    } else {
                                        documentDataList!![i].imageUploadPath!!.trim()
                                    }

                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    SessionManager.url
                                            + strImagePath.trim { it <= ' ' })
                            }
                        }

                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        // This is the adapter position of the tapped row; entries with blank paths
                        // are skipped when building the viewer list.
                        intent.putExtra("position", position)

                        startActivity(intent)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }

            // Captures the position at bind time, so it stays valid only until the list changes
            // and the rows are rebound.
            holder.ibDelete.setOnClickListener { removeItemDialog(mActivity!!, position) }

            holder.tvItemName.visibility = View.GONE

            // Delete shows only in insert or update mode, or in the approver or master-updation
            // flows; a null or blank mode always hides it.
            if (mode != null && !mode.isNullOrBlank()) {
                if (mode.equals("insert", ignoreCase = true) ||
                    mode.equals("update", ignoreCase = true) ||
                    isApproverFlow() || isMasterUpdationFlow()
                ) {
                    holder.ibDelete.visibility = View.VISIBLE
                } else {
                    holder.ibDelete.visibility = View.GONE
                }
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Not cancelable, so only Yes or No can close the dialog.
            dialog.setCancelable(false)

            val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE

            // Hindi labels are used when the selected language matches lbl_hi, ignoring case; any
            // other language gets English.
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvTitle.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_hindi)
                tvMessage.text =
                    GramHaatApplication.resource!!.getString(R.string.msg_delete_document_confirm_hindi)
                btnNo.text = GramHaatApplication.resource!!.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_english)
                tvMessage.text =
                    GramHaatApplication.resource!!.getString(R.string.msg_delete_document_confirm)
                btnNo.text = GramHaatApplication.resource!!.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_english)
            }

            btnYes.setOnClickListener {
                dialog.dismiss()
                advanceAmountImages.removeAt(position)
                // The footer is refreshed only in the approver and master-updation flows.
                if (isApproverFlow() || isMasterUpdationFlow()) updateFooterButton()
                // The list is hidden once its last image is removed.
                if (!advanceAmountImages.isEmpty()) {
                    listAdvanceAmountImagesData!!.visibility = View.VISIBLE
                } else {
                    listAdvanceAmountImagesData!!.visibility = View.GONE
                }
                // A full rebind is needed because each delete listener captures the position from
                // its bind; notifying only the removed row would leave later rows deleting the
                // wrong index.
                notifyDataSetChanged()
            }
            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }
//    End Advance Amount Image List Item Adapter
}
