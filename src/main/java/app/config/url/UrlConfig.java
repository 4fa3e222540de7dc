/*
 * Maps a numeric environment code to base URLs for two services. setEnvironment stores the code in
 * shared static state and both getters switch on it, so any code other than 2 or 3 falls to the
 * default branch.
 */
package app.config.url;

public class UrlConfig {
    /**
     * Starts at 255, which neither getter matches, so both return the default until setEnvironment
     * is called.
     */
    public static int ENVIRONMENT = 255;

    public static synchronized void setEnvironment(int env) {
        ENVIRONMENT = env;
    }

    public static String getApiBaseUrl() {
        switch (ENVIRONMENT) {
            case 2:
                return "https://bds-sg.service.example";
            case 3:
                return "https://bds-va.service.example";
            default:
                return "";
        }
    }

    public static String getSdfpBaseUrl() {
        switch (ENVIRONMENT) {
            case 2:
                return "https://sdfp-sg.service.example";
            case 3:
                return "https://sdfp-va.service.example";
            default:
                return "";
        }
    }
}
