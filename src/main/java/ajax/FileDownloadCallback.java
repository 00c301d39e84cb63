/*
 * Receives a downloaded file from the backend and Base64-decodes it. It records the file's CRC in
 * CrcMap.dat, then writes the file under the root directory at path plus ".d". The request's "ok"
 * field becomes 1 only on full success. Every reply, good or bad, ends by notifying on sender's
 * monitor, so a thread waiting there can resume.
 */
package ajax;

import android.util.Base64;

class FileDownloadCallback implements TztNetWork.ReplyListener {
	final AjaxEngine owner;
	private String path;
	byte[] data;
	/**
	 * Failure text; it stays null when the file was saved.
	 */
	String error;

	public FileDownloadCallback(AjaxEngine owner,String path) {
		this.owner = owner;
		this.path = path;
	}


	@Override
	public void onReplyData(Object sender, TztNetWork.KeyValueStore requestParams, TztNetWork.KeyValueStore responseParams) {

		// 回复文件请求
		requestParams.putInt("ok", 0);
		int errorno = responseParams.getInt("ErrorNo");
		if (errorno >= 0) {
			data = responseParams.getBytes("BinData");
			if (data.length > 0) {
				
				data = Base64.decode(data, 0, data.length, Base64.DEFAULT);
				String filePath = this.path + ".d";
				boolean ok = false;
				try {
					// the last 4 bytes hold the CRC value
					long crc = (TztNetWork.SocketLink.parseIntField(data,data.length -4,4))& 0xffffffffl;

					// The trailing four bytes are read as an unsigned CRC; the mask turns -1 into
					// 4294967295. The entry is appended as "path.d=crc\r\n", and the file itself
					// is written only if this entry was saved.
					ok = FileUtils.appendBytes(owner.getRootDir() + "/CrcMap.dat", (filePath + '=' + crc + "\r\n").getBytes());
				} catch (Exception e) {
				}
				if (ok) {
					filePath = owner.ensureDirectories(owner.getRootDir().getPath(), filePath);
					ok = FileUtils.writeFile(filePath, data);
					if (ok) {
						requestParams.putInt("ok", 1);
					} else {
						error = "文件保存失败:" + filePath;
					}
				} else {
					error = "文件保存失败:" + owner.getRootDir() + "/CrcMap.dat";
				}
			} else {
				error = "文件内容为空.";
			}
		} else {
			error = errorno
					+ ": "
					+ responseParams.getString("ErrorMessage");
		}
		synchronized (sender) {
			sender.notify();
		}
	}

	@Override
	public void onReplyError(Object sender, TztNetWork.KeyValueStore requestParams, String errormessage) {
		requestParams.putInt("ok", 0);
		error = errormessage;
		synchronized (sender) {
			sender.notify();
		}
	}
}
