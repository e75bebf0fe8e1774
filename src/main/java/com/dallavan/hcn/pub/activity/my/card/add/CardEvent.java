/*
 * Carries no data; code in this package posts its type on EventBus once selected cards have been
 * saved.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

public class CardEvent {
}
