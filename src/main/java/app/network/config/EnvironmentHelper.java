package app.network.config;

import android.content.Context;

public class EnvironmentHelper {
    public static void preInit(Context context) {

    }

    public static void postInit(Context context) {

    }


}
