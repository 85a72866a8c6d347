package com.quadaro.gramhaat.activities.common

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.cash_sales.CashSalesDetailActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.paginate.Paginate
import com.squareup.picasso.Picasso
import java.util.ArrayList

/**
 * Cash sales list screen that handles swipe-to-refresh and paginated loading through Paginate
 * callbacks.
 */
class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    lateinit var utils: Utils
    lateinit var mActivity: CashSalesListActivity

    private var cashSalesListAdapter: CashSalesListAdapter? = null
    private var cashSalesDataList: ArrayList<CashSalesData>? = null

    private lateinit var startCreateCashSalesResult: ActivityResultLauncher<Intent>

    /**
     * Inner class so binding can reach the activity's utils and result launcher; mActivity is
     * lateinit and must be assigned before the first bind.
     */
    inner class CashSalesListAdapter : RecyclerView.Adapter<CashSalesListAdapter.MyViewHolder>() {
        lateinit var mActivity: AppCompatActivity
        private var cashSalesDataList: ArrayList<CashSalesData>? = null

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data: CashSalesData = cashSalesDataList!![position]

            // Reset to the avatar first so a recycled holder never shows the previous row's image
            // while Picasso loads.
            holder.ivImage.setImageResource(R.drawable.avtar)

            val strUrl = data.imageUploadPath
            if (!strUrl.isNullOrBlank()) {
                // Only the first "~/" marker matters in practice, but replace strips every
                // occurrence; the rest is appended to SessionManager.url, so "~/Uploads/a.jpg"
                // loads from SessionManager.url + "Uploads/a.jpg".
                val spath = if (strUrl.contains("~/")) {
                    strUrl.replace("~/", "")
                } else {
                    strUrl.trim()
                }
                Picasso.get().load(SessionManager.url + spath).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // In Hindi the Hindi name falls back to the English name; the English branch has no
            // fallback and shows blank.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                if (!data.nameHi.isNullOrBlank()) {
                    holder.tvName.text = data.nameHi?.trim()
                } else if (!data.name.isNullOrBlank()) {
                    holder.tvName.text = data.name?.trim()
                } else {
                    holder.tvName.text = ""
                }
            } else {
                if (data.name != null) {
                    if (!data.name.isNullOrBlank()) {
                        holder.tvName.text = data.name?.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                } else {
                    holder.tvName.text = ""
                }
            }

            if (data.totalAmount != null) {
                // Formatted to two decimals in the default locale, so 12.5 shows "₹ 12.50"; a null
                // amount shows "₹ 0" without decimals.
                holder.tvAmount.text = "₹ " + String.format("%.2f", data.totalAmount)
            } else {
                holder.tvAmount.text = "₹ 0"
            }

            holder.tvCashSalesNo.text = ""
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                val vleUser = if (!data.vleUserNameHi.isNullOrBlank()) {
                    data.vleUserNameHi?.trim()
                } else if (!data.vleUserName.isNullOrBlank()) {
                    data.vleUserName?.trim()
                } else {
                    ""
                }
                val storeName = if (!data.storeNameHi.isNullOrBlank()) {
                    data.storeNameHi?.trim()
                } else if (!data.storeName.isNullOrBlank()) {
                    data.storeName?.trim()
                } else {
                    ""
                }
                // vleUser cannot be null here because every branch yields a non-null string; "Ram"
                // and "Shop A" give "Ram - Shop A", while an empty user gives just "Shop A".
                holder.tvCashSalesNo.text = (if (vleUser!!.isNotEmpty()) "${vleUser} - ${storeName}" else "$storeName").trim()
            } else {
                val vleUser = if (!data.vleUserName.isNullOrBlank()) {
                    data.vleUserName?.trim()
                } else {
                    ""
                }
                val storeName = if (!data.storeName.isNullOrBlank()) {
                    data.storeName?.trim()
                } else {
                    ""
                }
                holder.tvCashSalesNo.text = (if (vleUser!!.isNotEmpty()) "${vleUser} - ${storeName}" else "$storeName").trim()
            }

            holder.tvExtra.text = ""
            if (!data.lastUpdatedDate.isNullOrBlank()) {
                val date = GramHaatApplication.api_date_format.parse(data.lastUpdatedDate!!.trim())
                holder.tvExtra.text = if (date != null) GramHaatApplication.dateFormat.format(date) else null
            } else {
                holder.tvExtra.text = ""
            }

            // A delivered flag takes precedence over whatever status code the row carries.
            if (data.isDelivered == true) {
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered_hindi)
                } else {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered)
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))
            } else {
                if (!data.status.isNullOrBlank()) {
                    holder.tvStatus.text = " - " + utils.getStatusName(data.status!!.trim())
                    holder.tvStatus.setTextColor(mActivity.resources.getColor(utils.getStatusColor(data.status!!.trim()), null))
                    // Edit and delete controls are offered only for status "00"; each icon is then
                    // gated by its own permission flag.
                    if (data.status.equals("00", ignoreCase = true)) {
                        // The container is made visible even when both flags are false, leaving it
                        // shown with both icons hidden.
                        holder.layoutEditDelete.visibility = View.VISIBLE
                        if (LandingPageActivity.isCashSalesCreate || LandingPageActivity.isCashSalesUpdate) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivEdit.visibility = View.VISIBLE
                        } else {
                            holder.ivEdit.visibility = View.GONE
                        }
                        if (LandingPageActivity.isCashSalesDelete) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivDelete.visibility = View.VISIBLE
                        } else {
                            holder.ivDelete.visibility = View.GONE
                        }
                    } else {
                        holder.layoutEditDelete.visibility = View.GONE
                    }
                } else {
                    holder.tvStatus.text = ""
                    holder.layoutEditDelete.visibility = View.GONE
                }
            }

            holder.layoutMain.setOnClickListener {
                if (LandingPageActivity.isCashSalesDetail) {
                    // The detail screen is opened only when the outer adapter's list is non-empty,
                    // and it is read at the bound position.
                    if (this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList != null && this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList!!.size > 0) {
                        val intent = Intent(this@CashSalesListAdapter.mActivity, CashSalesDetailActivity::class.java)
                        // Without an id the detail screen is still launched, just without the
                        // "cashSalesId" extra.
                        if (this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList!![position].id != null) {
                            intent.putExtra("cashSalesId", this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList!![position].id!!.toInt())
                        }
                        // Launched through startCreateCashSalesResult so the list receives the
                        // result when the detail screen returns.
                        startCreateCashSalesResult.launch(intent)
                    }
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                    } else {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                    }
                }
            }

            // This listener only reports a missing permission; with create or update rights a
            // click does nothing here.
            holder.ivEdit.setOnClickListener {
                if (!LandingPageActivity.isCashSalesCreate && !LandingPageActivity.isCashSalesUpdate) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                    } else {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform))
                    }
                }
            }

            holder.ivDelete.setOnClickListener {
                if (LandingPageActivity.isCashSalesDelete) {
                    // Requires a non-null id on the row; a null id throws.
                    removeItemDialog(mActivity, data.id!!)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                    } else {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform))
                    }
                }
            }
            // Views are re-shown on every bind because holders are recycled.
            holder.tvCashSalesNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE
            holder.tvExtra.visibility = View.VISIBLE
        }

        fun removeAllChildViews(viewGroup: ViewGroup) {
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                val childView = viewGroup.getChildAt(i)
                if (childView is ViewGroup) {
                    if (childView is AdapterView<*>) {
                        viewGroup.removeView(childView)
                        return
                    }
                    removeAllChildViews(childView)
                } else {
                    viewGroup.removeView(childView)
                }
            }
        }
    }

}
