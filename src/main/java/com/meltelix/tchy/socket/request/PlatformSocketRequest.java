/*
 * Builds the type-2 request messages for login, registration, error reporting, key retrieval,
 * password reset, verification codes and image upload. Each static method gets a stream from
 * MessageFactory with type 2 and its own message id, writes its arguments in a fixed order and
 * returns the stream for the caller to send. All methods except uploadImg log their values, and
 * the password is written as *** in the login, registration and password-reset logs. The receiver
 * reads fields by position, so the order and width of each write define the layout.
 */
package com.meltelix.tchy.socket.request;

import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.utils.log.LogUtil;

/**
 * 平台访问服务
 * 
 *
 */
public class PlatformSocketRequest {

    /**
     * 登录请求数据
     * 
     * @param userName
     *            用户名
     * @param password
     *            密码
     * @param clientVersion
     *            客户端版本
     * @param channelId
     *            渠道Id
     * @param clientType
     *            客户端类型
     * @return
     */
    public static MessageOutputStream login(String userName, String password, String clientVersion, int channelId, byte clientType)
    {
        // Writes user name, password and client version as UTF strings, then channelId and
        // clientType as bytes, and finally the device brand from Utility.getPhoneBrand(). The log
        // line calls getPhoneBrand a second time instead of reusing the written value.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1001);
        stream.writeUTF(userName);
        stream.writeUTF(password);
        stream.writeUTF(clientVersion);
        stream.writeByte(channelId);
        stream.writeByte(clientType);
        stream.writeUTF(Utility.getPhoneBrand());
        LogUtil.e("======登录请求数据=====userName:" + userName + ",password:***" + ",clientVersion:" + clientVersion + ",channelId:"
                + channelId + ",clientType:" + clientType+ ", PhoneBrand"+Utility.getPhoneBrand());
        return stream;
    }

    /**
     * 用户注册请求数据
     * 
     * @param userType
     *            用户类型
     * @param userName
     *            用户名
     * @param password
     *            密码
     * @param nickName
     *            昵称
     * @param mobileNumber
     *            手机号
     * @param address
     *            地址
     * @param sex
     *            性别
     * @param carNumber
     *            车牌号
     * @param recommendUserMobileNumber
     *            推荐人手机号
     * @param carType
     *            车辆类型
     * @param clientVersion
     *            客户端版本
     * @param clientType
     *            客户端类型
     * @param deviceType
     *            设备类型
     * @param areaCode
     *            区域编码
     * @return
     */
    public static MessageOutputStream userRegist(int userType, String userName, String password, String nickName, String mobileNumber, String address,
            int sex, String carNumber, String recommendUserMobileNumber, int carType, String clientVersion, int clientType, int deviceType,
            String areaCode)
    {
        // Write order differs from parameter order. After sex come the recommender phone, client
        // version, client type, device type and area code, with carNumber and carType written
        // last. The int fields userType, sex, clientType, deviceType and carType all go through
        // writeByte.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1000);
        stream.writeByte(userType);
        stream.writeUTF(userName);
        stream.writeUTF(password);
        stream.writeUTF(nickName);
        stream.writeUTF(mobileNumber);
        stream.writeUTF(address);
        stream.writeByte(sex);
        stream.writeUTF(recommendUserMobileNumber);
        stream.writeUTF(clientVersion);
        stream.writeByte(clientType);
        stream.writeByte(deviceType);
        stream.writeUTF(areaCode);
        stream.writeUTF(carNumber);
        stream.writeByte(carType);
        // nickName and address are sent but left out of the log, and the password is masked.
        LogUtil.e("======用户注册请求数据=====userType:" + userType + ",userName:" + userName + ",password:***" + ",mobileNumber:" + mobileNumber
                + ",sex:" + sex + ",carNumber:" + carNumber + ",recommendUserMobileNumber:" + recommendUserMobileNumber + ",carType:" + carType
                + ",clientVersion:" + clientVersion + ",clientType:" + clientType + ",deviceType:" + deviceType + ",areaCode:" + areaCode);
        return stream;
    }

    /**
     * 上报错误请求数据
     * 
     * @param errorMsg
     *            错误内容
     * @return
     */
    public static MessageOutputStream submitError(String errorMsg)
    {
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1007);
        stream.writeUTF(errorMsg);
        LogUtil.e("======上报错误请求参数=====errorMsg:" + errorMsg);
        return stream;
    }

    /**
     * 获取网页AK请求数据
     * 
     * 
     * @return
     */
    public static MessageOutputStream getRouteKey()
    {
        // No body; the request is identified by id 1008 alone.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1008);
        LogUtil.e("======网页请求AK=====");
        return stream;
    }

    public static MessageOutputStream forgetPassword(String userName, String newPassword, String vericode)
    {
        // Three UTF strings in order: user name, new password and verification code. Only the
        // password is masked in the log.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1004);
        stream.writeUTF(userName);
        stream.writeUTF(newPassword);
        stream.writeUTF(vericode);
        LogUtil.e("======忘记密码请求参数=====userName:" + userName + ",newPassword:***" + ",vericode:" + vericode);
        return stream;
    }

    /**
     * 获取验证码数据
     * 
     * @param smsType
     *            验证码类型
     * @param mobileNumber
     *            手机号
     * @return
     */

    public static MessageOutputStream getVericode(String mobileNumber, int smsType)
    {
        // The phone number comes first, then smsType, an int written with writeShort.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1003);
        stream.writeUTF(mobileNumber);
        stream.writeShort(smsType);
        LogUtil.e("======获取验证码请求参数=====mobileNumber:" + mobileNumber + ",smsType:" + smsType);
        return stream;
    }

    /**
     * 上传图片
     * 
     * @param imageName
     *            图片名称
     * @param imageBytes
     *            图片byte[]
     * @return
     */
    public static MessageOutputStream uploadImg(String imageName, byte[] imageBytes)
    {
        // The image name comes first, then the raw bytes, with no length field written here.
        // LogicSocketRequest.uploadImg, by contrast, writes an explicit length int. No log line is
        // written.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 2, (short) 1004);
        stream.writeUTF(imageName);
        stream.writeBytes(imageBytes);
        return stream;
    }

}
