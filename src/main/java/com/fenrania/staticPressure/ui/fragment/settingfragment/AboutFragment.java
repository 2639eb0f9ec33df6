/*
 * Shows an about page: the app version from the package manager, the product name, company name
 * and address stored through ConfigUtil (with string resources used when a value is empty), and a
 * logo taken from the AppEnvironment logo directory. onCreateView binds the views, loads the logo
 * and then calls setInfo, which needs the text views already bound. Tapping the page background
 * quickly enough opens a dialog that writes the three values back to ConfigUtil and calls setInfo
 * again to refresh the labels. DownloadTask pairs a progress HUD with VersionUpdate: it checks a
 * URL off the main thread and starts the update when a Uri comes back.
 */
package com.fenrania.staticPressure.ui.fragment.settingfragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.staticPressure.util.VersionUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends BaseSettingFragment implements View.OnClickListener {

    private TextView tvVersion, tvName, tvCompany, tvAddress;
    private ImageView tvLogo;
    private Button tvUpdate;
    private static final String TAG = "AboutFragment";

    /**
     * Directory scanned by setLogo; a matching file name is appended directly onto this string to
     * build the image path.
     */
    private final String LOGO = AppEnvironment.getLogoDir();

    /**
     * Because the check is index <= MAXCLICK, the dialog opens on the eighth tap: taps one to
     * seven raise index to 7, and the eighth sees 7 > 6.
     */
    private final int MAXCLICK = 6;
    /**
     * The window is measured from the first tap of a run, not from the previous tap, because
     * lastClickTime is only stamped when it is 0.
     */
    private final int INTERVAL = 1000;
    private long lastClickTime = 0;
    private int index = 0;

    // Clicking more than MAXCLICK times within INTERVAL ms opens the company info editor
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first tap of a run stamps the window start and is itself counted, since its
            // elapsed time is about 0.
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
            }
            if (index <= MAXCLICK) {
                if (System.currentTimeMillis() - lastClickTime < INTERVAL) {
                    index++;
                } else {
                    index = 0;
                    lastClickTime = 0;
                }
            } else {
                // Only index is reset here; lastClickTime keeps the old window start, so the next
                // tap after that window has passed just resets both counters.
                index = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.companyInfo_config);
                builder.setCancelable(false);
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.about_dialog_info, null);
                final EditText etProduce = (EditText) dialogView.findViewById(R.id.about_dialog_produce);
                final EditText etCompany = (EditText) dialogView.findViewById(R.id.about_dialog_company);
                final EditText etAddress = (EditText) dialogView.findViewById(R.id.about_dialog_address);
                // Each field is prefilled only with a non-null, non-empty stored value; otherwise
                // it keeps whatever the layout gives it.
                String produce = ConfigUtil.getInstance().getProduceName();
                if (produce != null && !"".equals(produce)) {
                    etProduce.setText(produce);
                }
                String company = ConfigUtil.getInstance().getCompanyName();
                if (company != null && !"".equals(company)) {
                    etCompany.setText(company);
                }
                String address = ConfigUtil.getInstance().getCompanyAddress();
                if (address != null && !"".equals(address)) {
                    etAddress.setText(address);
                }
                builder.setView(dialogView);
                // Both buttons get null listeners here so the dialog still creates them; the real
                // handlers are attached in onShow, because a listener passed through the builder
                // would dismiss the dialog even when validation fails.
                final AlertDialog mDialog = builder.setPositiveButton("\u786e\u5b9a", null)
                        .setNegativeButton("\u53d6\u6d88", null).create();
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The buttons can be fetched once the dialog is showing, which is why this
                        // wiring lives in onShow.
                        Button btnPositive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button btnNegative = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each field must be non-blank after trimming; the first blank one
                                // shows its own toast and keeps the dialog open with nothing
                                // saved.
                                if (etProduce.getText().toString().trim().equals("")) {
                                    ToastUtil.showMsg("\u8bf7\u8f93\u5165\u4ea7\u54c1\u540d\u79f0");
                                    return;
                                }
                                if (etCompany.getText().toString().trim().equals("")) {
                                    ToastUtil.showMsg("\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0");
                                    return;
                                }
                                if (etAddress.getText().toString().trim().equals("")) {
                                    ToastUtil.showMsg("\u8bf7\u8f93\u5165\u8054\u7cfb\u5730\u5740");
                                    return;
                                }
                                // The untrimmed text is stored, so surrounding spaces typed by the
                                // user are kept; all three values are written before setInfo reads
                                // them back into the labels.
                                ConfigUtil.getInstance().setProduceName(etProduce.getText().toString());
                                ConfigUtil.getInstance().setCompanyName(etCompany.getText().toString());
                                ConfigUtil.getInstance().setCompanyAddress(etAddress.getText().toString());
                                setInfo();
                                mDialog.dismiss();
                            }
                        });
                        btnNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    }
                });
                mDialog.show();
            }
        }
    };

    /**
     * The summary is read through the static BaseApp.activity, so that activity must be set
     * whenever this fragment is constructed.
     */
    public AboutFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_seting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // The counting listener sits on the root view, so only taps that reach the page background
        // count, not taps a child view consumes.
        view.setOnClickListener(listener);

        tvLogo = (ImageView) view.findViewById(R.id.iv_logo);
        setLogo();
        tvVersion = (TextView) view.findViewById(R.id.about_version);
        tvName = (TextView) view.findViewById(R.id.about_name);
        tvCompany = (TextView) view.findViewById(R.id.about_company);
        tvAddress = (TextView) view.findViewById(R.id.about_address);
        tvUpdate = (Button) view.findViewById(R.id.about_update);
        tvUpdate.setOnClickListener(this);

        setInfo();

        return view;
    }

    private void setLogo() {
        File logo_file =new File(LOGO);
        boolean flag = false;
        String LOGO_FILE;
        LOGO_FILE=LOGO;
        // A null directory listing is treated as empty; if both company.jpg and company.png exist,
        // whichever listFiles returns first is used.
        if (logo_file.exists()){
            File[] files = logo_file.listFiles();
            List<File> filelst= new ArrayList<>();
            for (File tmpfile: files == null ? new File[0] : files) {
                if (tmpfile.getName().endsWith(".jpg")||tmpfile.getName().endsWith(".png")){
                    filelst.add(tmpfile);
                }
            }
            for (File tmp: filelst) {
                // Combined with the extension filter above, the unescaped dot can only match a
                // literal dot: "company.png" passes, while "company1.png" and "mycompany.jpg" do
                // not.
                String patternstr = "^(company.)((jpg)|(png))$";
                if (tmp.getName().matches(patternstr)){
                    LOGO_FILE =LOGO_FILE + tmp.getName();
                    flag =true;
                    break;
                }

            }
        }else {
            // A missing directory is created, and the bundled default logo is shown for this
            // visit.
            logo_file.mkdir();
        }
        // The bundled default is set as the view's image, while a found file is set as its
        // background.
        if (!flag) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tj_logo);
            tvLogo.setImageBitmap(bitmap);
        }else {
            Drawable drawable = BitmapDrawable.createFromPath(LOGO_FILE);
            tvLogo.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Each label shows the ConfigUtil value when it is non-null and non-empty, otherwise the
     * matching string resource; the version line is the resource prefix followed by versionName.
     */
    private void setInfo() {
        tvVersion.setText(getString(R.string.strtvversion) + getPackageInfo(BaseApp.getInstance()).versionName);
        String produce = ConfigUtil.getInstance().getProduceName();
        if (produce != null && !"".equals(produce)) {
            tvName.setText(produce);
        } else {
            tvName.setText(getResources().getString(R.string.product_name));
        }
        String company = ConfigUtil.getInstance().getCompanyName();
        if (company != null && !"".equals(company)) {
            tvCompany.setText(company);
        } else {
            tvCompany.setText(getResources().getString(R.string.company_name));
        }
        String address = ConfigUtil.getInstance().getCompanyAddress();
        if (address != null && !"".equals(address)) {
            tvAddress.setText(address);
        } else {
            tvAddress.setText(getResources().getString(R.string.company_address));
        }
    }

    /**
     * Looks up this app's own package; any exception is logged and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            Log.e(TAG, "getPackageInfo Exception:" + e.getMessage());
            return pi;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The HUD is shown in onPreExecute and dismissed in onPostExecute, both on the main thread, so
     * it stays up through the 2000 ms wait and the version check.
     */
    class DownloadTask extends AsyncTask<String, Integer, Uri> {
        private Context mContext;
        private KProgressHUD mDialog;

        public DownloadTask(Context context, KProgressHUD dialog) {
            mContext = context;
            mDialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            mDialog.show();
        }

        @Override
        protected Uri doInBackground(String... url) {
            // Only the first argument is read, so execute must be given at least one URL.
            String apkURI = url[0];
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            VersionUpdate au = VersionUpdate.getInstance();
            return au.checkVersion(mContext, apkURI);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // A null Uri from checkVersion skips the update, but the HUD is dismissed in either
            // case.
            if (uri != null) {
                VersionUpdate au = VersionUpdate.getInstance();
                au.updateVersion(mContext, uri);
            }

            mDialog.dismiss();
        }
    }
}
