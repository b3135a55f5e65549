/*
 * Stand-in for the AMoAd SDK's loaded video trigger.
 */
package com.amoad.amoadsdk.video;

public class APVideoTrigger {
}
