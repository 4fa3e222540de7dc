/*
 * Empty BaseEvent subclass; its distinct type is its only addition.
 */
package cn.talrolor.common.data.event;

public class BindFacebookEvent extends BaseEvent {

	public BindFacebookEvent() {
		super();
	}
}
