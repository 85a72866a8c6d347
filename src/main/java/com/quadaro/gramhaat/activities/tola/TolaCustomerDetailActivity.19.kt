package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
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
import com.quadaro.gramhaat.pojo.tola.CommonData
import com.quadaro.gramhaat.pojo.tola.PaymentDocumentImage
import com.squareup.picasso.Picasso

class TolaCustomerDetailActivity : AppCompatActivity() {

    var mode: String? = null

    var mActivity: TolaCustomerDetailActivity? = null
    private var position: Int? = null
    private var tvTitle: AppCompatTextView? = null
    var listProcessingFeesImagesData: RecyclerView? = null

    lateinit var processingFeesImages: ArrayList<PaymentDocumentImage>
    private var isApproverFlow: Boolean = false

    /**
     * Spinner adapter for CommonData entries that labels each row in the selected language.
     */
    inner class MaritalStatusArrayAdapter(
        mActivity: AppCompatActivity, private val listOrderStatus: List<CommonData>
    ) : BaseAdapter() {
        private val inflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getItem(position: Int): Any {
            return listOrderStatus[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return listOrderStatus.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                holder = ViewHolder()
                view = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = view.findViewById(R.ViewId.tvName)
                view.tag = holder
            } else {
                // A recycled row keeps its holder in the view tag, so findViewById runs only when
                // the row is first inflated.
                holder = convertView.tag as ViewHolder
                view = convertView
            }
            val data = listOrderStatus[position]

            if (SessionManager.selectedLanguage == (this@TolaCustomerDetailActivity).getString(
                    R.string.lbl_hi
                )
            ) {
                // In Hindi, the Hindi name is shown, falling back to the English name and then to
                // an empty label. A whitespace-only name passes this check and shows as blank
                // after trim.
                if (data.nameHi != null && !(data.nameHi!!.equals("", ignoreCase = true))) {
                    holder.tvName!!.text = data.nameHi!!.trim()
                } else {
                    if (data.name != null && !(data.name!!.equals("", ignoreCase = true))) {
                        holder.tvName!!.text = data.name!!.trim()
                    } else {
                        holder.tvName!!.text = ""
                    }
                }
            } else {
                if (data.name != null && !(data.name!!.equals("", ignoreCase = true))) {
                    holder.tvName!!.text = data.name!!.trim()
                } else {
                    holder.tvName!!.text = ""
                }
            }
            return view
        }

        private inner class ViewHolder {
            var tvName: TextView? = null
        }
    }

    /**
     * Shows the processing-fee document images. Tapping a thumbnail opens the full-size viewer,
     * and the delete button removes an entry after confirmation.
     */
    inner class ProcessingFeesImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<PaymentDocumentImage>
    ) : RecyclerView.Adapter<ProcessingFeesImageListAdapter.MyViewHolder>() {
        private var context: Context? = null
        var documentDataList: ArrayList<PaymentDocumentImage>? = null

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.ViewId.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.ViewId.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.ViewId.ibDelete)
        }

        init {
            this.context = context
            documentDataList = productDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val image = documentDataList!![position]
            // A missing or blank path shows the default avatar and gets no click listener.
            // Otherwise the same avatar serves as placeholder and load error image.
            if (image.imageUploadPath == null || image.imageUploadPath!!.isBlank()) {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            } else {
                Picasso.get().load(SessionManager.url + image.imageUploadPath!!).error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar).into(holder.ivItemImage)
                holder.ivItemImage.setOnClickListener {
                    if (!documentDataList!!.isEmpty()) {

                        // The shared photo list is rebuilt on every tap, so the viewer only sees
                        // this adapter's current images. Blank paths are skipped.
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null && documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()) {
                                // Strip the "~/" prefix of server-relative paths
                                val path = if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                    documentDataList!![i].imageUploadPath!!.replace("~/", "")
                                } else {
                                    documentDataList!![i].imageUploadPath!!.trim()
                                }
                                // Trimmed here because the "~/" branch does not trim. Example:
                                // "~/uploads/a.jpg" becomes "uploads/a.jpg", appended to
                                // SessionManager.url.
                                val url = SessionManager.url + path.trim()
                                ViewPhotoActivity.selectedPhotosString!!.add(url)
                            }
                        }

                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            }
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity!!, position)
            }
            // The item name is never shown for these image rows.
            holder.tvItemName.visibility = View.GONE

            // A null or blank mode hides the delete button even in the approver or master-updation
            // flows, because the mode check comes first.
            if (mode != null && !mode!!.isBlank() && (mode!!.equals(
                    "insert",
                    ignoreCase = true
                ) || mode!!.equals(
                    "update",
                    ignoreCase = true
                ) || isApproverFlow() || isMasterUpdationFlow())
            ) {
                holder.ibDelete.visibility = View.VISIBLE
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            // A null list is shown as zero rows.
            return if (null != documentDataList) {
                documentDataList!!.size
            } else 0
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // The dialog closes only through the Yes or No buttons.
            dialog.setCancelable(false)
            val tvMessage = dialog.findViewById<TextView>(R.ViewId.tvCancelDialog)
            val btnYes = dialog.findViewById<AppCompatTextView>(R.ViewId.btnYesCancelDialog)
            val btnNo = dialog.findViewById<AppCompatTextView>(R.ViewId.btnNoCancelDialog)
            val tvDialogTitle = dialog.findViewById<TextView>(R.ViewId.tvTitle)
            tvDialogTitle.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }

            btnYes.setOnClickListener {
                dialog.dismiss()
                // Rows are read from documentDataList but removal goes through
                // processingFeesImages, so the adapter must hold that same list for the row count
                // to shrink.
                processingFeesImages.removeAt(position)
                // The footer is refreshed only in the approver and master-updation flows.
                if (isApproverFlow() || isMasterUpdationFlow()) {
                    updateFooterButton()
                }
                // The list view is hidden once the last image is removed and shown while any image
                // remains.
                if (!processingFeesImages.isEmpty()) {
                    listProcessingFeesImagesData!!.visibility = View.VISIBLE
                } else {
                    listProcessingFeesImagesData!!.visibility = View.GONE
                }
                // A full refresh rebinds every row, so each delete listener picks up its new
                // position after a removal; a single-item notification would leave the later rows
                // with stale indices.
                notifyDataSetChanged()

            }
            btnNo.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()

        }

    }

    companion object


}
