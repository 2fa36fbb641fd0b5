/*
 * A notification item's content and send time, offered through getters only.
 */
package com.meltelix.tchy.model;

/**
 * 通知列表的一项: 内容与发送时间
 */
public class ItemNotificationData implements IData {

	private String content;
	private String sendTime;

	public String getContent() {
		return content;
	}

	public String getSendTime() {
		return sendTime;
	}
}
