package org.webrtc.videoengine;

/**
 * Stands in for webrtc's camera capability record (part of the video engine the AnyChat/AxIM SDKs
 * bring, which cannot be had here). The app only keeps an array of it, so it has no members.
 */
public class CaptureCapabilityAndroid {
}
