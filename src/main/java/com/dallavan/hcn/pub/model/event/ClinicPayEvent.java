package com.dallavan.hcn.pub.model.event;

/**
 * EventBus message: a payment went through; the unpaid lists reload.
 */
public class ClinicPayEvent {
}
