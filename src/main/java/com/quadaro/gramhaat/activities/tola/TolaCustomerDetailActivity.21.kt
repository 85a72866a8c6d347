package com.quadaro.gramhaat.activities.tola

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import com.squareup.picasso.Picasso
import java.io.Serializable

class TolaCustomerDetailActivity : AppCompatActivity() {

    var mActivity: TolaCustomerDetailActivity? = null
    private var isApproverFlow: Boolean = false

    var mode: String? = null
    var module = ""
    private var storeId: String? = null
    private var storeName: String? = null

    private lateinit var startTolaProductsDetailResult: ActivityResultLauncher<Intent>


    // Lists the inquiry's products; edit and delete are shown only in editable flows.
    inner class TolaProductsDetailListAdapter(private var inquiryProductList: ArrayList<TolaProductsDetail>?, private var context: AppCompatActivity) : RecyclerView.Adapter<TolaProductsDetailListAdapter.MyViewHolder>() {

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            val item = inquiryProductList!![position] as TolaProductsDetail

            // In Hindi the Hindi name is preferred and the English name is the fallback. Blank
            // names set empty text so a recycled row never shows a stale name.
            if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                if (item.productNameHi != null && !item.productNameHi!!.trim { it <= ' ' }.equals("", true)) {
                    holder.tvName.setText(item.productNameHi!!.trim())
                } else if (!item.productName.isNullOrBlank()) {
                    holder.tvName.setText(item.productName!!.trim())
                } else {
                    holder.tvName.setText("")
                }
            } else {
                if (!item.productName.isNullOrBlank()) {
                    holder.tvName.setText(item.productName!!.trim())
                } else {
                    holder.tvName.setText("")
                }
            }

            if (item.amount != null) {
                // Two decimals are always shown, so 12.5 shows as "₹ 12.50". A null amount shows
                // "₹ 0".
                holder.tvAmount.setText("₹ ${"%.2f".format(item.amount!!)}")
            } else {
                holder.tvAmount.setText("₹ 0")
            }

            // Quantity and rate must both be present. With qty 2, unit "kg" and rate 40 this reads
            // "2.00 kg * ₹ 40.00". The unit falls back from Hindi to English and is dropped if
            // both are blank.
            if (item.qty != null && item.rate != null) {
                if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    if (item.unitNameHi != null && !item.unitNameHi.toString().trim { it <= ' ' }.equals("", true)) {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} ${item.unitNameHi!!.trim()} * ₹ ${"%.2f".format(item.rate!!)}")
                    } else if (!item.unitName.isNullOrBlank()) {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} ${item.unitName!!.trim()} * ₹ ${"%.2f".format(item.rate!!)}")
                    } else {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} * ₹ ${"%.2f".format(item.rate!!)}")
                    }
                } else {
                    if (!item.unitName.isNullOrBlank()) {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} ${item.unitName!!.trim()} * ₹ ${"%.2f".format(item.rate!!)}")
                    } else {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} * ₹ ${"%.2f".format(item.rate!!)}")
                    }
                }
            } else {
                holder.tvInquiryNo.setText("0 * ₹ 0")
            }


            if (!item.productImage.isNullOrBlank()) {
                var url = ""
                // A "~/" prefix is removed wherever it occurs, so "~/img/a.jpg" loads as
                // "img/a.jpg". This branch does not trim, unlike the other.
                if (item.productImage!!.contains("~/")) {
                    url = item.productImage!!.replace("~/", "")
                } else {
                    url = item.productImage!!.trim()
                }
                Picasso.get()
                    .load(url)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            holder.ivEdit.setOnClickListener {
                // Editing needs a non-blank storeId; otherwise a toast in the selected language
                // asks for a store and nothing is launched.
                if (storeId!!.trim { it <= ' ' }.equals("", true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))
                    }
                } else {
                    var intent = Intent(context, AddInquiryProductActivity::class.java)
                    intent.putExtra("data", item as Serializable)
                    intent.putExtra("itemId", item.id!!)
                    // This is the adapter position at bind time, sent along with the item and its
                    // id.
                    intent.putExtra("position", position)
                    intent.putExtra("mode", "update")
                    intent.putExtra("module", module)
                    intent.putExtra("storeId", storeId!!)
                    intent.putExtra("storeName", storeName!!)
                    // Edit goes through the result launcher so the activity hears back, while the
                    // row tap below opens a read-only "view" with plain startActivity and gets no
                    // result.
                    startTolaProductsDetailResult.launch(intent)
                }
            }

            holder.ivDelete.setOnClickListener {
                removeItemDialog(context, position)
            }

            holder.layoutMain.setOnClickListener {
                var intent = Intent(context, AddInquiryProductActivity::class.java)
                intent.putExtra("data", item as Serializable)
                intent.putExtra("itemId", item.id!!)
                intent.putExtra("storeId", storeId)
                intent.putExtra("storeName", storeName)
                intent.putExtra("position", position)
                intent.putExtra("mode", "view")
                intent.putExtra("module", module)
                context.startActivity(intent)
            }

            holder.tvInquiryNo.setVisibility(View.VISIBLE)
            holder.layoutEditDelete.setVisibility(View.VISIBLE)

            // Edit and delete stay visible only for insert or update mode, the approver flow or
            // the master updation flow. Both branches set visibility because rows are recycled and
            // would otherwise keep a previous row's state.
            if (!mode.isNullOrBlank() && (mode!!.equals("insert", true) || mode!!.equals("update", true) || isApproverFlow() || isMasterUpdationFlow())) {
                holder.layoutEditDelete.setVisibility(View.VISIBLE)
            } else {
                holder.layoutEditDelete.setVisibility(View.GONE)
            }

        }
    }

}
