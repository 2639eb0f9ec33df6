/*
 * Reads a text file line by line on its own thread and replays it in a loop. Each line goes to
 * onReceive, the thread pauses interval milliseconds after every line, and at the end of the file
 * the streams are reopened and reading restarts at the first line. start sets the run flag and
 * spawns the thread; stop clears the flag, closes both streams and calls onDisconnect. send
 * appends bytes through the append-mode output stream, so written data is picked up on a later
 * pass, and repeated send failures trigger stop.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文本收发器
 */

public abstract class FileTransceiver implements Runnable{

    private static final int MAX_ERROR = 60;//错误次数
    private static final String TAG = "FileTransceiver";
    private boolean runFlag;//运行开关
    /**
     * Counts failed sends; judgeError resets it to zero after calling stop.
     */
    private AtomicInteger error = new AtomicInteger(0);//错误
    private String fileName;//文件名
    private FileInputStream fis;//文件输入流
    private FileOutputStream fos;//文件输出流
    private int interval;//读取时间间隔

    public FileTransceiver(String fileName,int interval){
        try {
            this.fileName = fileName;
            this.interval = interval;
        }catch (Exception e){
            Log.e(TAG,""+e.getMessage());
        }
    }

    @Override
    public void run(){
        try {
            File file = new File(fileName);
            // The output stream is opened in append mode so send never truncates the file being
            // read.
            fis = new FileInputStream(file);
            fos = new FileOutputStream(file,true);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
            onConnect();
            String line = reader.readLine();
            // An empty file yields null at once, so the loop never runs and the thread ends right
            // after onConnect.
            while (line != null && runFlag) {
                try {
                    onReceive(line);
                    line = reader.readLine();
                }catch (Exception e){
                    onError("接收错误");
                    line = reader.readLine();
                }finally {
                    // 读到末尾时重新打开文件
                    if (line == null){
                        try {
                            fis.close();
                            fos.close();
                            // The new streams replace the fields, so send and stop act on the
                            // reopened file rather than the closed one; if the file is empty or
                            // cannot be reopened, line stays null and the loop ends.
                            fis = new FileInputStream(file);
                            fos = new FileOutputStream(file,true);
                            reader = new BufferedReader(new InputStreamReader(fis));
                            line = reader.readLine();
                        }catch (Exception e){
                            onError("接收错误");
                        }
                    }
                    // Thread.sleep throws on a negative interval, which falls through to the outer
                    // catch and ends the thread.
                    Thread.sleep(interval);
                }
            }
        }catch (Exception e){
            Log.e(TAG,"Start:"+e.getMessage());
        }
    }

    /**
     * 启动
     */
    public void start(){
        runFlag = true;
        new Thread(this).start();
    }

    /**
     * 停止
     */
    public void stop(){
        try {
            runFlag = false;
            if (fis != null){
                fis.close();
            }
            if (fos != null){
                fos.close();
            }
        }catch (Exception e){
            onError("停止失败");
        }finally {
            onDisconnect();
        }
    }

    /**
     * 发送内容
     */
    public boolean send(byte[] sendData){
        boolean result = false;
        if (fos != null) {
            try {
                fos.write(sendData);
                fos.flush();
                result = true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 判断错误次数
     */
    private void judgeError() {
        int err = error.incrementAndGet();
        // The counter passes MAX_ERROR on the 61st failed send; stop then runs and counting
        // restarts at zero.
        if (err > MAX_ERROR){
            stop();
            error.set(0);
        }
    }

    /**
     * 连接
     */
    public abstract void onConnect();

    /**
     * 错误
     */
    public abstract void onError(String errorInfo);

    /**
     * 接收
     */
    public abstract void onReceive(String data);

    /**
     * 断开连接
     */
    public abstract void onDisconnect();
}
