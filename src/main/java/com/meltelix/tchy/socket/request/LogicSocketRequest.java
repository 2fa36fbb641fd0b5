/*
 * Builds the request messages for account, order, bargaining, wallet, address and driver actions.
 * Each static method asks MessageFactory for a stream tagged with a type byte and a message id,
 * writes its arguments in a fixed order, logs the values and returns the stream for the caller to
 * send. All methods use type 4, the value MessageHandlerImpl dispatches to LogicResultExcute,
 * except userFeedBack, which uses type 0. The body carries no field names, so the write order and
 * the width of each write (byte, int, long or UTF string) form the layout the receiver decodes.
 * Reordering or widening a write changes the message.
 */
package com.meltelix.tchy.socket.request;

import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.utils.log.LogUtil;

import java.util.ArrayList;

/**
 * 逻辑访问服务
 * 
 */
public class LogicSocketRequest {
    
	/**
	 * 处理空值
	 * @param str
	 * @return
	 */
	protected static String nullToEmpty(String str){
		// Returns the argument unchanged unless it is null, in which case it returns the empty
		// string. sendOrder is its only caller in this class.
		return str == null ? "" : str;
	}
    /**
     * 退出登录请求数据
     * 
     * 
     * @return
     */
    public static MessageOutputStream exitLogin()
    {
        // Logout carries only the header, type 4 and id 2010, with no body fields.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 2010);
        LogUtil.e("======退出登录=====");
        return stream;
    }

    /**
     * 设置推荐人请求数据
     * 
     * @param userPhone
     *            推荐人手机号
     * @return
     */
    public static MessageOutputStream setRecommender(String userPhone)
    {
        // The body is a single UTF string holding the phone number, under id 2009; setUserNickname
        // below uses the same one-string layout under 2008.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 2009);
        stream.writeUTF(userPhone);
        LogUtil.e("======设置推荐人======userPhone"+userPhone);
        return stream;
    }

    /**
     * 设置昵称请求数据
     * 
     * @param nickName
     *            昵称
     * @return
     */
    public static MessageOutputStream setUserNickname(String nickName)
    {
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 2008);
        stream.writeUTF(nickName);
        LogUtil.e("======设置昵称======nickName"+nickName);
        return stream;
    }
    
    /**
     * 意见反馈数据
     * 
     * @param phone
     *            手机号
     * @param content
     *            内容
     * @return
     */
    public static MessageOutputStream userFeedBack(String phone, String content)
    {
	// Tagged type 0 with id 1002, so it falls in the same family as InternalSocketRequest rather
	// than type 4. The body is the phone, then the content, both as UTF strings.
	MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 0, (short) 1002);
	stream.writeUTF(phone);
	stream.writeUTF(content);
	LogUtil.e("======意见反馈请求数据=====手机号：" + phone + "  内容:" + content);
	return stream;
    }
    
    /**
     * 获取订单列表请求数据
     * 
     * @param pageNo
     *            页数
     * @param pageSize
     *            分页大小
     * @return
     */
    public static MessageOutputStream getOrderList(int pageNo, int pageSize)
    {
        // Paging is two ints, page number first and page size second. For example, pageNo 1 and
        // pageSize 20 write 1 followed by 20.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3007);
        stream.writeInt(pageNo);
        stream.writeInt(pageSize);
        LogUtil.e("======获取订单列表请求数据=====pageNo:" + pageNo + ",pageSize:" + pageSize );
        return stream;
    }
    
    /**
     * 获取订单详情请求数据
     * 
     * 
     * @param orderId
     *            订单Id
     * @return
     */
    public static MessageOutputStream getOrderDetail(long orderId)
    {
        // The body is the order id as one long. getBargainList and orderRemove use the same
        // single-long body under ids 3011 and 3016.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3008);
        stream.writeLong(orderId);
        LogUtil.e("======获取订单详情请求数据=====orderId:" + orderId);
        return stream;
    }

    /**
     * 获取议价列表
     * 
     * @param orderId
     *            订单主键id
     * @return
     */
    public static MessageOutputStream getBargainList(long orderId)
    {
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3011);
        stream.writeLong(orderId);
        LogUtil.e("======获取议价列表请求数据=====orderId:" + orderId);
        return stream;
    }
    
    /**
     * 同意议价请求数据
     * 
     * @param driverUserId
     *            司机用户id
     * @param orderId
     *            订单主键Id
     * @return
     */
    public static MessageOutputStream agreeBargainPrice(long driverUserId, long orderId)
    {
        // The driver id is written before the order id. Both are longs, so swapping the arguments
        // still yields a well-formed message with the meaning reversed.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3010);
        stream.writeLong(driverUserId);
        stream.writeLong(orderId);
        LogUtil.e("======同意议价请求数据=====driverUserId:" + driverUserId + ",orderId:" + orderId);
        return stream;
    }

    /**
     * 刷新议价状态请求数据
     * 
     * @param orderId
     *            订单主键Id
     * @param status
     *            议价状态
     * @return
     */
    public static MessageOutputStream refreshBargainState(long orderId, byte status)
    {
        // Same long-then-byte layout as orderRefreshState; only the id tells them apart, 3012 here
        // and 3009 there.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3012);
        stream.writeLong(orderId);
        stream.writeByte(status);
        LogUtil.e("======更新议价状态请求数据=====orderId:" + orderId+",status:"+status);
        return stream;
    }
    
    /**
     * 刷新订单状态请求数据
     * 
     * 
     * @param orderId
     *            订单Id
     * @param status
     *            订单状态
     * @return
     */
    public static MessageOutputStream orderRefreshState(long orderId, byte status)
    {
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3009);
        stream.writeLong(orderId);
        stream.writeByte(status);
        LogUtil.e("======刷新订单状态请求数据=====orderId:" + orderId+"+status:"+status);
        return stream;
    }

    /**
     * 订单评论
     * 
     * 
     * @param orderId
     *            订单Id
     * @param valueGrad
     *            评价等级
     * @param content
     *            评论内容
     * @return
     */
    public static MessageOutputStream orderValue(long orderId, byte valueGrad, String content)
    {
        // The rating is one byte, placed between the order id and the comment text.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3014);
        stream.writeLong(orderId);
        stream.writeByte(valueGrad);
        stream.writeUTF(content);
        LogUtil.e("======订单评论请求数据=====orderId:" + orderId+",valueGrad:"+valueGrad+",content:"+content);
        return stream;
    }
    
    /**
     * 获取收支明细
     * 
     * 
     * @param bugetType
     *            收支类型
     * @param pageNo
     *            页数
     * @param pageSize
     *            分页大小
     * @return
     */
    public static MessageOutputStream bugetDetail(byte bugetType, int pageNo,int pageSize)
    {
        // The type byte comes ahead of the two paging ints. For example, type 1, page 2 and size
        // 10 write 1, 2, 10.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 6003);
        stream.writeByte(bugetType);
        stream.writeInt(pageNo);
        stream.writeInt(pageSize);
        LogUtil.e("======收支明细请求数据=====type:"+bugetType+",pageNo:"+pageNo+",pageSize:"+pageSize);
        return stream;
    }

    public static MessageOutputStream myWallet(){
	// Shares id 6001 with getPersonalEnvelope but writes no body, so the two messages differ only
	// by that method's single type byte.
	MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 6001);
	LogUtil.e("======我的钱包=====");
	return stream;
	
    }
    /**
     * 获取钱包信息
     * 
     * 
     * @param type
     *            类型
     * @return
     */
    public static MessageOutputStream getPersonalEnvelope(byte type)
    {
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 6001);
        stream.writeByte(type);
        LogUtil.e("======获取钱包信息======");
        return stream;
    }
    /**
     * 设置转账账户
     * 
     * 
     * @param accountType
     *            账户类型
     * @param accountTypeName
     *            账户类型名称
     * @param branchBankName
     *            账户名
     * @param bankAccount
     *            账号
     * @return
     */
    public static MessageOutputStream settingAccount(byte accountType, String accountTypeName, String branchBankName, String bankAccount)
    {
        // Four fields in order: the account type as a byte, then the type name, branch name and
        // account number as UTF strings. All four also appear in the log.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 6002);
        stream.writeByte(accountType);
        stream.writeUTF(accountTypeName);
        stream.writeUTF(branchBankName);
        stream.writeUTF(bankAccount);
        LogUtil.e("======设置转账账户请求数据=====accountType:" + accountType + ",accountTypeName:" + accountTypeName + ",accountName:" + branchBankName + ",account:" + bankAccount);
        return stream;
    }
    /**
     * 申请提现
     * 
     * 
     * @param extractMoney
     *            提现金额
     *            
     * @return
     */
    public static MessageOutputStream withdrawCash(long extractMoney)
    {
        // The amount is written as a long in whatever unit the caller passes; this method does no
        // conversion.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 6004);
        stream.writeLong(extractMoney);
        LogUtil.e("======申请提现请求数据=====extractMoney:" + extractMoney);
        return stream;
    }

    /**
     * 邀请司机请求数据
     * 
     * @param userPhone
     *            用户手机号
     * @return
     */
    public static MessageOutputStream translateDriver(String userPhone)
    {
        // The body is the phone number as one UTF string, under id 2013.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 2013);
        stream.writeUTF(userPhone);
        LogUtil.e("======邀请司机请求数据=====userPhone:" + userPhone);
        return stream;
    }
    
    /**
     * 下载图片
     * 
     * @param imgType
     *            图片类型
     * @return
     */
    public static MessageOutputStream getDownloadPicture(byte imgType)
    {
        // Only the image-type byte is sent, and the log line does not include it.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 2012);
        stream.writeByte(imgType);
        LogUtil.e("======下载图片=====");
        return stream;
    }

    /**
     * 上传图片
     * 
     * @param type
     *            类型
     * @param length
     *            数据长度
     * @param bytes
     *            图片byte[]
     * @return
     */
    public static MessageOutputStream uploadImg(int type, int length, byte[] bytes)
    {
        // The length int is written separately from the array, so the caller must pass a value
        // that matches bytes. This method writes no log line.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 2002);
        stream.writeByte(type);
        stream.writeInt(length);
        stream.writeBytes(bytes);
        return stream;
    }
    
    /**
     * 下单请求数据
     * 
     * @param contactName
     *            下单人
     * @param contactNumber
     *            下单人联系方式
     * @param receiveContactName
     *            收货人
     * @param receiveContactNumber
     *            收货人联系方式
     * @param orderType
     *            订单类型
     * @param appointmentTime
     *            预约时间
     * @param appointmentTruckType
     *            用车类型
     * @param orderChannel
     *            订单来源
     * @param carType
     *            车辆类型
     * @param provinceId
     *            起点 省
     * @param cityId
     *            起点 市
     * @param districtId
     *            起点 区
     * @param pointAddress
     *            起点 位置名称
     * @param pointLatitude
     *            起点 纬度
     * @param pointLongitude
     *            起点 经度
     * @param targetProvinceId
     *            目的 省
     * @param targetCityId
     *            目的 市
     * @param targetDistrictId
     *            目的 区
     * @param targetAddress
     *            目的 位置名称
     * @param targetLatitude
     *            目的 纬度
     * @param targetLongitude
     *            目的 经度
     * @param pointSize
     *            途经点数量
     * @param orderWays
     *            途经点
     * @param itemType
     *            派单方式
     * @param otherServices
     *            其他服务
     * @param remark
     *            备注
     * @return
     */
    public static MessageOutputStream sendOrder(String contactName, String contactNumber, String receiveContactName,
            String receiveContactNumber, int orderType, String appointmentTime, int appointmentTruckType, 
            int orderChannel, int carType,
	            String provinceId, String cityId,String districtId, String pointAddress, String pointLatitude,
	            String pointLongitude, String targetProvinceId, String targetCityId ,
	            String targetDistrictId, String targetAddress, String targetLatitude,
	            String targetLongitude , int  pointSize , ArrayList<OrderWays> orderWays , int itemType , int otherServices ,
	            String remark)
    {
        // The header is type 4 with id 3000. The fields that follow must stay in this exact order
        // to keep the layout.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3000);
        // Strings go through nullToEmpty so absent values are sent as empty strings.
        stream.writeUTF(nullToEmpty(contactName));
        stream.writeUTF(nullToEmpty(contactNumber));
        stream.writeUTF(nullToEmpty(receiveContactName));
        stream.writeUTF(nullToEmpty(receiveContactNumber));
        // orderType, appointmentTruckType and orderChannel are ints written with writeByte, while
        // carType right after them goes out as a full int.
        stream.writeByte(orderType);
        stream.writeUTF(nullToEmpty(appointmentTime));
        stream.writeByte(appointmentTruckType);
        stream.writeByte(orderChannel);
        stream.writeInt(carType);
        stream.writeUTF(nullToEmpty(provinceId));
        stream.writeUTF(nullToEmpty(cityId));
        stream.writeUTF(nullToEmpty(districtId));
        stream.writeUTF(nullToEmpty(pointAddress));
        stream.writeUTF(nullToEmpty(pointLatitude));
        stream.writeUTF(nullToEmpty(pointLongitude));
        stream.writeUTF(nullToEmpty(targetProvinceId));
        stream.writeUTF(nullToEmpty(targetCityId));
        stream.writeUTF(nullToEmpty(targetDistrictId));
        stream.writeUTF(nullToEmpty(targetAddress));
        stream.writeUTF(nullToEmpty(targetLatitude));
        stream.writeUTF(nullToEmpty(targetLongitude));
        // The count is written as given rather than from orderWays.size(), so the caller must keep
        // it equal to the number of waypoints written next.
        stream.writeInt(pointSize);
        // A null or empty list writes nothing between the count and itemType. Each waypoint adds
        // eight strings: province, city, district, address, latitude, longitude, contact name and
        // contact number. Two waypoints therefore add sixteen strings.
        if(orderWays !=null && orderWays.size()>0){
            for (int i = 0; i <orderWays.size(); i++) {
        	stream.writeUTF(nullToEmpty(orderWays.get(i).getPointProvice()));
                stream.writeUTF(nullToEmpty(orderWays.get(i).getPointCity()));
                stream.writeUTF(nullToEmpty(orderWays.get(i).getPointDirect()));
                stream.writeUTF(nullToEmpty(orderWays.get(i).getPointAddress())); 
                stream.writeUTF(nullToEmpty(orderWays.get(i).getPointLatitude()));
                stream.writeUTF(nullToEmpty(orderWays.get(i).getPointLongitude())); 
                stream.writeUTF(nullToEmpty(orderWays.get(i).getPointContactName()));
                stream.writeUTF(nullToEmpty(orderWays.get(i).getPointContactMobileNum()));
    	    }
        }
        // itemType is one byte and otherServices a full int, followed by the remark as the last
        // field of the body.
        stream.writeByte(itemType);
        stream.writeInt(otherServices);
        stream.writeUTF(remark);
        // The log records pointSize but neither the waypoint contents nor carType.
        LogUtil.e("======下订单请求数据=====contactName:"+contactName+",contactNumber:"+contactNumber+",receiveContactName:"+receiveContactName+",receiveContactNumber:"+receiveContactNumber+",orderType:"+orderType
	+",appointmentTime:"+appointmentTime+",appointmentTruckType:"+appointmentTruckType+",orderChannel:"+orderChannel+",startProvince:"+provinceId+",startCity:"+cityId +",startDistrict:"+districtId
	+",startDetailAddress:"+pointAddress+",startLatitude:"+pointLatitude+",startLongitude:"+pointLongitude +",targetProvince:"+targetProvinceId+",targetCity:"+targetCityId+",targetDistrict:"+targetDistrictId
	+",targetDetailAddress:"+targetAddress+",targetLatitude:"+targetLatitude+",targetLongitude:"+targetLongitude+",pointSize:"+pointSize+",itemType:"+itemType+",otherServices:"+otherServices
	+",remark:"+remark);
        return stream;
    }
    /**
     * 订单删除
     * 
     * 
     * @param orderId
     *            订单Id
     * @return
     */
    public static MessageOutputStream orderRemove(long orderId)
    {
        // Removal sends only the order id as a long, under id 3016.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3016);
        stream.writeLong(orderId);
        LogUtil.e("======删除订单状态请求数据=====orderId:" + orderId);
        return stream;
    }
    /**
     * 获取常用地址
     * 
     * 
     * @param pageNo
     *            页数
     * @param pageSize
     *            分页大小
     * @return
     */
    public static MessageOutputStream getFrequentAddress(int pageNo, int pageSize)
    {
        // Two paging ints for frequent addresses, page number then page size, under id 7001.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 7001);
        stream.writeInt(pageNo);
        stream.writeInt(pageSize);
        LogUtil.e("======获取常用发货请求参数=====pageNo："+pageNo+",pageSize"+pageSize);
        return stream;
    }
    /**
     * 删除常用地址
     * 
     * 
     * @param addressId
     * @return
     */
    public static MessageOutputStream removeFrequentAddress(long addressId)
    {
        // The body is one long, the address id, under id 7002.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 7002);
        stream.writeLong(addressId);
        LogUtil.e("======删除常用发货请求参数=====addressId："+addressId);
        return stream;
    }
    
    /**
     * 添加常用地址
     * 
     * 
     * @param addId
     * @return
     */
    public static MessageOutputStream addAddress(long addId)
    {
        // The body is one long, addId, under id 7000. The log line labels that value orderId.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 7000);
        stream.writeLong(addId);
        LogUtil.e("======添加常用地址请求数据=====orderId:" + addId);
        return stream;
    }
    
    /**
     * 添加常用司机
     * 
     * 
     * @param phone
     *            司机手机号
     * @return
     */
    public static MessageOutputStream addDriver(String  phone)
    {
        // A driver is added by phone number as a UTF string, while deleteDriver below removes one
        // by numeric user id as a long.
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 5001);
        stream.writeUTF(phone);
        LogUtil.e("======添加常用司机请求数据=====userPhone:" + phone);
        return stream;
    }
    /**
     * 删除常用司机
     * 
     * 
     * @param driverUserId
     *            司机用户id
     * @return
     */
    public static MessageOutputStream deleteDriver(long  driverUserId)
    {
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 5002);
        stream.writeLong(driverUserId);
        LogUtil.e("======删除常用司机请求数据=====userId:" + driverUserId);
        return stream;
    }
}
