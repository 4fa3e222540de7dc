/*
 * Empty BaseEvent subclass; only the class type sets it apart.
 */
package cn.talrolor.common.data.event;

public class GuideOverEvent extends BaseEvent {

	public GuideOverEvent() {
		super();
	}
}
