/*
 * Reads "<name>.csv" from the app assets, skips the header row and turns each later line into a
 * Cmd from its first four comma-separated columns. The hex column is parsed as base 10, so "10"
 * gives 10 and "0A" throws. Any exception, such as a missing file, a short line or a bad number,
 * is logged and ends the read, so the method returns the commands parsed up to that point. That
 * list may be empty but is never null.
 */
package com.tj.cn.baseframework.bus.base;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Device cmd load.
 *
 * @description : 命令加载
 */
@SuppressWarnings("AlibabaUndefineMagicConstant")
public class DeviceCmdLoad {
    private final static String TAG = "DeviceCmdLoad";

    /**
     * Load cmd list.
     *
     * @param context the context
     * @param name    the name
     * @return the list
     */
    public static List<Cmd> loadCmd(Context context, String name) {
        List<Cmd> cmds = new ArrayList<>();
        try {
            InputStream stream = context.getAssets().open(name + ".csv");
            InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // 跳过表头
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                // A description that contains a comma is cut at its first comma, since only
                // attrs[3] is kept.
                String[] attrs = line.split(",");
                Cmd cmd = new Cmd();
                cmd.setCmd(attrs[0]);
                cmd.setHex(Integer.parseInt(attrs[1]));
                cmd.setCrlf(Integer.parseInt(attrs[2]));
                cmd.setDesc(attrs[3].trim());
                cmds.add(cmd);
            }
        } catch (Exception e) {
            Log.e(TAG, "loadCmd:" + e.getMessage());
        }
        return cmds;
    }
}
