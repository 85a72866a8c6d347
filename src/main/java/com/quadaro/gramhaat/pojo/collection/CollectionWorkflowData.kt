/*
 * Carries the approval state of one collection as Gson reads it from JSON: a set of overall fields
 * plus the same block of fields repeated for stages 1, 2 and 3. Nothing in the class links the
 * overall fields to the stage blocks or checks that they agree. Every value is taken as sent, and
 * each field stays null when its key is absent. The class is Serializable, so the whole object can
 * go through Java serialization, stage user lists included, as long as their elements can too.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.tola.ApprovalUserData

import java.io.Serializable
import java.util.ArrayList

class CollectionWorkflowData : Serializable {
    /**
     * Both counters are plain Ints from the server, and nothing here keeps approvalCurrentStages
     * within approvalStages.
     */
    @SerializedName("approvalCurrentStages")
    @Expose
    var approvalCurrentStages: Int? = null

    @SerializedName("approvalStages")
    @Expose
    var approvalStages: Int? = null

    /**
     * approvalStatus and approvalStatusName arrive as two separate strings, and nothing here
     * derives one from the other.
     */
    @SerializedName("approvalStatus")
    @Expose
    var approvalStatus: String? = null

    @SerializedName("approvalStatusName")
    @Expose
    var approvalStatusName: String? = null

    @SerializedName("collectionId")
    @Expose
    var collectionId: Int? = null

    /**
     * Dates stay as strings in whatever format the JSON uses and are never parsed here.
     */
    @SerializedName("lastApprovalDate")
    @Expose
    var lastApprovalDate: String? = null

    @SerializedName("lastApprovalUserId")
    @Expose
    var lastApprovalUserId: Int? = null

    @SerializedName("lastApprovalUserName")
    @Expose
    var lastApprovalUserName: String? = null

    @SerializedName("lastApprovalUserNameHi")
    @Expose
    var lastApprovalUserNameHi: String? = null

    /**
     * This is the stage 1 block; the stage 2 and stage 3 blocks below repeat the same eight fields
     * with only the prefix changed, so a field added to one stage should be added to all three.
     */
    @SerializedName("stage1ApprovalDate")
    @Expose
    var stage1ApprovalDate: String? = null

    @SerializedName("stage1ApprovalStatus")
    @Expose
    var stage1ApprovalStatus: String? = null

    @SerializedName("stage1ApprovalStatusName")
    @Expose
    var stage1ApprovalStatusName: String? = null

    @SerializedName("stage1ApprovalUserId")
    @Expose
    var stage1ApprovalUserId: Int? = null

    @SerializedName("stage1ApprovalUserName")
    @Expose
    var stage1ApprovalUserName: String? = null

    @SerializedName("stage1ApprovalUserNameHi")
    @Expose
    var stage1ApprovalUserNameHi: String? = null

    @SerializedName("stage1Description")
    @Expose
    var stage1Description: String? = null

    /**
     * Null rather than empty when the key is missing, so iterate it null-safely.
     */
    @SerializedName("stage1Users")
    @Expose
    var stage1Users: ArrayList<ApprovalUserData>? = null

    @SerializedName("stage2ApprovalDate")
    @Expose
    var stage2ApprovalDate: String? = null

    @SerializedName("stage2ApprovalStatus")
    @Expose
    var stage2ApprovalStatus: String? = null

    @SerializedName("stage2ApprovalStatusName")
    @Expose
    var stage2ApprovalStatusName: String? = null

    @SerializedName("stage2ApprovalUserId")
    @Expose
    var stage2ApprovalUserId: Int? = null

    @SerializedName("stage2ApprovalUserName")
    @Expose
    var stage2ApprovalUserName: String? = null

    @SerializedName("stage2ApprovalUserNameHi")
    @Expose
    var stage2ApprovalUserNameHi: String? = null

    @SerializedName("stage2Description")
    @Expose
    var stage2Description: String? = null

    @SerializedName("stage2Users")
    @Expose
    var stage2Users: ArrayList<ApprovalUserData>? = null

    @SerializedName("stage3ApprovalDate")
    @Expose
    var stage3ApprovalDate: String? = null

    @SerializedName("stage3ApprovalStatus")
    @Expose
    var stage3ApprovalStatus: String? = null

    @SerializedName("stage3ApprovalStatusName")
    @Expose
    var stage3ApprovalStatusName: String? = null

    @SerializedName("stage3ApprovalUserId")
    @Expose
    var stage3ApprovalUserId: Int? = null

    @SerializedName("stage3ApprovalUserName")
    @Expose
    var stage3ApprovalUserName: String? = null

    @SerializedName("stage3ApprovalUserNameHi")
    @Expose
    var stage3ApprovalUserNameHi: String? = null

    @SerializedName("stage3Description")
    @Expose
    var stage3Description: String? = null

    @SerializedName("stage3Users")
    @Expose
    var stage3Users: ArrayList<ApprovalUserData>? = null
}
