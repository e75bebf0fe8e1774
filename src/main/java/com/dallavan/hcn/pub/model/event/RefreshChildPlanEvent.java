package com.dallavan.hcn.pub.model.event;

/**
 * EventBus message: a child's vaccination record changed; the immunization plan reloads.
 */
public class RefreshChildPlanEvent {
}
