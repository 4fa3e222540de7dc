/*
 * attach and init both take a Context and do nothing.
 */
package app.network.config;

import android.content.Context;

public class EnvironmentHelper {
    public static void attach(Context context) {

    }

    public static void init(Context context) {

    }


}
