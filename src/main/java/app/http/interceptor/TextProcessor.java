/*
 * Declares a pair of string transforms, one for preprocessing data and one for postprocessing it.
 */
package app.http.interceptor;

public interface TextProcessor {

    /**
     * 数据的预处理过程
     */
    String preprocess(String text);

    /**
     * 数据的后处理过程
     */
    String postprocess(String json);

}
