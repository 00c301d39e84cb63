/*
 * Checks that the media action listener, given action 10050 and a page's parameter map, starts a
 * screen for result under request code 102 with the page's values copied into the intent's extras.
 * Without a cowork_cc_server entry it starts the local recording screen; with one it starts the
 * remote video screen.
 */
package com.zalravel.kaihu.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import com.zalravel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** What the kaihu screens' listeners hand to the code that reads them. */
@RunWith(RobolectricTestRunner.class)
public class KaihuListenersTest {

	@Test
	public void videoActionOpensTheScreenThePageAsksForUnderRequest102() {
		TestApp.signed();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MediaActionListener media = new MediaActionListener(main);
		HashMap page = new HashMap();
		page.put("urltrue", "/next.htm");
		page.put("cardid", "110");
		assertTrue(media.onOpenVideo(10050, "", page));
		ShadowActivity.IntentForResult local = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(102, local.requestCode);
		assertEquals(TztSywgSingleSelfVideoLocalRecord.class.getName(), local.intent.getComponent().getClassName());
		assertEquals("110", local.intent.getStringExtra("CardId"));
		assertEquals("/next.htm", local.intent.getStringExtra("urltrue"));

		// The same map now gains a server entry. The earlier start was already taken off the
		// activity's queue, so the next lookup sees only this call's intent.
		page.put("cowork_cc_server", "127.0.0.1");
		media.onOpenVideo(10050, "", page);
		ShadowActivity.IntentForResult remote = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(102, remote.requestCode);
		assertEquals(HtKaiHuVideoActivity.class.getName(), remote.intent.getComponent().getClassName());
		assertEquals("127.0.0.1", remote.intent.getStringExtra("cowork_cc_server"));
	}
}
