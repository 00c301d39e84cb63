package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's notify listener (obfuscated in the SDK as d; the SDK
 * cannot be had here): a(fix, distance) is told when the device comes near a set point.
 */
public abstract class d {
	public abstract void a(a_2 location, float distance);
}
