/*
 * Produces and checks four-group serial keys that hide a four-character prefix and a masked date.
 * Generate scatters the prefix letters and the digits of the masked target date among random
 * letters, with a leading digit in a group telling where its prefix letter sits. ValidateKey
 * reverses this: it recovers the prefix and the digits, unmasks the date and compares it with now.
 * Both use _Prefix and _TimeMask, and ValidateKey records the last decoded date in the static
 * _Date; toPrefix is a separate helper that turns a hex-digit string into letters.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class SerialKeyGenerator {
    /**
     * toPrefix indexes this alphabet by a sum mod 26, while Generate draws filler only from its
     * first 25 letters.
     */
    private static String _ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Static and shared by all instances: holds the unmasked yyyyMMdd string from the last key in
     * ValidateKey whose prefix matched and whose date parsed.
     */
    public static String _Date;
    private static Random _Random = new Random();
    /**
     * Added to the eight-digit date before encoding and subtracted after decoding, so the digits
     * in a key are not the date itself.
     */
    private int _TimeMask = 13568952;
    private String _Prefix;

    /**
     * Each group of four characters yields one letter: the values of its first three are summed
     * mod 26, and the fourth only emits the letter and resets the sum. A trailing incomplete group
     * gives nothing. For "abcd", 10+11+12 = 33 and 33 % 26 = 7, which gives H. A character that is
     * not a hex digit makes parseInt throw.
     */
    public static String toPrefix(String prefix) {
        String s = prefix.toLowerCase();
        int[] PrefixInt = new int[s.length()];
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == 'a') {
                PrefixInt[i] = 10;
            } else if (s.charAt(i) == 'b') {
                PrefixInt[i] = 11;
            } else if (s.charAt(i) == 'c') {
                PrefixInt[i] = 12;
            } else if (s.charAt(i) == 'd') {
                PrefixInt[i] = 13;
            } else if (s.charAt(i) == 'e') {
                PrefixInt[i] = 14;
            } else if (s.charAt(i) == 'f') {
                PrefixInt[i] = 15;
            } else {
                PrefixInt[i] = Integer.parseInt(String.valueOf(s.charAt(i)));
            }
        }
        String NPrefix = "";
        int p = 0;
        for (int j = 0; j < PrefixInt.length; j++) {
            if (j % 4 != 3) {
                p = p + PrefixInt[j];
            } else {
                NPrefix = NPrefix + _ABC.charAt(p % 26);
                p = 0;
            }
        }
        return NPrefix;
    }

    public SerialKeyGenerator() {
        _Prefix = "ABCD";
    }

    public SerialKeyGenerator(String prefix) {
        _Prefix = prefix;
    }

    public String Generate(int day) {
        // Only the first four characters are encoded; a shorter prefix makes substring throw.
        _Prefix = _Prefix.substring(0, 4);

        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-month past the month's end rolls into the
        // next month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + day);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String d = simpleDateFormat.format(date);
        String SerialKey = "";
        String time = "" + (Integer.parseInt(d) + _TimeMask);
        int PrefixNumber = 0;
        int Ynumber = 0;
        // Each group takes exactly two time digits, as digit, random letter, digit in its free
        // slots, so the eight date digits are spread over all four groups.
        for (int i = 0; i < 4; i++) {
            // Tk is the slot of the prefix letter; when it is 1 to 3, slot 0 holds Tk so
            // ValidateKey can find the letter.
            int Tk = _Random.nextInt(4);
            boolean CheckTime = true;
            String CurrentTime = time;
            for (int j = 0; j <= 4; j++) {
                int r = _Random.nextInt(25);

                if (j == 0 && j != Tk) {
                    SerialKey += Tk;
                } else if (j == Tk && PrefixNumber < _Prefix.length()) {
                    SerialKey += _Prefix.charAt(PrefixNumber);
                    PrefixNumber++;
                } else {
                    // time digits alternate with random letters
                    if (CheckTime == true && Ynumber < CurrentTime.length()) {
                        SerialKey += CurrentTime.charAt(Ynumber);
                        Ynumber++;
                    } else {
                        // A false flag means a time digit was just written, so a random letter
                        // follows and the flag resets; once the digits run out, letters fill the
                        // remaining free slots.
                        if (CheckTime == false) {
                            SerialKey += _ABC.charAt(r);
                            CheckTime = true;
                            continue;
                        }
                        if (Ynumber < CurrentTime.length()) {
                            SerialKey += CurrentTime.charAt(Ynumber);
                        } else {
                            SerialKey += _ABC.charAt(r);
                        }
                    }
                    CheckTime = false;
                }
            }
            SerialKey += "-";
        }
        // Four groups of five characters plus a dash each make 24 characters; cutting to 23 drops
        // the final dash.
        return SerialKey.substring(0, 23);
    }


    /**
     * Returns 0 when the prefix differs or the key cannot be decoded, 1 when the decoded date is
     * not after now, and 2 when it is still ahead.
     */
    public int ValidateKey(String key) {
        boolean isHigher = false;
        try {

            String[] div = key.split("-");
            String number = "";
            String p = "";


            for (int i = 0, len = div.length; i < len; i++) {
                String str = div[i];
                for (int j = 0, len2 = str.length(); j < len2; j++) {
                    char c = str.charAt(j);
                    // A leading digit is the index of the prefix letter in the group, otherwise
                    // the first character is the letter itself; all later digits, in order,
                    // rebuild the masked date.
                    if (j == 0) {
                        if (Character.isDigit(c)) {
                            int n = Integer.parseInt(String.valueOf(c));
                            p += str.charAt(n);
                        } else {
                            p += c;
                        }
                    } else if (Character.isDigit(c)) {
                        number += c;
                    }
                }
            }

            if (!p.equals(_Prefix)) {
                return 0;
            }

            // With no digits collected, parseInt throws and the outer catch returns 0.
            number = "" + (Integer.parseInt(number) - _TimeMask);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = null;

            try {
                date = simpleDateFormat.parse(number);
            } catch (ParseException e) {
                return 0;
            }

            _Date = number;
            // The parsed date falls at midnight, so a key for today already yields 1.
            isHigher = new Date().before(date);

        } catch (Exception ex) {
            return 0;
        }
        if (!isHigher) {
            return 1;
        } else {
            return 2;
        }

    }
}
