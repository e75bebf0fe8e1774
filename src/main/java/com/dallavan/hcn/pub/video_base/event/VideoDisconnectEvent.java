/*
 * Empty class with no fields or methods; its type alone is all it carries.
 */
package com.dallavan.hcn.pub.video_base.event;

public class VideoDisconnectEvent {
}
