/*
 * Records camera video to an MP4 file with Android's MediaRecorder and reports progress to an
 * optional listener. Callers set a file name and/or directory first: setRecorderVideoFileName
 * splits a full path into directory and name, and falls back to the temp directory when no
 * directory is set. startRecording joins directory and name, and reports an error through the
 * listener if either is missing or if prepare or start fails. Otherwise it starts a one-second
 * timer that counts elapsed seconds and stops at the maximum. The recorder, timer, counter and
 * isRecording flag are shared between the caller's thread and the timer thread, and stopRecording
 * ends them together.
 */
package com.zalravel.anychat;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音视频录制类
 */
public class TztAnyChatMediaRecorder {

    /**
     * 录制视频宽度
     */
    private int _nRecordVideoWidth = 480;
    /**
     * 录制视频高度
     */
    private int _nRecordVideoHeight = 800;
    /**
     * 录制帧率
     */
    private int _nFrameRate = 20;
    /**
     * 保存路径
     */
    private String _sSaveFileName;
    /**
     *最大录制时间 单位s
     */
    private int _nMaxTimeLong = 70;
    /**
     * 是否在录制 true在录制，false没有录制
     */
    private boolean isRecording = false;
    /**
     * 定时器
     */
    private Timer timer;
    /**
     * 当前录制时间
     */
    int _nCurRecorderTimeSize = 0;
    /**
     * Directory part, stored with a trailing slash by setRecorderVideoFilePath and joined with the
     * file name in startRecording.
     */
    private String _sCurRecorderVideoFilePath = null;
    /**
     * Bare file name; startRecording refuses to record while it is null or empty.
     */
    private String _sCurRecorderVideoFileName = null;
    /**
     * 把录制事件传出来的监听器
     */
    private TztAnyChatMediaRecorderListener _pTztAnyChatMediaRecorderListener = null;
    /**
     * Set only from a successful startRecording until stopRecording or Release; those methods use
     * null to tell that no recording is active.
     */
    private MediaRecorder mediarecorder;
    /**
     * AnyChatSDK
     */
    private TztAnyChatSDK _pTztAnyChatSDK = null;

    private TztAnyChatSDK getTztAnyChatSDK() {
        return _pTztAnyChatSDK;
    }
    /***
     * 自动生成路径（临时文件所在目录）
     *
     * @return 路径，失败时为null
     */
    private String newFilePath() {
        String sFilePath = null;
        String sFileName = null;
        try {
            // Creates an empty temporary .mp4 file just to learn the temp directory, then keeps
            // the text before the last slash of its absolute path.
            sFileName = File.createTempFile("/mov_(" + _nRecordVideoHeight + "*"
                    + _nRecordVideoWidth + "-" + _nFrameRate + ")", ".mp4")
                    .getAbsolutePath();
            sFilePath = sFileName.substring(0, sFileName.lastIndexOf("/"));
        } catch (IOException e) {
            // On failure null is returned; stored as the directory, it makes startRecording report
            // a path error.
            e.printStackTrace();
        }
        return sFilePath;
    }

    /**
     * 是否在录制
     * @return true在录制，false没有录制
     */
    public boolean IsRecording() {
        return isRecording;
    }

    /**
     * 删除
     */
    public void Release() {
        if (mediarecorder != null) {
            // Stops and releases through stopRecording, which also cancels the timer and notifies
            // the listener.
            stopRecording();
            if (this.mediarecorder != null) {
                this.mediarecorder.stop();
                this.mediarecorder.release();
                this.mediarecorder = null;
            }
        }
    }

    /**
     * 获得最大录制时间
     * @return  最大录制时间
     */
    public int getMaxRecorderTime() {
        return _nMaxTimeLong;
    }

    /**
     * 获得当前录制文件名
     * @return  当前录制文件名
     */
    public String getRecorderVideoFileName() {
        return _sCurRecorderVideoFileName;
    }

    /**
     * 获得当前录制文件路径
     * @return  当前录制文件路径
     */
    public String getRecorderVideoFilePath() {
        return _sCurRecorderVideoFilePath;
    }

    protected int getRecorderVideoFrameRate() {
        return _nFrameRate;
    }

    protected int getRecorderVideoHeight() {
        return _nRecordVideoHeight;
    }

    protected int getRecorderVideoWidth() {
        return _nRecordVideoWidth;
    }

    /**
     * 获得监听器
     * @return 监听器
     */
    public TztAnyChatMediaRecorderListener getTztAnyChatMediaRecorderListener() {
        return _pTztAnyChatMediaRecorderListener;
    }

    /**
     * 设置最大录制时间
     *
     * @param nMaxTimeLong 最大录制时间 单位s
     */
    public void setMaxRecorderTime(int nMaxTimeLong) {
        // Read by the timer on every tick, so a change during recording applies at once; a value
        // below the current count is passed by the equality check, and recording then runs until
        // stopped.
        this._nMaxTimeLong = nMaxTimeLong;
    }

    /**
     * 设置视频文件名，若sRecorderVideoFileName为完整路径，则覆盖setRecorderVideoFilePath的值,若不含"/"则不更改setRecorderVideoFilePath的值,若sRecorderVideoFileName有路径，没有前缀，则以sRecorderVideoFileName为准
     * @param sRecorderVideoFileName 文件地址
     */
    public void setRecorderVideoFileName(String sRecorderVideoFileName) {
        // Splits at the last slash: "/sdcard/v/a.mp4" sets directory "/sdcard/v/" and name
        // "a.mp4". "a.mp4" keeps an existing directory or else uses the temp directory. "/a.mp4"
        // does the same and drops the leading slash.
        if (sRecorderVideoFileName != null && sRecorderVideoFileName.length() > 0) {
            //有"/"
            int index = sRecorderVideoFileName.lastIndexOf("/");
            if (index < 0) {
                if (getRecorderVideoFilePath() == null || getRecorderVideoFilePath().length() <= 0) {
                    setRecorderVideoFilePath(newFilePath());
                }
            } else if (index > 0) {
                //路径 + 文件名
                setRecorderVideoFilePath(sRecorderVideoFileName.substring(0, index));
                sRecorderVideoFileName = sRecorderVideoFileName.substring(index + 1);
            } else if (index == 0) {
                ///开头 文件名
                if (getRecorderVideoFilePath() == null || getRecorderVideoFilePath().length() <= 0) {
                    setRecorderVideoFilePath(newFilePath());
                }
                sRecorderVideoFileName = sRecorderVideoFileName.substring(1);
            }
        }
        // A null or empty argument is stored as is and the directory is left unchanged, so
        // startRecording will report a file name error.
        this._sCurRecorderVideoFileName = sRecorderVideoFileName;
    }

    /**
     * 设置视频文件路径，覆盖setRecorderVideoFileName的路径
     *
     * @param sRecorderVideoFilePath 路径
     */
    public void setRecorderVideoFilePath(String sRecorderVideoFilePath) {
        // Always stores a trailing slash, so startRecording can join path and name by plain
        // concatenation. A null path (no temp directory) stays null, which startRecording reports.
        if (sRecorderVideoFilePath != null && !sRecorderVideoFilePath.endsWith("/")) {
            sRecorderVideoFilePath = sRecorderVideoFilePath + "/";
        }
        this._sCurRecorderVideoFilePath = sRecorderVideoFilePath;
    }

    protected void setRecorderVideoFrameRate(int nFrameRate) {
        this._nFrameRate = nFrameRate;
    }

    protected void setRecorderVideoHeight(int nRecordVideoHeight) {
        this._nRecordVideoHeight = nRecordVideoHeight;
    }

    protected void setRecorderVideoWidth(int nRecordVideoWidth) {
        this._nRecordVideoWidth = nRecordVideoWidth;
    }

    /**
     * 设置录制事件监听器 把录制事件传出来
     * @param mTztAnyChatMediaRecorderListener 设置录制事件监听器
     */
    public void setTztAnyChatMediaRecorderListener(TztAnyChatMediaRecorderListener mTztAnyChatMediaRecorderListener) {
        this._pTztAnyChatMediaRecorderListener = mTztAnyChatMediaRecorderListener;
    }

    /**
     * 开始录像
     * @param surface surface
     */
    public void startRecording(SurfaceView surface) {
        // Each call puts a new recorder in the shared field, so stop a running recording first.
        // The source, output format and encoder calls below must stay in this order, as
        // MediaRecorder requires.
        mediarecorder = new MediaRecorder();
        // 设置接收数据源
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // 设置输出格式
        mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 设置视频转换格式
        mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 指定录像显示位置
        mediarecorder.setPreviewDisplay(surface.getHolder().getSurface());
        // 设置视频保存路径
        if (getRecorderVideoFilePath() != null && getRecorderVideoFilePath().length() > 0) {
            // With directory "/sdcard/v/" and name "a.mp4", the output is "/sdcard/v/a.mp4"; no
            // separator is added here.
            _sSaveFileName = getRecorderVideoFilePath();
            if (getRecorderVideoFileName() != null && getRecorderVideoFileName().length() > 0) {
                _sSaveFileName = _sSaveFileName + getRecorderVideoFileName();
            } else {
                // With no file name nothing records: the new recorder is released, with or
                // without a listener to tell.
                mediarecorder.release();
                mediarecorder = null;
                if (getTztAnyChatMediaRecorderListener() != null) {
                    getTztAnyChatMediaRecorderListener().OnErrorMsg("文件名格式错误!");
                }
                return;
            }
        } else {
            // Same as above for a missing path.
            mediarecorder.release();
            mediarecorder = null;
            if (getTztAnyChatMediaRecorderListener() != null) {
                getTztAnyChatMediaRecorderListener().OnErrorMsg("文件路径错误!");
            }
            return;
        }
        // MediaRecorder needs the output file before prepare.
        mediarecorder.setOutputFile(_sSaveFileName);
        // Both catch branches release the recorder and null the field, which the check below turns
        // into an error callback.
        try {
            // 准备、开始
            mediarecorder.prepare();
            mediarecorder.start();
        } catch (RuntimeException e) {
            System.out.println(Log.getStackTraceString(e));
            e.printStackTrace();
            mediarecorder.release();
            mediarecorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(Log.getStackTraceString(e));
            mediarecorder.release();
            mediarecorder = null;
        }
        // When prepare or start threw, the recorder is released, nothing records and the listener
        // is told.
        if (mediarecorder == null) {
            if (getTztAnyChatMediaRecorderListener() != null) {
                getTztAnyChatMediaRecorderListener().OnErrorMsg("录制失败!");
            }
            return;
        }
        // Reached only after start succeeded; resetting the counter makes the first tick send
        // OnStartRecording.
        isRecording = true;
        _nCurRecorderTimeSize = 0;
        // 定时器计算录制时间
        timer = new Timer();
        // Fires at once, then every second on the timer thread, so listener callbacks arrive off
        // the caller's thread. With the default maximum of 70, ticks 1 to 70 report 1 to 70
        // seconds, and tick 71, about 70 s after start, calls stopRecording.
        timer.schedule(new TimerTask() {
            public void run() {
                // True only on the first tick, before the counter is first incremented.
                if (_nCurRecorderTimeSize == 0) {
                    if (getTztAnyChatMediaRecorderListener() != null) {
                        getTztAnyChatMediaRecorderListener().OnStartRecording();
                    }
                }
                // Equality test: a maximum of 0 stops on the first tick, and a negative maximum is
                // not reached by counting up.
                if (_nCurRecorderTimeSize == getMaxRecorderTime()) {
                    //到最大时间
                    stopRecording();
                } else {
                    _nCurRecorderTimeSize++;
                    if (getTztAnyChatMediaRecorderListener() != null) {
                        getTztAnyChatMediaRecorderListener().OnRecordTime(_nCurRecorderTimeSize);
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * 停止录制
     */
    public synchronized void stopRecording() {
        // With the recorder already null, a second call (for example from the timer after a manual
        // stop) does nothing; synchronized keeps the timer thread and a caller from stopping the
        // same recorder at once.
        if (mediarecorder != null) {
            // 停止
            try {
                mediarecorder.stop();
            } finally {
                // Also when stop throws (e.g. right after start), so the recorder and timer end.
                mediarecorder.release();
                mediarecorder = null;
                // Cancelling from inside the timer's own task is allowed: the running tick
                // finishes and no more ticks run.
                timer.cancel();
                isRecording = false;
            }
            if (getTztAnyChatMediaRecorderListener() != null) {
                // The count reaches 1 at the tick fired at start, so it is the elapsed time
                // rounded up, at most one second over the real length.
                getTztAnyChatMediaRecorderListener().OnStopRecording(_nCurRecorderTimeSize);
            }
        }
    }

}
