/*
 * Fills the product grid of a ProductCatalogFragment from a Retrofit ProductListPojo response and
 * writes straight into the fragment's list, adapter and views. onResponse first hides the loader
 * dialog, then runs nested checks: body present, resCode present, resCode equal to 0, data
 * non-empty. Only when all of them pass does it copy the data, rewrite image paths, show the grid
 * and search field, and attach a new two-column adapter. Every other outcome, onFailure included,
 * shows the no-data text, hides the grid and search field, empties both the fragment's list and
 * the adapter's list, then reports a message.
 */
package com.quadaro.gramhaat.fragments

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.ProductListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.product.ProductListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * tvNoDataFound, rvProducts and edtSearch are read with !!, so the fragment's views must already
 * be set whenever Retrofit delivers a result to this callback.
 */
class ProductListApiCallback(
    private val dialog: CustomLoaderDialog,
    private val fragment: ProductCatalogFragment
) : Callback<ProductListPojo> {

    override fun onResponse(
        call: Call<ProductListPojo>,
        response: Response<ProductListPojo>
    ) {
        // The dialog is hidden before any branch, so every onResponse path closes the loader,
        // whatever the body holds.
        if (dialog.isShowing) {
            dialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; any other value goes to the branch that clears
                // the list and shows alerts.
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null && response.body()?.data!!.isNotEmpty()) {
                        // A new list is built on each success, so a repeated call replaces earlier
                        // results instead of appending to them.
                        fragment.productDataList = ArrayList()
                        fragment.productDataList!!.addAll(response.body()?.data!!)
                        if (fragment.productDataList != null && fragment.productDataList!!.size > 0) {
                            // Normalize image paths: drop the "~/" prefix and surrounding whitespace
                            for (productDataCount in 0 until fragment.productDataList!!.size) {
                                // Items whose itemImage is null or blank are left unchanged.
                                if (fragment.productDataList!![productDataCount].itemImage != null &&
                                    fragment.productDataList!![productDataCount].itemImage!!.trim()
                                        .isNotEmpty()
                                ) {
                                    // Replace removes every "~/" in the path, the result is trimmed
                                    // and put after SessionManager.url. For example, " ~/img/p1.png "
                                    // becomes SessionManager.url + "img/p1.png".
                                    // A path without "~/" is only trimmed.
                                    val itemCode: String = if (fragment.productDataList!![productDataCount].itemImage!!.contains("~/")
                                    ) {
                                        SessionManager.url + fragment.productDataList!![productDataCount].itemImage!!.replace(
                                            "~/",
                                            ""
                                        ).trim()
                                    } else {
                                        fragment.productDataList!![productDataCount].itemImage!!.trim()
                                    }
                                    // The path is trimmed once more before it is stored back into
                                    // the item, so later readers get the rewritten URL.
                                    fragment.productDataList!![productDataCount].itemImage =
                                        itemCode.trim()
                                }
                            }

                            // The grid and search field become visible only on this success path;
                            // all failure paths hide them again.
                            fragment.tvNoDataFound!!.visibility = View.GONE
                            fragment.rvProducts!!.visibility = View.VISIBLE
                            fragment.edtSearch!!.visibility = View.VISIBLE

                            // A span count of 2 lays products out in two columns; a new layout
                            // manager and adapter are set on each success, replacing any earlier
                            // ones.
                            val manager = GridLayoutManager(fragment.mActivity, 2)
                            fragment.rvProducts!!.layoutManager = manager
                            fragment.rvProducts!!.itemAnimator = DefaultItemAnimator()
                            fragment.productListAdapter = ProductListAdapter(
                                fragment.mActivity,
                                fragment.productDataList
                            )
                            fragment.rvProducts!!.adapter = fragment.productListAdapter
                        } else {
                            fragment.tvNoDataFound!!.visibility = View.VISIBLE
                            fragment.rvProducts!!.visibility = View.GONE
                            fragment.edtSearch!!.visibility = View.GONE
                        }
                    } else {
                        // Here resCode is 0 but data is null or empty, which is treated like an
                        // error and shows the empty state.
                        fragment.tvNoDataFound!!.visibility = View.VISIBLE
                        fragment.rvProducts!!.visibility = View.GONE
                        fragment.edtSearch!!.visibility = View.GONE
                        // Both the fragment's list and the adapter's list are reset, and
                        // notifyDataSetChanged redraws, so products from an earlier call do not
                        // stay on screen.
                        fragment.productDataList = ArrayList()
                        if (fragment.productListAdapter != null) {
                            fragment.productListAdapter!!.productDataList = (
                                ArrayList()
                            )
                            fragment.productListAdapter!!.notifyDataSetChanged()
                        }
                        // Alerts take priority: handleErrorResponse runs when the alerts list is
                        // non-empty; otherwise the message is shown only if it is not null.
                        if (response.body()?.alerts != null && response.body()!!
                                .alerts!!.isNotEmpty()
                        ) {
                            fragment.utils.handleErrorResponse(
                                fragment.mActivity,
                                response.body()!!.alerts!!
                            )
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                        }
                    }
                } else {
                    // A non-zero resCode gets the same empty state and the same choice between
                    // alerts and message.
                    fragment.tvNoDataFound!!.visibility = View.VISIBLE
                    fragment.rvProducts!!.visibility = View.GONE
                    fragment.edtSearch!!.visibility = View.GONE
                    fragment.productDataList = ArrayList()
                    if (fragment.productListAdapter != null) {
                        fragment.productListAdapter!!.productDataList = ArrayList()
                        fragment.productListAdapter!!.notifyDataSetChanged()
                    }
                    if (response.body()?.alerts != null && response.body()!!
                            .alerts!!.isNotEmpty()
                    ) {
                        fragment.utils.handleErrorResponse(
                            fragment.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                    }
                }
            } else {
                // With no resCode, alerts are not checked; only the body's message, if any, is
                // shown.
                fragment.tvNoDataFound!!.visibility = View.VISIBLE
                fragment.rvProducts!!.visibility = View.GONE
                fragment.edtSearch!!.visibility = View.GONE
                fragment.productDataList = ArrayList()
                if (fragment.productListAdapter != null) {
                    fragment.productListAdapter!!.productDataList = ArrayList()
                    fragment.productListAdapter!!.notifyDataSetChanged()
                }
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
            }
        } else {
            // Retrofit gives a null body for responses that are not successful, so this branch
            // covers HTTP error statuses as well as empty bodies.
            fragment.tvNoDataFound!!.visibility = View.VISIBLE
            fragment.rvProducts!!.visibility = View.GONE
            fragment.edtSearch!!.visibility = View.GONE
            fragment.productDataList = ArrayList()
            if (fragment.productListAdapter != null) {
                fragment.productListAdapter!!.productDataList = ArrayList()
                fragment.productListAdapter!!.notifyDataSetChanged()
            }
            // The HTTP status message is shown when it has text; a blank one falls through to a
            // fixed localized text.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(
                    fragment.mActivity,
                    response.message()
                )
            } else {
                // The Hindi text is chosen only when the stored language equals the lbl_hi string;
                // any other language gets the English text.
                if (SessionManager.getSelectedLanguage() == fragment.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        fragment.mActivity,
                        fragment.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        fragment.mActivity,
                        fragment.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Called on network or conversion errors; it resets the UI the same way as a failed response,
     * and only then hides the dialog.
     */
    override fun onFailure(call: Call<ProductListPojo>, t: Throwable) {
        fragment.tvNoDataFound!!.visibility = View.VISIBLE
        fragment.rvProducts!!.visibility = View.GONE
        fragment.edtSearch!!.visibility = View.GONE
        fragment.productDataList = ArrayList()
        if (fragment.productListAdapter != null) {
            fragment.productListAdapter!!.productDataList = ArrayList()
            fragment.productListAdapter!!.notifyDataSetChanged()
        }
        if (dialog.isShowing) {
            dialog.hide()
        }
        // t.message is nullable, and toString() on a null message shows the literal text "null".
        Toast.showShortToast(fragment.mActivity, t.message.toString())
    }
}
