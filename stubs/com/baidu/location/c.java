package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's location listener (obfuscated in the SDK as c; the SDK and
 * its location service cannot be had here). a(fix) gets each fix, b(fix) a fix with its points of
 * interest.
 */
public interface c {
	void a(a_2 location);

	void b(a_2 location);
}
