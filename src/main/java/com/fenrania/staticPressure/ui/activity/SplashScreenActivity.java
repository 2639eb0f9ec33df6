/*
 * Launch screen that shows a logo, obtains storage, Bluetooth and location permissions, prepares
 * app-wide services, and then either continues to a guide screen or asks the user to log in. Once
 * permissions are in place (or at once below API 23), initStorage sets up directories, logging,
 * the CAN bus and coordinate conversion and picks the splash image. Init then reads SysOperator's
 * mode to choose between a timed continue and the login dialog. A login either matches BaseApp's
 * default account locally or goes through the upload server's HTTP login; both paths store the
 * user in the database and SysOperator, then post GUIDE_RESULT. Guide navigation and result toasts
 * go through mHandler, so work started on timer or callback threads reaches the UI thread.
 */
package com.fenrania.staticPressure.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotLoginBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.dialog.DialogLogin;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动欢迎
 */
public class SplashScreenActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra key read in onCreate; a value equal to RESTART_OK makes this launch pop earlier
     * SplashScreenActivity entries from ActivityManager first.
     */
    public static final String RESTART = "RESTART";
    public static final int RESTART_OK = 1;
    private static String TAG = "SplashScreenActivity";
    /**
     * Logo directory path, read once at construction; setLogo appends the chosen file name
     * straight onto this string to form the image path.
     */
    private final String LOGO = AppEnvironment.getLogoDir();
    /**
     * Request code handed to EasyPermissions; the permission callbacks here do not check it.
     */
    private final int RC_WRITE_AND_READ_STORAGE = 1;
    /**
     * Message codes for mHandler: GUIDE_RESULT opens a guide screen and closes this one, LOADING
     * shows msg.obj as a toast.
     */
    private static final int GUIDE_RESULT = 1;
    private static final int LOADING = 2;
    private ImageView ivSplash;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case GUIDE_RESULT:
                        // The display flag from ConfigUtil decides which of the two guide
                        // activities follows the splash.
                        if (ConfigUtil.getInstance().getDisplay()) {
                            startActivity(new Intent(SplashScreenActivity.this, GuideActivity_H.class));
                        } else {
                            startActivity(new Intent(SplashScreenActivity.this, GuideActivity_GLBY.class));
                        }
                        // Ends this splash through ActivityManager so it is not left under the
                        // guide screen.
                        ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                        break;
                    case LOADING:
                        // Expects msg.obj to be a String, as sendMsg always sets; without a break
                        // it only falls into the empty default.
                        ToastUtil.showMsg((String)msg.obj);
                    default:
                        break;

                }
            } catch (Exception e) {
                // Any failure while starting the guide is logged to file and the splash is closed
                // anyway.
                LogToFile.e(TAG, "启动失败:" + e.getMessage());
                ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // Defaults to 0 when the extra is absent, so a normal launch skips the pop below.
        int restart = getIntent().getIntExtra(RESTART, 0);
        switch (restart){
            case RESTART_OK:
                ActivityManager.getInstance().popClsActivity(SplashScreenActivity.class);
                break;
            default:
                break;
        }
        // Pushed after any pop, so this instance is the one ActivityManager keeps.
        ActivityManager.getInstance().pushStack(this);
        ivSplash = findViewById(R.id.iv_splash);
        //兼容旧版
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            initStorage();
            Init();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initStorage() {
        // Order matters: initBase creates the logo directory before setLogo lists it.
        initBase(BaseApp.getInstance());
        setLogo();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initBase(Context context) {
        try {
            createSDCardDefaultDir();
            ToastUtil.init(context);
            LogToFile.init(context, AppEnvironment.getLogDir());
            CanBus.Instance().open();
            //初始化坐标转换
            Convertor.init(context);
            // Starts SysOperator without a user id; loginSuccess later calls init again with a
            // real one.
            SysOperator.init(null);
        } catch (Exception e) {
            // A failure is only logged; steps after the failing one are skipped and startup still
            // continues to Init.
            Log.e(TAG, "initBase:" + e.getMessage());
        }

    }

    private void createSDCardDefaultDir() {
        // 如果没有SD卡，直接返回。如果有，则在SD卡上创建默认的文件夹
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Without mounted external storage nothing is created here; setLogo then tries to
            // create the logo directory itself and shows the bundled welcome image.
            return;
        }
        File targetDir = new File(AppEnvironment.getDefaultPath());
        if (!targetDir.exists()) {
            // mkdirs also creates missing parent directories; its boolean result is ignored.
            targetDir.mkdirs();
        }
        File logoDir = new File(AppEnvironment.getLogoDir());
        if (!logoDir.exists()) {
            // mkdir creates only the last level, so it succeeds only when its parent already
            // exists.
            logoDir.mkdir();
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermissions() {

        // Checked as one set: initialization runs at once only if every permission is already
        // held; otherwise the system request is shown with the rationale text.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                //蓝牙权限
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                //定位权限
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        };
        //EasyPermissions
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            initStorage();
            Init();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请给予权限，否则程序无法运行", RC_WRITE_AND_READ_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted
        // and/or onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions calls this when at least one requested permission was granted, so
        // initialization can run even if others in the same request were denied.
        for (String s : perms) {
            LogToFile.d(TAG, "权限获取成功:" + s);
        }
        initStorage();
        Init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        for (String s : perms) {
            LogToFile.d(TAG, "权限获取被拒:" + s);
        }
        // Nothing is initialized on this path, so the splash stays open with only this toast.
        ToastUtil.showMsg("权限被拒绝将无法正常运行");
    }

    /**
     * 设置logo
     */
    private void setLogo(){
        File logoFile = null;
        //本地默认路径
        String defaultPath = LOGO ;
        File logoDir = new File(LOGO);
        if (!logoDir.exists()) {
            //创建logo文件夹
            logoDir.mkdir();
        } else {
            //遍历文件夹
            File[] files = logoDir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; an empty
            // array keeps the loop below valid.
            if (files == null) {
                files = new File[0];
            }
            List<File> imgList = new ArrayList<>();
            //获取jpg和png图片文件
            for (File f : files) {
                // Only names ending in ".jpg" or ".png" are kept; the test is case-sensitive, so
                // "LOGO.PNG" is skipped.
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                    imgList.add(f);
                }
            }
            if (imgList.size() > 0) {

                for (File f : imgList) {
                    //文件中有指定格式图片
                    if (f.getName().matches("^(logo.)((jpg)|(png))$")) {
                        logoFile = f;
                        break;
                    }
                }

                if (logoFile != null) {
                    defaultPath += logoFile.getName();
                }
            }
        }
        // Falls back to the bundled welcome drawable when the directory was just created, holds no
        // images, or has no logo-named file.
        if (logoFile == null) {
            ivSplash.setBackgroundResource(R.drawable.welcome);
        } else {
            Drawable drawable = BitmapDrawable.createFromPath(defaultPath);
            ivSplash.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Synchronized on the activity; reached from onCreate or requestPermissions directly, or from
     * onPermissionsGranted.
     */
    synchronized private void Init() {
        /*     用户权限检查              */
        try {
            int status = SysOperator.getMode();
            Log.d(TAG, "用户状态:" + status);

            // Mode 1 skips the login dialog and goes to the guide after the timed loading in
            // gotoMain; any other value shows DialogLogin.
            if (status == 1) {
                gotoMain();
            } else {
                DialogLogin dialogLogin = new DialogLogin();
                dialogLogin.setCallBack(new DialogLogin.DialogLoginCallBack() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void login(String user, String pwd) {
                        // The returned value is discarded.
                        Tools.getMacWithNetworkInterface();
                        if (CharUtils.isEmpty(user)) {
                            ToastUtil.showMsg("请输入用户名");
                            return;
                        }
                        if (CharUtils.isEmpty(pwd)) {
                            ToastUtil.showMsg("请输入密码");
                            return;
                        }
                        String userId = BaseApp.getInstance().getDefaultUserId();
                        //默认登录
                        String defaultUser = BaseApp.getInstance().getDefaultUser();
                        //默认密码
                        String defaultPassword = BaseApp.getInstance().getDefaultPassword();
                        // Credentials equal to BaseApp's default user and password are accepted
                        // locally without a network call, storing the default user id and name.
                        if (user.equals(defaultUser) && pwd.equals(defaultPassword)) {
                            UserModel userModel = new UserModel();
                            userModel.setUserId(userId);
                            userModel.setUserName(defaultUser);
                            loginSuccess(userModel);
                        }
                        else {
                            // The HUD is shown inside IOTLogin, and every outcome there dismisses
                            // it.
                            KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
                            hud.setLabel("登录中...");
                            IOTLogin(user, pwd, hud);
                        }
                    }

                    @Override
                    public void setting() {
                        // Opens settings directly rather than through mHandler, leaving this
                        // splash in place.
                        Intent intent = new Intent(SplashScreenActivity.this, SettingActivity.class);
                        startActivity(intent);

                    }
                });

                dialogLogin.showDialog();
            }
        }catch (Exception e) {
            Log.e(TAG, "Init:" + e.getMessage());
        }

    }

    /**
     * 登陆成功
     *
     * @param userModel
     */
    private void loginSuccess(final UserModel userModel) {

        // Saves the user row, then writes the session values to SysOperator; GUIDE_RESULT is
        // posted last, after saveConfig.
        String userId = userModel.getUserId();
        String userName = userModel.getUserName();
        UserDao dao = new UserDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("UserModel").build();
        InsertCallback insertCallback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int sqltype) {
                // The row is built lazily: the DAO calls insertReal, which converts the captured
                // model with translateContentValues.
                return BaseDBHelper.getIntance().translateContentValues(userModel);
            }
        };
        dao.insert(sqlParam, Strategy.REPLACE, insertCallback);

        // Logs the UserModel row count after the insert.
        Log.i(TAG, "----" + dao.queryCount(sqlParam));
        //设置

        SysOperator.init(userId);
        // The user id doubles as the random code.
        SysOperator.setRandomCode(userId);
        SysOperator.setUserName(userName);
        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);
        SysOperator.saveConfig();
        // Read back as a restart does, so fields never set hold "" rather than null.
        SysOperator.init(userId);
        //进入引导页
        Message msg = new Message();
        msg.what = GUIDE_RESULT;
        mHandler.sendMessage(msg);
    }

    /**
     * 登陆成功
     *
     * @param respLotLoginBean
     */
    private void loginSuccess(final RespLotLoginBean respLotLoginBean) {

        // For a server login the SysOperator key and random code are the device secret, while the
        // stored UserModel carries the account's user id as text, e.g. 42 becomes "42".
        String userId = respLotLoginBean.getData().getDeviceSecret();
        String userCode = respLotLoginBean.getData().getUserId() + "";
        String userName = respLotLoginBean.getData().getAccount();
        UserModel userModel = new UserModel();
        userModel.setUserName(userName);
        userModel.setUserId(userCode);
        UserDao dao = new UserDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("UserModel").build();
        InsertCallback insertCallback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int sqltype) {
                return BaseDBHelper.getIntance().translateContentValues(userModel);
            }
        };
        dao.insert(sqlParam, Strategy.REPLACE, insertCallback);

        /* 存储登录信息 */
        SysOperator.init(userId);
        SysOperator.setRandomCode(userId);
        SysOperator.setUserName(userName);
        SysOperator.setBidId(String.valueOf(respLotLoginBean.getData().getBidId()));
        SysOperator.setBidName(respLotLoginBean.getData().getBidName());
        /* 设备名称 */
        SysOperator.setDeviceName(respLotLoginBean.getData().getDeviceName());
        // If any of these getters returns a null object, String.valueOf stores the text "null"
        // rather than null.
        SysOperator.setAreaId(String.valueOf(respLotLoginBean.getData().getWorkzoneId()));
        SysOperator.setAreaName(String.valueOf(respLotLoginBean.getData().getWorkzoneName()));
        SysOperator.setMachineId(String.valueOf(respLotLoginBean.getData().getMachineId()));
        SysOperator.setCategory(respLotLoginBean.getData().getCategory());
        SysOperator.setProductKey(respLotLoginBean.getData().getProductKey());
        SysOperator.setDeviceName(respLotLoginBean.getData().getDeviceName());
        SysOperator.setDeviceSecret(respLotLoginBean.getData().getDeviceSecret());
        SysOperator.setProjectId(String.valueOf(respLotLoginBean.getData().getFreedom2()));
        SysOperator.setSiteTag(respLotLoginBean.getData().getSiteTag());
        SysOperator.setPileTag(respLotLoginBean.getData().getPileTag());

        /* 存放物联网配置信息 */
        ConfigUtil.getInstance().setIotProductId(respLotLoginBean.getData().getProductKey());
        ConfigUtil.getInstance().setIotDeviceName(respLotLoginBean.getData().getDeviceName());
        ConfigUtil.getInstance().setIotDevicePsk(respLotLoginBean.getData().getDeviceSecret());
        // Integer.valueOf throws NumberFormatException for a non-numeric port; IOTLogin's catch
        // then reports a login failure, after the SysOperator setters above have run but before
        // saveConfig.
        ConfigUtil.getInstance().setIotSerial(respLotLoginBean.getData().getIOTAddress(),Integer.valueOf(respLotLoginBean.getData().getIOTPort()));

        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);

        SysOperator.saveConfig();
        SysOperator.init(userId);
        //进入引导页
        Message msg = new Message();
        msg.what = GUIDE_RESULT;
        mHandler.sendMessage(msg);

    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    private void IOTLogin(String user, String pwd, final KProgressHUD hud) {
        hud.show();
        // The upload service is looked up in CanBus's service map by key; null means it is not
        // registered, and the user gets a toast instead of a request.
        UploadServer server = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (server != null)
            server.Login(user, pwd, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // Stays empty on a successful login, so the LOADING toast sent in finally
                    // carries empty text.
                    String msg = "";
                    try {
                        Gson gson = new Gson();
                        //解析返回的json
                        RespLotLoginBean respLotLoginBean = gson.fromJson(result, RespLotLoginBean.class);
                        // A response without a message counts as a failure even when its code is
                        // 200.
                        if (!CharUtils.isEmpty(respLotLoginBean.getMsg())) {

                            if (respLotLoginBean.getCode() == 200){
                                Log.i(TAG, respLotLoginBean.getMsg());
                                loginSuccess(respLotLoginBean);
                            } else {
                                msg = respLotLoginBean.getMsg();
                            }

                        } else {
                            msg = "登录失败";
                        }
                        // 响应中含设备密钥，只记录返回码
                        Log.d(TAG, "code:" + respLotLoginBean.getCode());

                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                        msg = "登录失败";
                    } finally {
                        // Runs on every path, so the HUD is dismissed and exactly one LOADING
                        // message is posted per response.
                        DialogUtils.dimissDialog(hud);
                        sendMsg(LOADING, msg);
                    }
                }

                @Override
                public void onError(String error) {
                    DialogUtils.dimissDialog(hud);
                    // The error text from the HTTP layer becomes the toast.
                    sendMsg(LOADING, error);
                }
            });
        else {
            DialogUtils.dimissDialog(hud);
            sendMsg(LOADING, "上传未开启");
        }
    }


    /**
     * Wraps a string in a Message for mHandler so callers on any thread can show a toast on the UI
     * thread.
     */
    private void sendMsg(int what, String msg) {
        Message msg1 = new Message();
        msg1.what = what;
        msg1.obj = msg;
        mHandler.sendMessage(msg1);
    }

    private void gotoMain() {
        final KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
        hud.setLabel("加载中...");
        DialogUtils.showDialog(hud);
        // The Timer fires once on its own thread after 3000 ms; handing GUIDE_RESULT to mHandler
        // moves the switch to the guide back onto the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DialogUtils.dimissDialog(hud);
                //定时3秒，显示引导页
                Message msg = new Message();
                msg.what = GUIDE_RESULT;
                mHandler.sendMessage(msg);

            }
        }, 3000);
    }

}
