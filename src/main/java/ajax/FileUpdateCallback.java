/*
 * Handles the backend's list of updated files. Each listed file inside the root directory is
 * deleted and its entry is dropped from the CrcMap.dat name-to-CRC map. The map is then rewritten
 * and the reply is forwarded to the owner as JSON. On a transport error the owner gets an ERRORNO
 * -100 JSON object, and owner.loadCrcMap(false) runs when retryOnError is set.
 */
package ajax;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class FileUpdateCallback implements TztNetWork.ReplyListener {
	final AjaxEngine owner;
	private final boolean retryOnError;

	FileUpdateCallback(AjaxEngine owner,  boolean retryOnError) {
		this.owner = owner;
		this.retryOnError =retryOnError;
	}

	@Override
	public void onReplyData(Object sender, TztNetWork.KeyValueStore requestParams, TztNetWork.KeyValueStore responseParams) {
		int errorno = responseParams.getInt("ErrorNo");
		String errormessage = responseParams.getString("ErrorMessage");
		String grid = responseParams.getString("GRID");
		Log.i("Ajax3010", "ERRORNO=" + errorno + "; ERRORMESSAGE=" + errormessage + ";GRID=" + grid);

		// When ErrorNo is negative or GRID is empty nothing happens, and no JSON is forwarded.
		// GRID is lowercased and split on '|', so "/a.js|/b.css" yields two names.
		if (errorno >= 0 && grid.toLowerCase(Locale.CHINA).length() > 0) {
			String[] files = grid.toLowerCase(Locale.CHINA).split("\\|");
			byte[] mapData = FileUtils.readBytes(owner.getRootDir() + "/CrcMap.dat");
			String mapText = mapData == null ? "" : new String(mapData);
			String[] lines = mapText.split("\r\n");
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < lines.length; i++) {
				String[] kv = lines[i].split("=");
				if(kv.length==2){
					map.put(kv[0], kv[1]);
				}
			}
			for (int i = 0; i < files.length; i++) {
				String filename = files[i].trim();
				Log.i("Ajax", "file update: "+filename);
				if (!isInsideRoot(owner.getRootDir().getPath(), owner.getRootDir() + filename)) {
					continue;
				}
				// deleteFile also returns true for a file that is already missing, so the map
				// entry is removed in that case too.
				if(FileUtils.deleteFile(owner.getRootDir()+filename)){
					if(map.containsKey(filename)){
						map.remove(filename);
					}
				}
			}
			StringBuffer sb = new StringBuffer();
			for (String key : map.keySet()) {
				sb.append("" + key + "=" + map.get(key) + "\r\n");
			}
			// The file is rebuilt from the map, so line order follows HashMap iteration rather
			// than the old file.
			FileUtils.writeFile(owner.getRootDir() + "/CrcMap.dat", sb.toString().getBytes());
			JSONObject json = AjaxEngine.toJson(responseParams);
			owner.onReceiveJson((TztNetWork.RequestParams) sender, responseParams,json);
			
		}
	}

	/**
	 * Canonicalizes both paths and requires the target to start with the root plus a separator.
	 * The root itself and names such as "/../x" that resolve outside it are rejected, and so is
	 * any path whose canonicalization fails.
	 */
	private static boolean isInsideRoot(String root, String path) {
		try {
			String base = new File(root).getCanonicalPath();
			String target = new File(path.replace("\\", "/")).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onReplyError(Object sender, TztNetWork.KeyValueStore requestParams, String errormessage) {
		try {
			Log.i("Ajax3010","ERRORNO=-100; ERRORMESSAGE="+errormessage);
			
			JSONObject jo = new JSONObject();
			jo.put("ERRORNO", -100);
			jo.put("ERRORMESSAGE", errormessage);
			owner.onReceiveJson((TztNetWork.RequestParams) sender, null, jo);
			if(retryOnError){
				owner.loadCrcMap(false);
			}
		} catch (Exception e) {
		}
	}
}
