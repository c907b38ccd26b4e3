package com.myapp.customone;

import android.content.Context;

import java.util.Scanner;

/**
 * Reads JSON shipped as raw resources.
 */
public class JsonUtils {

    /** Returns the whole text of the raw resource rawId, read as UTF-8. */
    public static String getJsonStringFromJsonRaw(Context context, int rawId) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(rawId), "UTF-8");
        String json = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        scanner.close();
        return json;
    }
}
