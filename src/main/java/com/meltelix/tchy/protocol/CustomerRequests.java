package com.meltelix.tchy.protocol;

import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageOutputStream;

/**
 * 版本C的货主请求(逻辑消息, type 4): 评价司机、投诉。
 */
public class CustomerRequests {

	/** 评价: order id, stars, who evaluates (1 = the consignor), then the text (as 4/3014 with the stars). */
	public static MessageOutputStream createEvaluateMessage(long orderId, int stars, int type, String content) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3022);
		stream.writeLong(orderId);
		stream.writeByte((byte) stars);
		stream.writeByte((byte) type);
		stream.writeUTF(content == null ? "" : content);
		return stream;
	}

	/** 投诉: order id, complaint type, then the reasons. */
	public static MessageOutputStream createComplainMessage(long orderId, int type, String content) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3028);
		stream.writeLong(orderId);
		stream.writeByte((byte) type);
		stream.writeUTF(content == null ? "" : content);
		return stream;
	}
}
