/*
 * BaseEvent subclass adding a public scheme string that starts out null.
 */
package cn.talrolor.common.data.event;

public class SchemeEvent extends BaseEvent {
    public String scheme;
    public SchemeEvent(){

        super();
    }
}
