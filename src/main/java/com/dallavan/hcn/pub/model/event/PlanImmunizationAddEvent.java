package com.dallavan.hcn.pub.model.event;

/**
 * EventBus message: a child was added to the family; the immunization plan's child list reloads.
 */
public class PlanImmunizationAddEvent {
}
