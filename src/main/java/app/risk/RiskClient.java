/*
 * Sets key-value parameters and custom info, triggers a report for a scene, and returns strings on
 * request.
 */
package app.risk;

import java.util.HashMap;

public interface RiskClient {
    void setParams(String key, String value);

    void reportNow(String scene);

    String pullSg();

    String pullVer(String param);

    void setCustomInfo(HashMap<String, Object> info);


}
