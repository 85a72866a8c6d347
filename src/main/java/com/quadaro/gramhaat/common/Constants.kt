package com.quadaro.gramhaat.common

/**
 * Shared values of the list screens. An object, so that single members can be imported.
 */
object Constants {
    /**
     * The message of a successful response.
     */
    const val SUCCESS = "Success"

    /**
     * Extra keys of the picked company; every pick list returns its row under "data".
     */
    const val COMPANY_DATA = "data"
    const val KEY_COMPANY = "data"

    /**
     * Id 0 stands for "All" in the role and employee filters.
     */
    const val EMPLOYEE_ID_ALL = 0
    const val ROLE_ID_ALL = 0

    const val FIRST_PAGE_NO = 1
    const val PAGINATION_START = 1
    const val ITEMS_PER_PAGE = 10
    const val PARSE_KEY_APP_ITEM_PER_PAGE = 10
    const val PER_PAGE_TEN_LIMIT = 10
}
