/*
 * Returns the name of the process with the given pid by reading the first line of its cmdline
 * entry in the Linux proc filesystem, or null if that fails.
 */
package com.fenrania.staticPressure.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ApplicationUtils {

    /**
     * 返回进程名
     *
     * @param pid
     * @return 进程名
     */
    public static  String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips leading and trailing characters up to the space character, which
                // includes the NUL bytes that cmdline content ends with.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
