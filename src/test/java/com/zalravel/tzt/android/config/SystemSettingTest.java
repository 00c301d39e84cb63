/*
 * Parses the bundled ini asset as GBK with IniParser and copies two of its sections into a
 * StringTable. It then checks that getText finds each value whatever the key's case. Index 0 reads
 * the systemsetting section and index 1 reads sys_hrefurl.
 */
package com.zalravel.tzt.android.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

	@Test
	public void bundledIniGivesSettingsWhateverTheKeyCase() {
		byte[] data = ResourceUtils.readAsset(RuntimeEnvironment.getApplication(), "tzt_SystermSetting_kh.ini");
		IniParser ini = new IniParser(data, 0, data.length, "GBK");
		StringTable table = new StringTable();
		table.labels = ini.getSection("systemsetting");
		table.titles = ini.getSection("sys_hrefurl");

		assertEquals("127.0.0.1", table.getText("tztJyHost", 0));
		assertEquals("7001", table.getText("TZTJYPORT", 0));
		assertEquals("http://127.0.0.1:8888/sjkh/index.htm", table.getText("tztiniturlhtsc", 1));
		assertEquals("http://127.0.0.1:8888/sjkh/index.htm", table.getText("TZTINITURLHTSC", 1));
		// A key that exists only in sys_hrefurl yields "" at index 0, not the other section's
		// value.
		assertEquals("", table.getText("tztiniturlhtsc", 0));
	}
}
