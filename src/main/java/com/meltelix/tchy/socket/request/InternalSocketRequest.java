/*
 * Builds the type-0 message 1001 that carries truck type, city code, origin coordinates, waypoint
 * coordinates and terminal coordinates, and returns it unsent.
 */
package com.meltelix.tchy.socket.request;

import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.utils.log.LogUtil;

import java.util.ArrayList;

/**
 * 内部访问服务
 * 
 *
 */
public class InternalSocketRequest {



    /**
     * 费用计算请求数据
     * 
     * @param truckType
     *            车型
     * @param cityCode
     *            城市编码
     * @param originLatitude
     *            起点纬度
     * @param originLongitude
     *            起点经度
     * @param size
     *            途经点数量
     * @param orderWays
     *            途经点
     * @param terminalLatitude
     *            终点纬度
     * @param terminalLongitude
     *            终点经度
     * @return
     */
    public static MessageOutputStream calculation(int truckType, int cityCode, String originLatitude, String originLongitude, int size, ArrayList<OrderWays> orderWays,
            String terminalLatitude, String terminalLongitude)
    {
        MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 0, (short) 1001);
        stream.writeByte(truckType);
        stream.writeInt(cityCode);
        stream.writeUTF(originLatitude);
        stream.writeUTF(originLongitude);
        // The count is written as passed rather than taken from orderWays.size(), so the caller
        // must keep it equal to the number of waypoint pairs that follow.
        stream.writeInt(size);
        // A null or empty list writes no pairs. For example, size 2 with two waypoints writes
        // latitude, longitude, latitude, longitude between the count and the terminal coordinates.
        if(orderWays != null && orderWays.size() > 0)
        {
            for (int i = 0; i < orderWays.size(); i++)
	    {
		stream.writeUTF(orderWays.get(i).getPointLatitude());
		stream.writeUTF(orderWays.get(i).getPointLongitude());
	    }
        }
        stream.writeUTF(terminalLatitude);
        stream.writeUTF(terminalLongitude);
        // The log line records the waypoint count but not the waypoint coordinates.
        LogUtil.e("======计算价格请求数据=====truckType:"+truckType+",cityCode:"+cityCode+",originLatitude:"+originLatitude+",originLongitude:"+
        originLongitude+",size:"+size+",terminalLatitude:"+terminalLatitude+",terminalLongitude:"+terminalLongitude);
        return stream;
    }
    
}
