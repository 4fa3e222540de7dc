/*
 * init() has an empty body, so calling it has no effect.
 */
package app.config;

public class Startup {

    public static void init() {
    }
}
