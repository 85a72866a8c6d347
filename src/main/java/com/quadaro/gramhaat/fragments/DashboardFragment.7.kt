package com.quadaro.gramhaat.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.dashboard.PostAttendanceData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import java.io.File
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    var currentLatitude = 0.0
    var currentLongitude = 0.0
    private var dayAttachmentImage: DocumentData? = null
    lateinit var utils: Utils
    lateinit var mActivity: LandingPageActivity
    private val Id: String = ""
    private var mAddressProcessing: AddressProcessing? = null
    var tvDayStart: TextView? = null
    var tvDayEnd: TextView? = null

    // Scope for the background image optimization work
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO
    }

    private fun startDay() {
        if (utils.isConnectingToInternet(mActivity)) {
            // Both buttons stay unclickable while address processing runs, so a second day start
            // or day end cannot be fired during it.
            tvDayStart!!.isClickable = false
            tvDayEnd!!.isClickable = false
            //call address processing method
            mAddressProcessing = AddressProcessing()

            mAddressProcessing!!.execute(Id, GramHaatApplication.resource.getString(R.string.lbl_key_day_start))
        } else {
            // The Hindi message is shown only when the selected language matches lbl_hi. Any other
            // value gets the English one.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    private fun endDay() {
        if (utils.isConnectingToInternet(mActivity)) {
            tvDayStart!!.isClickable = false
            tvDayEnd!!.isClickable = false
            //call address processing method
            mAddressProcessing = AddressProcessing()

            mAddressProcessing!!.execute(Id, GramHaatApplication.resource.getString(R.string.lbl_key_day_end))
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Optimizes the picked image off the main thread, then uploads it if the device is online.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizedImageUri = ImageOptimizer.optimize(
                mActivity,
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

            // When optimization returns null, nothing is uploaded and no message is shown.
            if (optimizedImageUri != null) {
                // This treats the optimized URI as a file URI and uses its path directly on the
                // filesystem.
                val file = File(optimizedImageUri.path!!)
                // The coroutine runs on Dispatchers.IO, so the connectivity check, the toast and
                // the loader dialog shown by uploadDocumentAPICall are switched to the main thread
                // here.
                mActivity.runOnUiThread {
                    if (utils.isConnectingToInternet(mActivity)) {
                        val myBitmap = BitmapFactory.decodeFile(file.absolutePath)
                        // The optimized file is what gets uploaded. A copy resized with 380 goes
                        // to the callback along with the file.
                        uploadDocumentAPICall(
                            attachment = file,
                            bitmap = utils.getResizedBitmap(
                                myBitmap!!, 380
                            )
                        )
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                        else
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

    //api call
    private fun dashboardDetailAPICall() {
        // Each request opens its own loader dialog and hands it to its callback.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        // The session token is sent with the Bearer authorization scheme.
        RetrofitClient.apiEndPoint.dashboardDetail("Bearer " + SessionManager.token)
            .enqueue(DashboardDetailCallback(customLoaderDialog,this))
    }

    private fun notificationListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val gson = Gson()
        val postData = QuerySpecsPojo()
        // The request object is turned into a JsonObject by a serialize and parse round trip, so
        // the body carries the default field values of a new QuerySpecsPojo.
        val jsonObject = gson.fromJson(gson.toJson(postData), JsonObject::class.java)
        apiEndPoint.notificationList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(NotificationListCallback(customLoaderDialog,this))
    }

    private fun uploadDocumentAPICall(attachment: File, bitmap: Bitmap) {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val list = ArrayList<MultipartBody.Part?>()
        list.add(utils.prepareFilePart(attachment))
        apiEndPoint.uploadDocument(list, "Bearer " + SessionManager.token)
            .enqueue(UploadDocumentCallback(customLoaderDialog,this,bitmap,attachment))
    }

    private fun insertActivityLogAPICall(locationName: String) {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val postData = PostAttendanceData()
        postData.address = locationName.trim()
        // These fields start at 0.0, so they are sent as "0.0" until a location is stored.
        // Double.toString gives values such as "12.5".
        postData.latitude = currentLatitude.toString().trim()
        postData.longitude = currentLongitude.toString().trim()
        // An empty string is sent instead of null when there is no attachment or its name is
        // blank, because Gson leaves null fields out of the JSON by default. The path below
        // follows the same rule.
        postData.imageUploadName = if (dayAttachmentImage != null && dayAttachmentImage?.documentName != null && !dayAttachmentImage?.documentName!!.isBlank()) dayAttachmentImage!!.documentName!! else ""
        postData.imageUploadPath = if (dayAttachmentImage != null && dayAttachmentImage?.documentURL != null && !dayAttachmentImage?.documentURL!!.isBlank()) dayAttachmentImage!!.documentURL!! else ""
        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(postData), JsonObject::class.java)
        apiEndPoint.postAttendance(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(InsertActivityLogCallback(customLoaderDialog,this))
    }

    fun attendanceDetailAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        RetrofitClient.apiEndPoint.attendanceDetail("Bearer " + SessionManager.token)
            .enqueue(AttendanceDetailCallback(customLoaderDialog,this))
    }
}
