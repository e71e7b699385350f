package com.dalrarix.pocketshop.clickCallback;

/**
 * 数据改变时候调用的接口
 */
public interface DataChangeCallback
{
    /**
     * @param ticketrule_status 状态码
     * @param resString  需要显示在页面值
     */
    void dataChangeCall(String ticketrule_status, String resString);
}
