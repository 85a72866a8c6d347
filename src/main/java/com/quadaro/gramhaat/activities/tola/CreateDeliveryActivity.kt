/*
 * Shows a delivery form for either a tola detail or a cash-sales record, lets the user attach
 * photos, and submits the delivery to the server. receiveIntent reads module and mode from the
 * launching intent. In update or view mode it fills the deliverer name, date and image grid from
 * the serialized record; outside view mode the name is then set from the session. A photo from the
 * camera or gallery is optimised on a background coroutine and passed to uploadDocumentAPICall.
 * Submitting needs at least one image, a connection and a confirmation dialog, after which module
 * picks the tola or the cash-sales delivery call. Two inner adapters show the image lists, each
 * holding the same list object as the activity, so a deletion edits the activity's list directly.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.api_date_format
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.dateFormat
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDeliveryData
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDeliveryImage
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.tola.DeliveryImage
import com.quadaro.gramhaat.pojo.tola.TolaDetailDeliveryData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * Delegates CoroutineScope to MainScope, so a bare launch or cancel() in this class acts on that
 * main-thread scope, while image work is launched on the separate coroutineScope below.
 */
class CreateDeliveryActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * Set to this in onCreate and used as the Context by the dialogs, the permission checks and
     * both inner adapters; reading it before onCreate throws, because it is lateinit.
     */
    lateinit var mActivity: CreateDeliveryActivity

    lateinit var utils: Utils

    private lateinit var ivBack: AppCompatImageView

    private lateinit var tvTitle: AppCompatTextView

    private lateinit var layoutParent: LinearLayout

    private lateinit var layoutDeliverBy: LinearLayout
    private lateinit var tvDeliverByTitle: AppCompatTextView
    private lateinit var edtDeliverBy: AppCompatEditText

    /**
     * The divider and date row are only shown in view mode; receiveIntent hides both in every
     * other mode, because a new delivery is sent with an empty date.
     */
    private lateinit var viewDeliverByDate: View
    private lateinit var layoutDeliverByDate: LinearLayout
    private lateinit var tvDeliverByDateTitle: AppCompatTextView
    private lateinit var edtDeliverByDate: AppCompatEditText

    /**
     * The title and grid are shown only while the current image list is non-empty; receiveIntent
     * and the adapters' delete dialogs switch them on and off.
     */
    lateinit var tvItemImagesTitle: AppCompatTextView
    private lateinit var ivAddImage: CircleImageView
    lateinit var listImageData: RecyclerView
    /**
     * At most one of these two adapters is created, and only in the update/view branches of
     * receiveIntent, chosen by module; both are lateinit.
     */
    lateinit var imageListAdapter: ImageListAdapter
    lateinit var cashSalesImageListAdapter: CashSalesImageListAdapter

    private lateinit var layoutApproveReject: LinearLayout
    private lateinit var btnApprove: AppCompatButton

    /**
     * Expected values are insert, update and view, compared ignoring case. It is replaced by the
     * intent's "mode" extra when one is present, which can also make it null; null or blank skips
     * the submit setup in onCreate.
     */
    private var mode: String? = "insert"
    /**
     * Filled from the intent's "data" extra in update/view mode and used only to prefill the form;
     * the submit calls build fresh objects instead.
     */
    private var tolaDetailDeliveryData: TolaDetailDeliveryData? = null
    private var cashSalesDeliveryData: CashSalesDeliveryData? = null
    /**
     * Sent as the parent id of a new delivery; each stays 0 if the launching intent has no such
     * extra.
     */
    var tolaDetailId: Int = 0
    var cashSalesId: Int = 0

    /**
     * Set when the camera option is chosen, to the file path that ImageCompressionUtil generates
     * for the capture.
     */
    private var imageFilePath = ""
    /**
     * Content URI that the camera app writes the photo to. It is saved in onSaveInstanceState and
     * restored in onCreate, so a camera result delivered to a recreated activity can still find
     * the file.
     */
    private var captureFileUri: Uri? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null

    var uploadedDocumentData: DocumentData? = null
    /**
     * Selects the record type: "Tola-create" or "Tola-get" (ignoring case) for tola, or the
     * lbl_cash_sales string for cash sales. When submitting, anything other than the cash-sales
     * string, including null or blank, takes the tola path.
     */
    var module: String? = ""

    /**
     * The images attached to the delivery being built. Submitting is refused while both lists are
     * empty, and each adapter is given the list object itself rather than a copy.
     */
    var deliveryImages: ArrayList<DeliveryImage> = ArrayList()
    var cashSalesDeliveryImages: ArrayList<CashSalesDeliveryImage> = ArrayList()

    /**
     * Property initialisers run while the activity is constructed, so both launchers are
     * registered before the activity is started, as registerForActivityResult requires.
     */
    private val startGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picked image arrives as result.data.data; a cancelled pick returns a code
                // other than RESULT_OK and does nothing.
                if (result.data != null && result.data!!.data != null) {
                    result.data!!.data!!.also {
                        // optimizeImageBeforeUpload only launches a coroutine, so this catch sees
                        // exceptions thrown while launching, not those raised inside the
                        // coroutine's body.
                        try {
                            optimizeImageBeforeUpload(it)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The capture intent carries EXTRA_OUTPUT, so the photo is read from
                // captureFileUri rather than from the result intent. The null check covers a
                // recreation in which no URI was restored.
                if (captureFileUri != null) {
                    optimizeImageBeforeUpload(captureFileUri!!)
                }
            }
        }

    /**
     * Image optimisation is launched on this scope, not on the MainScope the class delegates to.
     * Jobs started here are parented to optimizeJobs, which onDestroy cancels.
     */
    private val coroutineScope = CreateDeliveryCoroutineScope()
    /**
     * As a SupervisorJob, the failure of one optimisation child does not cancel its siblings,
     * while cancelling this job in onDestroy cancels every child launched with it.
     */
    private val optimizeJobs = SupervisorJob()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else, so the camera launcher's callback sees the URI even when
        // the activity was recreated while the camera was open. The typed getParcelable overload
        // is used from API 33 on.
        captureFileUri = if (Build.VERSION.SDK_INT >= 33) {
            savedInstanceState?.getParcelable("captureFileUri", Uri::class.java)
        } else {
            savedInstanceState?.getParcelable("captureFileUri")
        }
        // The layout must be set before findViews, because every findViewById there looks up views
        // in this content.
        setContentView(R.layout.activity_create_delivery)
        mActivity = this

        // findViews must run before receiveIntent, which writes into the views, and receiveIntent
        // must run before the mode check below, since it may replace the default "insert" mode.
        utils = Utils()
        findViews()
        receiveIntent()

        ivBack.setOnClickListener {
            finish()
        }

        // The photo dialog opens only when write, read and camera permissions all check true;
        // otherwise this click does nothing more here.
        ivAddImage.setOnClickListener {
            if (utils.checkWritePermission(mActivity) &&
                utils.checkReadPermission(mActivity) &&
                utils.checkCameraPermission(mActivity)
            ) {
                selectPhoto()
            }
        }

        // Only insert and update modes get the add button and a working submit button. View mode
        // leaves btnApprove hidden, as receiveIntent set it.
        if (mode != null && mode!!.isNotBlank()) {
            if (mode.equals("insert", ignoreCase = true) ||
                mode.equals("update", ignoreCase = true)
            ) {
                ivAddImage.visibility = View.VISIBLE

                layoutApproveReject.visibility = View.VISIBLE
                btnApprove.visibility = View.VISIBLE
                // Replaces the approve label set in findViews with a submit label. Expects
                // SessionManager.selectedLanguage to be set, because the !! throws on null.
                if (SessionManager.selectedLanguage!! ==
                    resource!!.getString(R.string.lbl_hi)
                ) {
                    btnApprove.text = getString(R.string.lbl_submit_hindi)
                } else {
                    btnApprove.text = getString(R.string.lbl_submit)
                }
                btnApprove.setOnClickListener {
                    // At least one image must be attached to either list; for example a tola
                    // delivery with 0 images only shows the "select one image" toast.
                    if (deliveryImages.isEmpty() && cashSalesDeliveryImages.isEmpty()) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.please_select_one_image_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.please_select_one_image)
                            )
                        }
                    } else {
                        // Connectivity is checked here and again when the user confirms in the
                        // dialog, because the dialog can stay open while the connection changes.
                        if (utils.isConnectingToInternet(mActivity)) {
                            confirmDeliverDialog(mActivity)
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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

            }
        }
    }

    /**
     * Binds every view, sets up the image grid, and applies the static labels in Hindi or English;
     * receiveIntent and onCreate change visibilities and some texts afterwards.
     */
    private fun findViews() {
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        layoutParent = findViewById(R.id.layoutParent)

        layoutDeliverBy = findViewById(R.id.layoutDeliverBy)
        tvDeliverByTitle = findViewById(R.id.tvDeliverByTitle)
        edtDeliverBy = findViewById(R.id.edtDeliverBy)

        viewDeliverByDate = findViewById(R.id.viewDeliverByDate)
        layoutDeliverByDate = findViewById(R.id.layoutDeliverByDate)
        tvDeliverByDateTitle = findViewById(R.id.tvDeliverByDateTitle)
        edtDeliverByDate = findViewById(R.id.edtDeliverByDate)

        tvItemImagesTitle = findViewById(R.id.tvItemImagesTitle)
        ivAddImage = findViewById(R.id.ivAddImage)
        listImageData = findViewById(R.id.listImageData)
        // A 3-column grid, so for example 7 images lay out as rows of 3, 3 and 1.
        listImageData.layoutManager = GridLayoutManager(mActivity, 3)
        listImageData.itemAnimator = DefaultItemAnimator()

        layoutApproveReject = findViewById(R.id.layoutApproveReject)
        btnApprove = findViewById(R.id.btnApprove)

        // The language test compares the session language with the lbl_hi resource string; any
        // other value, including English, gets the English labels.
        if (SessionManager.selectedLanguage!! == resource!!.getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_deliver_hindi)

            tvDeliverByTitle.text = getString(R.string.lbl_delivered_by_hindi)

            tvDeliverByDateTitle.text = getString(R.string.lbl_date_hindi)

            tvItemImagesTitle.text = getString(R.string.lbl_item_images_hindi)
            btnApprove.text = getString(R.string.lbl_approve_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_deliver)

            tvDeliverByTitle.text = getString(R.string.lbl_delivered_by)

            tvDeliverByDateTitle.text = getString(R.string.lbl_date)

            tvItemImagesTitle.text = getString(R.string.lbl_item_images)
            btnApprove.text = getString(R.string.lbl_approve)
        }
    }

    /**
     * Copies module, mode and the two ids from the intent extras, prefills the form from a
     * serialized record in update/view mode, and then sets visibilities by mode. Nothing here runs
     * when the intent has no extras, so the default insert mode and the layout's own visibilities
     * stay in place.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            // Each key is read only when present, so a missing extra keeps the field's default (""
            // for module, "insert" for mode, 0 for the ids).
            if (intent!!.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (intent!!.extras!!.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            if (intent!!.extras!!.containsKey("tolaDetailId")) {
                tolaDetailId = intent.getIntExtra("tolaDetailId", 0)
            }
            if (intent!!.extras!!.containsKey("cashSalesId")) {
                cashSalesId = intent.getIntExtra("cashSalesId", 0)
            }
            // The tola prefill needs module "Tola-create" or "Tola-get", mode update or view, and
            // both "position" and "data" extras; the position value itself is not read.
            if (module != null && module!!.isNotBlank()) {
                if (module.equals("Tola-create", ignoreCase = true) ||
                    module.equals("Tola-get", ignoreCase = true)
                ) {
                    if (mode != null && mode!!.isNotBlank()) {
                        if (mode.equals("update", ignoreCase = true) ||
                            mode.equals("view", ignoreCase = true)
                        ) {
                            if (intent!!.extras!!.containsKey("position")) {
                                if (intent!!.extras!!.containsKey("data")) {
                                    // The typed getSerializableExtra overload exists from API 33 on
                                    tolaDetailDeliveryData = if (Build.VERSION.SDK_INT >= 33) {
                                        intent.getSerializableExtra(
                                            "data",
                                            TolaDetailDeliveryData::class.java
                                        )
                                    } else {
                                        // Below API 33 the untyped getter is used with a cast to a
                                        // non-null type, which expects the extra to hold a
                                        // TolaDetailDeliveryData.
                                        intent.getSerializableExtra("data")
                                                as TolaDetailDeliveryData
                                    }
                                    if (tolaDetailDeliveryData != null) {
                                        // With Hindi selected the Hindi name is preferred and the
                                        // English name is the fallback; for example a blank
                                        // deliveryByNameHi and deliveryByName "Ram " show "Ram".
                                        // If both are blank the field is cleared.
                                        if (SessionManager.selectedLanguage ==
                                            getString(R.string.lbl_hi)
                                        ) {
                                            if (tolaDetailDeliveryData?.deliveryByNameHi != null &&
                                                tolaDetailDeliveryData?.deliveryByNameHi!!.isNotBlank()
                                            ) {
                                                edtDeliverBy.setText(tolaDetailDeliveryData?.deliveryByNameHi!!.trim())
                                            } else {
                                                if (tolaDetailDeliveryData?.deliveryByName != null &&
                                                    tolaDetailDeliveryData?.deliveryByName!!.isNotBlank()
                                                ) {
                                                    edtDeliverBy.setText(tolaDetailDeliveryData?.deliveryByName!!.trim())
                                                } else {
                                                    edtDeliverBy.setText("")
                                                }
                                            }
                                        } else {
                                            if (tolaDetailDeliveryData?.deliveryByName != null &&
                                                tolaDetailDeliveryData?.deliveryByName!!.isNotBlank()
                                            ) {
                                                edtDeliverBy.setText(tolaDetailDeliveryData?.deliveryByName!!.trim())
                                            } else {
                                                edtDeliverBy.setText("")
                                            }
                                        }
                                        // The stored date is parsed with api_date_format and shown
                                        // in dateFormat; if parse returns null, the let yields
                                        // null and setText(null) leaves the field empty.
                                        if (tolaDetailDeliveryData?.deliveryDate != null &&
                                            tolaDetailDeliveryData?.deliveryDate!!.isNotBlank()
                                        ) {
                                            if (tolaDetailDeliveryData?.deliveryDate!!.trim().isNotBlank()) {
                                                edtDeliverByDate.setText(
                                                    api_date_format.parse(tolaDetailDeliveryData?.deliveryDate!!.trim())
                                                        ?.let { dateFormat.format(it) }
                                                )
                                            } else {
                                                edtDeliverByDate.setText("")
                                            }
                                        } else {
                                            edtDeliverByDate.setText("")
                                        }

                                        // A new ArrayList receives the record's images, so
                                        // removals made through the adapter change this list and
                                        // leave tolaDetailDeliveryData.deliveryImages as it was.
                                        deliveryImages = ArrayList()
                                        if (tolaDetailDeliveryData?.deliveryImages != null &&
                                            tolaDetailDeliveryData?.deliveryImages!!.isNotEmpty()
                                        ) {
                                            deliveryImages.addAll(tolaDetailDeliveryData?.deliveryImages!!)
                                        }

                                        if (deliveryImages.isNotEmpty()) {
                                            tvItemImagesTitle.visibility = View.VISIBLE
                                            listImageData.visibility = View.VISIBLE
                                        } else {
                                            tvItemImagesTitle.visibility = View.GONE
                                            listImageData.visibility = View.GONE
                                        }

                                        // The adapter holds deliveryImages itself, so the delete
                                        // dialog's removeAt on deliveryImages is what
                                        // notifyDataSetChanged then shows.
                                        imageListAdapter = ImageListAdapter(
                                            mActivity,
                                            deliveryImages
                                        )
                                        listImageData.adapter = imageListAdapter
                                        imageListAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The cash-sales prefill matches module against the lbl_cash_sales string resource,
            // ignoring case, and unlike the tola branch needs only the "data" extra.
            if (module != null && module!!.isNotBlank()) {
                if (module.equals(
                        resource!!.getString(R.string.lbl_cash_sales),
                        ignoreCase = true
                    )
                ) {
                    if (mode != null && mode!!.isNotBlank()) {
                        if (mode.equals("update", ignoreCase = true) ||
                            mode.equals("view", ignoreCase = true)
                        ) {
                            if (intent!!.extras!!.containsKey("data")) {
                                cashSalesDeliveryData = if (Build.VERSION.SDK_INT >= 33) {
                                    intent.getSerializableExtra(
                                        "data",
                                        CashSalesDeliveryData::class.java
                                    )
                                } else {
                                    intent.getSerializableExtra("data")
                                            as CashSalesDeliveryData
                                }
                                if (cashSalesDeliveryData != null) {
                                    if (SessionManager.selectedLanguage ==
                                        getString(R.string.lbl_hi)
                                    ) {
                                        if (cashSalesDeliveryData?.deliveryByNameHi != null &&
                                            cashSalesDeliveryData?.deliveryByNameHi!!.isNotBlank()
                                        ) {
                                            edtDeliverBy.setText(cashSalesDeliveryData?.deliveryByNameHi!!.trim())
                                        } else {
                                            if (cashSalesDeliveryData?.deliveryByName != null &&
                                                cashSalesDeliveryData?.deliveryByName!!.isNotBlank()
                                            ) {
                                                edtDeliverBy.setText(cashSalesDeliveryData?.deliveryByName!!.trim())
                                            } else {
                                                edtDeliverBy.setText("")
                                            }
                                        }
                                    } else {
                                        if (cashSalesDeliveryData?.deliveryByName != null &&
                                            cashSalesDeliveryData?.deliveryByName!!.isNotBlank()
                                        ) {
                                            edtDeliverBy.setText(cashSalesDeliveryData?.deliveryByName!!.trim())
                                        } else {
                                            edtDeliverBy.setText("")
                                        }
                                    }
                                    if (cashSalesDeliveryData?.deliveryDate != null &&
                                        cashSalesDeliveryData?.deliveryDate!!.isNotBlank()
                                    ) {
                                        if (cashSalesDeliveryData?.deliveryDate!!.trim().isNotBlank()) {
                                            edtDeliverByDate.setText(
                                                api_date_format.parse(cashSalesDeliveryData?.deliveryDate!!.trim())
                                                    ?.let { dateFormat.format(it) }
                                            )
                                        } else {
                                            edtDeliverByDate.setText("")
                                        }
                                    } else {
                                        edtDeliverByDate.setText("")
                                    }

                                    // As with the tola images, a new list is filled so that
                                    // deletions do not alter the received record's list.
                                    cashSalesDeliveryImages = ArrayList()
                                    if (cashSalesDeliveryData?.cashSalesDeliveryImages != null &&
                                        cashSalesDeliveryData?.cashSalesDeliveryImages!!.isNotEmpty()
                                    ) {
                                        cashSalesDeliveryImages.addAll(
                                            cashSalesDeliveryData?.cashSalesDeliveryImages!!
                                        )
                                    }

                                    if (cashSalesDeliveryImages.isNotEmpty()) {
                                        tvItemImagesTitle.visibility = View.VISIBLE
                                        listImageData.visibility = View.VISIBLE
                                    } else {
                                        tvItemImagesTitle.visibility = View.GONE
                                        listImageData.visibility = View.GONE
                                    }

                                    cashSalesImageListAdapter = CashSalesImageListAdapter(
                                        mActivity,
                                        cashSalesDeliveryImages
                                    )
                                    listImageData.adapter = cashSalesImageListAdapter
                                    cashSalesImageListAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }

            // The final layout depends only on mode: view shows the date row and hides the add and
            // submit buttons, while every other mode hides the date and shows both buttons.
            if (mode != null && mode!!.isNotBlank() && mode.equals("view", ignoreCase = true)) {
                ivAddImage.visibility = View.GONE

                viewDeliverByDate.visibility = View.VISIBLE
                layoutDeliverByDate.visibility = View.VISIBLE

                btnApprove.visibility = View.GONE
            } else {
                ivAddImage.visibility = View.VISIBLE

                viewDeliverByDate.visibility = View.GONE
                layoutDeliverByDate.visibility = View.GONE

                // In update mode this branch also runs, so the name just prefilled from the record
                // is replaced by the logged-in user's name.
                layoutParent.visibility = View.VISIBLE
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    // With Hindi selected, the session's nameHi is used when it is not blank;
                    // otherwise SessionManager.name is shown as it is.
                    if (SessionManager.nameHi != null && SessionManager.nameHi!!.isNotBlank()) {
                        edtDeliverBy.setText(SessionManager.nameHi!!.trim())
                    } else {
                        edtDeliverBy.setText(SessionManager.name)
                    }
                } else {
                    edtDeliverBy.setText(SessionManager.name)
                }

                btnApprove.visibility = View.VISIBLE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore at the top of onCreate, under the same "captureFileUri" key.
        outState.putParcelable("captureFileUri", captureFileUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is CoroutineScope.cancel on the MainScope delegate. Image optimisation jobs are
        // cancelled through optimizeJobs.
        cancel()
        optimizeJobs.cancel()
    }

    /**
     * The three labels are compared by their text in the click handler, so changing a label here
     * means changing the matching comparison too.
     */
    private fun selectPhoto() {
        val options = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Add Photo!")
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                // A new ImageCompressionUtil is created for each capture, and its generated file
                // name becomes both filePath and the path of the file handed to the camera.
                mImageCompressionUtil = ImageCompressionUtil(mActivity)
                mImageCompressionUtil!!.filePath =
                    mImageCompressionUtil!!.getFilename(mActivity)
                imageFilePath =
                    mImageCompressionUtil!!.filePath
                val file = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The FileProvider authority is the package name followed by the app_provider_name
                // string, which must match the provider declared for this app or getUriForFile
                // throws.
                captureFileUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName +
                            resource!!.getString(R.string.app_provider_name),
                    file
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                // The URI is stored in captureFileUri before launching, because the result
                // callback reads it from there.
                startCameraResult.launch(intent)
            } else if (options[item] == "Choose From Library") {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                // Restricts the pick to images; the chooser lets the user pick which gallery app
                // handles it.
                intent.type = "image/*"
                startGalleryResult!!.launch(
                    Intent.createChooser(
                        intent,
                        "Select File"
                    )
                )
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Shows a loader, wraps the file as a single multipart part with utils.prepareFilePart, and
     * enqueues the upload with a Bearer token header. The callback receives the loader and this
     * activity; this method returns at once, before the request finishes.
     */
    private fun uploadDocumentAPICall(attachment: File) {
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)

        val mApiInterface = RetrofitClient.getApiEndPoint()
        val files = arrayListOf<MultipartBody.Part>()
        files.add(utils.prepareFilePart(attachment))
        val call = mApiInterface!!.uploadDocument(files, "Bearer " +
                SessionManager.token)
        call.enqueue(CreateDeliveryUploadDocumentCallback(mCustomLoaderDialog, this))
    }

    /**
     * Builds a new tola delivery with id 0, the tolaDetailId from the intent, an empty date and
     * the session user's name, then posts it with a Bearer token. The local tolaDetailDeliveryData
     * shadows the field, so the prefilled record is neither read nor changed.
     */
    private fun createDeliveryAPICall() {
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)

        val mApiInterface = RetrofitClient.getApiEndPoint()

        val tolaDetailDeliveryData = TolaDetailDeliveryData()
        tolaDetailDeliveryData.id = 0
        tolaDetailDeliveryData.tolaDetailId = tolaDetailId
        tolaDetailDeliveryData.deliveryDate = ""
        // SessionManager.name must be set; the !! throws otherwise.
        tolaDetailDeliveryData.deliveryByName = SessionManager.name!!
        // Either branch sends a list: the shared deliveryImages when it has items, else a new
        // empty one.
        if (deliveryImages.size > 0) {
            tolaDetailDeliveryData.deliveryImages = deliveryImages
        } else {
            tolaDetailDeliveryData.deliveryImages = ArrayList()
        }
        // The object is serialised with Gson and parsed back into a JsonObject, because
        // deliverTola takes a JsonObject body; for example an id of 0 arrives as the number 0 in
        // that object.
        val jsonInString = Gson().toJson(tolaDetailDeliveryData)

        val call = mApiInterface.deliverTola(
            Gson().fromJson(jsonInString, JsonObject::class.java)!!,
            "Bearer " +
                    SessionManager.token
        )
        call.enqueue(DeliveryCallback(mCustomLoaderDialog, this))
    }

    /**
     * The cash-sales counterpart of createDeliveryAPICall: same steps, but with cashSalesId,
     * cashSalesDeliveryImages, deliverCashSales and CashSalesDeliveryCallback. The local variable
     * again shadows the prefilled field.
     */
    private fun createCashSalesDeliveryAPICall() {
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)

        val mApiInterface = RetrofitClient.getApiEndPoint()

        val cashSalesDeliveryData = CashSalesDeliveryData()
        cashSalesDeliveryData.id = 0
        cashSalesDeliveryData.cashSalesId = cashSalesId
        cashSalesDeliveryData.deliveryDate = ""
        cashSalesDeliveryData.deliveryByName = SessionManager.name!!
        if (cashSalesDeliveryImages.size > 0) {
            cashSalesDeliveryData.cashSalesDeliveryImages = cashSalesDeliveryImages
        } else {
            cashSalesDeliveryData.cashSalesDeliveryImages = ArrayList()
        }
        val jsonInString = Gson().toJson(cashSalesDeliveryData)

        val call = mApiInterface.deliverCashSales(
            Gson().fromJson(jsonInString, JsonObject::class.java)!!,
            "Bearer " +
                    SessionManager.token
        )
        call.enqueue(CashSalesDeliveryCallback(mCustomLoaderDialog, this))
    }

    /**
     * Runs ImageOptimizer.optimize on coroutineScope as a child of optimizeJobs, then switches to
     * the UI thread to start the upload. Because the launch returns at once, several picks can be
     * in flight together, each uploading its own file.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch(optimizeJobs) {
            val finalUri = ImageOptimizer.optimize(
                this@CreateDeliveryActivity,
                imageUri,
                Bitmap.CompressFormat.JPEG,
                1280f,
                1280f,
                true,
                100,
                90,
                101,
                101
            )
            // A null result ends the job silently: nothing is uploaded and no message is shown.
            if (finalUri == null) {
                return@launch
            }
            // The optimised URI's path is taken as a file-system path, so optimize must return a
            // URI whose path points at a real file.
            val file = File(
                finalUri.path!!
            )
            // uploadDocumentAPICall shows a dialog and the connectivity toast touches the UI, so
            // both run on the main thread.
            mActivity.runOnUiThread {
                // If onDestroy has cancelled optimizeJobs while optimize was running, the posted
                // block stops here instead of showing a loader on a destroyed activity.
                if (optimizeJobs.isCancelled) return@runOnUiThread
                if (utils.isConnectingToInternet(mActivity)) {
                    uploadDocumentAPICall(file)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
    }

    /**
     * Shows a non-cancellable confirm dialog reusing the dialog_remove_item layout with delivery
     * texts. The mActivity parameter shadows the field of the same name; confirming runs the
     * delivery call that matches module.
     */
    private fun confirmDeliverDialog(mActivity: AppCompatActivity) {
        val mDialog = Dialog(mActivity)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.dialog_remove_item)
        mDialog.setCancelable(false)

        val tvDialogMessage = mDialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYes = mDialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNo = mDialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitleDialog = mDialog.findViewById<TextView>(R.id.tvTitle)
        tvTitleDialog.visibility = View.VISIBLE
        // The language test here ignores case, unlike the == checks elsewhere in this class.
        if (SessionManager.selectedLanguage.equals(
                mActivity.getString(R.string.lbl_hi),
                ignoreCase = true
            )
        ) {
            tvTitleDialog.text = resource!!.getString(R.string.lbl_deliver_hindi)
            tvDialogMessage.text = resource!!.getString(R.string.msg_delivery_confirm_hindi)
            btnNo.text = resource!!.getString(R.string.lbl_cancel_hindi)
            btnYes.text = resource!!.getString(R.string.lbl_deliver_hindi)
        } else {
            tvTitleDialog.text = resource!!.getString(R.string.lbl_deliver)
            tvDialogMessage.text = resource!!.getString(R.string.msg_delivery_confirm)
            btnNo.text = resource!!.getString(R.string.lbl_cancel)
            btnYes.text = resource!!.getString(R.string.lbl_deliver)
        }

        btnYes.setOnClickListener {
            mDialog.dismiss()
            if (utils.isConnectingToInternet(mActivity)) {
                if (module != null && module!!.isNotBlank()) {
                    // Only an exact (case-insensitive) match with the cash-sales string goes to
                    // the cash-sales call; for example module "Tola-create", "" or null all send a
                    // tola delivery.
                    if (module.equals(resource!!.getString(R.string.lbl_cash_sales), ignoreCase = true)) {
                        createCashSalesDeliveryAPICall()
                    } else {
                        createDeliveryAPICall()
                    }
                } else {
                    createDeliveryAPICall()
                }
            } else {
                if (SessionManager.selectedLanguage ==
                    getString(R.string.lbl_hi)
                ) {
                    Toast.showShortToast(
                        mActivity, getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity, getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
        btnNo.setOnClickListener { mDialog.dismiss() }

        mDialog.show()
    }

    /**
     * Shows the tola delivery images in the grid. Each row loads a thumbnail, opens the
     * full-screen viewer on tap, and offers a delete button in insert and update modes.
     */
    inner class ImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<DeliveryImage>?
    ) : RecyclerView.Adapter<ImageListAdapter.MyViewHolder>() {

        private var context: Context = context
        /**
         * The same ArrayList object the activity passed in, so changes to deliveryImages show up
         * here after a notify call.
         */
        var documentDataList: ArrayList<DeliveryImage>? = productDataList
        private var depositImageList: ArrayList<DeliveryImage>? = null

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.id.ibDelete)
        }

        init {
            depositImageList = productDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return if (documentDataList != null) {
                documentDataList!!.size
            } else {
                0
            }
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // position comes from the adapter, so it is in range of documentDataList while the
            // list and the notifications stay in step.
            val documentData = documentDataList!![position]
            if (documentData.imageUploadPath != null &&
                documentData.imageUploadPath!!.isNotBlank()
            ) {
                // Thumbnails load from SessionManager.url plus the stored path, with the same
                // drawable as placeholder and error image; rows with a blank path just show that
                // drawable and get no tap handler.
                Picasso.get()
                    .load(
                        SessionManager.url + documentData.imageUploadPath!!
                    )
                    .error(
                        R.drawable.avtar
                    )
                    .placeholder(
                        R.drawable.avtar
                    )
                    .into(holder.ivItemImage)
                // On tap, ViewPhotoActivity.selectedPhotosString is replaced with the URLs of
                // every row that has a path, and the tapped position is passed along with "from" =
                // "view".
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        ViewPhotoActivity.selectedPhotosString = ArrayList<String>()
                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null &&
                                documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()
                            ) {
                                // Every "~/" in the path is removed; for example "~/Uploads/a.jpg"
                                // becomes SessionManager.url + "Uploads/a.jpg", while
                                // "Uploads/b.jpg " is only trimmed.
                                val imagePath = if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                    documentDataList!![i].imageUploadPath!!.replace(
                                        "~/", ""
                                    )
                                } else {
                                    documentDataList!![i].imageUploadPath!!.trim()
                                }

                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    SessionManager.url + imagePath.trim()
                                )
                            }
                        }
                        val intent =
                            Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }
            // The listener captures the position at bind time; notifyDataSetChanged after each
            // removal rebinds every row, so the captured positions are renewed.
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity, position)
            }
            holder.tvItemName.visibility = View.GONE

            // The delete button is shown only in insert and update modes; in view mode, or with a
            // null or blank mode, it is hidden.
            if (mode != null && mode!!.isNotBlank()) {
                if (mode.equals("insert", ignoreCase = true) ||
                    mode.equals("update", ignoreCase = true)
                ) {
                    holder.ibDelete.visibility = View.VISIBLE
                } else {
                    holder.ibDelete.visibility = View.GONE
                }
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        /**
         * Confirms and deletes one image. It edits the activity's deliveryImages, which is this
         * adapter's list, then updates the title and grid visibility and refreshes all rows.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val mDialog = Dialog(mActivity)
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.dialog_remove_item)
            mDialog.setCancelable(false)

            val tvDialogMessage = mDialog.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYes = mDialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNo = mDialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvTitleDialog = mDialog.findViewById<TextView>(R.id.tvTitle)
            tvTitleDialog.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvTitleDialog.text = resource!!.getString(R.string.lbl_delete_hindi)
                tvDialogMessage.text = resource!!.getString(R.string.msg_delete_document_confirm_hindi)
                btnNo.text = resource!!.getString(R.string.lbl_cancel_hindi)
                btnYes.text = resource!!.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitleDialog.text = resource!!.getString(R.string.lbl_delete_english)
                tvDialogMessage.text = resource!!.getString(R.string.msg_delete_document_confirm)
                btnNo.text = resource!!.getString(R.string.lbl_cancel)
                btnYes.text = resource!!.getString(R.string.lbl_delete_english)
            }

            btnYes.setOnClickListener {
                mDialog.dismiss()
                // The removal happens only in memory; nothing is sent to the server until the
                // delivery itself is submitted.
                deliveryImages.removeAt(position)
                if (deliveryImages.isNotEmpty()) {
                    tvItemImagesTitle.visibility = View.VISIBLE
                    listImageData.visibility = View.VISIBLE
                } else {
                    // When the last image is removed, the title turns INVISIBLE and keeps its
                    // space, while the grid turns GONE; receiveIntent uses GONE for both.
                    tvItemImagesTitle.visibility = View.INVISIBLE
                    listImageData.visibility = View.GONE
                }
                notifyDataSetChanged()
            }
            btnNo.setOnClickListener { mDialog.dismiss() }

            mDialog.show()
        }
    }

    /**
     * Same row handling as ImageListAdapter, but bound to cashSalesDeliveryImages; deletions edit
     * that activity list.
     */
    inner class CashSalesImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<CashSalesDeliveryImage>?
    ) : RecyclerView.Adapter<CashSalesImageListAdapter.MyViewHolder>() {

        private var context: Context = context
        /**
         * Holds the activity's cashSalesDeliveryImages object itself, so removals in
         * removeItemDialog are what getItemCount reports afterwards.
         */
        var documentDataList: ArrayList<CashSalesDeliveryImage>? = productDataList
        private var depositImageList: ArrayList<CashSalesDeliveryImage>? = null

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.id.ibDelete)
        }

        init {
            depositImageList = productDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return if (documentDataList != null) {
                documentDataList!!.size
            } else {
                0
            }
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val documentData = documentDataList!![position]
            if (documentData.imageUploadPath != null &&
                documentData.imageUploadPath!!.isNotBlank()
            ) {
                Picasso.get()
                    .load(
                        SessionManager.url + documentData.imageUploadPath!!
                    )
                    .error(
                        R.drawable.avtar
                    )
                    .placeholder(
                        R.drawable.avtar
                    )
                    .into(holder.ivItemImage)
                // Same viewer hand-off as the tola adapter: the static photo list is rebuilt from
                // every non-blank path on each tap.
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null &&
                                documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()
                            ) {
                                // Paths containing "~/" have every "~/" stripped before being
                                // prefixed with SessionManager.url.
                                val imagePath = if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                    documentDataList!![i].imageUploadPath!!.replace(
                                        "~/", ""
                                    )
                                } else {
                                    documentDataList!![i].imageUploadPath!!.trim()
                                }

                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    SessionManager.url + imagePath.trim()
                                )
                            }
                        }
                        val intent =
                            Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity, position)
            }
            holder.tvItemName.visibility = View.GONE

            // Only insert and update modes show the delete button; view mode hides it.
            if (mode != null && mode!!.isNotBlank()) {
                if (mode.equals("insert", ignoreCase = true) ||
                    mode.equals("update", ignoreCase = true)
                ) {
                    holder.ibDelete.visibility = View.VISIBLE
                } else {
                    holder.ibDelete.visibility = View.GONE
                }
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        /**
         * Cash-sales counterpart of the tola delete dialog, using the same layout and texts.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val mDialog = Dialog(mActivity)
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.dialog_remove_item)
            mDialog.setCancelable(false)

            val tvDialogMessage = mDialog.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYes = mDialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNo = mDialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvTitleDialog = mDialog.findViewById<TextView>(R.id.tvTitle)
            tvTitleDialog.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvTitleDialog.text = resource!!.getString(R.string.lbl_delete_hindi)
                tvDialogMessage.text = resource!!.getString(R.string.msg_delete_document_confirm_hindi)
                btnNo.text = resource!!.getString(R.string.lbl_cancel_hindi)
                btnYes.text = resource!!.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitleDialog.text = resource!!.getString(R.string.lbl_delete_english)
                tvDialogMessage.text = resource!!.getString(R.string.msg_delete_document_confirm)
                btnNo.text = resource!!.getString(R.string.lbl_cancel)
                btnYes.text = resource!!.getString(R.string.lbl_delete_english)
            }

            btnYes.setOnClickListener {
                mDialog.dismiss()
                // Removes from the activity's cash-sales list, which is this adapter's list, so if
                // the list becomes empty, the submit button's image check refuses to submit.
                cashSalesDeliveryImages.removeAt(position)
                if (cashSalesDeliveryImages.isNotEmpty()) {
                    tvItemImagesTitle.visibility = View.VISIBLE
                    listImageData.visibility = View.VISIBLE
                } else {
                    tvItemImagesTitle.visibility = View.INVISIBLE
                    listImageData.visibility = View.GONE
                }
                // Every row is rebound, so each delete listener captures its new position after
                // the shift.
                notifyDataSetChanged()
            }
            btnNo.setOnClickListener { mDialog.dismiss() }

            mDialog.show()
        }
    }
}
