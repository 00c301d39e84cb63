package com.bairuitech.anychat;

/**
 * Stands in for the AnyChat SDK's base event interface (BaiRui AnyChat, a native video SDK that
 * cannot be had here). AnyChatCoreSDK calls it back on the main thread.
 */
public interface AnyChatBaseEvent {
	void OnAnyChatConnectMessage(boolean bSuccess);

	void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

	void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

	void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

	void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

	void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
