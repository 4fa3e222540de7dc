/*
 * BaseEvent subclass adding a public isUnread flag that defaults to false.
 */
package cn.talrolor.common.data.event;

public class MineTabUnreadEvent extends BaseEvent {

    public MineTabUnreadEvent() {
        super();
    }
    public boolean isUnread;

}
