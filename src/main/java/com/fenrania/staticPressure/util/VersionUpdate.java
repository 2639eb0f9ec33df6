/*
 * Checks a server XML file for a newer version code, asks the user whether to upgrade, and hands
 * the APK link to the system DownloadManager. checkVersion returns a download Uri only when the
 * server's code is higher than the installed one. updateVersion shows a dialog whose positive
 * button passes that Uri to downloadVersion. downloadVersion enqueues the download and saves its
 * id under "downloadId" in the "versionUpdate" preferences. One instance is created when the class
 * loads and is shared through getInstance.
 */
package com.fenrania.staticPressure.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;

import com.tj.cn.baseframework.po.VersionInfoModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.DownloadBroadcastReceiver;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class VersionUpdate {
    private static final String TAG = "VersionUpdate";
    private static VersionUpdate instance = new VersionUpdate();
    private DownloadBroadcastReceiver receiver;

    private VersionUpdate() {
    }

    public static VersionUpdate getInstance() {
        return instance;
    }

    /**
     * 提示更新
     *
     * @param mContext
     */
    public void updateVersion(final Context mContext, final Uri mUri) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新");
        builder.setMessage("检测到新版本是否下载");
        // Null listeners here; the real click handlers are attached in onShow, because getButton
        // only returns the buttons once the dialog has been shown.
        final AlertDialog mDialog = builder.setPositiveButton("升级", null)
                .setNegativeButton("取消", null).create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button button1 = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Setting the Button's own listener replaces the dialog's default click handling,
                // so each handler must call dismiss itself.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VersionUpdate.this.downloadVersion(mContext, mUri);
                        mDialog.dismiss();
                    }
                });
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
        });

        mDialog.show();
    }

    /**
     * The caller's OnShowListener must wire the buttons; if it does not, either button just closes
     * the dialog and nothing downloads.
     */
    public void updateVersionSplash(Context context, Uri uri, DialogInterface.OnShowListener isUpdate) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setMessage("检测到新版本是否下载");
        AlertDialog mDialog = builder.setPositiveButton("升级", null).setNegativeButton("取消", null).create();
        mDialog.setOnShowListener(isUpdate);
        mDialog.show();
    }

    /**
     * 检测版本
     *
     * @param mContext
     * @param path
     */
    public Uri checkVersion(Context mContext, String path) {
        // Stays null on every path except a newer server version: not-newer, parse failure,
        // non-200 response or exception.
        Uri uri = null;
        try {
            //当前版本号
            int currVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

            //获取服务器版本信息
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();//获取连接
            conn.setRequestMethod("GET");//设置请求方式--get
            // Connect and read each time out after 8 seconds; a timeout throws and ends in the
            // catch below, returning null.
            conn.setConnectTimeout(8 * 1000);//设置请求超时
            conn.setReadTimeout(8 * 1000);
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();//获取服务器响应流

                XmlPullParser parser = Xml.newPullParser();//创建pull解析器
                parser.setInput(is, "UTF-8");

                //解析
                int type = parser.getEventType();
                VersionInfoModel model = null;
                // Expects version elements containing code and path. Each new version tag starts a
                // fresh model, so the last one in the file wins. code or path tags before any
                // version tag are ignored.
                while (type != XmlPullParser.END_DOCUMENT) {

                    switch (type) {
                        case XmlPullParser.START_TAG:
                            if ("version".equals(parser.getName())) {
                                model = new VersionInfoModel();
                            } else if ("code".equals(parser.getName())) {
                                if (model != null) {
                                    // A non-numeric code throws NumberFormatException, which the
                                    // outer catch logs, and null is returned.
                                    int versionCode = Integer.valueOf(parser.nextText());
                                    model.setVersionCode(versionCode);
                                }
                            } else if ("path".equals(parser.getName())) {
                                if (model != null) {
                                    String path1 = parser.nextText();
                                    model.setDownloadPath(path1);
                                }
                            }
                            break;
                    }

                    type = parser.next();
                }

                //对比版本号
                if (model != null) {
                    // Example: installed code 5 and server code 6 yields the path's Uri; server
                    // code 5 shows the up-to-date message and returns null.
                    if (model.getVersionCode() > currVersion) {
                        //解析出路径Uri
                        uri = Uri.parse(model.getDownloadPath());
                    } else {
                        ToastUtil.showMsg("已是最新版本");
                    }
                } else {
                    ToastUtil.showMsg("解析错误");
                }
            } else {
                ToastUtil.showMsg("请求出错");
            }
        } catch (Exception e) {
            // Covers network errors, XML parse errors and a missing package entry; each is logged
            // to file and null is returned.
            LogToFile.e(TAG, "版本文件获取失败:" + e.getMessage());
        }

        return uri;
    }


    /**
     * 下载
     */
    public void downloadVersion(Context mContext, Uri uri) {

        try {
            String appName = mContext.getResources().getString(R.string.app_name);
            //获取下载管理器
            DownloadManager downManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

            // If the download service is not available, the failure is only logged and nothing is
            // enqueued.
            if (downManager != null) {
                //创建下载任务,uri就是下载链接
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(appName + "升级中...");//设置客户端标题
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(true); //设置下载可见
                // Marks the downloaded file as an Android package archive.
                request.setMimeType("application/vnd.android.package-archive");

                //文件名使用当前时间戳，避免与旧的APK重名
                long currentTime = System.currentTimeMillis();
                File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), currentTime + ".apk");

                Log.e(TAG, file.getAbsolutePath());
                request.setDestinationUri(Uri.fromFile(file));
                //执行下载 返回下载ID
                long downId = downManager.enqueue(request);

                SharedPreferences sp = mContext.getSharedPreferences("versionUpdate", mContext.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                //保存下载ID
                editor.putLong("downloadId", downId);
                // commit writes synchronously, so the id is stored before downloadVersion returns.
                editor.commit();
            } else {
                LogToFile.e(TAG, "downloadVersion Exception:DownloadManager == null");
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "downloadVersion Exception:" + e.getMessage());
        }
    }
}
