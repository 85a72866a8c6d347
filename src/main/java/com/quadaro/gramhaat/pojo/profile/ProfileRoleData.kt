package com.quadaro.gramhaat.pojo.profile

import com.quadaro.gramhaat.pojo.user.Role

/**
 * The roles in the permission response have the same shape as the roles of a user, so both use
 * one class.
 */
typealias ProfileRoleData = Role
