/*
 * Wraps a target-achievement response as Gson fills it: data, message, resCode, success and alerts
 * form the envelope, and each is left null when the JSON omits it.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class TargetAchievementCountListPojo {
 @SerializedName("data")
 @Expose
 var data: DtTargetAchievementCount? = null

 @SerializedName("message")
 @Expose
 var message: String? = null

 @SerializedName("resCode")
 @Expose
 var resCode: Int? = null

 @SerializedName("success")
 @Expose
 var success: Boolean? = null

 @SerializedName("alerts")
 @Expose
 var alerts: ArrayList<Alert>? = null
}
