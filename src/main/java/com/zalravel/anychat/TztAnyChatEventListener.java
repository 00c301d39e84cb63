package com.zalravel.anychat;

/**
 * AnyChatSDK 事件回调接口
 */
public interface TztAnyChatEventListener {

    /**
     * 当SDK对象触发该事件时，将调用此方法
     * 当本地用户有人加入音视频
     */
    void OnVideoBegin(int dwRoomId, int status);

    /**
     * 当SDK对象触发该事件时，将调用此方法
     * 当本地用户登录音视频时
     */
    void OnVideoLogin(int dwUserId, boolean bSuccess);

    /**
     * 当SDK对象触发该事件时，将调用此方法
     * 当本地用户有人离开音视频时
     */
    void OnVideoCheckLeave(int dwUserId);

    /**
     * 当SDK对象触发该事件时，将调用此方法
     * 当本地用户被审核时
     */
    void OnVideoCheck(int dwUserId);

    /**
     * 当SDK对象触发该事件时，将调用此方法
     * 当本地网络连接断开之后
     */
    void OnVideoConnectDis(int errCode);

    /**
     * 当SDK对象触发该事件时，将调用此方法
     * 当本地网络连接成功之后
     */
    void OnVideoConnect(boolean bSuccess);

    /**
     * 当SDK对象触发该事件时，将调用此方法
     * 当接收到排队情况之后
     */
    void OnGetJianZhengStatus(String sstatus);

    /**
     * 当本地用户进入音视频之后
     */
    void OnVideoOnLine(int[] dwUserId, int count);

}
