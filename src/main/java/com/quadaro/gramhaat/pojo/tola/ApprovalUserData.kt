package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user who may approve a workflow stage (stage1Users to stage3Users). Serializable because the
 * workflow classes holding it are.
 */
class ApprovalUserData : Serializable {
    @SerializedName("userId")
    @Expose
    var userId: Int? = null
}
