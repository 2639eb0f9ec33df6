/*
 * Handles download broadcasts, but only for the task whose id was saved under "downloadId" in the
 * "versionUpdate" preferences. It queries DownloadManager for that id. On success it shows a
 * toast, saves the local file path under "downloadUri" and opens the package installer. On failure
 * it shows a toast and removes the task. Any other status also removes the task.
 */
package com.fenrania.staticPressure.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

/**
 * 1.显示下载异常提示
 * 2.自动安装下载好的apk
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadBroadcastReceiv";

    @Override
    public void onReceive(Context context, Intent intent) {
        downloadComplete(context, intent);
    }

    /**
     *
     * 下载完成时
     */
    private void downloadComplete(Context context, Intent intent) {

        // If no id was saved, the stored value reads as 0 and a broadcast without an id reads as
        // -1, so the two never match.
        SharedPreferences sp = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        //检查是不是自己的下载任务
        long versionDownloadId = sp.getLong("downloadId", 0);

        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //获取下载完成的下载任务的id
        Bundle extras = intent.getExtras();
        long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // Example: saved id 42 and a broadcast for 57 return here without querying anything.
        if (versionDownloadId != downloadId) {
            //当前下载的不是app的更新下载apk的任务，不进行任何操作
            return;
        }

        //在查询条件中加入downloadId
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(versionDownloadId);

        //通过downloadManager.query(query)查询下载情况，返回一个cursor
        Cursor c = dManager.query(query);

        //将游标移至第一行，检查数据数目及完整性
        if (c != null && c.moveToFirst()) {
            // Column index of the status, read below once per branch test.
            int status = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

            //如果下载状态为成功
            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(status)) {
                ToastUtil.showMsg("下载完成");

                //拿到下载到本地的文件名
                String _Uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));


                //将下载的地址存下来
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("downloadUri", _Uri);
                // commit writes synchronously, so the path is stored before the installer starts.
                editor.commit();

                //开启安装程序
                installVersion(_Uri, context);
            }
            //下载失败
            else if (DownloadManager.STATUS_FAILED == c.getInt(status)) {
                ToastUtil.showMsg("抱歉，下载失败");
                dManager.remove(downloadId);
            } else {
                // Pending, running or paused tasks reaching this branch are removed as well.
                dManager.remove(downloadId);
            }
        }
    }


    /**
     * 安装新版本的app
     *
     * @param vserionUri
     */
    private void installVersion(String vserionUri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because startActivity is called from a receiver context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //7.0以上
        if (Build.VERSION.SDK_INT > 23) {
            // Above API 23, file URIs passed to other apps throw, so a content URI from
            // FileProvider is used with read and write grants; the authority must match the
            // provider declared in the manifest.
            Uri fileUri = FileProvider.getUriForFile(context, "com.fenrania.staticPressure.fileprovider", new File(vserionUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            // Older releases accept a plain file URI built from the stored path.
            intent.setDataAndType(Uri.parse("file://" + vserionUri),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
