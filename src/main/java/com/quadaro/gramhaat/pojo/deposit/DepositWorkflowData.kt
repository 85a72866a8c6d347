/*
 * Gson-mapped, Java-serializable snapshot of a deposit's approval workflow, linked to its deposit
 * through depositId. The top-level fields give the stage count, the current stage, the overall
 * status and who acted last. Three parallel blocks, prefixed stage1, stage2 and stage3, each
 * repeat the same date, status, status name, user id, user name, description and user list.
 * Nothing here checks that approvalCurrentStages stays within approvalStages, or that stage blocks
 * beyond that count are empty.
 */
package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.tola.ApprovalUserData

import java.io.Serializable
import java.util.ArrayList

class DepositWorkflowData : Serializable {

    /**
     * Left null until set and no default stage index is assumed, so callers must handle null
     * before comparing it with approvalStages.
     */
    @SerializedName("approvalCurrentStages")
    @Expose
    var approvalCurrentStages: Int? = null

    @SerializedName("approvalStages")
    @Expose
    var approvalStages: Int? = null

    @SerializedName("approvalStatus")
    @Expose
    var approvalStatus: String? = null

    @SerializedName("approvalStatusName")
    @Expose
    var approvalStatusName: String? = null

    @SerializedName("depositId")
    @Expose
    var depositId: Int? = null

    /**
     * This date, like those in each stage block, stays a raw string, and this class neither parses
     * nor enforces any format.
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
     * Users attached to stage 1, held as a nullable list, so a missing JSON key leaves it null
     * rather than empty.
     */
    @SerializedName("stage1Users")
    @Expose
    var stage1Users: ArrayList<ApprovalUserData>? = null

    /**
     * Same field set as stage 1; there is no per-stage list, so code that reads a stage by number
     * has to pick the matching prefixed properties.
     */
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

    /**
     * Third and last block, so a fourth stage would need new properties here.
     */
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
