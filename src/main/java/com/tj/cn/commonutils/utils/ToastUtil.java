/*
 * Shows short toasts through the context stored by init. showMsg(String) does nothing on threads
 * without a Looper, before init, or for null or empty text. The resource-id overload resolves its
 * text through BaseContext, which must also be initialized.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtil {

  private static final String TAG = "ToastUtil";

  private static Context mContext = null;
  private static Toast toast = null;


  public static void init(final Context context) {
    mContext = context;
  }

  public static void showMsg(String info) {

    if (Looper.myLooper() == null) return; /* 无ui 线程*/
    if (mContext == null) return;

    if (info == null || info.equals("")) return;

    Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();

  }

  public static void showMsg(@StringRes int stringId)  {
    showMsg(BaseContext.getAppContext().getResources().getString(stringId));
  }
}
