package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.DescriptionData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.squareup.picasso.Picasso
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Activity that is its own CoroutineScope through MainScope, so coroutines launched from it run on
 * the main thread.
 */
class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    var mActivity: CreateTolaActivity? = null
    var utils: Utils? = null
    private var tvTitle: AppCompatTextView? = null
    private var tvRemarksTitle: AppCompatTextView? = null
    private val mainScope = MainScope()

    private lateinit var startCustomerListResult: ActivityResultLauncher<Intent>
    lateinit var edtRemarks: AppCompatEditText
    var selectedStoreId: String? = null
    var selectedStoreName: String? = null


    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    /**
     * Shows a confirmation dialog that asks for remarks and, on confirm, sends the tola detail
     * with the given id back through the API.
     */
    fun confirmSentBackDialog(
        mActivity: AppCompatActivity,
        tolaDetailId: Int
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        // Not cancelable, so only the Yes or No buttons close the dialog.
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById(R.id.tvCancelDialog) as TextView
        val btnYes = dialog.findViewById(R.id.btnYesCancelDialog) as AppCompatTextView
        val btnNo = dialog.findViewById(R.id.btnNoCancelDialog) as AppCompatTextView
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        val tvLayoutRemarks = dialog.findViewById(R.id.layoutRemarks) as LinearLayout
        val tvRemarksTitle = dialog.findViewById(R.id.tvRemarksTitle) as TextView
        val edtRemarks = dialog.findViewById(R.id.edtRemarks) as EditText

        tvTitle.visibility = View.VISIBLE
        tvLayoutRemarks.visibility = View.VISIBLE

        // The language match here ignores case; the checks inside the click handlers compare
        // exactly.
        if (SessionManager.getSelectedLanguage().equals(
                mActivity.getString(R.string.lbl_hi),
                true
            )
        ) {
            tvRemarksTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_description_hindi)
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back_hindi)
            tvMessage.text =
                GramHaatApplication.resource.getString(R.string.msg_sent_back_confirm_hindi)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back_hindi)
        } else {
            tvRemarksTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_description)
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back)
            tvMessage.text =
                GramHaatApplication.resource.getString(R.string.msg_sent_back_confirm)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_sent_back)
        }

        btnYes.setOnClickListener {
            // The dialog closes before the remarks are checked, so blank remarks only show a toast
            // and the dialog has to be opened again.
            dialog.dismiss()
            // Trimming first means remarks made only of whitespace count as empty.
            if (edtRemarks.text.toString().trim()
                    .equals("", true)
            ) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.msg_enter_description_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.msg_enter_description))
                }
            } else {
                // utils must be set before Yes is clicked, or this throws.
                if (utils!!.isConnectingToInternet(mActivity)) {
                    tolaSentBackAPICall(tolaDetailId, edtRemarks.text.toString().trim())
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun tolaSentBackAPICall(tolaDetailId: Int, remarks: String) {
        // mActivity must be set before this call, or this throws.
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()

        val model = DescriptionData().apply {
            id = tolaDetailId
            description = remarks
        }

        // The model goes through a JSON string into a JsonObject because the endpoint takes a
        // JsonObject; its keys are whatever Gson produces from DescriptionData's fields.
        var jsonObjectDetail = Gson().toJson(model)
        var jsonObject: JsonObject = Gson().fromJson(jsonObjectDetail, JsonObject::class.java)

        // The session token is sent as a Bearer authorization value; the result is handled
        // asynchronously by SentBackCallback, which receives the loader so it can close it.
        apiInterface.sentBackTola(
            jsonObject,
            token = "Bearer " + SessionManager.getToken()
        ).enqueue(SentBackCallback(dialog, this))


    }

    //Inquiry Details API
    private fun inquiryDetailAPICall(inquiryId: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        apiInterface.inquiryDetail(
            inquiryId,
            token = "Bearer " + SessionManager.getToken()
        ).enqueue(InquiryDetailCallback(dialog, this))
    }

    /**
     * Inner class, so rows can read utils, mActivity, the store selection and the result launcher
     * of the enclosing activity.
     */
    inner class TolaDetailDataListAdapter(
        private var context: AppCompatActivity,
        var tolaProductList: ArrayList<TolaDetailData>?
    ) :
        RecyclerView.Adapter<TolaDetailDataListAdapter.MyViewHolder>() {

        private var tolaList: ArrayList<TolaDetailData>? = tolaProductList


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item, parent, false
            )

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list shows no rows, so onBindViewHolder is not reached for it.
            return tolaProductList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = tolaProductList!![position]
            //Account Holder Name
            if (SessionManager.getSelectedLanguage() ==
                GramHaatApplication.resource.getString(R.string.lbl_hi)
            ) {
                // In Hindi, the English name is the fallback when the Hindi name is null or blank;
                // with neither, the name is empty.
                if (data.customerNameHi == null || data.customerNameHi.toString().trim()
                        .equals("", true)
                ) {
                    //Others (Name will be empty)
                    if (data.customerName != null && !data.customerName!!.isBlank()) {
                        holder.tvName.text = data.customerName!!.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                } else {
                    holder.tvName.text = data.customerNameHi.toString().trim()
                }
            } else {
                if (data.customerName != null) {
                    if (data.customerName != null && !data.customerName!!.isBlank()) {
                        holder.tvName.text = data.customerName!!.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                } else {
                    //Others (Name will be empty)
                    holder.tvName.text = ""
                }
            }
            ///////////Total Amount////////////

            if (data.tolaProductsDetails != null) {
                // The total is shown with two decimals in the default locale, e.g. 150.5 gives "₹
                // 150.50"; with no product details it shows "₹ 0".
                holder.tvAmount.text = "\u20B9 ${
                    String.format(
                        "%.2f",
                        utils!!.getTotalAmount(data.tolaProductsDetails!!)
                    )
                }"
            } else {
                holder.tvAmount.text = "\u20B9 ${
                    0
                }"
            }

            //Customer Mobile Number
            if (data.customerMobileNo != null && !data.customerMobileNo.isNullOrBlank()) {
                holder.tvTolaNo.text = data.customerMobileNo!!.trim()
            } else {
                holder.tvTolaNo.text = ""
            }


            //Media Image
            if (data.imageUploadPath != null && !data.imageUploadPath.isNullOrBlank()) {
                var imageName: String = data.imageUploadPath.toString().trim()
                // Every "~/" is removed before the path is joined to the base URL, e.g.
                // "~/Uploads/a.jpg" becomes "Uploads/a.jpg".
                if (data.imageUploadPath.toString().contains("~/")) {
                    imageName = data.imageUploadPath!!.replace("~/", "")
                }
                // The avatar drawable shows while the image loads and if loading fails.
                Picasso.get().load(SessionManager.getUrl() + imageName)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            //Set Status
            if (data.status != null && !data.status.isNullOrBlank()) {
                // When status is blank the colour is left as is, so a recycled row keeps the
                // colour of the item it showed before.
                holder.tvStatus.setTextColor(
                    mActivity!!.getColor(
                        utils!!.getStatusColor(
                            data.status!!.trim()
                        )
                    )
                )
            }
            if (data.otherStatusName != null && !data.otherStatusName.isNullOrBlank()) {
                // The " - " prefix makes the other status name read as a suffix.
                holder.tvStatus.text = " - " + data.otherStatusName!!.trim()
            } else {
                holder.tvStatus.text = ""
            }

            holder.ivEdit.setOnClickListener {
                val intent =
                    Intent(context as Context, TolaCustomerDetailActivity::class.java).apply {
                        putExtra("data", data as Serializable)
                        // Clicking throws if the item has no id.
                        putExtra("itemId", data.id!!)
                        // position is the index at bind time, passed back to identify the row.
                        putExtra("position", position)
                        putExtra("mode", "update")
                        putExtra("module", "Tola-create")
                        putExtra("storeId",selectedStoreId)
                        putExtra("storeName",selectedStoreName)

                    }
                // Edit goes through the result launcher so the activity gets the updated item
                // back; view mode below uses startActivity and passes no store extras.
                startCustomerListResult.launch(intent)
            }
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context, position)
            }
            holder.layoutMain.setOnClickListener {
                val intent =
                    Intent(context as Context, TolaCustomerDetailActivity::class.java).apply {
                        putExtra("data", data as Serializable)
                        putExtra("itemId", data.id!!)
                        putExtra("position", position)
                        putExtra("mode", "view")
                        putExtra("module", "Tola-create")
                    }
                context.startActivity(intent)
            }

            ///Visibility Of View Icons
            holder.tvTolaNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE

        }

    }

    companion object {
        /**
         * Shared by every instance and kept for the life of the process.
         */
        var tolaTransList: ArrayList<TolaDetailData> = ArrayList()

    }
}
