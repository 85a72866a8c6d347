/*
 * Shared helpers for the screens: the companion holds static logging, snackbar and lookup calls,
 * while the instance methods build texts, pick lists and dialogs. Language choice goes through
 * isHindi and text, which compare the selected language with lbl_hi. getStatusName and
 * approvalDetail do the same comparison against GramHaatApplication.resource, so they need no
 * Activity. The four getApprovalDetail overloads pack a workflow's three stages into parallel
 * arrays for approvalDetail, which names each status through getStatusName and formats dates
 * through formatDate. exitDialog and logoutDialog both use confirmDialog, and the logout path then
 * checks connectivity, shows a loader and sends the logout call.
 */
package com.quadaro.gramhaat.common

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.Log
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.pojo.Alert
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesWorkflowData
import com.quadaro.gramhaat.pojo.collection.CollectionWorkflowData
import com.quadaro.gramhaat.pojo.deposit.DepositWorkflowData
import com.quadaro.gramhaat.pojo.login.output.LoginPojo
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.ApprovalUserData
import com.quadaro.gramhaat.pojo.tola.CommonData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import com.quadaro.gramhaat.pojo.tola.TolaWorkflowData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLConnection
import java.text.ParseException
import java.util.Date

/**
 * Helpers shared by the screens. Texts follow SessionManager.selectedLanguage (Hindi or English).
 */
class Utils {

    /**
     * Companion members are called without an instance. TAG labels every log line written here,
     * and every permission request passes PERMISSION_REQUEST_CODE, so the activity's result
     * callback receives 101 for any of them.
     */
    companion object {
        private const val TAG = "GramHaat"
        private const val PERMISSION_REQUEST_CODE = 101

        /**
         * Position of the user with this id in the list, or 0 when it is not there.
         */
        fun getSelectedUserIndex(userId: Int?, userList: ArrayList<UserData>): Int {
            // indexOfFirst returns -1 for a missing user, and coerceAtLeast turns that into 0. For
            // example, ids [5, 7] with userId 9 gives 0, the same index as a match on the first
            // entry. A null userId matches an entry whose id is null.
            return userList.indexOfFirst { it.id == userId }.coerceAtLeast(0)
        }

        fun print(message: String) {
            Log.d(TAG, message)
        }

        fun showSnackBar(view: View, message: String, isLong: Boolean) {
            Snackbar.make(view, message, if (isLong) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Any other value of selectedLanguage, including null, counts as English.
     */
    private fun isHindi(context: Context): Boolean {
        return SessionManager.selectedLanguage == context.getString(R.string.lbl_hi)
    }

    /**
     * Picks the resource id for the current language, then resolves it.
     */
    private fun text(context: Context, english: Int, hindi: Int): String {
        return context.getString(if (isHindi(context)) hindi else english)
    }

    fun isConnectingToInternet(context: Context?): Boolean {
        val manager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and the == true comparison turns
        // that into false. This reports only the device's network link, not whether the server
        // answers.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Toasts the messages of the server's alerts, one a line.
     */
    fun handleErrorResponse(activity: Activity?, alerts: List<Alert>?) {
        // Each alert message is trimmed, and null or blank messages are dropped. For example,
        // alerts " A ", null, "  ", "B" give "A\nB".
        val message = alerts.orEmpty().mapNotNull { it.message?.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
        // When no usable message is left, including for a null or empty list, the localized "no
        // response from server" text is shown instead.
        Toast.showLongToast(
            activity!!,
            message.ifEmpty { text(activity, R.string.lbl_no_response_from_server_english, R.string.lbl_no_response_from_server_hindi) }
        )
    }

    fun hideKeyBoard(activity: Activity?) {
        // The hidden soft-input state is set even when no view has focus and the method returns
        // early below.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The input method needs a window token, which only a focused view supplies.
        val view = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboards(activity: Activity?) {
        hideKeyBoard(activity)
    }

    fun getScreenWidth(activity: Activity?): Int {
        // Width in pixels for the current orientation.
        return activity!!.resources.displayMetrics.widthPixels
    }

    /**
     * The ids of all roles, as the values of an "all roles" filter.
     */
    fun selectAllRoleDefault(roleList: ArrayList<RoleData>): ArrayList<String> {
        // Roles without an id are skipped. For example, ids 1, null, 3 give ["1", "3"].
        return ArrayList(roleList.mapNotNull { it.id?.toString() })
    }

    /**
     * The stores of the user's profile (LandingPageActivity.profileStoreList) as store rows.
     */
    fun convertProfileStoreData(activity: Activity?): Collection<StoreData> {
        // Reads the shared static profile list in its order, and an empty list yields an empty
        // collection. Both name and storeName take storeName, and plantName takes erpPlantName.
        return LandingPageActivity.profileStoreList.map { profileStore ->
            StoreData().apply {
                id = profileStore.storeId
                name = profileStore.storeName
                nameHi = profileStore.storeNameHi
                storeName = profileStore.storeName
                plantName = profileStore.erpPlantName
                tenantId = profileStore.tenantId
                tenantName = profileStore.tenantName
                tenantNameHi = profileStore.tenantNameHi
                storeExecutiveId = profileStore.storeExecutiveId
                storeExecutiveName = profileStore.storeExecutiveName
                storeExecutiveNameHi = profileStore.storeExecutiveNameHi
                storeManagerId = profileStore.storeManagerId
                storeManagerName = profileStore.storeManagerName
                storeManagerNameHi = profileStore.storeManagerNameHi
            }
        }
    }

    /**
     * The states (tenants) of the stores, each once, in store order.
     */
    fun getStateFromStoreData(activity: Activity?, storeList: ArrayList<StoreData>): Collection<CompanyData> {
        // Stores with a blank tenant id are dropped, and distinctBy keeps the first store of each
        // tenant. For example, tenants T1, T2, T1 give T1 and T2, named from their first stores.
        return storeList.filter { !it.tenantId.isNullOrBlank() }.distinctBy { it.tenantId }.map { store ->
            CompanyData().apply {
                id = store.tenantId
                name = store.tenantName
                nameHi = store.tenantNameHi
            }
        }
    }

    /**
     * Colour of a record status: 00 draft, 01 in approval, 02 sent back, 03 rejected, 99 system
     * approved, 100 approved, 201 delivered, 202 completed, 203 foreclosed.
     */
    fun getStatusColor(status: String?): Int {
        // The code is trimmed, so " 01 " still matches. A null or unknown code gets the primary
        // text colour, and 99 and 100 share the approved colour.
        return when (status?.trim()) {
            "00" -> R.color.color_pending
            "01" -> R.color.color_in_progress
            "02" -> R.color.color_orange
            "03" -> R.color.color_rejected
            "99", "100" -> R.color.color_approved
            "201" -> R.color.color_light_green
            "202" -> R.color.color_dark_blue
            "203" -> R.color.color_sky_blue
            else -> R.color.color_primary_text
        }
    }

    /**
     * Name of a record status (see getStatusColor); an unknown code is shown as it is.
     */
    fun getStatusName(status: String?): String {
        val context = GramHaatApplication.resource
        val hindi = SessionManager.selectedLanguage == context.getString(R.string.lbl_hi)
        // The else branch returns from the whole function with the raw code, or "" for null, so
        // only known codes reach the lookup below.
        val (english, hindiName) = when (status?.trim()) {
            "00" -> R.string.lbl_pending_submission to R.string.lbl_pending_submission_hindi
            "01" -> R.string.lbl_in_progress to R.string.lbl_in_progress_hindi
            "02" -> R.string.lbl_sent_back to R.string.lbl_sent_back_hindi
            "03" -> R.string.lbl_rejected to R.string.lbl_rejected_hindi
            "99" -> R.string.lbl_system_approved to R.string.lbl_system_approved_hindi
            "100" -> R.string.lbl_approved to R.string.lbl_approved_hindi
            "201" -> R.string.lbl_delivered to R.string.lbl_delivered_hindi
            "202" -> R.string.lbl_completed to R.string.lbl_completed_hindi
            "203" -> R.string.lbl_fore_closed to R.string.lbl_fore_closed_hindi
            else -> return status ?: ""
        }
        return context.getString(if (hindi) hindiName else english)
    }

    /**
     * The file as a multipart part named "file", typed from its extension.
     */
    fun prepareFilePart(file: File): MultipartBody.Part {
        // The type is guessed from the extension only. For example, "photo.jpg" gives image/jpeg,
        // and an unknown extension falls back to application/octet-stream.
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        return MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type.toMediaTypeOrNull()))
    }

    /**
     * True when the permission is held; otherwise asks for it and returns false.
     */
    private fun checkPermission(activity: Activity?, permission: String): Boolean {
        // requestPermissions is asynchronous, so false means the caller has to act again after the
        // user answers.
        if (ContextCompat.checkSelfPermission(activity!!, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), PERMISSION_REQUEST_CODE)
        return false
    }

    fun checkCameraPermission(activity: Activity?): Boolean {
        return checkPermission(activity, Manifest.permission.CAMERA)
    }

    /**
     * From Android 13 on, picking an image needs no storage permission.
     */
    fun checkReadPermission(activity: Activity?): Boolean {
        // The || short-circuits, so from API 33 on no check or request is made.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * From Android 10 on, the app writes only to its own folders, which needs no permission.
     */
    fun checkWritePermission(activity: Activity?): Boolean {
        // Likewise, from API 29 on no check or request is made.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Whether the user is one of the approvers of a workflow stage.
     */
    fun isWorkflowWiseUserExist(stage: Int, users: List<ApprovalUserData?>?, userId: Int): Boolean {
        // Is true when any non-null entry has this userId, and false for a null or empty list.
        return users.orEmpty().any { it?.userId == userId }
    }

    /**
     * Each overload passes the stage 1 to 3 fields in the same order in every array, so index i
     * always refers to stage i + 1. A null workflow gives an empty string.
     */
    fun getApprovalDetail(workflow: CollectionWorkflowData?): String {
        if (workflow == null) return ""
        return approvalDetail(
            arrayOf(workflow.stage1ApprovalStatus, workflow.stage2ApprovalStatus, workflow.stage3ApprovalStatus),
            arrayOf(workflow.stage1ApprovalStatusName, workflow.stage2ApprovalStatusName, workflow.stage3ApprovalStatusName),
            arrayOf(workflow.stage1ApprovalUserName, workflow.stage2ApprovalUserName, workflow.stage3ApprovalUserName),
            arrayOf(workflow.stage1ApprovalUserNameHi, workflow.stage2ApprovalUserNameHi, workflow.stage3ApprovalUserNameHi),
            arrayOf(workflow.stage1ApprovalDate, workflow.stage2ApprovalDate, workflow.stage3ApprovalDate),
            arrayOf(workflow.stage1Description, workflow.stage2Description, workflow.stage3Description)
        )
    }

    fun getApprovalDetail(workflow: CashSalesWorkflowData?): String {
        if (workflow == null) return ""
        return approvalDetail(
            arrayOf(workflow.stage1ApprovalStatus, workflow.stage2ApprovalStatus, workflow.stage3ApprovalStatus),
            arrayOf(workflow.stage1ApprovalStatusName, workflow.stage2ApprovalStatusName, workflow.stage3ApprovalStatusName),
            arrayOf(workflow.stage1ApprovalUserName, workflow.stage2ApprovalUserName, workflow.stage3ApprovalUserName),
            arrayOf(workflow.stage1ApprovalUserNameHi, workflow.stage2ApprovalUserNameHi, workflow.stage3ApprovalUserNameHi),
            arrayOf(workflow.stage1ApprovalDate, workflow.stage2ApprovalDate, workflow.stage3ApprovalDate),
            arrayOf(workflow.stage1Description, workflow.stage2Description, workflow.stage3Description)
        )
    }

    fun getApprovalDetail(workflow: DepositWorkflowData?): String {
        if (workflow == null) return ""
        return approvalDetail(
            arrayOf(workflow.stage1ApprovalStatus, workflow.stage2ApprovalStatus, workflow.stage3ApprovalStatus),
            arrayOf(workflow.stage1ApprovalStatusName, workflow.stage2ApprovalStatusName, workflow.stage3ApprovalStatusName),
            arrayOf(workflow.stage1ApprovalUserName, workflow.stage2ApprovalUserName, workflow.stage3ApprovalUserName),
            arrayOf(workflow.stage1ApprovalUserNameHi, workflow.stage2ApprovalUserNameHi, workflow.stage3ApprovalUserNameHi),
            arrayOf(workflow.stage1ApprovalDate, workflow.stage2ApprovalDate, workflow.stage3ApprovalDate),
            arrayOf(workflow.stage1Description, workflow.stage2Description, workflow.stage3Description)
        )
    }

    fun getApprovalDetail(workflow: TolaWorkflowData?): String {
        if (workflow == null) return ""
        return approvalDetail(
            arrayOf(workflow.stage1ApprovalStatus, workflow.stage2ApprovalStatus, workflow.stage3ApprovalStatus),
            arrayOf(workflow.stage1ApprovalStatusName, workflow.stage2ApprovalStatusName, workflow.stage3ApprovalStatusName),
            arrayOf(workflow.stage1ApprovalUserName, workflow.stage2ApprovalUserName, workflow.stage3ApprovalUserName),
            arrayOf(workflow.stage1ApprovalUserNameHi, workflow.stage2ApprovalUserNameHi, workflow.stage3ApprovalUserNameHi),
            arrayOf(workflow.stage1ApprovalDate, workflow.stage2ApprovalDate, workflow.stage3ApprovalDate),
            arrayOf(workflow.stage1Description, workflow.stage2Description, workflow.stage3Description)
        )
    }

    /**
     * One line per decided stage: "status - approver (date)", then the approver's remark, if any.
     */
    private fun approvalDetail(
        statuses: Array<String?>, statusNames: Array<String?>, userNames: Array<String?>,
        userNamesHi: Array<String?>, dates: Array<String?>, descriptions: Array<String?>
    ): String {
        // The language is read once for all stages.
        val hindi = SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)
        val lines = ArrayList<String>()
        for (i in statuses.indices) {
            // In Hindi the Hindi approver name is used unless it is blank, and otherwise the
            // English name.
            val userName = (if (hindi && !userNamesHi[i].isNullOrBlank()) userNamesHi[i] else userNames[i])?.trim()
            // A stage with no approver name is skipped entirely, including its date and remark.
            if (userName.isNullOrEmpty()) continue
            // In English the server's status name is used. In Hindi, or when that name is blank,
            // getStatusName maps the code, so "100" shows the localized "approved" label.
            val statusName = if (!hindi && !statusNames[i].isNullOrBlank()) statusNames[i]!!.trim() else getStatusName(statuses[i])
            var line = "$statusName - $userName"
            if (!dates[i].isNullOrBlank()) line += " (" + formatDate(dates[i]!!) + ")"
            lines.add(line)
            // For example, stage 1 with user "A", a date and remark "ok", and stage 2 with no
            // user, give two lines: "Approved - A (formatted date)" and "ok".
            if (!descriptions[i].isNullOrBlank()) lines.add(descriptions[i]!!.trim())
        }
        return lines.joinToString("\n")
    }

    private fun formatDate(apiDate: String): String {
        return try {
            // The date is parsed with the API format and re-printed in the display format.
            GramHaatApplication.dateFormat.format(GramHaatApplication.api_date_format.parse(apiDate)!!)
        } catch (e: ParseException) {
            // A date that cannot be parsed is shown as it came.
            apiDate
        }
    }

    /**
     * The bitmap scaled so that its longer side is at most maxSize, keeping its proportions.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        val ratio = image.width.toFloat() / image.height.toFloat()
        // Images already within bounds are returned as the same object, so no image is ever scaled
        // up.
        if (image.width <= maxSize && image.height <= maxSize) return image
        // A ratio above 1 means landscape. For example, 4000×3000 with maxSize 1000 gives ratio
        // 1.33 and a 1000×750 image, while 3000×4000 gives 750×1000. A square image takes the else
        // branch and becomes 1000×1000.
        return if (ratio > 1) {
            // coerceAtLeast(1) keeps very thin images from getting a zero side, which
            // createScaledBitmap rejects. For example, 5000×2 gives 1000/2500 = 0.4, truncated to
            // 0 and raised to 1.
            Bitmap.createScaledBitmap(image, maxSize, (maxSize / ratio).toInt().coerceAtLeast(1), true)
        } else {
            Bitmap.createScaledBitmap(image, (maxSize * ratio).toInt().coerceAtLeast(1), maxSize, true)
        }
    }

    /**
     * The first address line the geocoder finds for the point, or "" when it finds none.
     */
    fun getAddressFromLatLng(activity: Activity?, latitude: Double, longitude: Double): String {
        @Suppress("DEPRECATION")
        val addresses = Geocoder(activity!!).getFromLocation(latitude, longitude, 1)
        // At most one result is asked for, and a null or empty result gives "".
        return addresses?.firstOrNull()?.getAddressLine(0) ?: ""
    }

    /**
     * Copies the stream into <app's external files>/<subFolder>/<fileName> and returns it as a
     * content Uri of the app's FileProvider, for viewers started with ACTION_VIEW.
     */
    fun savePDFFile(activity: Activity?, input: InputStream, mimeType: String, fileName: String?, subFolder: String?): Uri? {
        // A null subFolder puts the file directly in the app's external files folder.
        val folder = File(activity!!.getExternalFilesDir(null), subFolder ?: "")
        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) folder.mkdirs()
        val file = File(folder, fileName!!)
        // use closes both streams even when the copy throws. FileOutputStream truncates an
        // existing file of the same name.
        input.use { source -> FileOutputStream(file).use { source.copyTo(it) } }
        // The authority is the package name plus app_provider_name, and FileProvider requires it
        // to match a provider declared in the manifest.
        return FileProvider.getUriForFile(
            activity,
            activity.packageName + activity.getString(R.string.app_provider_name),
            file
        )
    }

    /**
     * The first entry, with an empty id, is the "select" placeholder. id holds the value and
     * name/nameHi hold the labels.
     */
    fun fillHouseType(activity: Activity?): Collection<CommonData> {
        return arrayListOf(
            commonData("", activity!!.getString(R.string.lbl_default_select), activity.getString(R.string.lbl_default_select_hindi)),
            commonData("Own", "Own", "स्वयं का"),
            commonData("Rented", "Rented", "किराए का")
        )
    }

    /**
     * The codes are M, U, W and D, after the same empty placeholder.
     */
    fun fillMaritalStatus(activity: Activity?): Collection<CommonData> {
        return arrayListOf(
            commonData("", activity!!.getString(R.string.lbl_default_select), activity.getString(R.string.lbl_default_select_hindi)),
            commonData("M", "Married", "विवाहित"),
            commonData("U", "Unmarried", "अविवाहित"),
            commonData("W", "Widowed", "विधवा / विधुर"),
            commonData("D", "Divorced", "तलाकशुदा")
        )
    }

    private fun commonData(id: String, name: String, nameHi: String): CommonData {
        return CommonData().apply {
            this.id = id
            this.name = name
            this.nameHi = nameHi
        }
    }

    fun getTotalAmount(products: ArrayList<TolaProductsDetail>): Double {
        // A null amount counts as 0, and an empty list gives 0.0.
        return products.sumOf { it.amount ?: 0.0 }
    }

    /**
     * Opens the app with this package, or its store page when it is not installed.
     */
    fun openQuadaroApp(activity: Activity?, packageName: String) {
        // Is null when the package is not installed or has no launcher activity.
        val launch = activity!!.packageManager.getLaunchIntentForPackage(packageName)
        if (launch != null) {
            activity.startActivity(launch)
            return
        }
        try {
            // The market: scheme needs a store app, and without one the store page opens in a
            // browser.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun isValidEmailId(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * A password has at least 6 characters and no spaces.
     */
    fun isValidPasswordFormat(password: String): Boolean {
        // For example, "abc123" passes, while "abc 123" fails for its space even though it has 7
        // characters.
        return password.length >= 6 && password.none { it.isWhitespace() }
    }

    /**
     * True when the first date (GramHaatApplication.dateFormat) is on or before the second.
     */
    fun checkDates(before: String?, after: String?): Boolean {
        return try {
            val dateBefore: Date = GramHaatApplication.dateFormat.parse(before!!)!!
            val dateAfter: Date = GramHaatApplication.dateFormat.parse(after!!)!!
            // Equal dates give true, because only a strictly later first date fails.
            !dateBefore.after(dateAfter)
        } catch (e: ParseException) {
            // Text that does not fit dateFormat gives false.
            false
        }
    }

    /**
     * Enables or disables the view and everything inside it.
     */
    fun disableView(enabled: Boolean, view: View) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            // Recursion sets the state on every descendant, overwriting any state a child had
            // before.
            for (i in 0 until view.childCount) disableView(enabled, view.getChildAt(i))
        }
    }

    fun applyFontToMenuItem(menuItem: MenuItem, font: Typeface?) {
        // Without a font or a title there is nothing to restyle.
        if (font == null || menuItem.title == null) return
        val title = SpannableString(menuItem.title)
        // MetricAffectingSpan sets the typeface for both measuring and drawing, so the item width
        // fits the font.
        title.setSpan(object : MetricAffectingSpan() {
            override fun updateDrawState(paint: TextPaint) {
                paint.typeface = font
            }

            override fun updateMeasureState(paint: TextPaint) {
                paint.typeface = font
            }
        }, 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // The spanned copy replaces the title, covering all of it from 0 to its length.
        menuItem.title = title
    }

    /**
     * Yes/No dialog in the app's layout; Yes runs onYes after closing it.
     */
    private fun confirmDialog(activity: Activity, title: String, message: String, onYes: () -> Unit) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        // The title view is made visible here rather than relying on the layout.
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = title
        dialog.findViewById<TextView>(R.id.tvCancelDialog).text = message
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        btnYes.text = text(activity, R.string.lbl_yes, R.string.lbl_yes_hindi)
        btnNo.text = text(activity, R.string.lbl_no, R.string.lbl_no_hindi)
        btnYes.setOnClickListener {
            // The dialog closes before onYes runs, so it is gone before finishAffinity or the
            // logout call starts.
            dialog.dismiss()
            onYes()
        }
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Asks before closing the app.
     */
    fun exitDialog(activity: Activity?) {
        confirmDialog(
            activity!!,
            text(activity, R.string.lbl_exit, R.string.lbl_exit_hindi),
            text(activity, R.string.msg_exit_confirm, R.string.msg_exit_confirm_hindi)
        ) { activity.finishAffinity() }
    }

    /**
     * Asks before logging out. Yes sends the logout call (the session is named in its body, the
     * call has no Authorization header); when the server confirms, the local session ends and the
     * login screen opens in a new task.
     */
    fun logoutDialog(activity: Activity?) {
        confirmDialog(
            activity!!,
            text(activity, R.string.lbl_logout_application, R.string.lbl_logout_application_hindi),
            text(activity, R.string.lbl_logout_application_confirmation, R.string.lbl_logout_application_confirmation_hindi)
        ) {
            // Connectivity is checked only after Yes, and return@confirmDialog leaves just this
            // lambda.
            if (!isConnectingToInternet(activity)) {
                Toast.showShortToast(
                    activity,
                    text(activity, R.string.lbl_no_internet_connection_english, R.string.lbl_no_internet_connection_hindi)
                )
                return@confirmDialog
            }
            val loader = CustomLoaderDialog(activity)
            loader.show(false)
            // The logout body carries the stored MobileNo and Token.
            val body = JsonObject()
            body.addProperty("MobileNo", SessionManager.mobileNo)
            body.addProperty("Token", SessionManager.token)
            // The call is queued, and its callbacks run on the main thread through the executor
            // set in RetrofitClient.build.
            RetrofitClient.apiEndPoint.logout(body).enqueue(object : Callback<LoginPojo> {
                override fun onResponse(call: Call<LoginPojo>, response: Response<LoginPojo>) {
                    if (loader.isShowing) loader.hide()
                    val pojo = response.body()
                    // Only resCode 0 ends the session. CLEAR_TASK with NEW_TASK removes the
                    // current screens, so Back cannot return to them.
                    if (pojo != null && pojo.resCode == 0) {
                        SessionManager.clearAll()
                        val intent = Intent(activity, LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } else if (pojo != null && !pojo.alerts.isNullOrEmpty()) {
                        handleErrorResponse(activity, pojo.alerts)
                    } else {
                        // Uses the body message first. With no body, it uses the HTTP status
                        // message, or the localized fallback when that is blank.
                        Toast.showShortToast(
                            activity,
                            pojo?.message ?: ApiErrorManagement.showRespectiveErrorMessage(activity, response.message())!!
                        )
                    }
                }

                override fun onFailure(call: Call<LoginPojo>, t: Throwable) {
                    if (loader.isShowing) loader.hide()
                    Toast.showShortToast(activity, ApiErrorManagement.showRespectiveErrorMessage(activity, t.message)!!)
                }
            })
        }
    }

    fun printErrorLog(errorBody: ResponseBody?) {
        // string() consumes the error body, which can be read only once, and a null body logs
        // "null".
        Log.e(TAG, "Error response: " + errorBody?.string())
    }

    fun printExceptionTry(e: Exception) {
        Log.e(TAG, "Exception: " + e.message, e)
    }

    fun printFailureLog(call: Call<*>, t: Throwable) {
        // Logs the full request URL with the throwable's stack trace.
        Log.e(TAG, "Call to " + call.request().url + " failed: " + t.message, t)
    }
}
