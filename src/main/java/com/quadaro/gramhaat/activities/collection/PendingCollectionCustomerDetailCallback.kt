/*
 * Takes the server's reply for one pending collection's customer record and copies it into the
 * waiting PendingCollectionDetailActivity, writing that activity's views and fields directly.
 * onResponse first hides the loader. It then checks in turn that the body is present, that resCode
 * is present, that resCode is 0 and that data is present. Only when all of these pass is the
 * screen filled; each other case shows a message and hides layoutParent. onFailure does the same
 * hide-and-report for transport errors, and every activity view it touches must already be bound
 * because each is dereferenced with !!.
 */
package com.quadaro.gramhaat.activities.collection

import android.view.View
import android.widget.LinearLayout


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.CollectionDetailPojo
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both constructor values are used only inside the two callback methods, and the reply is written
 * straight into the activity they point at.
 */
class PendingCollectionCustomerDetailCallback(private val loaderDialog: CustomLoaderDialog,private val detailActivity: PendingCollectionDetailActivity): Callback<CollectionDetailPojo> {
    override fun onResponse(call: Call<CollectionDetailPojo>, response: Response<CollectionDetailPojo>) {
        // The loader is hidden before any branching, so no outcome below leaves it on screen.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // Retrofit gives a null body for non-2xx replies and for empty success bodies; that case
        // is handled by the final else branch.
        if (response.body() != null)
        {
            if (response.body()?.resCode != null)
            {
                // Only resCode 0 fills the screen; any other non-null code goes to the
                // alerts/message branch further down.
                if (response.body()?.resCode == 0)
                {
                    if (response.body()?.data != null)
                    {
                        // Only the customer block is made visible; layoutParent keeps whatever
                        // visibility it already had.
                        detailActivity.layoutCustomerDetail!!.visibility = LinearLayout.VISIBLE;
                        // Every field below is read back through selectedCustomer, so this
                        // assignment must come first.
                        detailActivity.selectedCustomer = response.body()?.data!!

                        if(detailActivity.selectedCustomer!!.imageUploadPath != null
                            && !detailActivity.selectedCustomer!!.imageUploadPath.isNullOrBlank())
                        {
                            // The base URL and relative path are joined with no separator added,
                            // so imageUploadPath must fit SessionManager.url as given; Picasso
                            // shows avtar while loading and again if the load fails.
                            val imgPath = (SessionManager.url + detailActivity.selectedCustomer!!.imageUploadPath!!);
                            Picasso.get().load(imgPath).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(detailActivity.ivImage);
                        }
                        else
                        {
                            // Resetting to the default avatar keeps an image from an earlier
                            // record from staying on screen.
                            detailActivity.ivImage!!.setImageResource(R.drawable.avtar);
                        }

                        //Object Customer Name
                        if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            // Hindi mode falls back from customerNameHi to customerName to empty
                            // text; trim { it <= ' ' } strips spaces and control characters, so a
                            // value made only of those counts as missing.
                            if (detailActivity.selectedCustomer?.customerNameHi != null &&
                                (!detailActivity.selectedCustomer?.customerNameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)))
                            {
                                detailActivity.tvCustomerName!!.text = detailActivity.selectedCustomer?.customerNameHi!!.trim()
                            }
                            else if (detailActivity.selectedCustomer!!.customerName != null
                                && !detailActivity.selectedCustomer!!.customerName.isNullOrBlank())
                            {
                                detailActivity.tvCustomerName!!.text = detailActivity.selectedCustomer!!.customerName!!.trim();
                            }
                            else
                            {
                                detailActivity.tvCustomerName!!.text = "";
                            }
                        }
                        else{
                            // Outside Hindi mode customerNameHi is never consulted.
                            if (detailActivity.selectedCustomer!!.customerName != null
                                && !detailActivity.selectedCustomer!!.customerName.isNullOrBlank())
                            {
                                detailActivity.tvCustomerName!!.text = detailActivity.selectedCustomer!!.customerName!!.trim();
                            }
                            else
                            {
                                detailActivity.tvCustomerName!!.text = "";
                            }
                        }

                        //Object CustomerMobileNo
                        if (detailActivity.selectedCustomer!!.customerMobileNo != null
                            && !detailActivity.selectedCustomer!!.customerMobileNo.isNullOrBlank()
                            && !detailActivity.selectedCustomer!!.customerMobileNo!!.trim().isBlank())
                        {
                            // The mobile number shows only when it is non-blank after trimming;
                            // otherwise the view is cleared and set GONE so it takes no layout
                            // space.
                            detailActivity.tvCustomerMobile!!.text = detailActivity.selectedCustomer!!.customerMobileNo!!.trim();
                            detailActivity.tvCustomerMobile!!.visibility = View.VISIBLE;
                        }
                        else
                        {
                            detailActivity.tvCustomerMobile!!.text = "";
                            detailActivity.tvCustomerMobile!!.visibility = View.GONE;
                        }

                        //Object Tola
                        if (detailActivity.selectedCustomer!!.tolaName != null
                            && !detailActivity.selectedCustomer!!.tolaName.isNullOrBlank()
                            && !detailActivity.selectedCustomer!!.tolaName!!.trim().isBlank())
                        {
                            // The number is appended only when the name is present: name "A" with
                            // number "7" gives "A - 7", a blank number gives "A", and a blank name
                            // hides the view whatever the number.
                            if (detailActivity.selectedCustomer!!.tolaNo != null
                                && !detailActivity.selectedCustomer!!.tolaNo.isNullOrBlank()
                                && !detailActivity.selectedCustomer!!.tolaNo!!.trim().isBlank())
                            {
                                detailActivity.tvTolaDetail!!.text = detailActivity.selectedCustomer!!.tolaName!!.trim()+ " - "+detailActivity.selectedCustomer!!.tolaNo!!.trim()
                            }
                            else
                            {
                                detailActivity.tvTolaDetail!!.text = detailActivity.selectedCustomer!!.tolaName!!.trim()
                            }
                            detailActivity.tvTolaDetail!!.visibility = View.VISIBLE;
                        }
                        else
                        {
                            detailActivity.tvTolaDetail!!.text = "";
                            detailActivity.tvTolaDetail!!.visibility = View.GONE;
                        }

                        //Object Tola Detail
                        if (detailActivity.selectedCustomer!!.currentAddress != null
                            && !detailActivity.selectedCustomer!!.currentAddress.isNullOrBlank()
                            && !detailActivity.selectedCustomer!!.currentAddress!!.trim().isBlank())
                        {
                            // Same show-or-GONE rule as the mobile number, keyed on
                            // currentAddress.
                            detailActivity.tvTolaAddress!!.text = detailActivity.selectedCustomer!!.currentAddress!!.trim();
                            detailActivity.tvTolaAddress!!.visibility = View.VISIBLE;
                        }
                        else
                        {
                            detailActivity.tvTolaAddress!!.text = "";
                            detailActivity.tvTolaAddress!!.visibility = View.GONE;
                        }

                        //Object Store
                        detailActivity.selectedStoreId = if (detailActivity.selectedCustomer!!.storeId != null
                            && !detailActivity.selectedCustomer!!.storeId.isNullOrBlank()
                            && !detailActivity.selectedCustomer!!.storeId!!.trim().isBlank())
                            // selectedStoreId and selectedStoreName end up as trimmed text or an
                            // empty string, never null.
                            detailActivity.selectedCustomer!!.storeId!!.trim()
                        else ""

                        detailActivity.selectedStoreName = if (detailActivity.selectedCustomer!!.storeName != null
                            && !detailActivity.selectedCustomer!!.storeName.isNullOrBlank()
                            && !detailActivity.selectedCustomer!!.storeName!!.trim().isBlank())
                            detailActivity.selectedCustomer!!.storeName!!.trim()
                        else ""

                        // The store field always gets the plain storeName here, whatever the
                        // selected language.
                        detailActivity.edtStore!!.setText(detailActivity.selectedStoreName)
                        
                        if(detailActivity.selectedCustomer!!.collectionProducts != null
                            && detailActivity.selectedCustomer!!.collectionProducts!!.isNotEmpty())
                        {
                            // collectionProductList receives its own copy of the products, while
                            // the adapter is built on the response's list, so later edits to
                            // collectionProductList are not seen by this adapter.
                            detailActivity.collectionProductList = java.util.ArrayList()
                            detailActivity.collectionProductList.addAll(detailActivity.selectedCustomer!!.collectionProducts!!);
                            detailActivity.collectionProductListAdapter = detailActivity.CollectionProductListAdapter(detailActivity.mActivity,
                                    detailActivity.selectedCustomer!!.collectionProducts!!)
                            detailActivity.listData!!.adapter = detailActivity.collectionProductListAdapter
                        }
                        else
                        {
                            detailActivity.collectionProductList = java.util.ArrayList()
                            // With no products the list is emptied and the adapter removed, so
                            // rows from an earlier record disappear.
                            detailActivity.listData!!.adapter = null
                        }

                        // The footer is redrawn only for a non-blank status; a null or blank
                        // status leaves the footer the activity already shows.
                        if (response.body()?.data!!.status != null
                            && !response.body()?.data!!.status.isNullOrBlank()
                        ) {
                            detailActivity.displayFooterStatus(response.body()?.data!!.status!!.trim())
                        }
                    }
                    else
                    {
                        // resCode 0 but no data: the server message, if any, is shown and the
                        // whole screen hidden.
                        response.body()?.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                        detailActivity.layoutParent!!.visibility = LinearLayout.GONE
                    }
                }
                else
                {
                    // Failure codes prefer the structured alerts list, which goes to
                    // utils.handleErrorResponse; the plain message is used only when alerts is
                    // null or empty.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty())
                    {
                        detailActivity.utils!!.handleErrorResponse(detailActivity.mActivity!!,
                            response.body()!!.alerts!!)
                    }
                    else
                    {
                        response.body()?.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                    }
                    detailActivity.layoutParent!!.visibility = LinearLayout.GONE
                }
            }
            else
            {
                // A body with no resCode is handled as a failure.
                response.body()?.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                detailActivity.layoutParent!!.visibility = LinearLayout.GONE
            }
        }
        else
        {
            // With no body, the HTTP reason from response.message() is shown; when that is blank,
            // a fixed no-response text is chosen by the selected language.
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(detailActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(detailActivity.mActivity!!, detailActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
            detailActivity.layoutParent!!.visibility = LinearLayout.GONE
        }
    }

    /**
     * Runs when no response could be obtained or parsed, and mirrors the error path of onResponse;
     * a Throwable with a null message shows the text "null", since calling toString on null yields
     * that string.
     */
    override fun onFailure(call: Call<CollectionDetailPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
        detailActivity.layoutParent!!.visibility = LinearLayout.GONE
    }

}
