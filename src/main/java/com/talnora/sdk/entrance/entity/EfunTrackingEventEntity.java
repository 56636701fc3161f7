package com.talnora.sdk.entrance.entity;

/**
 * A named game event for the ads platform, such as "newRole_finishguide".
 */
public class EfunTrackingEventEntity {
	private String event;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
