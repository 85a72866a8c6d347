package com.quadaro.gramhaat.activities.tola

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import kotlinx.coroutines.CoroutineScope

/**
 * Screen to create, update or view a tola. The "mode" and "module" extras pick which one.
 */
class CreateTolaActivity : AppCompatActivity(), CoroutineScope {
    lateinit var mActivity: CreateTolaActivity
    lateinit var utils: Utils
    lateinit var edtStore: AppCompatAutoCompleteTextView
    lateinit var edtASE: AppCompatAutoCompleteTextView
    lateinit var edtCreatedBy: AppCompatEditText
    lateinit var btnSave: AppCompatButton
    private lateinit var tvTitle: AppCompatTextView

    var module: String? = ""
    var mode: String? = "insert"
    private var tolaId: Int? = null
    private var position: Int? = null
    var inquiryId: Int? = null
    var selectedStoreId: String? = null // Id's to pass.
    var selectedStoreName: String? = null
    var storeManagerName: String? = null
    var storeManagerId: Int = 0
    var storeExecutiveName: String? = null
    var storeExecutiveId: Int = 0
    var aseUserName: String? = null
    var aseUserId: Int = 0
    var createdByUserName: String? = null
    var createdByUserId: Int = 0

    companion object {
        /**
         * Held in the companion, this list is shared by every instance and lives as long as the
         * process.
         */
        var tolaTransList = ArrayList<TolaDetailData>()
    }

    /**
     * Reads the launch extras and fills the screen for insert, update or view. utils, mActivity,
     * tvTitle and the edit fields must be set first, since lateinit access before assignment
     * throws.
     */
    private fun receiveIntent() {
        if ((intent != null) && (intent.extras != null)) {
            if ((intent.extras!!).containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if ((intent.extras!!).containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            // This detail request runs before and apart from the mode checks, so it fires for any
            // mode that carries an "inquiryId" extra.
            if ((intent.extras!!).containsKey("inquiryId")) {
                // A key holding a non-int value yields the default 0, which is still sent to the
                // request.
                inquiryId = intent.getIntExtra("inquiryId", 0)
                if (utils.isConnectingToInternet(mActivity)) {
                    inquiryDetailAPICall(inquiryId!!)
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
            // When a mode is present, "insert" wins over any module value. The field defaults to
            // "insert", but a "mode" extra that is not a string reads back as null and matches
            // neither branch.
            if ((!mode.isNullOrBlank()) && (mode.equals("insert", ignoreCase = true))) {
                // Set Screen Title.
                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    tvTitle.text = getString(R.string.lbl_create_tola_hindi)
                } else {
                    tvTitle.text = getString(R.string.lbl_create_tola)
                }
                // Set default Store.
                if ((LandingPageActivity.profileStoreList.isNotEmpty()) && (LandingPageActivity.profileStoreList.size == 1)) {
                    selectedStoreId = if (!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeId!!.trim()
                    } else {
                        ""
                    }
                    selectedStoreName = if (!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeName!!.trim()
                    } else {
                        ""
                    }
                    // This text is replaced just below by the language-specific name.
                    // selectedStoreName always keeps the trimmed English name, whatever is shown.
                    edtStore.setText(selectedStoreName)
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        // Hindi prefers storeNameHi, falls back to storeName, and otherwise clears
                        // the field.
                        if ((LandingPageActivity.profileStoreList[0].storeNameHi != null) && (!LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true))) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                        } else if ((LandingPageActivity.profileStoreList[0].storeName != null) && (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtStore.setText("")
                        }
                    } else {
                        if ((LandingPageActivity.profileStoreList[0].storeName != null) && (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtStore.setText("")
                        }
                    }
                    // A missing id becomes 0, so 0 marks "no user" in these id fields.
                    storeManagerId = LandingPageActivity.profileStoreList[0].storeManagerId ?: 0
                    storeManagerName = if (!LandingPageActivity.profileStoreList[0].storeManagerName.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeManagerName!!.trim()
                    } else {
                        ""
                    }
                    storeExecutiveId = LandingPageActivity.profileStoreList[0].storeExecutiveId ?: 0
                    storeExecutiveName = if (!LandingPageActivity.profileStoreList[0].storeExecutiveName.isNullOrBlank()) {
                        LandingPageActivity.profileStoreList[0].storeExecutiveName!!.trim()
                    } else {
                        ""
                    }
                }
                // Set default ASE User.
                aseUserId = SessionManager.id ?: 0
                aseUserName = if (!SessionManager.name.isNullOrBlank()) {
                    SessionManager.name!!.trim()
                } else {
                    ""
                }
                edtASE.setText(aseUserName)
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", ignoreCase = true)) {
                        edtASE.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtASE.setText(SessionManager.name)
                    } else {
                        edtASE.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtASE.setText(SessionManager.name)
                    } else {
                        edtASE.setText("")
                    }
                }
                // Set Created By.
                createdByUserId = SessionManager.id ?: 0
                createdByUserName = if (!SessionManager.name.isNullOrBlank()) {
                    SessionManager.name!!.trim()
                } else {
                    ""
                }
                edtCreatedBy.setText(createdByUserName)
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", ignoreCase = true)) {
                        edtCreatedBy.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtCreatedBy.setText(SessionManager.name)
                    } else {
                        edtCreatedBy.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtCreatedBy.setText(SessionManager.name)
                    } else {
                        edtCreatedBy.setText("")
                    }
                }
                // Show Save Button.
                btnSave.visibility = View.VISIBLE
            } else if ((!module.isNullOrBlank()) && ((module.equals("Tola-create", ignoreCase = true)) || (module.equals("Tola-get", ignoreCase = true)))) {
                if ((!mode.isNullOrBlank()) && ((mode.equals("update", ignoreCase = true)) || (mode.equals("view", ignoreCase = true)))) {
                    // Both "position" and "data" must be present, or nothing here is filled.
                    if (((intent.extras!!).containsKey("position")) && ((intent.extras!!).containsKey("data"))) {
                        // Set Screen Title.
                        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            tvTitle.text = getString(R.string.lbl_update_tola_hindi)
                        } else {
                            tvTitle.text = getString(R.string.lbl_update_tola)
                        }
                        // A missing or non-int value gives position 0.
                        position = intent.getIntExtra("position", 0)
                        if ((intent.extras!!).containsKey("tolaId")) {
                            // A non-int "tolaId" gives 0, which is still passed to the detail
                            // request.
                            tolaId = intent.getIntExtra("tolaId", 0)
                            if (utils.isConnectingToInternet(mActivity)) {
                                tolaDetailAPICall(tolaId!!)
                            } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
                        // Only update shows Save. View leaves its visibility as it was, so the
                        // tola stays read-only.
                        if (mode.equals("update", ignoreCase = true)) {
                            // Show Save Button.
                            btnSave.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

}
