/*
 * Dashboard failure types as a sealed Throwable hierarchy, so a when covers four cases.
 */
package com.bradalia.luna.windowactuators.model.dashboard

sealed class WADashboardException: Throwable() {

    /**
     * 载入 WA 发生例外
     */
    object LoadWAErrorException: WADashboardException()

    /**
     * 没有操作权限
     */
    data class NoAccessException(
        val time: String
    ): WADashboardException()

    /**
     * 操作 WA 发生例外
     */
    object OperateWindowControlException : WADashboardException()

    /**
     * A stateless singleton, like the other object cases.
     */
    object WindowControlNoConnectionException: WADashboardException()
}
