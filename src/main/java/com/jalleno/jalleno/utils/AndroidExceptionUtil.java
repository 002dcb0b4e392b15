/*
 * Maps an HTTP status code to a localized message. The code is rounded down to its hundred (404
 * becomes 400) to find the matching R.string field by reflection, and the resource text is then
 * filled with the comma-separated items. If no such field exists, resId stays 0 and the reflection
 * exception's message is returned instead.
 */
package com.jalleno.jalleno.utils;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.XApplication;

import java.lang.reflect.Field;
import java.text.MessageFormat;

public class AndroidExceptionUtil {
    public static String getStatusMessage(int statusCode, String messageItems) {
        String result = "";
        // Looks up the string resource of the status's class, "_400_message" or "_500_message"
        String defName = "_" + statusCode / 100 * 100 + "_message";
        Class idClass = R.string.class;
        int resId = 0;
        try {
            Field field = idClass.getDeclaredField(defName);
            resId = field.getInt(null);
        } catch (Exception e) {
            result = e.getMessage();
        }
        if (resId > 0) {
            result = XApplication.getInstance().getString(resId);
            String[] arrayPar = null;

            if (messageItems != null && messageItems != "") {
                arrayPar = messageItems.split(",");
            }


            // Items fill {0}, {1} and so on in order, so "a,b" fills two placeholders; with no
            // items the array is null and the placeholders are left as written.
            result = MessageFormat.format(result, arrayPar);


        }
        return result;

    }
}
