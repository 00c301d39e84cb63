package com.bairuitech.anychat;

/**
 * Stands in for the AnyChat SDK's data transfer event interface (BaiRui AnyChat, a native video
 * SDK that cannot be had here).
 */
public interface AnyChatTransDataEvent {
	void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen);

	void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen);

	void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam, int dwTaskId, int dwTaskCode);

	void OnAnyChatTransFile(int dwUserId, String lpFileName, String lpTempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId);
}
