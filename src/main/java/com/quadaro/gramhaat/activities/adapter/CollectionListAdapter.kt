/*
 * Binds a list of collection records to rows of a RecyclerView. Each row shows an avatar, a name
 * line, a collector and store line, a date, a coloured status and a rupee amount.
 * onCreateViewHolder inflates the row and MyViewHolder looks up its views once. onBindViewHolder
 * then fills them from collectionDataList at the given position. When
 * SessionManager.selectedLanguage equals the lbl_hi string, Hindi fields are used and fall back to
 * the English ones. removeAllChildViews is a separate recursive helper that strips leaf views out
 * of a view tree.
 */
package com.quadaro.gramhaat.activities.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class CollectionListAdapter(mActivity : AppCompatActivity?, var collectionDataList: ArrayList<CollectionData>?) : RecyclerView.Adapter<CollectionListAdapter.MyViewHolder>()  {
    /**
     * The !! makes a non-null activity a precondition: passing null throws NullPointerException at
     * construction. Binding later uses it for getString and for colour resources.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    private var collectionList: ArrayList<CollectionData>? = collectionDataList
    var utils = Utils()

    /**
     * The views are found once per inflated row, and recycled holders reuse them so binding never
     * repeats findViewById.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvExtra: TextView = view.findViewById(R.id.tvExtra)
        var tvStatus: TextView = view.findViewById(R.id.tvStatus)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Reads the public constructor list, whose size getItemCount reports, so a valid position
        // always indexes inside it.
        val collectionData = collectionDataList!![position]

        // Holders are recycled, so the default avatar is set first to keep the previous row's
        // image from showing.
        holder.ivImage.setImageResource(R.drawable.avtar)
        val imageUploadPath = collectionData.imageUploadPath
        if (!imageUploadPath.isNullOrBlank()) {

            var path = ""
            // Every "~/" is removed, so "~/uploads/a.jpg" becomes "uploads/a.jpg" and is appended
            // to SessionManager.url; only paths without "~/" are trimmed.
            path = if (imageUploadPath.contains("~/")) {
                imageUploadPath.replace("~/", "", false)
            } else {
                imageUploadPath.trim()
            }

            Picasso.get().load(SessionManager.url + path)
                .error(R.drawable.avtar)
                .placeholder(R.drawable.avtar).into(holder.ivImage as ImageView)
        } else {
            // Cancelling any pending load for this recycled ImageView stops an older request from
            // overwriting the default avatar.
            Picasso.get().cancelRequest(holder.ivImage as ImageView)
            holder.ivImage.setImageResource(R.drawable.avtar)
        }


        // The name line takes the form "tola - customer (payment mode)". In Hindi, a tola " East
        // ", customer "X", blank Hindi payment mode and English payment mode "Cash" give "East - X
        // (Cash)".
        if(SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi))
        {
            if(!collectionData.customerNameHi.isNullOrBlank())
            {
                if(!collectionData.tolaName.isNullOrBlank())
                {
                    if(!collectionData.paymentModeNameHi.isNullOrBlank())
                    {
                        holder.tvName.text = (collectionData.tolaName?.trim() + " - " + collectionData.customerNameHi?.trim() + " (" + collectionData.paymentModeNameHi?.trim() + ")")
                    }
                    else
                    {
                        if(!collectionData.paymentModeName.isNullOrBlank())
                        {
                            holder.tvName.text = (collectionData.tolaName?.trim() + " - " + collectionData.customerNameHi?.trim() + " (" + collectionData.paymentModeName?.trim() + ")")
                        }
                        else
                        {
                            holder.tvName.text = (collectionData.tolaName?.trim() + " - " + collectionData.customerNameHi?.trim())
                        }
                    }
                }
                else
                {
                    // Without a tola only the customer name is shown, and the payment mode is
                    // dropped even when present.
                    holder.tvName.text = (collectionData.customerNameHi?.trim())
                }
            }
            else
            {
                // A blank Hindi customer name falls back entirely to the English customer and
                // payment mode names. If both names are blank, the line is empty.
                if(!collectionData.customerName.isNullOrBlank())
                {
                    if(!collectionData.tolaName.isNullOrBlank())
                    {
                        if(!collectionData.paymentModeName.isNullOrBlank())
                        {
                            holder.tvName.text = (collectionData.tolaName?.trim() + " - " + collectionData.customerName?.trim() + " (" + collectionData.paymentModeName?.trim() + ")")
                        }
                        else
                        {
                            holder.tvName.text = (collectionData.tolaName?.trim() + " - " + collectionData.customerName?.trim())
                        }
                    }
                    else
                    {
                        holder.tvName.text = (collectionData.customerName?.trim())
                    }
                }
                else{
                    holder.tvName.text = ""
                }
            }
        }
        else
        {
            if(!collectionData.customerName.isNullOrBlank())
            {
                if(!collectionData.tolaName.isNullOrBlank())
                {
                    if(!collectionData.paymentModeName.isNullOrBlank())
                    {
                        holder.tvName.text = (collectionData.tolaName?.trim() + " - " + collectionData.customerName?.trim() + " (" + collectionData.paymentModeName?.trim() + ")")
                    }
                    else
                    {
                        holder.tvName.text = (collectionData.tolaName?.trim() + " - " + collectionData.customerName?.trim())
                    }
                }
                else
                {
                    holder.tvName.text = (collectionData.customerName?.trim())
                }
            }
            else
            {
                holder.tvName.text = ""
            }
        }

        val collectedAmount = collectionData.collectedAmount
        if (collectedAmount != null) {
            // String.format uses the default locale, so 1234.5 shows as "₹ 1234.50" with the
            // locale's decimal separator. A null amount shows "₹ 0".
            holder.tvAmount.text = "\u20B9 " + String.format("%.2f", collectedAmount)
        } else {
            holder.tvAmount.text = "\u20B9 " + "0"
        }

        holder.tvInquiryNo.text = ""
        // The second line is "collector - store", with Hindi names preferred when Hindi is
        // selected. A collector "A" with no store gives "A - ", and the final trim turns that into
        // "A -". With no collector, only the store is shown.
        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
            var heading = ""
            if (!collectionData.collectedUserNameHi.isNullOrBlank()) {
                heading = collectionData.collectedUserNameHi?.trim() ?: ""
            } else if (collectionData.collectedUserName != null && !collectionData.collectedUserName.isNullOrBlank()) {
                heading = collectionData.collectedUserName?.trim() ?: ""
            }

            var description = ""
            if (!collectionData.storeNameHi.isNullOrBlank()) {
                description = collectionData.storeNameHi?.trim() ?: ""
            } else if (collectionData.storeName != null && !collectionData.storeName.isNullOrBlank()) {
                description = collectionData.storeName?.trim() ?: ""
            }
            if (heading.isNotEmpty()) {
                description = "$heading - $description"
            }
            holder.tvInquiryNo.text = description.trim()
        } else {
            var heading = ""
            if (!collectionData.collectedUserName.isNullOrBlank()) {
                heading = collectionData.collectedUserName?.trim() ?: ""
            }

            var description = ""
            if (!collectionData.storeName.isNullOrBlank()) {
                description = collectionData.storeName?.trim() ?: ""
            }

            if (heading.isNotEmpty()) {
                description = "$heading - $description"
            }
            holder.tvInquiryNo.text = description.trim()
        }


        // A date that fails to parse with api_date_format yields null, and the TextView then shows
        // nothing. A parsed date is reformatted with GramHaatApplication.dateFormat.
        if (!collectionData.lastUpdatedDate.isNullOrBlank()) {
            holder.tvExtra.text = collectionData.lastUpdatedDate?.let {
                try { GramHaatApplication.api_date_format.parse(it.trim()) } catch (e: Exception) { null }
            }?.let { GramHaatApplication.dateFormat.format(it) }
        } else {
            holder.tvExtra.text = ""
        }

        if (!collectionData.status.isNullOrBlank()) {
            // The status code is trimmed and mapped by Utils to a display name and a colour
            // resource. getColor with a theme argument needs API 23 or higher.
            holder.tvStatus.text = " - " + utils.getStatusName(collectionData.status?.trim())
            holder.tvStatus.setTextColor(
                mActivity.resources.getColor(
                    utils.getStatusColor(collectionData.status?.trim()),
                    null
                )
            )
        } else {
            holder.tvStatus.text = ""
        }

        // All three views are made visible on every bind, so a recycled row never keeps a hidden
        // state.
        holder.tvInquiryNo.visibility = View.VISIBLE
        holder.tvExtra.visibility = View.VISIBLE
        holder.tvStatus.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder is never called for it.
        return if (collectionDataList != null) {
            collectionDataList!!.size
        } else {
            0
        }
    }

    /**
     * Removes every non-ViewGroup descendant and recurses into nested ViewGroups, which stay in
     * place but lose their own leaf children.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        val childViews = viewGroup.childCount
        var removed = 0
        for (i in 0 until childViews) {
            // Subtracting removed accounts for the index shift after each removal. With children
            // [TextView, TextView, LinearLayout], i=0 removes index 0, i=1 reads index 0 again,
            // and i=2 reads index 0, which is now the LinearLayout.
            val view = viewGroup.getChildAt(i - removed)
            if (view is ViewGroup) {
                if (view is AdapterView<*>) {
                    // An AdapterView child is removed whole and the loop stops, so any later
                    // siblings at this level are left untouched.
                    viewGroup.removeView(view)
                    break
                }
                removeAllChildViews(view)
            } else {
                viewGroup.removeView(view)
                removed++
            }
        }
    }
}
