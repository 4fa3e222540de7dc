/*
 * Empty BaseEvent subclass; only the class type sets it apart.
 */
package cn.talrolor.common.data.event;

public class GuideStep5Event extends BaseEvent {

	public GuideStep5Event() {
		super();
	}
}
