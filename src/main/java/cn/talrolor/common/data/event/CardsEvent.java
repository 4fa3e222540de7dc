/*
 * Empty BaseEvent subclass; only the class type sets it apart.
 */
package cn.talrolor.common.data.event;

public class CardsEvent extends BaseEvent {

    public CardsEvent() {
        super();
    }

}
