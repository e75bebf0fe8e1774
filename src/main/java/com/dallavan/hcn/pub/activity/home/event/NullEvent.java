/*
 * Declares another empty class with no fields, state or behaviour at all.
 */
package com.dallavan.hcn.pub.activity.home.event;

public class NullEvent {
}
