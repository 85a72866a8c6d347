package com.quadaro.gramhaat.extra

object Constants {
    const val TAG = "GramHaat"

    /**
     * Milliseconds without typing after which a search box starts its search.
     */
    const val delayUserStopTyping: Long = 1000

    /**
     * Name of the placeholder user that stands for "no user"; a name equal to it is not shown.
     */
    const val hiddenUserName = "Hidden User"

    /**
     * Role name of plain users, who only see their own records.
     */
    const val user = "User"
}
