package com.meltelix.tchy.request;

import com.meltelix.tchy.App;
import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.request.PlatformSocketRequest;
import com.meltelix.tchy.utils.Utility;

/**
 * 绑定手机 (version C): the platform requests (type 2) of UserBoundActivity, in the main program's bodies.
 */
public class BindApi {

	/** 1000, as PlatformSocketRequest.userRegist: the verify code goes where the main program sends it (address). */
	public static MessageOutputStream bind(String phone, String nickName, String userName, String password, int sex,
			String areaCode, String recommender, String verifyCode) {
		return PlatformSocketRequest.userRegist(0, userName, password, nickName, phone, verifyCode, sex, "",
				recommender, -1, Utility.getVersion(App.mApp), 1, 0, areaCode);
	}

	/** 1009: a code for this phone that the user sends to the service number by SMS. */
	public static MessageOutputStream getSmsCode(String phone) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1009);
		stream.writeUTF(phone);
		return stream;
	}

	/** 1010: checks a code that an SMS of this phone carried. */
	public static MessageOutputStream checkSmsCode(String phone, String code) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1010);
		stream.writeUTF(phone);
		stream.writeUTF(code);
		return stream;
	}
}
