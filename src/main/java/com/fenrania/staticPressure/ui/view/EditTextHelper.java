/*
 * Wraps an Android EditText so that each edit is handed to a pluggable InputMode, which rewrites
 * the text to fit a format (free text, bounded numbers, degree-minute-second angles, dates and
 * times) and records the parsed result in one shared Value object. The TextWatcher's onTextChanged
 * asks the current mode for corrected text and holds it. afterTextChanged then writes that text
 * back through setInnerText, which raises isDefault so the change this write fires only moves the
 * caret and is not processed again. setInput picks the mode and shows its initial text; if it is
 * never called, a TextMode is created on the first edit. Listeners set on the helper are stored
 * and copied into the current mode, and into each new mode that setInput creates.
 */
package com.fenrania.staticPressure.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本输入框辅助类 对edittext进行了一层封装，提供更良好的交互，需要使用则传入editText构造即可。
 */
public class EditTextHelper {
    /**
     * Shared result record: every InputMode keeps this same object as resultValue, so the getters
     * below read whatever the current mode wrote last. A new mode from setInput does not clear it,
     * so fields a previous mode filled stay until they are overwritten or reset.
     */
    Value value = new Value();
    private EditText editText;
    // 编辑框辅助类构造函数，传入编辑框
    public EditTextHelper(EditText editText) {
        this.editText = editText;
        // Registered once. The watcher reads inputMode, the listeners and the flags from the
        // helper at each call, so setInput and the listener setters take effect from the next edit
        // without registering again.
        this.editText.addTextChangedListener(new TextWatcher() {

            // Corrected text produced by the mode in onTextChanged, waiting for afterTextChanged
            // to write it back; null means nothing is pending.
            private String result; // 最终输入文本

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged runs before afterTextChanged for the same edit, so result is the
                // mode's answer for this edit. setInnerText calls setText, which fires both
                // callbacks again before returning: the nested onTextChanged sees isDefault and
                // only moves the caret, and the nested afterTextChanged takes the else branch and
                // clears isDefault. Clearing result before the write means a later edit whose
                // onTextChanged returns early, such as emptying the field, finds no old text to
                // put back.
                if (result != null && !isDefault) {
                    String t = new String(result);
                    result = null;
                    setInnerText(t);
                    result = null;
                } else {
                    // Reached for the helper's own writes (setInnerText, setDefaultText) and for
                    // edits that left nothing pending; clearing the flag here lets the next user
                    // edit be processed normally.
                    isDefault = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // 文本变化前需要做的事情

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 文本变化，核心方法，此方法中去完成文本修改各种判定和动作
                String t = s.toString();

                // Lazy default: if setInput was never called, the field behaves as free text. The
                // current listeners are copied in because the setters only forward to a mode that
                // already exists. type already defaults to text, so the methods that cast by type
                // stay consistent.
                if (inputMode == null) { // 当文本框还没有输入模式时 选择输入模式为默认文本
                    inputMode = new TextMode(EditTextHelper.this);
                    inputMode.setOnValueChangedListener(valueChangedListener);
                    inputMode.setOnInputErrorListener(inputErrorListener);

                }

                // Text written by the helper itself is not run through the mode again. The caret
                // goes to getLocation, which is the text end for most modes and the remembered
                // edit position for the fixed-layout modes (angles, dates, times). Returning here
                // leaves result null, so afterTextChanged has nothing to apply.
                if (isDefault) { // 当文本为输入，为编辑框默认文字，保持光标位置
                    editText.setSelection(inputMode.getLocation(t));
                    return;

                } else if (t.equals("")) {// 文本为空时重置值
                    // Empty text is never passed to the mode and nothing is stored in result.
                    // Value is reset and the value listener told only when a listener is set;
                    // without one the old values stay. The text listener is not called for this
                    // case.
                    if (valueChangedListener != null) {
                        value.reSet();
                        valueChangedListener.OnValueChanged(value, editText);// 监听值改变
                    }
                    return;

                } else if (textChangelistener != null) { // 文本改变监听
                    // The text listener sees the raw edit before the mode corrects it, with the
                    // TextWatcher's own start, before and count.
                    textChangelistener.onTextChanged(s, start, before, count);
                }
                // The mode returns the text to display, which may differ from t (trimmed, clamped
                // or reformatted); afterTextChanged writes it back even when it is unchanged.
                result = inputMode.onTextChanged(t, start, before, count);
            }

        });
    }

    private OnInputErrorListener inputErrorListener; // 输入错误监听
    private OnValueChangedListener valueChangedListener; // 值改变监听
    private OnTextChangelistener textChangelistener;// 文本变化监听
    /**
     * The min/max and maxLen methods cast inputMode according to this value, so it must describe
     * the class inputMode holds; setInput changes both together.
     */
    private InputType type = InputType.text;// 当前输入状态
    private InputMode inputMode; // 当前输入模式
    /**
     * True while the helper is setting the text itself; tells the watcher to skip mode processing
     * for that one change. It must be set before setText, since setText runs the watcher before it
     * returns.
     */
    private boolean isDefault = false; // 判断是否改变文字
    /**
     * Set on every write-back of a processed edit, so it turns true after the first edit the mode
     * handles; nothing in this class sets it back to false.
     */
    private boolean isModify = false; // 标志是否有输入

    /**
     * Chooses which InputMode setInput creates. The min/max methods act only on the numeric
     * values, and the maxLen methods only on text, password and phoneNumber.
     */
    public enum InputType { // 输入模式，根据日期需要设定各种模式
        positiveInteger, // 正整数模式
        negativeInteger, // 负整数模式
        floatNumber, // 浮点数模式
        intNumber, // 整数模式
        doubleNumber, // 双精度浮点模式
        password, // 密码模式
        text, // 文本模式
        phoneNumber, // 电话号码模式
        latitude, // 经纬度北纬模式
        /**
         * Latitude with three degree digits, handled by LatExMode; its value is read with
         * getlatitude.
         */
        latEx,
        longitude, // 经纬度东经模式
        field, // 地块全名模式
        angle, // 角度格式
        /**
         * setInput has no case for this value, so it creates no mode for it.
         */
        doublewithunit, // 带单位数 不用
        dateTime, // 时间日期格式
        date,
        time
    }

    /**
     * Holds the last parsed value of each kind. Latitude, longitude and angle are stored in
     * radians, as DDMMSS.parseAngle returns them. It is an inner class, so each instance belongs
     * to one helper.
     */
    public class Value {
        public double doubleValue;
        public float floatValue;
        public int intValue;
        public String strValue;
        public String dateTimeValue;
        public double longitudeValue;
        public double latitudeValue;
        public double angle;

        /**
         * Called by the watcher when the text becomes empty and a value listener is set; numbers
         * go to 0 and strings to "".
         */
        public void reSet() {
            doubleValue = 0;
            floatValue = 0;
            intValue = 0;
            strValue = "";
            dateTimeValue = "";
            longitudeValue = 0;
            latitudeValue = 0;
            angle = 0;
        }
    }

    /*
     * 内部设置文字，供输入模式方法回调修改文字
     */
    private void setInnerText(String t) {
        t = (t == null ? "" : t);
        // Reached only from afterTextChanged with a processed edit, so isModify means a user edit
        // has been handled.
        isModify = true;
        isDefault = true;
        editText.setText(t);
    }

    /**
     * 返回当前编辑框
     *
     * @return
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 设置可用
     *
     * @param b
     */
    public void setEnabled(boolean b) {
        // Focusability is cleared along with the enabled state, so a disabled field cannot take
        // focus by key or by touch; passing true restores all three.
        editText.setFocusable(b);
        editText.setEnabled(b);
        editText.setFocusableInTouchMode(b);
    }

    /**
     * 设置可见性
     *
     * @param v
     */
    public void setVisibility(int v) {
        editText.setVisibility(v);
    }

    /**
     * 获取最大值
     *
     * @return
     */
    public double getMaxValue() {
        // Each numeric type maps to the mode class setInput created for it; positiveInteger and
        // negativeInteger both use IntNumberMode. Other types return -1, which is also the default
        // max for negativeInteger, so check getInputType to tell the two apart.
        switch (type) {
            case doubleNumber:
                return ((DoubleNumberMode) inputMode).max;
            case intNumber:
            case positiveInteger:
            case negativeInteger:
                return ((IntNumberMode) inputMode).max;
            case floatNumber:
                return ((FloatNumberMode) inputMode).max;
        }
        return -1;
    }

    /**
     * 设置最大值
     *
     * @param max
     */
    public void setMaxValue(double max) {
        // Bounds are adjusted to stay on the type's sign: for positiveInteger a max below 1
        // becomes Integer.MAX_VALUE, and for negativeInteger a max above 0 becomes -1. Doubles are
        // cast to int or float, so setMaxValue(12.9) on intNumber stores 12. Non-numeric types
        // ignore the call.
        switch (type) {
            case doubleNumber:
                ((DoubleNumberMode) inputMode).setMax(max);
                break;
            case intNumber:
                ((IntNumberMode) inputMode).setMax((int) max);
                break;
            case positiveInteger:
                if (max < 1) {
                    // 0x7fffffff is Integer.MAX_VALUE, i.e. no upper limit; setMaxValue(0) on
                    // positiveInteger stores 2147483647.
                    max = 0x7fffffff;
                }
                ((IntNumberMode) inputMode).setMax((int) max);
                break;
            case negativeInteger:
                if (max > 0) {
                    max = -1;
                }
                ((IntNumberMode) inputMode).setMax((int) max);
                break;
            case floatNumber:
                ((FloatNumberMode) inputMode).setMax((float) max);
                break;
        }
    }

    /**
     * 获取最小值
     *
     * @return
     */
    public double getMinValue() {
        switch (type) {
            case doubleNumber:
                return ((DoubleNumberMode) inputMode).min;
            case intNumber:
            case positiveInteger:
            case negativeInteger:
                return ((IntNumberMode) inputMode).min;
            case floatNumber:
                return ((FloatNumberMode) inputMode).min;
        }
        return -1;
    }

    /**
     * 设置最小值，会判断当前模式并设置境界值
     *
     * @param min
     */
    public void setMinValue(double min) {
        // Same rules as setMaxValue, applied to the lower bound: positiveInteger raises a min
        // below 1 to 1, and negativeInteger replaces a positive min with the lowest int. Each call
        // also recomputes the mode's range class.
        switch (type) {
            case doubleNumber:
                ((DoubleNumberMode) inputMode).setMin(min);
                break;
            case intNumber:
                ((IntNumberMode) inputMode).setMin((int) min);
                break;
            case positiveInteger:
                if (min < 1) {
                    min = 1;
                }
                ((IntNumberMode) inputMode).setMin((int) min);
                break;
            case negativeInteger:
                if (min > 0) {
                    // 0x80000000 is an int literal equal to Integer.MIN_VALUE (-2147483648); it is
                    // widened to double and cast back without change.
                    min = 0x80000000;
                }
                ((IntNumberMode) inputMode).setMin((int) min);
                break;
            case floatNumber:
                ((FloatNumberMode) inputMode).setMin((float) min);
                break;
        }
    }

    /**
     * 获取最长输入长度
     *
     * @return
     */
    public int getMaxLen() {
        // Creates the TextMode early while the field is still plain text, so a limit set before
        // the first edit lands on the mode the watcher will use; the watcher only creates a mode
        // when none exists. Returns -1 both for no limit and for types without a length limit.
        if (type == InputType.text && inputMode == null) {
            inputMode = new TextMode(this);
        }
        switch (type) {
            case text:
            case password:
            case phoneNumber:
                // PasswordMode and PhoneNumberMode extend TextMode, so the cast holds for all
                // three types.
                return ((TextMode) inputMode).maxLen;
            default:
                break;
        }
        return -1;
    }

    /**
     * 设置最长输入长度
     *
     * @param maxLen
     */
    public void setMaxLen(int maxLen) {
        // Same lazy creation as getMaxLen; other types ignore the call, and -1 removes the limit.
        if (type == InputType.text && inputMode == null) {
            inputMode = new TextMode(this);
        }
        switch (type) {
            case text:
            case password:
            case phoneNumber:
                ((TextMode) inputMode).setMaxLen(maxLen);
                break;
            default:
                break;
        }
    }

    /**
     * 设置编辑框默认文字
     */
    public void setDefaultText(String t) {
        // isDefault stops the watcher from running the mode on this text, so the mode's
        // setDefaultValue does the normalizing instead. Numeric modes validate and clamp; the
        // angle and date modes parse the text into Value and adopt it as their layout; the base
        // mode expands e-notation. Some setDefaultValue implementations call the value listener
        // themselves.
        t = (t == null ? "" : t);
        isDefault = true; // 这里设置无输入
        if (inputMode != null) {
            t = inputMode.setDefaultValue(t);
        }
        editText.setText(t);
    }

    /**
     * 获取编辑框文字
     *
     * @return
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * 设置编辑框文字
     *
     * @param t
     */
    public void setText(CharSequence t) {
        // Unlike setDefaultText, this does not raise isDefault. After setDefaultValue normalizes
        // the text, it still goes through the watcher and mode.onTextChanged as an edit covering
        // the whole field (start 0, count = new length). AngleMode, DateTimeMode and DateMode
        // check for that shape to skip their per-character handling. Null goes straight to an
        // empty field, which the watcher treats as a reset.
        if (t == null) {
            editText.setText("");
        } else {
            String s = t.toString();
            if (inputMode != null) {
                s = inputMode.setDefaultValue(s);
            }
            editText.setText(s);
        }
    }

    /**
     * 设置字符资源文件文字
     *
     * @param s
     */
    public void setText(int s) {
        // Resource text skips setDefaultValue but still passes through the watcher and the current
        // mode.
        editText.setText(s);
    }

    /**
     * 设置缓冲区文字
     *
     * @param s
     */
    public void setText(int s, TextView.BufferType type) {
        editText.setText(s, type);
    }

    /**
     * 获取一个double值
     *
     * @return
     */
    public double getDoubleValue() {
        // The getters return what the mode last stored in Value and do not parse the current text.
        // After an unfinished entry such as "12." they still hold the previous number.
        return value.doubleValue;
    }

    /**
     * 获取一个int值
     *
     * @return
     */
    public int getIntValue() {
        return value.intValue;
    }

    /**
     * 获取一个float值
     *
     * @return
     */
    public float getFloatValue() {
        return value.floatValue;
    }

    /**
     * 获取纬度
     */
    public double getlatitude() {
        // Unlike the longitude, date-time and angle getters, this one does not check the type. It
        // returns the stored latitude in radians for both latitude and latEx, and whatever was
        // last stored under any other type.
        return value != null ? value.latitudeValue : 0;
    }

    /**
     * 获取经度
     */
    public double getlongitude() {
        // Radians; 0 unless the current type is longitude.
        return value != null && type == InputType.longitude ? value.longitudeValue
                : 0;
    }

    /**
     * 获取日期时间
     */
    public String getDateTime() {
        // DateMode and TimeMode also write dateTimeValue, but this getter returns "" unless the
        // type is dateTime.
        return value != null && type == InputType.dateTime ? value.dateTimeValue
                : "";
    }

    /**
     * 获取角度
     */
    public double getAngle() {
        // Radians; 0 unless the current type is angle.
        return value != null && type == InputType.angle ? value.angle : 0;
    }

    /**
     * 获取输入模式
     *
     * @return
     */
    public InputType getInputType() {
        return type;
    }

    /**
     * 设置输入模式
     *
     * @param type
     */
    public void setInput(InputType type) {
        // Choosing the current type again returns at once, so text and bounds are kept. Any other
        // type builds a fresh mode, so bounds set on the old mode through setMinValue, setMaxValue
        // or setMaxLen are lost and must be set again after this call.
        if(this.type == type){
            return;
        }
        this.type = type;
        switch (type) { // 选择并设置相应的输入框模式
            case doubleNumber: // 双精度
                inputMode = new DoubleNumberMode(this);
                break;
            case intNumber: // 整数
                inputMode = new IntNumberMode(this);
                break;
            case positiveInteger: // 正整数
                inputMode = new IntNumberMode(this);
                ((IntNumberMode) inputMode).setMin(1);
                break;
            case negativeInteger: // 负整数
                inputMode = new IntNumberMode(this);
                ((IntNumberMode) inputMode).setMax(-1);
                break;
            case floatNumber: // 浮点数
                inputMode = new FloatNumberMode(this);
                break;
            case text: // 文本
                inputMode = new TextMode(this);
                break;
            case password: // 密码
                inputMode = new PasswordMode(this);
                break;
            case phoneNumber: // 电话号码
                inputMode = new PhoneNumberMode(this);
                break;
            case field: // 地块全名
                inputMode = new FieldMode(this);
                break;
            case latitude: // 经纬度北纬
                inputMode = new LatitudeMode(this);
                break;
            case longitude: // 经纬度东经
                inputMode = new LongitudeMode(this);
                break;
            case latEx: // 三位度数的纬度
                inputMode = new LatExMode(this);
                break;
            case angle: // 角度
                inputMode = new AngleMode(this);
                break;
            case dateTime: // 时间
                inputMode = new DateTimeMode(this);
                break;
            case date:
                inputMode = new DateMode(this);
                break;
            case time:
                inputMode = new TimeMode(this);
                break;
        }
        // Null only when no mode was ever created and the type has no case above. The mode gets
        // the stored listeners, the keyboard type is switched, and getInit is shown through
        // setDefaultText so the initial layout is not processed as an edit.
        if (inputMode != null) { // 这里进行的操作，设置监听器，修改输入类型，并设置初始显示
            inputMode.setOnValueChangedListener(valueChangedListener);
            inputMode.setOnInputErrorListener(inputErrorListener);
            editText.setInputType(inputMode.getAndroidInputType());
            setDefaultText(inputMode.getInit());

        }

    }

    /**
     * 获取是否有输入
     *
     * @return 是否有输入
     */
    public boolean isModify() {
        return isModify;
    }

    /**
     * 获取输入错误监听
     *
     * @return
     */
    public OnInputErrorListener getOnInputErrorListener() {
        return inputErrorListener;
    }

    /**
     * 设置捕获输入错误监听
     *
     * @param inputErrorListener
     */
    public void setOnInputErrorListener(
            OnInputErrorListener inputErrorListener) {
        // Stored so that a mode created later by setInput or by the watcher also gets it, and
        // forwarded to the current mode at once.
        this.inputErrorListener = inputErrorListener;
        if (inputMode != null) {
            inputMode.setOnInputErrorListener(inputErrorListener);
        }
    }

    /**
     * 获取文本改变监听
     *
     * @return
     */
    public OnTextChangelistener getOnTextChangelistener() {
        return textChangelistener;
    }

    /**
     * 设置文本改变监听，文本任何的改变都会执行此监听
     *
     * @param textChangelistener
     */
    public void setOnTextChangelistener(
            OnTextChangelistener textChangelistener) {
        // Kept only on the helper. The watcher calls it directly, before the mode runs, but not
        // for empty text or for the helper's own writes.
        this.textChangelistener = textChangelistener;
    }

    /**
     * 获取值改变监听，当输入格式正确，或者能够转换为固定格式的输入时，值改变，则执行此监听
     *
     * @return
     */
    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    /**
     * 设置值改变监听
     *
     * @param valueChangedListener
     */
    public void setOnValueChangedListener(
            OnValueChangedListener valueChangedListener) {
        // Same pattern as setOnInputErrorListener: stored for future modes and forwarded to the
        // current one.
        this.valueChangedListener = valueChangedListener;
        if (inputMode != null) {
            inputMode.setOnValueChangedListener(valueChangedListener);
        }
    }

    public interface OnTextChangelistener { // 文本改变监听,
        public abstract void onTextChanged(CharSequence s, int start,
                                           int before, int count);
    }

    /**
     * The EditText argument tells which field changed, so one listener can serve several helpers.
     */
    public interface OnValueChangedListener { // 值改变监听，可以根据组件，在多个editText中区分
        public abstract void OnValueChanged(Value value, EditText editText);
    }

    /**
     * Called by the numeric modes when a parsed number is outside min/max, before the text is cut
     * back.
     */
    public interface OnInputErrorListener { // 错误输入监听，输入错误执行
        public abstract void onInputErrorOccur(EditText editText,
                                               InputType inputType);// 可以根据输入类型错误回调提示
    }


    /**
     * Base for the formats. onTextChanged gets the full new text plus the TextWatcher's start,
     * before and count, and returns the text to display. setDefaultValue normalizes text set from
     * code, getInit is the text setInput shows first, and getLocation gives the caret position
     * after the helper writes text back. Subclasses write their parsed result into resultValue and
     * call valueChangedlistener themselves.
     */
    public static abstract class InputMode { // 输入模式，包含文字处理修控制

        /**
         * Compiled on first use by edtoDString and then reused by this mode.
         */
        protected Pattern pat_edouble;
        protected EditTextHelper editTextHelper;
        protected OnValueChangedListener valueChangedlistener; // 当值改变
        protected OnInputErrorListener inputErrorlistener;
        /**
         * Caret position the fixed-layout modes want after a write-back; -1 until first used. The
         * base getLocation overwrites it with the text length.
         */
        protected int location = -1;
        protected Value resultValue;

        public InputMode(EditTextHelper editTextHelper) { // 这里可以添加需要引用的组件
            this.editTextHelper = editTextHelper;
            this.resultValue = editTextHelper.value;
        }

        public void setOnValueChangedListener(
                OnValueChangedListener valueChangedlistener) {
            this.valueChangedlistener = valueChangedlistener;
        }

        public void setOnInputErrorListener(
                OnInputErrorListener inputErrorlistener) {
            this.inputErrorlistener = inputErrorlistener;
        }

        public abstract int getAndroidInputType(); // 获取输入类型

        /**
         * The default initial text is empty; the angle and date/time modes return their full
         * layout so the field starts complete.
         */
        public String getInit() {
            return "";
        }

        /**
         * Used after the helper's own writes; putting the caret at the end suits free text and
         * numbers, where typing appends.
         */
        public int getLocation(String text) { // 默认没有时位置为尾
            location = text.length();
            return location;
        }

        /**
         * Base normalization only expands e-notation; subclasses with their own checks override
         * this.
         */
        public String setDefaultValue(String value) {
            value = edtoDString(value);
            return value;
        }

        /**
         * Finds the first number shaped like 1.5E3 (one digit before the point, at least one
         * after) and returns it rewritten without an exponent. When there is a match, anything
         * else in str is dropped; without a match str comes back unchanged, so "1E5" is not
         * converted. An exponent of 0 keeps the mantissa as it is.
         */
        protected String edtoDString(String str) { // 将e格式数字转为普通数字
            String value = str;
            if (pat_edouble == null) {
                pat_edouble = Pattern.compile("-?\\d\\.\\d+[E,e]-?\\d+");
            }
            Matcher mat = pat_edouble.matcher(str);
            if (mat.find()) {
                // sl[0] is the mantissa with its sign; sl[1] is the signed exponent.
                String[] sl = mat.group().split("[E,e]");
                int c = Integer.parseInt(sl[1]);
                StringBuilder sb = new StringBuilder(sl[0]);
                if (c > 0) {
                    int signLen = sb.charAt(0) == '-' ? 1 : 0;
                    // i is how many zeros to pad so that, once the point is removed, at least c
                    // digits follow the leading digit. Example 1.5E3: length 3, so i = 3 - 3 + 0 +
                    // 2 = 2, giving 1.500. Removing the point gives 1500, inserting it at index 4
                    // gives "1500.", and the trailing point is removed, leaving 1500. For 1.2345E2
                    // no padding is needed and the result is 123.45.
                    int i = (Math.abs(c) - sb.length() + signLen) + 2;
                    if (i > 0) {
                        for (int ix = 0; ix < i; ix++) {
                            sb.append("0");
                        }
                    }

                    // Removes the original point (index 1, or 2 after a '-'); the insert below
                    // puts it back c places further right.
                    sb.deleteCharAt(1 + signLen);
                    sb.insert(c + 1 + signLen, ".");
                    if (sb.charAt(sb.length() - 1) == '.') {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                } else if (c < 0) {
                    // Negative exponent: the sign is set aside, the point removed, |c| zeros put
                    // in front, and the point placed after the first zero. Example 1.5E-3: 15,
                    // then 00015, then 0.0015. With 2.0E-1 the result 0.20 loses its trailing zero
                    // and becomes 0.2.
                    boolean isNaga = sb.charAt(0) == '-' ? true : false;
                    if (isNaga) {// 处理"-"
                        sb.deleteCharAt(0);
                    }
                    sb.deleteCharAt(1);
                    int n = Math.abs(c);
                    for (int i = 0; i < n; i++) {
                        sb.insert(0, '0');
                    }

                    sb.insert(1, '.');
                    if (isNaga) {
                        sb.insert(0, '-');
                    }
                    // Only one trailing zero is removed, so 1.00E-1 gives 0.10.
                    if (sb.charAt(sb.length() - 1) == '0') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                }
                value = sb.toString();
            }
            return value;
        }

        public abstract String onTextChanged(String t, int start, int before,
                                             int count);

        /**
         * Drops the last character. The numeric modes call it repeatedly until the text matches
         * their pattern or fits the range, and stop themselves once it is empty or "-".
         */
        public String goback(String prev) {
            // 回退文本
            if (prev.length() > 0) {
                prev = prev.substring(0, prev.length() - 1);
            } else {
                prev = "";
            }
            return prev;
        }

    }

    /**
     * Free text: the only rule is the optional length limit, and the value listener is called on
     * every processed edit.
     */
    public static class TextMode extends InputMode { // 文本模式

        /**
         * -1 means no limit; any other value is enforced, so 0 would cut every entry to "".
         */
        private int maxLen = -1;

        public TextMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        public void setMaxLen(int maxLen) {
            this.maxLen = maxLen;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            // Longer text is cut from the end: with maxLen 5, pasting "abcdefg" leaves "abcde",
            // which afterTextChanged then writes back.
            if (maxLen != -1 && t.length() > maxLen) {
                t = t.substring(0, maxLen);
            }
            resultValue.strValue = t;
            if (this.valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue,
                        editTextHelper.editText);

            }
            return t;
        }

        @Override
        public String setDefaultValue(String value) {
            // Text set from code goes through the same truncation and also triggers the value
            // listener, even though setDefaultText keeps the watcher from processing it.
            return onTextChanged(value, 0, 0, 0);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_TEXT;
        }

    }

    /** 密码模式 */
    public static class PasswordMode extends TextMode {

        public PasswordMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getAndroidInputType() {
            // Only the keyboard and masking change; the processing, including the length limit, is
            // inherited from TextMode.
            return android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

    }

    /** 电话号码模式 */
    public static class PhoneNumberMode extends TextMode {

        public PhoneNumberMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getAndroidInputType() {
            // Phone keyboard only; the characters that arrive are kept as in TextMode.
            return android.text.InputType.TYPE_CLASS_PHONE;
        }

    }

    /** float数字模式 */
    public static class FloatNumberMode extends InputMode {

        /**
         * The defaults cover the whole float range; -Float.MAX_VALUE is the lowest float, whereas
         * Float.MIN_VALUE is the smallest positive one.
         */
        private float max = Float.MAX_VALUE;
        private float min = -Float.MAX_VALUE;
        /**
         * Needs digits after any point, so "3." does not match; onTextChanged returns such text
         * early instead of cutting the point off.
         */
        private Pattern pat = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        /**
         * Range class, recomputed from both bounds by setMin and setMax and used by isNeedGoBack.
         * Class 0 arises only when min is above max, and isNeedGoBack never asks for trimming in
         * that case.
         */
        private int inputInMinAndMax = 1; // 1:范围含0 -1:全负数 -2:全正数 0:其他

        /**
         * Examples: setMin(100) with the default max gives -2 (all positive); setMin(-50) then
         * setMax(-10) gives -1; min 0 with max 10 gives 1, because the range includes zero.
         */
        public void setMax(float max) {
            this.max = max;
            if (min < 0 && max < 0) {
                inputInMinAndMax = -1;
            } else if (min <= 0 && max >= 0) {
                inputInMinAndMax = 1;
            } else if (max > 0 && min > 0) {
                inputInMinAndMax = -2;
            } else {
                inputInMinAndMax = 0;
            }
        }

        public void setMin(float min) {
            this.min = min;
            if (min < 0 && max < 0) {
                inputInMinAndMax = -1;
            } else if (min <= 0 && max >= 0) {
                inputInMinAndMax = 1;
            } else if (max > 0 && min > 0) {
                inputInMinAndMax = -2;
            } else {
                inputInMinAndMax = 0;
            }
        }

        /**
         * Decides whether out-of-range text should lose its last character. In a one-signed range,
         * a number short of the near bound is kept because more digits can still bring it into
         * range: with range [100, 500], typing 4 gives 4, below min, but 40 and 400 can follow.
         * Only a value past the far bound or of the wrong sign is trimmed; for ranges containing
         * zero, any out-of-range value is trimmed.
         */
        private boolean isNeedGoBack(float f) {
            boolean gb = false;
            switch (inputInMinAndMax) {
                case -1:
                    if (f < min || f > 0) {
                        gb = true;
                    }
                    break;
                case -2:
                    if (f > max || f < 0) {
                        gb = true;
                    }
                    break;
                case 1:
                    gb = !isSpecification(f);
                    break;
            }
            return gb;
        }

        /**
         * Both bounds are inclusive.
         */
        private boolean isSpecification(double d) { // 判断是否在最大值最小值之间
            return d <= max && d >= min;
        }

        public FloatNumberMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            // Unfinished numbers (empty, a lone '-', or ending in '.') are shown as typed without
            // parsing or notifying, so Value keeps the previous number until the entry is
            // complete.
            if (t.length() == 0 || t.equals("-") || t.charAt(t.length() - 1) == '.') {
                return t;
            }
            float f = 0;
            // At most 8 characters, sign and point included: 123456789 becomes 12345678.
            if (t.length() > 8) {
                t = t.substring(0, 8);
            }
            // Strips trailing characters until the pattern matches: 12a becomes 12, and 1.2.3
            // becomes 1.2 after two steps. If only "" or "-" is left, it is returned without
            // notifying.
            if (!pat.matcher(t).find()) {
                do {
                    t = goback(t);
                    if (t.length() == 0 || t.equals("-")) {
                        return t;
                    }
                } while (!pat.matcher(t).find());
            }
            f = Float.parseFloat(t);
            // Out of range: the error listener hears about it first, then the text is repaired.
            if (!isSpecification(f)) {
                if (inputErrorlistener != null) {
                    inputErrorlistener.onInputErrorOccur(
                            editTextHelper.getEditText(),
                            editTextHelper.getInputType());
                }
                // Trimming cannot bring a zero into a range that excludes it, so zero is replaced
                // by the near bound. With range [5, 10], typing 0 shows 5.0, the form
                // String.valueOf gives for a float.
                if (f == 0) {
                    if (min > 0) {
                        f = min;
                        t = String.valueOf(min);
                    } else if (max < 0) {
                        f = max;
                        t = String.valueOf(max);
                    }
                }
                // In a range containing zero, 123 with max 100 drops to 12. In one-signed ranges
                // the loop stops as soon as the value is on the right side of the far bound, so
                // the result may still lie short of the near bound.
                while (isNeedGoBack(f)) {
                    t = goback(t);
                    if (t.length() == 0 || t.equals("-")) {
                        return t;
                    }
                    f = Float.parseFloat(t);
                }
            }
            // The value reported is that of the displayed text, including a partial value short of
            // the near bound, such as 4 in range [100, 500].
            notify(f);
            return t;
        }

        /**
         * Stores the float and calls the value listener, once per processed edit that ends in a
         * parsable number.
         */
        private void notify(float d) {
            resultValue.floatValue = d;
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue,
                        editTextHelper.editText);
            }

        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        /**
         * Text from code is trimmed and has its e-notation expanded before the normal checks, so
         * "1.5E3" is shown as 1500 if the range allows.
         */
        @Override
        public String setDefaultValue(String value) {
            value = edtoDString(value.trim());
            return onTextChanged(value, 0, 0, 0);
        }

    }

    /** double数字模式 */
    public static class DoubleNumberMode extends InputMode {

        private double max = Double.MAX_VALUE;
        private double min = -Double.MAX_VALUE;
        /**
         * Unlike the float pattern, this also accepts an exponent suffix, so a value such as 1.5E3
         * is kept as written and parsed by Double.parseDouble. A trailing E without digits fails
         * and is removed.
         */
        private Pattern pat = Pattern.compile("^-?\\d+(\\.\\d+)?([E,e]-?\\d+)?$");
        private int inputInMinAndMax = 1; // 1:范围含0 -1:全负数 -2:全正数 0:其他

        public void setMax(double max) {
            this.max = max;
            if (min < 0 && max < 0) {
                inputInMinAndMax = -1;
            } else if (min <= 0 && max >= 0) {
                inputInMinAndMax = 1;
            } else if (max > 0 && min > 0) {
                inputInMinAndMax = -2;
            } else {
                inputInMinAndMax = 0;
            }

        }

        public void setMin(double min) {
            this.min = min;
            if (min < 0 && max < 0) {
                inputInMinAndMax = -1;
            } else if (min <= 0 && max >= 0) {
                inputInMinAndMax = 1;
            } else if (max > 0 && min > 0) {
                inputInMinAndMax = -2;
            } else {
                inputInMinAndMax = 0;
            }
        }

        private boolean isNeedGoBack(double d) {
            boolean gb = false;
            switch (inputInMinAndMax) {
                case -1:
                    if (d < min || d > 0) {
                        gb = true;
                    }
                    break;
                case -2:
                    if (d > max || d < 0) {
                        gb = true;
                    }
                    break;
                case 1:
                    gb = !isSpecification(d);
                    break;
            }
            return gb;
        }

        private boolean isSpecification(double d) { // 判断是否在最大值最小值之间
            return d <= max && d >= min;
        }

        public DoubleNumberMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            if (t.length() == 0 || t.equals("-") || t.charAt(t.length() - 1) == '.') {// 计算，判断，输出
                return t;

            }
            double d = 0;
            // Cap of 18 characters, with sign, point and exponent included; the remaining steps
            // match FloatNumberMode.onTextChanged, in double precision.
            if (t.length() > 18) {
                t = t.substring(0, 18);
            }
            if (!pat.matcher(t).find()) {
                do {
                    t = goback(t);
                    if (t.length() == 0 || t.equals("-")) {
                        return t;
                    }
                } while (!pat.matcher(t).find());
            }
            d = Double.parseDouble(t);
            if (!isSpecification(d)) { // 是否到达最大最小值，是则回退
                if (inputErrorlistener != null) {
                    inputErrorlistener.onInputErrorOccur(
                            editTextHelper.getEditText(),
                            editTextHelper.getInputType());
                }
                if (d == 0) {
                    if (min > 0) {
                        d = min;
                        t = String.valueOf(min);
                    } else if (max < 0) {
                        d = max;
                        t = String.valueOf(max);
                    }
                }
                while (isNeedGoBack(d)) {
                    t = goback(t);
                    if (t.length() == 0 || t.equals("-")) {
                        return t;
                    }
                    d = Double.parseDouble(t);
                }
            }
            notify(d);
            return t;
        }

        private void notify(double d) {
            resultValue.doubleValue = d;
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue,
                        editTextHelper.editText);
            }
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        @Override
        public String setDefaultValue(String value) {
            value = edtoDString(value.trim());
            return onTextChanged(value, 0, 0, 0);
        }

    }

    /** 整数模式 */
    public static class IntNumberMode extends InputMode {
        private int max = Integer.MAX_VALUE;
        private int min = Integer.MIN_VALUE;
        /**
         * At most nine digits after an optional '-', so Integer.parseInt cannot overflow
         * (999999999 is below Integer.MAX_VALUE); a tenth digit fails the pattern and is removed.
         * A decimal point also fails, so "12." becomes 12.
         */
        private Pattern pat = Pattern.compile("^-?\\d{0,9}$");
        private int inputInMinAndMax = 1; // 1:范围含0 -1:全负数 -2:全正数 0:其他

        public void setMax(int max) {
            this.max = max;
            if (min < 0 && max < 0) {
                inputInMinAndMax = -1;
            } else if (min <= 0 && max >= 0) {
                inputInMinAndMax = 1;
            } else if (max > 0 && min > 0) {
                inputInMinAndMax = -2;
            } else {
                inputInMinAndMax = 0;
            }
        }

        public void setMin(int min) {
            this.min = min;
            if (min < 0 && max < 0) {
                inputInMinAndMax = -1;
            } else if (min <= 0 && max >= 0) {
                inputInMinAndMax = 1;
            } else if (max > 0 && min > 0) {
                inputInMinAndMax = -2;
            } else {
                inputInMinAndMax = 0;
            }
        }

        private boolean isNeedGoBack(int d) {
            boolean gb = false;
            switch (inputInMinAndMax) {
                case -1:
                    if (d < min || d > 0) {
                        gb = true;
                    }
                    break;
                case -2:
                    if (d > max || d < 0) {
                        gb = true;
                    }
                    break;
                case 1:
                    gb = !isSpecification(d);
                    break;
            }
            return gb;
        }

        private boolean isSpecification(int d) {
            return d <= max && d >= min;
        }

        public IntNumberMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            // Only empty text and a lone '-' pass through unparsed; there is no trailing-point
            // case as in the decimal modes.
            if (t.length() == 0 || t.equals("-")) {// 计算，判断，输出
                return t;
            }

            int d = 0;
            if (!pat.matcher(t).find()) {
                do {
                    t = goback(t);
                    if (t.length() == 0 || t.equals("-")) {
                        return t;
                    }
                } while (!pat.matcher(t).find());
            }
            d = Integer.parseInt(t);
            if (!isSpecification(d)) {
                if (inputErrorlistener != null) {
                    inputErrorlistener.onInputErrorOccur(
                            editTextHelper.getEditText(),
                            editTextHelper.getInputType());
                }
                // Same zero rule as the decimal modes, written against d, which is 0 here; the
                // bound is shown in int form, such as 1, without a fraction.
                if (d == 0) {
                    if (min > d) {
                        d = min;
                        t = String.valueOf(min);
                    } else if (max < d) {
                        d = max;
                        t = String.valueOf(max);
                    }
                }
                while (isNeedGoBack(d)) {
                    t = goback(t);
                    if (t.length() == 0 || t.equals("-")) {
                        return t;
                    }
                    d = Integer.parseInt(t);
                }
            }
            notify(d);
            return t;
        }

        private void notify(int d) {
            resultValue.intValue = d;
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue,
                        editTextHelper.editText);
            }
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String setDefaultValue(String value) {
            // No e-notation expansion here, unlike the decimal modes: text from code is only
            // trimmed, so "1.5E3" fails the pattern and is cut back character by character to 1.
            value = value.trim();
            return onTextChanged(value, 0, 0, 0);
        }

    }

    /** 纬度模式 */
    public static class LatitudeMode extends InputMode {
        /**
         * Plain decimal, read as radians by setDefaultValue.
         */
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        /**
         * DMS text with two or three degree digits and an optional hemisphere letter.
         */
        private Pattern pat_BL = Pattern.compile("\\d{2,3}:\\d{2}:\\d{2}(\\.\\d{0,6})?[NSEW]?");
        /**
         * Current layout DD:MM:SS.sssss plus N or S, 15 characters: degrees at 0-1, ':' at 2,
         * minutes at 3-4, ':' at 5, seconds at 6-7, '.' at 8, fraction at 9-13 and the hemisphere
         * at 14. Every edit is applied to this copy and the result returned, so the field keeps a
         * full layout.
         */
        private StringBuilder tempString = new StringBuilder("00:00:00.00000N");

        public LatitudeMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return "00:00:00.00000N";
        }

        /**
         * A decimal is taken as radians and formatted (1.0 becomes 57:17:44.80625N); DMS text is
         * parsed into latitudeValue and kept as given. Anything else returns the current layout
         * and leaves Value alone. Accepted text becomes the layout that later edits are applied
         * to.
         */
        @Override
        public String setDefaultValue(String value) {
            value = edtoDString(value);
            Matcher mat = pat_double.matcher(value);
            if (mat.find()) {
                resultValue.latitudeValue = Double.parseDouble(mat.group());
                value = DDMMSS.AngleFormat(resultValue.latitudeValue, DDMMSS.latitude);
            } else if (pat_BL.matcher(value).find()) {
                resultValue.latitudeValue = DDMMSS.parseAngle(value);
            } else {
                return tempString.toString();
            }
            tempString = new StringBuilder(value);
            return value;
        }

        @Override
        public int getLocation(String text) {
            // The caret starts at the first degree digit; afterwards it stays where onTextChanged
            // and hanleChar last put it, not at the end.
            if (location == -1) {
                location = 0;
            }
            return location;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            // Starts from the caret the EditText reports for this edit; hanleChar may move it past
            // separators or pin it, and the helper applies it after writing the text back.
            location = this.editTextHelper.editText.getSelectionStart();
            String str = hanleChar(t, start, before, count);
            // The displayed layout is parsed back into radians on every edit, and the value
            // listener is called each time.
            resultValue.latitudeValue = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
            }
            return str;
        }

        private String hanleChar(String t, int start, int before, int count) {
            // An edit starting on a separator (2, 5 or 8) is ignored and the previous layout
            // returned, so separators can be neither typed over nor deleted.
            if (start == 2 || start == 5 || start == 8) {
                return tempString.toString();
            }

            // The deleted chars are replaced by the same number of zeros at the deletion point, so
            // the layout keeps its length and the cursor stays put. Deleting through the end
            // restores the hemisphere letter; the ':' and '.' separators are put back.
            if (count == 0) { // 删除时补0
                // Example: deleting the 4 in 12:34:56.78901N gives 12:3:56.78901N, and the zero
                // put back at index 4 makes it 12:30:56.78901N.
                tempString = new StringBuilder(t);
                char[] add = new char[before];
                for (int i = 0; i < add.length; i++) {
                    add[i] = '0';
                }
                tempString.insert(start, add);
                if (before + start == 15) { // 当输完了时补N
                    tempString.replace(14, 15, "N");
                }
                tempString.replace(2, 3, ":").replace(5, 6, ":").replace(8, 9, ".");
                location = start; // 记录插入位置 不动
                return tempString.toString();
            }

            if (count >= 1) { // 过滤输入
                // Once the degrees begin with 9 (case 0 sets 90:00:00.00000), every further
                // insertion is ignored and only a deletion can change the text.
                char c = tempString.charAt(0);
                if (c == '9') {
                    return tempString.toString();
                }
                // Typing at the hemisphere position swaps N and S whatever key was pressed, and
                // the caret stays there.
                if (start >= 14) { // 当光标到达终点停留终点
                    location = 14;
                    if (tempString.charAt(14) == 'N') {
                        return tempString.replace(14, 15, "S").toString();
                    } else {
                        return tempString.replace(14, 15, "N").toString();
                    }
                }
                switch (start) {
                    // A 9 as the first degree digit sets exactly 90 degrees and zeroes the rest;
                    // the hemisphere letter is kept.
                    case 0: // 输入9时设为90度
                        if (t.charAt(0) == '9') {
                            tempString.replace(0, 1, "9");
                            return tempString.replace(1, 14, "0:00:00.00000").toString();
                        }
                        break;
                    // After the second degree digit, the caret skips the ':' at 2.
                    case 1: // 跳过分隔符
                        location++;
                        break;
                    case 2:
                    case 5:
                        break;
                    // A minutes tens digit of 6 or more sets the minutes to 60; other digits are
                    // copied in below.
                    case 3: // 分不超过60
                        if (Integer.parseInt(t.substring(3, 4)) >= 6) {
                            return tempString.replace(3, 5, "60").toString();
                        }
                        break;
                    // Minutes units: checks the tens digit already in the layout, then moves the
                    // caret past the ':' at 5.
                    case 4:
                        if (Integer.parseInt(tempString.substring(3, 4)) >= 6) {
                            return tempString.replace(3, 5, "60").toString();
                        } else {
                            location++;
                        }
                        break;
                    // A seconds tens digit of 6 or more sets 60.00000 seconds, clearing the
                    // fraction.
                    case 6:
                        if (Integer.parseInt(t.substring(6, 7)) >= 6) {
                            return tempString.replace(6, 14, "60.00000").toString();
                        }
                        break;
                    // No break: after the caret moves past the '.', the seconds units digit and
                    // every fraction digit (9-13) get the same seconds check against the layout.
                    case 7:
                        location++;
                    default:
                        if (Integer.parseInt(tempString.substring(6, 7)) >= 6) {
                            return tempString.replace(6, 14, "60.00000").toString();
                        }
                        break;
                }
                // Overtyping: the typed characters replace those at the same positions, so the
                // length stays 15. Example: typing 4 at index 4 in 12:30:00.00000N copies the 4
                // from t over the 0 and gives 12:34:00.00000N.
                String con = t.substring(start, start + count);
                tempString.replace(start, start + count, con);
                return tempString.toString();
            }
            return tempString.toString();
        }

    }

    /**
     * 三位度数的纬度模式
     *
     */
    public static class LatExMode extends InputMode {
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        private Pattern pat_BL = Pattern.compile("\\d{2,3}:\\d{2}:\\d{2}(\\.\\d{0,6})?[NSEW]?");
        /**
         * Same scheme as LatitudeMode with three degree digits in 16 characters: ':' at 3 and 6,
         * '.' at 9, fraction at 10-14, and N or S at 15. Unlike LatitudeMode, there is no lock on
         * a leading 9.
         */
        private StringBuilder tempString = new StringBuilder("000:00:00.00000N");

        public LatExMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return "000:00:00.00000N";
        }

        /**
         * Decimal input is formatted with three-digit degrees; the other cases follow
         * LatitudeMode.setDefaultValue.
         */
        @Override
        public String setDefaultValue(String value) {
            value = edtoDString(value);
            Matcher mat = pat_double.matcher(value);
            if (mat.find()) {
                resultValue.latitudeValue = Double.parseDouble(mat.group());
                value = DDMMSS.AngleFormat(resultValue.latitudeValue, DDMMSS.latEx);
            } else if (pat_BL.matcher(value).find()) {
                resultValue.latitudeValue = DDMMSS.parseAngle(value);
            } else {
                return tempString.toString();
            }
            tempString = new StringBuilder(value);
            return value;
        }

        @Override
        public int getLocation(String text) {
            if (location == -1) {
                location = 0;
            }
            return location;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            location = this.editTextHelper.editText.getSelectionStart();
            String str = hanleChar(t, start, before, count);
            resultValue.latitudeValue = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
            }
            return str;
        }

        public String hanleChar(String t, int start, int before, int count) {
            if (start == 3 || start == 6 || start == 9) {
                return tempString.toString();
            }

            if (count == 0) { // 删除时补0
                tempString = new StringBuilder(t);
                char[] add = new char[before];
                for (int i = 0; i < add.length; i++) {
                    add[i] = '0';
                }
                tempString.insert(start, add);
                if (before + start == 16) { // 当输完了时补N
                    tempString.replace(15, 16, "N");
                }
                tempString.replace(3, 4, ":").replace(6, 7, ":").replace(9, 10, ".");
                location = start; // 记录插入位置 不动
                return tempString.toString();
            }

            if (count >= 1) { // 过滤输入

                if (start >= 15) { // 当光标到达终点停留终点
                    location = 15;
                    if (tempString.charAt(15) == 'N') {
                        return tempString.replace(15, 16, "S").toString();
                    } else {
                        return tempString.replace(15, 16, "N").toString();
                    }
                }
                // The caret moves past ':' after the third degree digit (case 2), past ':' after
                // the minutes units (case 5), and past '.' after the seconds units (case 8).
                // Minutes and seconds tens of 6 or more clamp to 60, as in LatitudeMode.
                switch (start) {
                    case 0:
                    case 1:
                        break;
                    case 2: // 跳过分隔符
                        location++;
                        break;
                    case 3:
                    case 6:
                        break;
                    case 4: // 分不超过60
                        if (Integer.parseInt(t.substring(4, 5)) >= 6) {
                            return tempString.replace(4, 6, "60").toString();
                        }
                        break;
                    case 5:
                        if (Integer.parseInt(tempString.substring(4, 5)) >= 6) {
                            return tempString.replace(4, 6, "60").toString();
                        } else {
                            location++;
                        }
                        break;
                    case 7:
                        if (Integer.parseInt(t.substring(7, 8)) >= 6) {
                            return tempString.replace(7, 15, "60.00000").toString();
                        }
                        break;
                    case 8:
                        location++;
                    default:
                        if (Integer.parseInt(tempString.substring(7, 8)) >= 6) {
                            return tempString.replace(7, 15, "60.00000").toString();
                        }
                        break;
                }
                String con = t.substring(start, start + count);
                tempString.replace(start, start + count, con);
                return tempString.toString();
            }
            return tempString.toString();
        }

    }

    /**
     *  经度模式
     *
     */
    public static class LongitudeMode extends InputMode {
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        private Pattern pat_BL = Pattern.compile("\\d{2,3}:\\d{2}:\\d{2}(\\.\\d{0,6})?[NSEW]?");
        /**
         * Layout of 16 characters with three-digit degrees and E or W at 15; separators at 3, 6
         * and 9 as in LatExMode.
         */
        private StringBuilder tempString = new StringBuilder("000:00:00.00000E");

        public LongitudeMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return "000:00:00.00000E";
        }

        @Override
        public String setDefaultValue(String value) {
            value = edtoDString(value);
            Matcher mat = pat_double.matcher(value);
            if (mat.find()) {
                resultValue.longitudeValue = Double.parseDouble(mat.group());
                value = DDMMSS.AngleFormat(resultValue.longitudeValue, DDMMSS.longitude);
            } else if (pat_BL.matcher(value).find()) {
                resultValue.longitudeValue = DDMMSS.parseAngle(value);
            } else {
                return tempString.toString();
            }
            tempString = new StringBuilder(value);
            return value;
        }

        @Override
        public int getLocation(String text) {
            if (location == -1) {
                location = 0;
            }
            return location;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            location = this.editTextHelper.editText.getSelectionStart();
            String str = hanleChar(t, start, before, count);
            resultValue.longitudeValue = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
            }
            return str;
        }

        private String hanleChar(String t, int start, int before, int count) {
            if (start == 3 || start == 6 || start == 9) {
                return tempString.toString();
            }

            if (count == 0) { // 删除时补0
                tempString = new StringBuilder(t);
                char[] add = new char[before];
                for (int i = 0; i < add.length; i++) {
                    add[i] = '0';
                }
                tempString.insert(start, add);
                if (before + start == 16) { // 当输完了时补E
                    tempString.replace(15, 16, "E");
                }
                tempString.replace(3, 4, ":").replace(6, 7, ":").replace(9, 10, ".");
                location = start; // 记录插入位置 不动
                return tempString.toString();
            }

            if (count >= 1) { // 过滤输入
                // Once the degrees begin with 18 (case 1 sets 180:00:00.00000), insertions are
                // ignored until a deletion changes those digits.
                char c = tempString.charAt(1);
                if (c == '8' && tempString.charAt(0) == '1') {
                    return tempString.toString();
                }
                if (start >= 15) { // 当光标到达终点停留终点
                    location = 15;
                    if (tempString.charAt(15) == 'E') {
                        return tempString.replace(15, 16, "W").toString();
                    } else {
                        return tempString.replace(15, 16, "E").toString();
                    }
                }
                switch (start) {
                    // The first degree digit can only be 0 or 1: typing 0 keeps 0, and any other
                    // key writes 1. The result is returned at once, skipping the copy step below.
                    case 0:
                        if (t.charAt(0) == '0') {
                            return tempString.replace(0, 1, "0").toString();
                        } else {
                            return tempString.replace(0, 1, "1").toString();
                        }
                    // With a hundreds digit of 1, a tens digit of 8 or 9 sets exactly 180 degrees
                    // and zeroes the minutes and seconds; replacing 0-15 keeps the E/W letter.
                    // Example: typing 1 then 9 gives 180:00:00.00000E.
                    case 1:
                        int d1 = Integer.parseInt(t.substring(1, 2));
                        if (t.charAt(0) == '1' && d1 >= 8) {
                            return tempString.replace(0, 15, "180:00:00.00000").toString();
                        }
                        break;
                    case 2: // 跳过分隔符
                        location++;
                        break;
                    case 3:
                    case 6:

                        break;
                    case 4: // 分不超过60
                        if (Integer.parseInt(t.substring(4, 5)) >= 6) {
                            return tempString.replace(4, 6, "60").toString();
                        }
                        break;
                    case 5:
                        if (Integer.parseInt(tempString.substring(4, 5)) >= 6) {
                            return tempString.replace(4, 6, "60").toString();
                        } else {
                            location++;
                        }
                        break;
                    case 7:
                        if (Integer.parseInt(t.substring(7, 8)) >= 6) {
                            return tempString.replace(7, 15, "60.00000").toString();
                        }
                        break;
                    case 8:
                        location++;
                    default:
                        if (Integer.parseInt(tempString.substring(7, 8)) >= 6) {
                            return tempString.replace(7, 15, "60.00000").toString();
                        }
                        break;
                }
                String con = t.substring(start, start + count);
                tempString.replace(start, start + count, con);
                return tempString.toString();
            }
            return tempString.toString();
        }

    }

    /** 角度模式 */
    public static class AngleMode extends InputMode {
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        /**
         * Unlike the geographic modes, this DMS pattern is anchored, needs exactly three degree
         * digits, allows a leading space or '-' as the sign, and has no hemisphere letter.
         */
        private Pattern pat_BL = Pattern.compile("^[\\s-]?\\d{3}:\\d{2}:\\d{2}(\\.\\d{0,6})?$");
        /**
         * Layout of 16 characters: sign at 0 (space for positive, '-' for negative), degrees at
         * 1-3, ':' at 4 and 7, minutes at 5-6, seconds at 8-9, '.' at 10 and fraction at 11-15.
         */
        private StringBuilder tempString = new StringBuilder(" 000:00:00.00000");

        public AngleMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return " 000:00:00.00000";
        }

        @Override
        public int getLocation(String text) {
            if (location == -1) {
                location = 0;
            }
            return location;
        }

        /**
         * DMS text is checked first here, the reverse of the geographic modes; a decimal is taken
         * as radians and formatted with a space or '-' in front.
         */
        @Override
        public String setDefaultValue(String value) {
            value = edtoDString(value);// 将e格式转为普通格式
            if (pat_BL.matcher(value).find()) { // 当为度分秒输入时设置值
                resultValue.angle = DDMMSS.parseAngle(value);
                // A DMS value without a sign gets the leading space so it fits the layout:
                // 012:30:00.00000 becomes " 012:30:00.00000".
                if (Character.isDigit(value.charAt(0))) { // 当为正度分秒时加一空格
                    value = String.format(" %s", value);
                }
            } else if (pat_double.matcher(value).find()) { // 当浮点输入时修改为度分秒
                resultValue.angle = Double.parseDouble(value);
                value = DDMMSS.AngleFormat(resultValue.angle, DDMMSS.angle);
            } else {
                return tempString.toString();
            }
            tempString = new StringBuilder(value);
            return value;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            location = this.editTextHelper.editText.getSelectionStart();
            String str = t;
            // A change covering the whole field from index 0 with 16 characters, as setText with a
            // full layout produces, is taken as it stands. hanleChar would treat it as a key at
            // the sign position and return the old layout.
            if (start != 0 || count != 16) { // 整体替换完整文本时不逐位处理
                str = hanleChar(t, start, before, count);
            }
            resultValue.angle = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
            }
            return str;
        }

        public String hanleChar(String t, int start, int before, int count) {
            if (start == 4 || start == 7 || start == 10) { // 在分隔符处不修改
                return tempString.toString();
            }
            if (count == 0) { // 删除时补0
                // Deleting the sign makes the angle positive by putting back the space; the rest
                // of the layout is left as it was.
                if (start == 0) {
                    tempString.replace(0, 1, " ");
                    return tempString.toString(); // 角度正数：不在前边显示正负号
                } else {
                    tempString = new StringBuilder(t);
                    char[] add = new char[before];
                    for (int i = 0; i < add.length; i++) {
                        add[i] = '0';
                    }
                    tempString.insert(start, add);
                    tempString.replace(4, 5, ":").replace(7, 8, ":").replace(10, 11, ".");
                    location = start;
                    return tempString.toString();
                }
            }
            if (count >= 1) {
                if (start >= 16) { // 当光标到达终点停留终点
                    location = 16;
                    return tempString.toString();
                }
                switch (start) {
                    case 0: // 角度整数第一位容错，正负值判断
                        // Typing at the sign position: '-' makes the angle negative, a digit is
                        // taken as the first degree digit, and any other key makes it positive.
                        char c = t.charAt(0);
                        if (c == '-') {// 负数格式
                            tempString.replace(0, 1, "-");
                        } else if (Character.isDigit(c)) {// 输入数字 修改为正度分秒
                            // Moves a digit typed before the sign into the degrees. With "
                            // 000:..." and 1 typed at 0, t is "1 000:..."; deleting indices 1-2
                            // and putting a space in front gives " 100:...", which is then handled
                            // as typing 1 at index 1. The recursion copies only position 1, so the
                            // sign already in the layout is kept.
                            StringBuffer sb = new StringBuffer(t);
                            sb.delete(1, 3);
                            sb.insert(0, (char) 32);
                            location++;
                            return hanleChar(sb.toString(), 1, before, count);
                        } else { // 输入空格
                            tempString.replace(0, 1, " ");
                        }
                        return tempString.toString();
                    case 1:
                    case 2:

                        break;
                    case 3: // 跳过分隔符
                        location++;
                        break;
                    case 4:
                    case 7:

                        break;
                    // A minutes tens digit of 7 or more sets the minutes to 60; the seconds tens
                    // at 8 uses the same threshold and also clears the fraction.
                    case 5:
                        if (Integer.parseInt(t.substring(5, 6)) >= 7) {
                            return tempString.replace(5, 7, "60").toString();
                        }
                        break;
                    case 6:
                        if (Integer.parseInt(tempString.substring(5, 6)) >= 7) {
                            return tempString.replace(5, 7, "60").toString();
                        }
                        location++;
                        break;
                    case 8:
                        if (Integer.parseInt(t.substring(8, 9)) >= 7) {
                            return tempString.replace(8, 16, "60.00000").toString();
                        }
                        break;
                    case 9:
                        location++;
                    default:
                        if (Integer.parseInt(tempString.substring(8, 9)) >= 7) {
                            return tempString.replace(8, 16, "60.00000").toString();
                        }
                        break;
                }
                String con = t.substring(start, start + count);
                // Exactly one position is overwritten with the typed text: typing 5 at index 2 in
                // " 100:00:00.00000" gives " 150:00:00.00000".
                tempString.replace(start, start + 1, con);
                return tempString.toString();
            }
            return tempString.toString();
        }

    }

    /** 日期时间模式 */
    public static class DateTimeMode extends InputMode {

        /**
         * Anchored, so setDefaultValue accepts only a complete date-time with 1-6 fraction digits.
         */
        private Pattern pattern = Pattern
                .compile("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}(\\.\\d{1,6})?$");
        /**
         * Layout yyyy-MM-dd HH:mm:ss.SSS, 23 characters, with separators at 4, 7, 10, 13, 16 and
         * 19 and three fraction digits.
         */
        private StringBuilder tempString = new StringBuilder("2014-01-02 00:00:00.000");

        public DateTimeMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getLocation(String text) {
            if (location == -1) {
                location = 0;
            }
            return location;
        }

        /**
         * A full match becomes both the stored value and the layout; other text is returned as it
         * is, leaving Value and the layout unchanged.
         */
        @Override
        public String setDefaultValue(String value) {
            Matcher mat = pattern.matcher(value);
            if (mat.find()) {
                String matched = mat.group();
                resultValue.dateTimeValue = matched;
                tempString = new StringBuilder(value);
                return matched;
            }
            return value;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            location = this.editTextHelper.editText.getSelectionStart();
            String str = t;
            // A full 23-character replacement from index 0 is kept as given, as in AngleMode.
            if (start != 0 || count != 23) { // 整体替换完整文本时不逐位处理
                str = hanleChar(t, start, before, count);
            }
            resultValue.dateTimeValue = str;
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
            }
            return str;
        }

        public String hanleChar(String t, int start, int before, int count) {
            if (start == 4 || start == 7 || start == 10 || start == 13 || start == 16 || start == 19) { // 在分隔符处不修改
                return tempString.toString();
            }
            // Deleted characters come back as zeros at the same place, keeping the 23-character
            // layout.
            if (count == 0) { // 删除时补0
                tempString = new StringBuilder(t);
                char[] add = new char[before];
                for (int i = 0; i < add.length; i++) {
                    add[i] = '0';
                }
                tempString.insert(start, add);
                location = start;
                return tempString.toString();
            }
            if (count >= 1) {
                if (start >= 23) { // 当光标到达终点停留终点
                    location = 23;
                    return tempString.toString();
                }
                switch (start) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                        break;
                    case 3: // 跳过分隔符
                        location++;
                        break;
                    case 4:
                        break;
                    // A month tens digit of 2 or more sets month 12, since no month has a tens
                    // digit above 1.
                    case 5: // 月不超过12
                        if (Integer.parseInt(t.substring(5, 6)) >= 2) {
                            return tempString.replace(5, 7, "12").toString();
                        }
                        break;
                    // Month units: with tens 1, a units digit of 2 or more gives 12, and 00
                    // becomes 01. The caret also moves past the '-' at 7.
                    case 6:
                        location++;
                        int e = Integer.parseInt(t.substring(6, 7));
                        if (t.charAt(5) == '1' && e >= 2) {
                            return tempString.replace(5, 7, "12").toString();
                        } else if (t.charAt(5) == '0' && e == 0) {
                            return tempString.replace(5, 7, "01").toString();
                        }
                        break;
                    case 7:
                        break;
                    // Pairs the typed tens digit with the old units digit, which the insertion
                    // pushed to index 10. With day 17, typing 4 at index 8 reads 47, which is
                    // above 31, so the day becomes 31.
                    case 8: // 日不超过31
                        if (Integer.parseInt(t.substring(8, 9) + t.substring(10, 11)) > 31) {
                            return tempString.replace(8, 10, "31").toString();
                        }
                        break;
                    case 9:
                        location++;
                        // Day units: with tens 3, any units digit above 0 gives 31; the caret
                        // moves past the space at 10.
                        int c = Integer.parseInt(t.substring(9, 10));
                        if (t.charAt(8) == '3' && c >= 1) {
                            return tempString.replace(8, 10, "31").toString();
                        }
                        break;
                    case 10:
                        break;
                    // An hours tens digit of 3 or more gives 23; at index 12, tens 2 with units 3
                    // or more also gives 23.
                    case 11:// 时不超过23
                        if (Integer.parseInt(t.substring(11, 12)) >= 3) {
                            return tempString.replace(11, 13, "23").toString();
                        }
                        break;
                    case 12:
                        location++;
                        int d = Integer.parseInt(t.substring(12, 13));
                        if (t.charAt(11) == '2' && d >= 3) {
                            return tempString.replace(11, 13, "23").toString();
                        }
                        break;
                    case 13:
                        break;
                    // A minutes tens digit of 5 or more sets 59, and at index 17 a seconds tens
                    // digit of 5 or more sets 59.999. Cases 15 and 18 only move the caret past the
                    // next separator.
                    case 14: // 分不超过59
                        if (Integer.parseInt(t.substring(14, 15)) >= 5) {
                            return tempString.replace(14, 16, "59").toString();
                        }
                        break;
                    case 15:
                        location++;
                        break;
                    case 16:
                        break;
                    case 17:// 秒不超过59.999
                        if (Integer.parseInt(t.substring(17, 18)) >= 5) {
                            return tempString.replace(17, 23, "59.999").toString();
                        }
                        break;
                    case 18:
                        location++;
                        break;
                    default:
                        break;
                }
                // Overwrites the single position at start, which keeps the layout at 23 characters
                // for single keys.
                String con = t.substring(start, start + count);
                tempString.replace(start, start + 1, con);
                return tempString.toString();
            }
            return tempString.toString();
        }

        @Override
        public String getInit() {
            return "2014-01-02 00:00:00.000";
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        }

    }

    /** 名称字段模式，只保留汉字、字母、数字、下划线和括号 */
    public static class FieldMode extends InputMode {

        public FieldMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_TEXT;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            t = t.replaceAll("[^\\u4e00-\\u9fa5\\w\\(\\)]", "");
            // When this mode is active through setInput, the type is field, which getMaxLen does
            // not handle; it returns -1, so the limit is 50 characters.
            int maxLen = editTextHelper.getMaxLen();
            if (maxLen == -1 || maxLen > 50) {
                maxLen = 50;
            }
            if (t.length() > maxLen) {
                t = t.substring(0, maxLen);
            }
            if (valueChangedlistener != null) {
                // The listener is called only when the filtered text differs from the stored one;
                // strValue is updated either way below.
                if (resultValue.strValue == null || !resultValue.strValue.equals(t)) {
                    resultValue.strValue = t;
                    valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
                }
            }
            resultValue.strValue = t;
            return t;
        }

    }

    /** 日期模式 */
    public static class DateMode extends InputMode {

        /**
         * Only the end is anchored, so find() accepts a date at the end of longer text and returns
         * just that date.
         */
        private Pattern pattern = Pattern
                .compile("\\d{4}-\\d{2}-\\d{2}$");
        /**
         * Layout yyyy-MM-dd, 10 characters, with '-' at 4 and 7.
         */
        private StringBuilder tempString = new StringBuilder("2014-01-02");

        public DateMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getLocation(String text) {
            if (location == -1) {
                location = 0;
            }
            return location;
        }

        @Override
        public String setDefaultValue(String value) {
            Matcher mat = pattern.matcher(value);
            if (mat.find()) {
                String matched = mat.group();
                resultValue.dateTimeValue = matched;
                tempString = new StringBuilder(value);
                return matched;
            }
            return value;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            location = this.editTextHelper.editText.getSelectionStart();
            String str = t;
            if (start != 0 || count != 10) { // 整体替换完整文本时不逐位处理
                str = hanleChar(t, start, before, count);
            }
            resultValue.dateTimeValue = str;
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
            }
            return str;
        }

        public String hanleChar(String t, int start, int before, int count) {
            if (start == 4 || start == 7) { // 在分隔符处不修改
                return tempString.toString();
            }
            if (count == 0) { // 删除时补0
                tempString = new StringBuilder(t);
                char[] add = new char[before];
                for (int i = 0; i < add.length; i++) {
                    add[i] = '0';
                }
                tempString.insert(start, add);
                location = start;
                // A deletion in the month re-validates it: deleting both month digits leaves 00,
                // which setMouth turns into 01, and the day is cut to that month's maximum.
                if (start == 5 || start == 6) {
                    setMouth(Integer.parseInt(tempString.substring(5, 7)));
                }
                return tempString.toString();
            }
            if (count >= 1) {
                if (start >= 10) { // 当光标到达终点停留终点
                    location = 10;
                    return tempString.toString();
                }
                switch (start) {
                    case 0:
                    case 1:
                    case 2:
                        break;
                    case 3: // 跳过分隔符
                        location++;
                        break;
                    case 4:
                        break;
                    // Month tens: the new month is the typed digit followed by the old units
                    // digit, now at index 7. Example: in 2014-01-02, typing 1 at index 5 gives 11;
                    // a 3 would give 31, clamped to 12. setMouth writes the layout, so the result
                    // is returned without the copy step.
                    case 5:

                        setMouth(Integer.parseInt(t.substring(5, 6) + t.substring(7, 8)));
                        return tempString.toString();
                    // Month units: the old tens digit and the typed digit form the month, which
                    // setMouth clamps; the caret moves past the '-' at 7.
                    case 6:
                        location++;
                        setMouth(Integer.parseInt(t.substring(5, 7)));
                        return tempString.toString();
                    case 7:
                        break;
                    case 8: // 日不超过当月最大天数
                    case 9:
                        // Day check for either digit. At index 8 the typed tens joins the old
                        // units digit at index 10; at index 9 the old tens joins the typed units.
                        // Anything above the current month's maximum is replaced by that maximum,
                        // so 30 in month 02 becomes 28.
                        int day = Integer.parseInt(start == 8 ? t.substring(8, 9) + t.substring(10, 11) : t.substring(8, 10));
                        String max = getMaxDay();
                        if (day > Integer.parseInt(max)) {
                            return tempString.replace(8, 10, max).toString();
                        }
                        break;
                    default:
                        break;
                }
                String con = t.substring(start, start + count);
                tempString.replace(start, start + count, con);
                return tempString.toString();
            }
            return tempString.toString();
        }

        /**
         * Maximum day for the month in the layout: February always gives 28, and 30 covers 4, 6, 9
         * and 11 along with any other value.
         */
        private String getMaxDay() {
            int x = Integer.parseInt(tempString.substring(5, 7));
            String max;
            switch (x) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    max = "31";
                    break;
                case 2:
                    max = "28";
                    break;
                default:
                    max = "30";
            }
            return max;
        }

        /**
         * Clamps the month to 1-12, writes it with two digits, then cuts the day down to the
         * month's maximum: month 2 with day 31 ends with day 28.
         */
        private void setMouth(int mouth) {
            if (mouth > 12) {
                tempString.replace(5, 7, "12");
            } else if (mouth < 1) {
                tempString.replace(5, 7, "01");
            } else {
                String v = String.format("%02d", mouth);
                tempString.replace(5, 7, v);
            }
            int day = Integer.parseInt(tempString.substring(8, 10));
            String max = getMaxDay();
            if (day > Integer.parseInt(max)) {
                tempString.replace(8, 10, max);
            }
        }

        @Override
        public String getInit() {
            return "2014-01-02";
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        }

    }

    /** 时间模式 */
    public static class TimeMode extends InputMode {

        /**
         * Unanchored, so the first HH:mm:ss found anywhere in the text is accepted and returned.
         */
        private Pattern pattern = Pattern
                .compile("\\d{2}:\\d{2}:\\d{2}");
        /**
         * Layout HH:mm:ss, 8 characters with ':' at 2 and 5.
         */
        private StringBuilder tempString = new StringBuilder("02:02:02");

        public TimeMode(EditTextHelper editTextHelper) {
            super(editTextHelper);
        }

        @Override
        public int getLocation(String text) {
            if (location == -1) {
                location = 0;
            }
            return location;
        }

        @Override
        public String setDefaultValue(String value) {
            Matcher mat = pattern.matcher(value);
            if (mat.find()) {
                String matched = mat.group();
                resultValue.dateTimeValue = matched;
                tempString = new StringBuilder(value);
                return matched;
            }
            return value;
        }

        @Override
        public String onTextChanged(String t, int start, int before, int count) {
            // Same flow as the date modes: caret from the EditText, per-character handling, then
            // dateTimeValue and the listener.
            location = this.editTextHelper.editText.getSelectionStart();
            String str = t;
            if (start != 0 || count != 10) {
                str = hanleChar(t, start, before, count);
            }
            resultValue.dateTimeValue = str;
            if (valueChangedlistener != null) {
                valueChangedlistener.OnValueChanged(resultValue, editTextHelper.editText);
            }
            return str;
        }

        public String hanleChar(String t, int start, int before, int count) {
            if (start == 2 || start == 5) { // 在分隔符处不修改
                return tempString.toString();
            }
            if (count == 0) { // 删除时补0
                tempString = new StringBuilder(t);
                char[] add = new char[before];
                for (int i = 0; i < add.length; i++) {
                    add[i] = '0';
                }
                tempString.insert(start, add);
                location = start;
                return tempString.toString();
            }
            if (count >= 1) {
                if (start >= 8) { // 当光标到达终点停留终点
                    location = 8;
                    return tempString.toString();
                }
                switch (start) {
                    // An hours tens digit of 3 or more gives 23. At index 1 the two hour digits
                    // are read together, and anything above 23, such as tens 2 with units 7, gives
                    // 23.
                    case 0: // 时不超过23
                        if (Integer.parseInt(t.substring(0, 1)) >= 3) {
                            return tempString.replace(0, 2, "23").toString();
                        }
                        break;
                    case 1:
                        location++;
                        int hour = Integer.parseInt(t.substring(0, 2));
                        if (hour > 23) {
                            return tempString.replace(0, 2, "23").toString();
                        }
                        break;
                    case 2:
                        break;
                    // A minutes or seconds tens digit above 5 sets 59; a 5 itself is copied in.
                    case 3: // 分不超过59
                        if (Integer.parseInt(t.substring(3, 4)) > 5) {
                            return tempString.replace(3, 5, "59").toString();
                        }
                        break;
                    case 4: // 跳过分隔符
                        location++;
                        break;
                    case 5:
                        break;
                    case 6: // 秒不超过59
                        if (Integer.parseInt(t.substring(6, 7)) > 5) {
                            return tempString.replace(6, 8, "59").toString();
                        }
                        break;
                    case 7:
                        break;
                    default:
                        break;
                }
                // Overtyping as in the other layouts: the typed characters replace those at the
                // same positions.
                String con = t.substring(start, start + count);
                tempString.replace(start, start + count, con);
                return tempString.toString();
            }
            return tempString.toString();
        }

        @Override
        public String getInit() {
            return "02:00:02";
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        }

    }

    /**
     * 角度格式化工具类
     */
    private static class DDMMSS {
        /**
         * Format selectors for AngleFormat: latitude uses two degree digits with N/S, longitude
         * three with E/W, angle three with a leading space or '-', and latEx three with N/S.
         */
        public static final int latitude = 0;
        public static final int longitude = 1;
        public static final int angle = 2;
        public static final int latEx = 3;

        /**
         * Splits on ':' into degrees, minutes and a seconds part. The seconds part is read to at
         * most 8 chars, as in "00.00000", and may end in a hemisphere letter; S or W, or a leading
         * '-' on the degrees, negates the whole angle. The
         * result is radians: "30:30:00.00000N" gives 30.5°, about 0.532325.
         */
        public static double parseAngle(String value) {
            String[] sl = value.split("\\:");
            // Degrees are taken as absolute, so the sign comes only from isN.
            double degrees = Math.abs(Double.parseDouble(sl[0]));
            double minutes = Double.parseDouble(sl[1]);
            char ordinal = sl[2].charAt(sl[2].length() - 1);
            // Positive when the negative markers cancel or are both absent. S or W alone, or '-'
            // alone, gives a negative angle, while "-10:00:00.00000S" comes out positive.
            boolean isN = (ordinal == 'S' || ordinal == 'W') == sl[0].trim().startsWith("-");
            int secEnd = Character.isDigit(ordinal) ? sl[2].length() : sl[2].length() - 1;
            double seconds = Double.parseDouble(sl[2].substring(0, Math.min(8, secEnd)));
            double d = degrees + minutes / 60 + seconds / 3600;
            if (isN) {
                d = Math.PI * d / 180;
            } else {
                d = -Math.PI * d / 180;
            }
            return d;

        }

        /**
         * Input is radians. The sign is split off first, so degrees, minutes and seconds are
         * computed on the absolute value, and the sign is shown as the hemisphere letter or
         * prefix. Example: 1.0 gives 57.29578°, i.e. 17 minutes and 44.80625 seconds, or
         * 57:17:44.80625N for latitude. Locale.ROOT keeps '.' as the decimal separator so
         * parseAngle can read the text back.
         */
        public static String AngleFormat(double d, int t) { // 角度输出时进位等问题处理,输入角度为弧度制
            boolean isPositive = d >= 0 ? true : false;
            if (isPositive) {
                d = d * 180 / Math.PI;
            } else {
                d = -d * 180 / Math.PI;
            }
            int DD = (int) d;
            // Degrees above 999 are shown as 0.
            if (DD > 999) {
                DD = 0;
            }
            int MM = (int) ((d - DD) * 60);
            double SS = (d - DD) * 3600 - MM * 60;
            // Seconds within 0.000001 of 60 are carried into the minutes: 59.9999995 becomes
            // 0.0000005 and MM goes up by one. The minute carry below does the same for degrees.
            if (SS + 0.000001 >= 60) {
                SS = SS + 0.000001 - 60;
                MM++;
            }
            if (MM + 0.000000001 >= 60) {
                MM = (int) (MM + 0.000000001 - 60);
                DD++;
            }
            String out = null;
            switch (t) {
                case latitude: // 纬度
                    if (isPositive) {
                        out = String.format(Locale.ROOT, "%02d:%02d:%08.5fN", DD, MM, SS);
                    } else {
                        out = String.format(Locale.ROOT, "%02d:%02d:%08.5fS", DD, MM, SS);
                    }
                    break;
                case longitude: // 经度
                    if (isPositive) {
                        out = String.format(Locale.ROOT, "%03d:%02d:%08.5fE", DD, MM, SS);
                    } else {
                        out = String.format(Locale.ROOT, "%03d:%02d:%08.5fW", DD, MM, SS);
                    }
                    break;
                case angle: // 角度
                    if (isPositive) {
                        out = String.format(Locale.ROOT, " %03d:%02d:%08.5f", DD, MM, SS);
                    } else {
                        out = String.format(Locale.ROOT, "-%03d:%02d:%08.5f", DD, MM, SS);
                    }
                    break;
                case latEx: // 三位度数的纬度
                    if (isPositive) {
                        out = String.format(Locale.ROOT, "%03d:%02d:%08.5fN", DD, MM, SS);
                    } else {
                        out = String.format(Locale.ROOT, "%03d:%02d:%08.5fS", DD, MM, SS);
                    }
                    break;
            }
            return out;
        }
    }

}
