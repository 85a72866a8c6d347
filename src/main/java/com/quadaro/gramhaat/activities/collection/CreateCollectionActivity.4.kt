package com.quadaro.gramhaat.activities.collection

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.profileStoreList
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope

class CreateCollectionActivity : AppCompatActivity(), CoroutineScope {
    lateinit var mActivity: CreateCollectionActivity

    lateinit var utils: Utils

    /**
     * Used when the intent has no "mode" extra. With no extras at all, none of the setup runs.
     */
    var mode: String? = "insert"
    private var module: String? = ""
    /**
     * Stays 0 until update or view reads it from the intent.
     */
    private var collectionId = 0

    /**
     * Empty means no store is chosen yet. These hold the English name and trimmed id, not the
     * Hindi label shown in the field.
     */
    var selectedStoreId = ""
    var selectedStoreName = ""

    /**
     * Reads module, mode and collection id from the launch intent and sets up
     * the screen's fields, labels and store selection for that mode.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }

            if (intent.extras!!.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }

            // Insert and update share this setup, and only blank, "insert" and "update" (any case)
            // are told apart here. Any other mode value skips this block and the view block, but
            // still shows the footer below.
            if (!mode.isNullOrBlank() && (mode.equals("insert", true) || mode.equals("update", true))) {
                // The document type can be changed only while inserting; update shows it locked to
                // the saved value.
                spDocumentType.isEnabled = mode.equals("insert", true)

                ivAddImage.visibility = View.VISIBLE
                ivSearchPaymentMode.visibility = View.VISIBLE

                edtCollectionAmount.isEnabled = true
                edtPaymentMode.isEnabled = true
                edtTransactionId.isEnabled = true
                edtLateFees.isEnabled = true

                btnGenerateProvisionalReceipt.textSize = 16f

                layoutParent.visibility = View.VISIBLE

                // Only an exactly empty string counts as missing here, so a name of spaces alone
                // is still shown. Hindi prefers nameHi, then name; other languages use name only.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", true)) {
                        edtCollectedBy.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", true)) {
                        edtCollectedBy.setText(SessionManager.name)
                    } else {
                        edtCollectedBy.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", true)) {
                        edtCollectedBy.setText(SessionManager.name)
                    } else {
                        edtCollectedBy.setText("")
                    }
                }

                if (mode.equals("insert", true)) {
                    tvTitle.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_create_collection_hindi)
                    } else {
                        getString(R.string.lbl_create_collection)
                    }

                    btnGenerateProvisionalReceipt.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_generate_provisional_receipt_hindi)
                    } else {
                        getString(R.string.lbl_generate_provisional_receipt)
                    }

                    layoutDocument.visibility = View.GONE

                    relCustomer.visibility = View.VISIBLE
                    ivSearchCustomer.visibility = View.VISIBLE
                    edtCustomer.isEnabled = true

                    layoutEMIAmount.visibility = View.VISIBLE
                    viewEMIAmount.visibility = View.VISIBLE

                    layoutCollectionType.visibility = View.VISIBLE
                    rgCollectionType.isEnabled = true

                    rbRegular.isEnabled = true
                    rbPreClose.isEnabled = true

                    // A store is preselected only when the profile has exactly one store. With
                    // none or several, the user must pick one through the store list.
                    if (profileStoreList.isNotEmpty() && profileStoreList.size == 1) {
                        val storeId = profileStoreList[0].storeId
                        // A null or blank id becomes "", which means no store is selected.
                        selectedStoreId = if (!storeId.isNullOrBlank()) {
                            storeId.trim()
                        } else {
                            ""
                        }

                        selectedStoreName = if (!profileStoreList[0].storeName.isNullOrBlank()) {
                            profileStoreList[0].storeName!!.trim()
                        } else {
                            ""
                        }
                        // The trimmed English name is set first. For Hindi it is then overwritten
                        // with the Hindi name, falling back to the English name and then to empty.
                        edtStore.setText(selectedStoreName)

                        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                            // trim { it <= ' ' } also strips control characters, so a name made
                            // only of spaces or control characters counts as missing.
                            if (profileStoreList[0].storeNameHi != null && !profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(profileStoreList[0].storeNameHi!!.trim())
                            } else {
                                if (profileStoreList[0].storeName != null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true)) {
                                    edtStore.setText(profileStoreList[0].storeName!!.trim())
                                } else {
                                    edtStore.setText("")
                                }
                            }
                        } else {
                            if (profileStoreList[0].storeName != null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(profileStoreList[0].storeName!!.trim())
                            } else {
                                edtStore.setText("")
                            }
                        }

                        // A non-admin whose single store has a real id is locked to that store.
                        // Admins, or a store with a blank id, may still choose another store.
                        if ((!SessionManager.isAdmin) && (!profileStoreList[0].storeId.isNullOrBlank())) {
                            edtStore.isEnabled = false
                            ivSearchStore.isClickable = false
                        } else {
                            edtStore.isEnabled = true
                            ivSearchStore.isClickable = true
                            // The click listener is attached only on the selectable paths, so a
                            // locked store icon has no handler at all.
                            ivSearchStore.setOnClickListener {
                                val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                                startStoreListResult.launch(storeListIntent)
                            }
                        }
                    } else {
                        edtStore.isEnabled = true
                        ivSearchStore.isClickable = true
                        ivSearchStore.setOnClickListener {
                            val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                            startStoreListResult.launch(storeListIntent)
                        }
                    }
                } else if (mode.equals("update", true)) {
                    tvTitle.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_update_collection_hindi)
                    } else {
                        getString(R.string.lbl_update_collection)
                    }

                    btnGenerateProvisionalReceipt.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                        getString(R.string.lbl_update_provisional_receipt_hindi)
                    } else {
                        getString(R.string.lbl_update_provisional_receipt)
                    }

                    // The document section appears only for existing collections (update and
                    // view), never on insert.
                    layoutDocument.visibility = View.VISIBLE

                    relCustomer.visibility = View.GONE

                    layoutEMIAmount.visibility = View.GONE
                    viewEMIAmount.visibility = View.GONE

                    layoutCollectionType.visibility = View.GONE

                    // In update the store cannot be changed; it stays as loaded for the
                    // collection.
                    ivSearchStore.visibility = View.GONE
                    edtStore.isEnabled = false

                    // Details are fetched only when the intent carries collectionId. getIntExtra
                    // gives 0 if the value is missing or is not an Int.
                    if (intent.extras!!.containsKey("collectionId")) {
                        collectionId = intent.getIntExtra("collectionId", 0)

                        // Without a connection only a toast is shown and nothing is retried, so
                        // the fields stay unfilled for this launch.
                        if (utils.isConnectingToInternet(mActivity)) {
                            collectionDetailAPICall(collectionId)
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                            }
                        }
                    }
                }
            }

            // This is checked separately from the insert/update block, and its disables and hides
            // override anything set for those modes.
            if (!mode.isNullOrBlank() && mode.equals("view", true)) {
                tvTitle.text = if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
                    getString(R.string.lbl_collection_detail_hindi)
                } else {
                    getString(R.string.lbl_collection_detail)
                }

                if (intent.extras!!.containsKey("collectionId")) {
                    collectionId = intent.getIntExtra("collectionId", 0)
                    if (utils.isConnectingToInternet(mActivity)) {
                        collectionDetailAPICall(collectionId)
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                }

                // View is read-only: every input and search icon is disabled or hidden, and the
                // collection type choice is removed.
                spDocumentType.isEnabled = false

                relCustomer.visibility = View.GONE
                ivAddImage.visibility = View.GONE
                layoutDocument.visibility = View.VISIBLE

                ivSearchCustomer.visibility = View.GONE
                ivSearchPaymentMode.visibility = View.GONE
                ivSearchStore.visibility = View.GONE

                edtCustomer.isEnabled = false
                edtCollectionAmount.isEnabled = false
                edtPaymentMode.isEnabled = false
                edtTransactionId.isEnabled = false
                edtStore.isEnabled = false
                edtLateFees.isEnabled = false

                layoutEMIAmount.visibility = View.GONE
                viewEMIAmount.visibility = View.GONE

                layoutCollectionType.visibility = View.GONE
                rgCollectionType.isEnabled = false
                rbRegular.isEnabled = false
                rbPreClose.isEnabled = false
            } else {
                // The footer is shown for every mode except view, including an unrecognised or
                // blank mode, so read-only screens are the only ones without actions.
                layoutFooter.visibility = View.VISIBLE
            }
        }
    }

    lateinit var layoutParent: LinearLayout
    lateinit var layoutFooter: LinearLayout

    private lateinit var tvTitle: AppCompatTextView

    lateinit var btnGenerateProvisionalReceipt: AppCompatButton

    lateinit var spDocumentType: AppCompatSpinner

    private lateinit var ivAddImage: CircleImageView

    private lateinit var layoutDocument: LinearLayout

    lateinit var edtCustomer: AppCompatAutoCompleteTextView

    private lateinit var ivSearchCustomer: AppCompatImageView

    private lateinit var viewEMIAmount: View
    private lateinit var layoutEMIAmount: LinearLayout

    lateinit var edtCollectionAmount: AppCompatEditText

    lateinit var edtPaymentMode: AppCompatAutoCompleteTextView
    private lateinit var ivSearchPaymentMode: AppCompatImageView

    lateinit var edtTransactionId: AppCompatEditText

    private lateinit var rbRegular: AppCompatRadioButton
    private lateinit var rbPreClose: AppCompatRadioButton

    private lateinit var ivSearchStore: AppCompatImageView

    lateinit var edtStore: AppCompatAutoCompleteTextView

    lateinit var edtLateFees: AppCompatEditText
    lateinit var edtCollectedBy: AppCompatEditText

    private lateinit var relCustomer: RelativeLayout
    private lateinit var layoutCollectionType: LinearLayout
    private lateinit var rgCollectionType: RadioGroup

    /**
     * Launched by the store search icon to open StoreListActivity.
     */
    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>

}
