/*
 * Maps each extra transport service to one bit flag (1 to 128) with a display label. A set of
 * services is packed into an int as the OR of its flags, and a static map resolves codes back to
 * constants.
 */
package com.meltelix.tchy;

import java.util.HashMap;
import java.util.Map;

public enum  OtherServicesEnum implements ServiceFormatter {

	OTHER_SERVICE_WITH_CAR(1,"跟车"),
	OTHER_SERVICE_SMALL_TRAILER(2,"需小拖车"),
	OTHER_SERVICE_ASSIST_HANDLING(4,"协助搬运(1人免费,超过1人价格自议)"),
	OTHER_SERVICE_RECEIPT(8,"回单(价格自议)"),
	OTHER_SERVICE_OPEN_ROOF(16,"开蓬式"),
	OTHER_SERVICE_VAN(32,"厢式"),
	OTHER_SERVICE_TAIL_PLATE(64,"需尾板"),
	OTHER_SERVICE_FALT_CAR(128,"平板车");
	
	private byte serviceId;
	private String serviceName;

	
	/**
	 * Keys are the byte codes; the 128 flag is stored as -128.
	 */
	private static final Map<Byte,OtherServicesEnum> carMatch = new HashMap<Byte,OtherServicesEnum>();
	//初始化静态对应关系Map
	static{
		for(OtherServicesEnum t: OtherServicesEnum.values()){
			carMatch.put(t.getServiceId(), t);
		}
	}
	
	private OtherServicesEnum(int serviceId,String serviceName) {
		this.serviceId = (byte)serviceId; 
		this.serviceName = serviceName;
	}
	
	public static OtherServicesEnum get(int serviceId) {
		// The argument is cast to byte, so get(128) finds the -128 key; unknown codes give null.
		return carMatch.get((byte)serviceId);
	}

	/**通过服务位掩码获取服务名称，以"/"分隔
	 */
	public static String getOtherServicesStr(int serviceId) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Byte, OtherServicesEnum> entry : carMatch.entrySet()) {
			// Masking with 0xFF turns -128 back into 128. For example, mask 5 matches flags 1 and
			// 4. Names appear in HashMap iteration order.
			int k = entry.getKey() & 0xFF;
			if((serviceId & k) == k) {
				OtherServicesEnum tod = entry.getValue();
				sb.append("/").append(tod.serviceName);
			}
		}

		String s = sb.toString();

		if(!"".equals(s.trim())) {
			// Strips the leading slash. A mask of 0 returns an empty string.
			s = s.substring(1,s.length());
		}
		return s;
	}
	
	public static int  saveServices(OtherServicesEnum...  others) {
		int res=0;
		if(others!=null){
		 for (OtherServicesEnum otherServicesEnum : others) {
			// Each byte is sign-extended when widened, so the 128 flag adds -128;
			// saveServices(OTHER_SERVICE_FALT_CAR) is -128. A null or empty argument gives 0.
			res =res|otherServicesEnum.getServiceId();
		}
		}
		
		return res;
	}
	
	
	public byte getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	@Override
	public String getLabel() {
		return serviceName;
	}

	@Override
	public byte getCode() {
		return serviceId;
	}
}
