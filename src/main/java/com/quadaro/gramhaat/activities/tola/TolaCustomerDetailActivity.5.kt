package com.quadaro.gramhaat.activities.tola

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.TolaDetailData

class TolaCustomerDetailActivity : AppCompatActivity() {
    var mActivity: TolaCustomerDetailActivity? = null
    var utils: Utils? = null

    private var position: Int? = null
    private var customerId: Int? = null

    var tolaDetailData: TolaDetailData? = null

    /**
     * A blank module and a null module behave the same, because every check uses isNullOrBlank.
     */
    var module: String? = ""
    var mode: String? = null
    private var isAgreementDone: Boolean = false
    private var storeExecutiveId: Int? = null
    private var storeManagerId: Int? = null
    private var storeId: String? = null
    private var storeName: String? = null


    // Reads the launch extras, then either loads the customer from the API
    // or shows the detail data passed in the intent.
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {

            val intentExtras = intent.extras!!

            if (intentExtras.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (intentExtras.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            if (intentExtras.containsKey("isAgreementDone")) {
                isAgreementDone = intent.getBooleanExtra("isAgreementDone", false)
            }
            if (intentExtras.containsKey("storeExecutiveId")) {
                // getIntExtra yields 0 if the key exists but holds a non-Int value, so 0 can reach
                // these ids.
                storeExecutiveId = intent.getIntExtra("storeExecutiveId", 0)
            }
            if (intentExtras.containsKey("storeManagerId")) {
                storeManagerId = intent.getIntExtra("storeManagerId", 0)
            }
            if (intentExtras.containsKey("storeId")) {
                storeId = intent.getStringExtra("storeId")
            }
            if (intentExtras.containsKey("storeName")) {
                storeName = intent.getStringExtra("storeName")
            }

            // "insert" mode ignores "module" and only loads the customer when "customerId" is
            // present. Otherwise nothing is shown.
            if (!mode.isNullOrBlank() && mode.equals("insert", true)) {

                if (intentExtras.containsKey("customerId")) {
                    customerId = intent.getIntExtra("customerId", 0)
                    // utils and mActivity must already be assigned before this runs, or the !!
                    // calls throw.
                    if (utils!!.isConnectingToInternet(mActivity!!)) {
                        customerDetailAPICall(customerId!!)
                    } else {
                        // The offline message follows the session's selected language. Anything
                        // other than the Hindi label falls back to English.
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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

            } else {
                // Module and mode names are compared case-insensitively, so "tola-get" and "VIEW"
                // also match.
                if (!module.isNullOrBlank() &&
                    (module.equals("Tola-create", true) ||
                            module.equals("Tola-get", true))
                ) {

                    if (!mode.isNullOrBlank() &&
                        (mode.equals(
                            "update",
                            true
                        ) || mode.equals("view", true))
                    ) {

                        // Both "position" and "data" must be present. If "customerId" is also
                        // given, the history API call wins and the passed "data" and "position"
                        // are never read.
                        if (intentExtras.containsKey("position")) {

                            if (intentExtras.containsKey("data")) {
                                if (intentExtras.containsKey("customerId")) {
                                    customerId = intent.getIntExtra("customerId", 0)
                                    if (utils!!.isConnectingToInternet(mActivity!!)) {
                                        customerHistoryDetailAPICall(customerId!!)
                                    } else {
                                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
                                } else {

                                    position = intent.getIntExtra("position", 0)

                                    // On API 33 and above, the typed overload returns null instead
                                    // of throwing when the extra is not a TolaDetailData. The
                                    // older cast throws in that case, and also when the stored
                                    // value is null.
                                    tolaDetailData =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            intent.getSerializableExtra(
                                                "data",
                                                TolaDetailData::class.java
                                            )
                                        } else {
                                            intent.getSerializableExtra("data") as TolaDetailData
                                        }

                                    displayContent()
                                }
                            }


                        }

                    }


                }
            }


        }
    }


}
