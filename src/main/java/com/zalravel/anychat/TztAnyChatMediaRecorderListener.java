package com.zalravel.anychat;

/**
 * 录制回调接口
 * 请使用 setTztAnyChatMediaRecorderListener 注册事件处理函数
 */

public interface TztAnyChatMediaRecorderListener {

    /**
     * 开始录像时
     */
    void OnStartRecording();

    /**
     * 停止录像时
     */
    void OnStopRecording(int nRecordTime);

    /**
     * 录像出错时
     */
    void OnErrorMsg(String sErrorMsg);

    /**
     * 录像时间更新时
     */
    void OnRecordTime(int nRecordTime);

}
