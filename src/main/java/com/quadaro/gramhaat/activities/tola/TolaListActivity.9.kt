package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.store.StoreData
import com.paginate.Paginate

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    var edtStore: AppCompatAutoCompleteTextView? = null
    private var tvTitle: TextView? = null

    var utils: Utils? = null
    var mActivity: TolaListActivity? = null
    var storeArrayAdapter: StoreArrayAdapter? = null

    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""
    private var selectedStoreName: String? = ""

    /**
     * Asks for confirmation before adding the inquiry to the tola. The dialog is not cancelable,
     * so only Yes or No can close it.
     */
    private fun confirmInquiryToTolaDialog(mActivity: AppCompatActivity, inquiryId: Int, tolaId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE

        // Any casing of the Hindi label selects Hindi text here. The other language checks in this
        // class use exact equality.
        if (SessionManager.getSelectedLanguage()
                .equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)
        ) {
            tvDialogTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola_hindi)
            tvMessage.text = GramHaatApplication.getResource().getString(R.string.msg_inquiry_add_tola_confirm_hindi)
            btnNo.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola_hindi)
        } else {
            tvDialogTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola)
            tvMessage.text = GramHaatApplication.getResource().getString(R.string.msg_inquiry_add_tola_confirm)
            btnNo.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola)
        }

        // The dialog is dismissed first, and connectivity is checked at click time. Offline, only
        // a toast is shown and no request is made.
        btnYes.setOnClickListener {
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity)) {
                inquiryAddToTolaAPICall(inquiryId, tolaId)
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

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun inquiryAddToTolaAPICall(inquiryId: Int, tolaId: Int) {
        // Requires mActivity to be set beforehand, or the non-null assertion throws.
        val customProgressDialog = CustomLoaderDialog(mActivity!!)
        customProgressDialog.show(false)

        val call = RetrofitClient.getApiEndPoint().inquiryAddToTola(
            inquiryId, tolaId,
            "Bearer " + SessionManager.getToken()
        )
        // The loader is handed to the callback along with tolaId, so the callback is what ends the
        // loading state.
        call.enqueue(InquiryAddToTolaCallback(customProgressDialog, this, tolaId))
    }

    /**
     * A null id clears the selection. Otherwise selectedStoreName keeps the trimmed English name,
     * even when the field shows the Hindi one.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!

            // A name counts only if it is not blank, and it is stored trimmed. A blank name is
            // stored as "".
            if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals(
                    "",
                    ignoreCase = true
                )
            ) {
                selectedStoreName = storeData.name!!.trim()
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }

            // In Hindi, nameHi is shown first, then name, then an empty field.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else {
                    if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtStore!!.setText(storeData.name!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }

        edtStore!!.clearFocus()
        // The user list is reloaded whether or not a store was selected, including after the
        // selection is cleared.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }

        // The tola list is reloaded only when LandingPageActivity.isTolaList is set. Connectivity
        // is checked again for this call.
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                tolaListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

    /**
     * Fetches stores for the selected state and shows a loader that the callback receives.
     */
    private fun storeListAPICall() {
        val customProgressDialog = CustomLoaderDialog(
            mActivity!!
        )
        customProgressDialog.show(false)

        val apiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // The filter is one "and" group with a single rule: tenantId eq the trimmed
        // selectedStateId. With no state chosen, that value is "".
        filterConditions.setCondition("and")
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.setField("tenantId")
        rule.setOperator("eq")
        rule.setValue(selectedStateId!!.trim())
        filterConditions.rules!!.add(rule)
        pojo.setFilterConditions(filterConditions)

        // The pojo goes to JSON and back through Gson, because storeList takes a JsonObject.
        val jsonObject = Gson().fromJson(
            Gson().toJson(pojo),
            JsonObject::class.java
        )
        val call = apiInterface.storeList(
            jsonObject!!,
            "Bearer " + SessionManager.getToken()
        )

        call.enqueue(
            StoreListCallback(
                customProgressDialog, this
            )
        )
    }

    /**
     * A null clearAll throws. The selection is always reset, and clearAll is then passed on to
     * clearEmployeeData.
     */
    fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            // A new empty list replaces the shared storeList instead of clearing it in place.
            // Anything still holding the old list keeps its items.
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter =
                StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtStore!!.setAdapter(storeArrayAdapter)
            // With a threshold of 1, suggestions appear after one typed character.
            edtStore!!.setThreshold(1)
            storeArrayAdapter!!.notifyDataSetChanged()
        }

        selectedStoreId = ""
        selectedStoreName = ""
        edtStore!!.setText(selectedStoreName)
        edtStore!!.clearFocus()

        clearEmployeeData(clearAll)
    }
}
