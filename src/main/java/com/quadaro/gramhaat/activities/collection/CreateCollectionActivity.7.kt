package com.quadaro.gramhaat.activities.collection

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.collection.CollectionProduct
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class CreateCollectionActivity : AppCompatActivity(), CoroutineScope {

    //region variables
    private val mainScope = MainScope()

    var mActivity: CreateCollectionActivity? = null

    var isSearchAllStore = false
    var isSearchByNameInquiryNo = true

    var selectedStoreId = ""
    var selectedStoreName = ""

    private var documentTypeList: ArrayList<DepositDocumentTypeData>? = null

    private var paymentReceiptId = 0
    private var mode: String = ModeType.MODE_CREATE

    var collectionProductList: ArrayList<CollectionProduct> = ArrayList()
    
    lateinit var ivImage: de.hdodenhof.circleimageview.CircleImageView
    //endregion 

    //region API Calling
    /**
     * This method is used to sync receipt
     */
    private fun syncCollectionAPICall(id: Int) {
        // mActivity must be assigned before this call; the !! throws NullPointerException while it
        // is still null.
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        // The session token is sent as "Bearer <token>" in the Authorization argument, and the
        // callback receives the loader so it can close it.
        RetrofitClient.apiEndPoint.postPaymentReceipt(id, "Bearer ${SessionManager.getToken()}")
            .enqueue(SyncCollectionCallback(loader, this@CreateCollectionActivity))
    }
    //endregion 

    //region adapters
    /**
     * Product List Adapter
     */
    inner class CollectionProductListAdapter(
        context: AppCompatActivity?,
        var collectionProductList: ArrayList<CollectionProduct>?
    ) : RecyclerView.Adapter<CollectionProductListAdapter.MyViewHolder>() {

        private var context: AppCompatActivity = context!!

        private var inquiryList: ArrayList<CollectionProduct>? = null

        init {
            inquiryList = collectionProductList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return collectionProductList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // The !! relies on onBindViewHolder only running for positions below getItemCount,
            // which returns 0 while the list is null.
            val data = collectionProductList!![position]

            if (!data.productName.isNullOrBlank()) {
                holder.tvName.text = data.productName!!.trim()
            } else {
                holder.tvName.text = ""
            }

            if (data.amount != null)
                // String.format without a Locale uses the device default, so 12.5 shows as "₹
                // 12.50", or with a comma separator in some locales.
                holder.tvAmount.text = "₹ " + String.format("%.2f", data.amount)
            else
                holder.tvAmount.text = "₹ 0"

            if (data.qty != null) {
                // When qty is set, rate must be too, or the !! throws. For example, qty 2.0 and
                // rate 15.5 give "2.00 * ₹ 15.50".
                holder.tvInquiryNo.text = String.format("%.2f", data.qty) + " * ₹ " + String.format("%.2f", data.rate!!)
            } else {
                holder.tvInquiryNo.text = "0 * ₹ 0"
            }

            if (!data.productImage.isNullOrBlank()) {
                var img = data.productImage!!
                // Only one of the two steps is applied: "~/img/a.png" becomes "img/a.png" without
                // trimming, and any other path is only trimmed.
                if(img.contains("~/"))
                {
                    img = img.replace("~/", "")
                }
                else
                {
                    img = img.trim()
                }
                Picasso.get()
                    .load(img)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                // Holders are recycled, so this branch resets an image left over from an earlier
                // row.
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // The InquiryProduct is rebuilt with zero ids, blank ids and empty strings in place of
            // null, so the detail screen never receives null text fields.
            holder.layoutMain.setOnClickListener {
                val inquiryProduct = InquiryProduct()
                inquiryProduct.id = 0
                inquiryProduct.inquiryId = 0
                inquiryProduct.productId = ""
                if (!data.productCode.isNullOrBlank()) {
                    inquiryProduct.productCode = data.productCode!!
                } else {
                    inquiryProduct.productCode = ""
                }
                if (!data.productName.isNullOrBlank()) {
                    inquiryProduct.productName = data.productName!!
                } else {
                    inquiryProduct.productName = ""
                }
                if (!data.productImage.isNullOrBlank()) {
                    inquiryProduct.productImage = data.productImage!!
                } else {
                    inquiryProduct.productImage = ""
                }
                inquiryProduct.qty = data.qty ?: 0.0
                inquiryProduct.unitId = ""
                if (!data.unitName.isNullOrBlank()) {
                    inquiryProduct.unitName = data.unitName!!
                } else {
                    inquiryProduct.unitName = ""
                }
                inquiryProduct.rate = data.rate ?: 0.0
                inquiryProduct.amount = data.amount ?: 0.0

                val intent = Intent(context, AddInquiryProductActivity::class.java)
                intent.putExtra("data", inquiryProduct as Serializable)
                // id was set to 0 just above, so this !! cannot throw.
                intent.putExtra("itemId", inquiryProduct.id!!)
                // This is the position at bind time and can be stale if the list changes before
                // the click.
                intent.putExtra("position", position)
                intent.putExtra("storeId", selectedStoreId)
                intent.putExtra("storeName", selectedStoreName)
                // The detail screen is always opened read-only from this list.
                intent.putExtra("mode", "view")
                context.startActivity(intent)
            }

            // Both visibilities are reset on every bind because recycled rows keep their last
            // state.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.GONE
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout

            init {
                tvName = itemView.findViewById(R.id.tvName)
                tvInquiryNo = itemView.findViewById(R.id.tvInquiryNo)
                tvAmount = itemView.findViewById(R.id.tvAmount)
                ivImage = itemView.findViewById(R.id.ivImage)
                layoutEditDelete = itemView.findViewById(R.id.layoutEditDelete)
                ivEdit = itemView.findViewById(R.id.ivEdit)
                ivDelete = itemView.findViewById(R.id.ivDelete)
                layoutMain = itemView.findViewById(R.id.layoutMain)
            }
        }
    }

    /**
     * Document type adapter
     */
    inner class DocumentTypeArrayAdapter(
        mActivity: AppCompatActivity,
        private val documentTypeList: List<DepositDocumentTypeData>
    ) :
        BaseAdapter() {
        private val inflater: LayoutInflater = mActivity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return documentTypeList.size
        }

        override fun getItem(position: Int): Any {
            return documentTypeList[position]
        }

        override fun getItemId(position: Int): Long {
            // The row position doubles as the item id, so ids are not stable across list changes.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            // New rows are inflated once and keep their ViewHolder in the tag; recycled rows reuse
            // it.
            if (view == null) {
                holder = ViewHolder()
                // With a null parent, the root layout params of spn_list_item are ignored.
                view = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = view!!.findViewById(R.id.tvName)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            val data = documentTypeList[position]
            // With Hindi selected, nameHi is preferred, then name, then empty text.
            if (SessionManager.getSelectedLanguage()
                    .equals(GramHaatApplication.resource.getString(R.string.lbl_hi))
            ) {
                // trim { it <= ' ' } drops spaces and control characters, so a blank Hindi name
                // falls back to name.
                if (!data.nameHi.isNullOrEmpty() && !data.nameHi!!.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    holder.tvName!!.text = data.nameHi.toString().trim()
                } else if (data.name != null && !data.name.equals("", ignoreCase = true)) {
                    holder.tvName!!.text = data.name.toString().trim()
                } else {
                    holder.tvName!!.text = ""
                }
            } else {
                // A whitespace-only name passes this check and displays as "" after trim.
                if (data.name != null && !data.name.equals("", ignoreCase = true)) {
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

    //endregion 

    override fun getCoroutineContext(): CoroutineContext {
        return mainScope.coroutineContext
    }
}
