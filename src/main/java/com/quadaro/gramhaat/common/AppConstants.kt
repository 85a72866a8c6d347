package com.quadaro.gramhaat.common

object AppConstants {
    /**
     * Key, in the "TARGET_REPORT_NAV" preferences, of the screen that opened the target report.
     */
    const val NAV_TO_REPORT = "navToReport"
}
