/*
 * Restricts a money field's typed input to digits and dots. A second dot, a third decimal place
 * and a leading zero are refused, a leading dot becomes "0.", and values over 10000 are blocked
 * with a toast. filter returns the text that replaces dest's dstart..dend span.
 */
package com.belrifen.travel.ui.activity.amount;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrifen.travel.application.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmountInputFilter implements InputFilter {
    Pattern numberPattern;

    public AmountInputFilter() {
        numberPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        Matcher m;
        if (TextUtils.isEmpty(sourceText)) {
            // Deleting the first digit of e.g. "5.2" inserts "0", leaving "0.2" instead of ".2".
            if (dstart == 0 && destText.indexOf(".") == 1) {
                return "0";
            }
            return "";
        }
        m = numberPattern.matcher(source);
        if (destText.contains(".")) {
            if (!m.matches()) {
                return "";
            } else {
                if (".".equals(sourceText)) {
                    return "";
                }
                int index = destText.indexOf(".");
                // For "12.34", length 5 minus dot index 2 is 3, so a keystroke after the dot is
                // refused; "12.3" gives 2 and still accepts one, as does "12.34" with a digit selected.
                if ((destText.trim().length() - (dend - dstart) - index) > 2 && dstart > index) {
                    return "";
                }
            }
        } else {
            if (!m.matches()) {
                return "";
            } else {
                if (".".equals(sourceText) && destText.length() - dend > 2) {
                    return "";
                }
                if (".".equals(sourceText) && dstart == 0) {
                    return "0.";
                }
                if ("0".equals(sourceText) && dstart == 0) {
                    return "";
                }
            }
        }
        double result = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend, destText.length()));
        if (result > 10000.0) {
            Toast.makeText(AppContext.getInstance(), "不能超出提现金额(10000元)上限", Toast.LENGTH_SHORT).show();
            // Returning the replaced span unchanged cancels the edit: dest "9999" plus a typed "9"
            // parses as 99999 and is refused.
            return dest.subSequence(dstart, dend);
        } else {
            return sourceText;
        }
    }
}
