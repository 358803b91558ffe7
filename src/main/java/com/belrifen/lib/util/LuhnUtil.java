package com.belrifen.lib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LuhnUtil {

    /**
     * 校验手机号码
     *
     * @param string
     * @return
     */
    public static boolean isValidPhone(String string) {

        if (string.length() != 11) {

            return false;
        }

        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(string);

        return m.matches();
    }

    /**
     * 检查luhn
     *
     * @param string
     * @return
     */
    public static boolean isValidLuhn(String string) {
        String numberString = string.substring(0, string.length() - 1);//removes the last character i.e the check digit
        final char checkDigit = computeLuhnCheckDigit(numberString);

        return checkDigit != 'N' && string.charAt(string.length() - 1) == checkDigit;
    }

    /**
     * 计算Luhn校验，输入不合法时返回'N'
     *
     * @param payload
     * @return
     */
    public static char computeLuhnCheckDigit(String payload) {
        char checkDigit;

        if (payload == null || payload.trim().length() == 0 || !payload.matches("\\d+")) {
            checkDigit = 'N';
        } else {
            char[] digits = payload.trim().toCharArray();
            int i = digits.length - 1;
            int step = 0;//step is used to set the multiplier
            int sum = 0;//the total to which we can insert the digit of the payload to

            while (i >= 0) {
                int x = digits[i] - 48;// subtract 48 to get the digit value

                if (step % 2 == 0) {
                    x *= 2;//multiply by 2
                    int a = x / 10;//ab / 10 = a
                    int b = x % 10;//ab % 10 = b
                    x = a + b;                                       //add the two resulting digits together;x = a + b
                }

                sum += x;//incremment the sum while looping
                --i;//reduce the index after iteration rather than in the for loop
                ++step;//increment the step
            }

            if (sum % 10 == 0) {
                checkDigit = '0';
            } else {
                int onesDigit = sum % 10;                       //the remainder of the division
                int unsumToValue = (10 - onesDigit);            //(# to get to 10)

                checkDigit = (char) (48 + unsumToValue); //add 48 to the unicode point to get the ASCII char
            }
        }

        return checkDigit;
    }

    /**
     * 校验格式
     *
     * @param payload
     * @return
     */
    public static boolean matchesFormat(String payload) {
        String formatPattern = "[0-9A-Fa-f]+";
        Pattern p = Pattern.compile(formatPattern);
        Matcher m = p.matcher(payload);

        return m.matches();
    }

}
