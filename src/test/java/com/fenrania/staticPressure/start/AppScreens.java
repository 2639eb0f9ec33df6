/*
 * Static helpers that let Robolectric tests act on the app the way a user would and read back what
 * it shows. grantPermissions, logOutEarlierSession and usePlatform prepare the application, the
 * stored session and the upload setting before a screen starts. loginDialog and login then find
 * and fill the login dialog. Each action runs queued main-thread work through idle, and the await
 * methods repeat that every 50 ms until an activity start or a toast appears. visibleTexts
 * flattens the view trees of the activity and its dialogs into strings, which describe turns into
 * a printable block.
 */
package com.fenrania.staticPressure.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.ui.dialog.DialogLogin;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's start the way a user does (host: Robolectric) and reads what its screens show.
 */
public final class AppScreens {

    /** What the splash asks for; granted as the user would. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private AppScreens() {
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks each entry of PERMISSIONS as granted on the shadow application, so the splash
        // finds them already held; LoginTest does this before each test, ahead of building the
        // splash.
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** Starts from a logged-out state: a session left by an earlier run is checked out. */
    public static void logOutEarlierSession() {
        // Loads the stored session first; checkOut runs only for mode 1, the value LoginTest reads
        // as logged in, so a logged-out state is left as it is.
        SysOperator.init(null);
        if (SysOperator.getMode() == 1) {
            SysOperator.checkOut();
        }
    }

    /** Points the app's upload (platform) setting at address:port, as the upload device screen saves it. */
    public static void usePlatform(String address, int port) {
        ConfigUtil.getInstance().setUploadSerial(address, port);
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        // When the bus already has its SSM, the upload server is rebuilt from the new setting;
        // with no SSM yet, only the saved config changes.
        if (CanBus.Instance().getSsm() != null) {
            CanBus.Instance().getSsm().initUploadServer();
        }
    }

    public static DialogLogin loginDialog(FragmentActivity activity) {
        // Returns the first DialogLogin among the activity's support fragments, or null when none
        // is added yet, which startSplash turns into a failed assertion.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogLogin) {
                return (DialogLogin) f;
            }
        }
        return null;
    }

    /** Types user and password into the login dialog and presses its login button. */
    public static void login(DialogLogin dialog, String user, String password) {
        // Reads the fields through the dialog's window, so the dialog must already be created and
        // showing; otherwise getDialog() gives null and this throws.
        View view = dialog.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.et_username_dialog_login)).setText(user);
        ((EditText) view.findViewById(R.id.et_password_dialog_login)).setText(password);
        view.findViewById(R.id.btn_login_dialog_login).performClick();
        // Runs the work the click queued, so a toast shown at once, as for an empty user name, is
        // readable through latestToast right after this returns.
        idle();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper so far; answers posted later from other threads
        // need another call, which is why the await methods loop.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the app starts another screen or timeoutMs passes (answers come from other threads). */
    public static Intent awaitNextStartedActivity(long timeoutMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The deadline is checked only after an idle and a look, so one last pass runs even
            // past the timeout; getNextStartedActivity takes the intent off the queue, so a later
            // call will not see it again. With 2000 ms this is about 40 rounds.
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            // Gives other threads time to post their answers before the next idle.
            Thread.sleep(50);
        }
    }

    /** Runs the main thread until a toast shows or timeoutMs passes, and returns its text. */
    public static String awaitToast(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Checks for a toast before idling, so one already shown returns at once; past the
        // deadline the result is whatever latestToast holds, null if none appeared.
        while (latestToast() == null && System.currentTimeMillis() <= end) {
            idle();
            Thread.sleep(50);
        }
        return latestToast();
    }

    public static String latestToast() {
        // Text of the most recent toast Robolectric recorded, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible views of the activity, its shown dialog fragments and the latest dialog. */
    public static List<String> visibleTexts(Activity activity) {
        // Order is the activity's views, then each showing dialog fragment in fragment-manager
        // order, then the latest dialog, each tree walked depth first by collect.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // A fragment whose dialog is not created or not showing adds nothing.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), texts);
                }
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog is added only when showing, without an owner activity and not one of
        // the fragment dialogs collected above, so a dialog fragment's text is not listed twice.
        if (latest != null && latest.isShowing() && latest.getOwnerActivity() == null
                && !isFragmentDialog(activity, latest)) {
            collect(latest.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static boolean isFragmentDialog(Activity activity, Dialog dialog) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Compares by identity: true only when this exact Dialog object belongs to one of the
            // activity's DialogFragments; a plain Activity has no support fragments, hence false.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == dialog) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is one; fields are put in brackets to tell
        // them from labels.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            String text = edit.getText().toString();
            // Masking keeps only the variation bits: TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_PASSWORD (0x81) gives 0x80 and counts as a password, while the
            // visible-password and web-password variations do not.
            boolean password = (edit.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            // An empty field shows its hint, a password one bullet per character (pass123 becomes
            // seven bullets), anything else its text, e.g. [admin].
            texts.add("[" + (text.isEmpty() ? edit.getHint() : password ? text.replaceAll(".", "•") : text) + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Labels with no text are left out rather than added as empty entries.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Children follow their parent's own text, visited in child index order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** One printed screen: its name, then what it shows. */
    public static String describe(String name, List<String> texts, String toast) {
        // Builds e.g. "=== screen: login", then one line per text indented four spaces with inner
        // newlines turned into spaces so each text stays on one line, then a (toast) line only
        // when toast is not null.
        StringBuilder out = new StringBuilder();
        out.append("=== screen: ").append(name).append('\n');
        for (String t : texts) {
            out.append("    ").append(t.replace('\n', ' ')).append('\n');
        }
        if (toast != null) {
            out.append("    (toast) ").append(toast).append('\n');
        }
        return out.toString();
    }
}
