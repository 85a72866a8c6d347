package com.quadaro.gramhaat.activities.inquiry

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope

class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var startInquiryProductListResult: ActivityResultLauncher<Intent>

    var ivImage: CircleImageView? = null
    var mActivity: CreateInquiryActivity? = null
    private var tvTitle: AppCompatTextView? = null
    private var selectedStoreId = ""
    private var selectedStoreName = ""

    private var listData: RecyclerView? = null


    companion object {
        /**
         * Shared by all instances of the activity; the delete dialog changes it directly.
         */
        var inquiryProductList = ArrayList<InquiryProduct>()
    }

    inner class InquiryProductListAdapter(
        context: AppCompatActivity?,
        var inquiryProductList: ArrayList<InquiryProduct>?
    ) :
        RecyclerView.Adapter<InquiryProductListAdapter.MyViewHolder>() {
        /**
         * A null context throws here, when the adapter is built.
         */
        private var context: AppCompatActivity = context!!
        private var inquiryList: ArrayList<InquiryProduct>? = inquiryProductList

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView = view.findViewById(R.ViewId.tvName)
            var tvInquiryNo: TextView = view.findViewById(R.ViewId.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(R.ViewId.tvAmount)
            var ivImage: CircleImageView = view.findViewById(R.ViewId.ivImage)
            var layoutEditDelete: LinearLayout = view.findViewById(R.ViewId.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(R.ViewId.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(R.ViewId.ivDelete)
            var layoutMain: LinearLayout = view.findViewById(R.ViewId.layoutMain)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.inquiry_list_item, parent, false)

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Counts the adapter's own list reference; a null list shows no rows.
            return inquiryProductList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Safe only while the list is non-null, which getItemCount guarantees by reporting
            // zero otherwise.
            val item: InquiryProduct = inquiryProductList!![position]

            //------------------Product Name------------------\\

            val productName = item.productName
            if (!productName.isNullOrBlank()) {
                holder.tvName.text = productName.trim()
            } else {
                holder.tvName.text = ""
            }

            //------------------Product Amount------------------\\

            if (item.amount != null) {
                // String.format without a locale follows the device default, so 12.5 shows as "₹
                // 12.50" or with a comma where that locale uses one.
                holder.tvAmount.text = "₹ " + String.format("%.2f", item.amount!!)
            } else {
                holder.tvAmount.text = "₹ 0"
            }

            //------------------Product Qty------------------\\

            if (item.qty != null) {
                // When qty is set, rate must be set too or the !! throws; qty 2 and rate 50 give
                // "2.00 * ₹ 50.00".
                holder.tvInquiryNo.text =
                    String.format("%.2f", item.qty!!).toString() + " * ₹ " + String.format(
                        "%.2f",
                        item.rate!!
                    ).toString()
            } else {
                holder.tvInquiryNo.text = "0 * ₹ 0"

            }

            //------------------Product Image------------------\\

            val productImg = item.productImage
            if (!productImg.isNullOrBlank()) {
                val st: String
                // Every "~/" is removed and the rest is left untrimmed, so "~/img/a.jpg" loads
                // "img/a.jpg"; other paths are only trimmed.
                st = if (productImg.contains("~/")) {
                    productImg.replace("~/", "")
                } else {
                    productImg.trim()
                }
                Picasso.get().load(st).error(R.drawable.avtar).placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                // Set explicitly so a recycled row never keeps the previous row's picture.
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            holder.ivEdit.setOnClickListener {
                // Editing needs a chosen store; an id made only of spaces or control characters
                // counts as none.
                if (selectedStoreId.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    // This language check is case-sensitive, while the delete dialog ignores case.
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))

                    }
                } else {
                    context.let { ctx ->
                        Intent(ctx, AddInquiryProductActivity::class.java).also {
                            it.putExtra("data", item as Serializable)
                            // Every listed item must have an id, or opening it throws.
                            it.putExtra("itemId", item.id!!)
                            // This is the position at bind time. Deleting rebinds all rows, so the
                            // value stays current.
                            it.putExtra("position", position)
                            it.putExtra("mode", "update")
                            it.putExtra("storeId", selectedStoreId)
                            it.putExtra("storeName", selectedStoreName)
                            // Goes through the launcher so the edited item can be returned; view
                            // mode below expects no result.
                            startInquiryProductListResult.launch(it)

                        }
                    }
                }

            }
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context, position)
            }

            // Viewing does not check for a selected store, unlike editing.
            holder.layoutMain.setOnClickListener {
                context.let { ctx ->
                    Intent(ctx, AddInquiryProductActivity::class.java).also {
                        it.putExtra("data", item as Serializable)
                        it.putExtra("itemId", item.id!!)
                        it.putExtra("position", position)
                        it.putExtra("storeId", selectedStoreId)
                        it.putExtra("storeName", selectedStoreName)
                        it.putExtra("mode", "view")
                        ctx.startActivity(it)

                    }
                }
            }
            // Reset on every bind so recycled rows always show these views.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Only Yes or No can close the dialog; back and outside taps are ignored.
            dialog.setCancelable(false)
            val tvMessage = dialog.findViewById<TextView>(R.ViewId.tvCancelDialog)
            val btnYes = dialog.findViewById<AppCompatTextView>(R.ViewId.btnYesCancelDialog)
            val btnNo = dialog.findViewById<AppCompatTextView>(R.ViewId.btnNoCancelDialog)
            val tvDialogTitle = dialog.findViewById<TextView>(R.ViewId.tvTitle)
            tvDialogTitle.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnYes.setOnClickListener {
                dialog.dismiss()
                // Removes from the shared list in the companion, not the adapter's own reference
                CreateInquiryActivity.inquiryProductList.removeAt(position)
                // The list is hidden once the last item is deleted.
                if (CreateInquiryActivity.inquiryProductList.isNotEmpty()) {
                    listData!!.visibility = View.VISIBLE
                } else {
                    listData!!.visibility = View.GONE
                }
                // A full refresh rebinds every row, which renews the positions captured by the
                // click listeners; removing a single row would leave later rows holding old
                // positions.
                notifyDataSetChanged()
            }
            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }
}
