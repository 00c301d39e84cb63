/*
 * Previews a clip from a fixed file under external storage on a 320 by 220 surface. The player
 * exists only while the surface does: surfaceCreated builds and prepares it, and surfaceDestroyed
 * releases it and clears the field. onDestroy releases a player that is still set. The play and
 * stop buttons get listener classes that hold this activity.
 */
package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.zalravel.hxscackh.R;

public class PreviewVideo extends Activity  implements SurfaceHolder.Callback {

    Button playButton;
    Button stopButton;
    
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video);

        playButton=(Button)findViewById(R.id.playBtn);
        stopButton=(Button)findViewById(R.id.stopBtn);
        
        // 获取SurfaceView控件
        surfaceView=(SurfaceView)this.findViewById(R.id.surface);
        
        //绑定SurfaceHolde
        surfaceHolder=surfaceView.getHolder();
        //设置SurfaceHolde的Callback
        surfaceHolder.addCallback(this);
        //设置显示尺寸
        surfaceHolder.setFixedSize(320, 220);
        //设置SurfaceView的缓存类型
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        playButton.setOnClickListener(new PlayClickListener(this));
        stopButton.setOnClickListener(new StopPreviewClickListener(this));
    }
    
    // 停止播放
    protected void onDestroy() {
        super.onDestroy();
        // surfaceDestroyed已释放播放器，或surface从未建立
        if(mediaPlayer == null){
            return;
        }
        // 判断MediaPlayer是否正在播放
        if(mediaPlayer.isPlaying()){
            // 停止播放
            mediaPlayer.stop();
        }
        // 释放资源
        mediaPlayer.release();
    }
    /**
     * No action is needed here because setFixedSize keeps the surface at 320 by 220.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    /**
     * setDisplay comes before prepare so the frames are drawn on this surface.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // 初始化MediaPlayer
        mediaPlayer=new MediaPlayer();
        // 设置音频流类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 通过setDisplay将MediaPlayer和SurfaceView关联起来
        mediaPlayer.setDisplay(surfaceHolder);
        
        try {
            // 设置数据源
            mediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getPath() +
        			"/zztztkh/video"+"/tmp.mp4");
            // 准备播放视频
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // 文件缺失或无法读取：播放器未准备好，不能播放
            playButton.setEnabled(false);
        }
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        // 释放本界面的播放器，界面回来时surfaceCreated再建一个
        mediaPlayer.release();
        // Clearing the field tells onDestroy that nothing is left to release.
        mediaPlayer = null;
    }
}
