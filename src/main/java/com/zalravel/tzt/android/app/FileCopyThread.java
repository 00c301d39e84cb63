/*
 * run sets filesDir, reads a marker file name from the tztajaxfiledir config entry, and walks the
 * whole "files" asset tree only when that marker file is missing from the files directory.
 * copyAssets treats an asset path that lists children as a directory: it creates the matching
 * folder and recurses into each child. Any other path is copied byte for byte, and one "path=crc"
 * line is then appended to CrcMap.dat. loadCrcMap(true) runs after the walk whether or not
 * anything was copied.
 */
package com.zalravel.tzt.android.app;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ajax.FileUtils;

/**
 * Background thread that copies the bundled "files" asset tree into the app's files directory on
 * first run, then starts the update check (AjaxEngine.loadCrcMap).
 */
class FileCopyThread extends Thread
{
    final TztInitActivity activity;
    FileCopyThread(TztInitActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Set at the start of run; copyAssets builds every target path from it, so it must not be
     * called before run has set it.
     */
    String filesDir;
    public void copyAssets(Context context, String fileName)
    {
        try
        {
            String[] listfiles = context.getAssets().list(fileName);
            // AssetManager.list returns an empty array for a plain file, which is how files and
            // folders are told apart. An empty asset folder therefore takes the file branch, and
            // its open fails with an IOException that is caught below.
            if (listfiles.length > 0)
            {
                String newDir = filesDir;
                // The first path segment is dropped, so "files/js" maps to filesDir + "/js", and
                // the root "files" maps to filesDir itself.
                if (fileName.indexOf('/') >= 0)
                {
                    newDir += fileName.substring(fileName.indexOf('/'));
                }
                //创建目录
                new File(newDir).mkdirs();
                //如果是文件夹，需要继续遍历它下面的文件夹
                for (String file : listfiles)
                {
                    copyAssets(context, fileName + "/" + file);
                }
            }
            else
            {
                //得到输入流
                InputStream is = context.getAssets().open(fileName);

                String newFileName = filesDir;
                if (fileName.indexOf('/') >= 0)
                {
                    // The same mapping applies here, for example "files/js/a.js" becomes filesDir
                    // + "/js/a.js".
                    newFileName += fileName.substring(fileName.indexOf('/'));
                }
                //指定输出流，输出到指定目录(列表也可能直接给出子目录里的文件，先建好目录)
                new File(newFileName).getParentFile().mkdirs();
                // FileOutputStream replaces any existing file at that path.
                FileOutputStream fos = new FileOutputStream(new File(newFileName));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                // 循环从输入流读取 buffer字节
                try
                {
                    while ((byteCount = is.read(buffer)) != -1)
                    {
                        // 将读取的输入流写入到输出流
                        fos.write(buffer, 0, byteCount);
                    }
                }
                finally
                {
                    // Both streams are closed even if a read or write fails; the failure then
                    // reaches the outer IOException catch and this file gets no CRC line.
                    is.close();
                    fos.close();
                }

                try
                {
                    // The CRC is the copied file's last 4 bytes.
                    String crcFileName = fileName.substring(fileName.indexOf('/'));
                    byte[] copied = FileUtils.readBytes(newFileName);
                    // The mask turns the signed int into its unsigned value; for example, -1
                    // becomes 4294967295.
                    long fileCrc = TztNetWork.SocketLink.parseIntField(copied, copied.length - 4, 4) & 0xffffffffL;
                    StringBuilder sb = new StringBuilder();
                    sb.append(crcFileName);
                    sb.append('=');
                    sb.append(fileCrc);
                    sb.append("\r\n");
                    FileUtils.appendBytes(activity.getFilesDir().getAbsolutePath() + "/CrcMap.dat", sb.toString().getBytes());
                }
                catch (Exception e)
                {

                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    private String prefix = "";
    @Override
    public void run()
    {
        try
        {
            // filesDir must be set before copyAssets is called, because every target path is built
            // from it.
            filesDir = activity.getFilesDir().getAbsolutePath();
            String markerFileName = activity.ajaxRecord.getConfig("tztajaxfiledir", 1);
            if (markerFileName != null && markerFileName.length() >= 0)
            {
                File markerFile = new File(filesDir + "/" + markerFileName);
                if (!markerFile.exists())
                {
                    // Copying starts from the asset root "files" and goes through the whole tree
                    // below it.
                    copyAssets(activity.getApplicationContext(), "files");
                }
            }
            // 拷贝完成后检查更新
            activity.ajaxRecord.getHttpServer().loadCrcMap(true);

        }
        catch (Exception ex)
        {

        }
    }
}
