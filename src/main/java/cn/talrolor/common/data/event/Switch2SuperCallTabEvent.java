/*
 * Empty BaseEvent subclass; its constructor calls super() implicitly.
 */
package cn.talrolor.common.data.event;

public class Switch2SuperCallTabEvent extends BaseEvent {
    public Switch2SuperCallTabEvent() {
    }
}
