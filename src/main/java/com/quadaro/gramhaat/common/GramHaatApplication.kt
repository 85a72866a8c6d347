/*
 * Holds process-wide state in a companion object that onCreate fills in: the Resources, a
 * SessionManager built from the application context, and a bold Typeface from assets. It also
 * keeps shared SimpleDateFormat instances and a page size. The lateinit members throw if read
 * before onCreate runs.
 */
package com.quadaro.gramhaat.common

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.graphics.Typeface
import java.text.SimpleDateFormat

class GramHaatApplication : Application() {

    companion object {
        lateinit var sessionManager: SessionManager
        @get:JvmName("getResourceValue")
        lateinit var resource: Resources
        var tf_bold: Typeface? = null
        /**
         * hh is the 12-hour clock, paired with the a AM/PM marker.
         */
        @SuppressLint("SimpleDateFormat")
        var dashboardTimeFormat = SimpleDateFormat("hh:mm a")

        @SuppressLint("SimpleDateFormat")
        var dashboardDateFormat = SimpleDateFormat("dd MMMM yyyy")

        @SuppressLint("SimpleDateFormat")
        @get:JvmName("getNotificationDateFormatValue")
        var notificationDateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a")

        @SuppressLint("SimpleDateFormat")
        @get:JvmName("getDateFormatValue")
        var dateFormat = SimpleDateFormat("dd/MM/yyyy")

        /**
         * Uses a 24-hour clock and a quoted literal T with no zone field, so values use the
         * device's default time zone.
         */
        @SuppressLint("SimpleDateFormat")
        @get:JvmName("getApiDateFormatValue")
        var api_date_format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        @SuppressLint("SimpleDateFormat")
        var dayFormat = SimpleDateFormat("dd")

        @SuppressLint("SimpleDateFormat")
        var monthFormat = SimpleDateFormat("MMMM")

        @SuppressLint("SimpleDateFormat")
        var yearFormat = SimpleDateFormat("yyyy")

        @SuppressLint("SimpleDateFormat")
        var monthIntFormat = SimpleDateFormat("MM")

        @SuppressLint("SimpleDateFormat")
        var dateFormatWithDash = SimpleDateFormat("dd-MM-yyyy")

        /**
         * Page size of the paged lists.
         */
        val itemCountPerPage: Int = 10
        val itemsPerPage: Int = 10

        // Java-style accessors of the properties above
        fun getResource(): Resources = resource
        /**
         * The JvmName annotations above rename the property getters so these explicit getters
         * don't clash with them on the JVM.
         */
        fun getDateFormat(): SimpleDateFormat = dateFormat
        fun getApi_date_format(): SimpleDateFormat = api_date_format
        fun getNotificationDateFormat(): SimpleDateFormat = notificationDateFormat
    }

    override fun onCreate() {
        super.onCreate()
        resource = resources
        sessionManager = SessionManager(applicationContext)
        // createFromAsset throws if book.otf is missing from assets, so startup would fail.
        tf_bold = Typeface.createFromAsset(getAssets(), "book.otf")
    }


}
