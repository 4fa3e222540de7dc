/*
 * Empty BaseEvent subclass; its distinct type is its only addition.
 */
package cn.talrolor.common.data.event;

public class BindPhoneEvent extends BaseEvent {

	public BindPhoneEvent() {
		super();
	}
}
