package com.meltelix.tchy;

/**
 * Version C's name for an extra service: the main program's OtherServicesEnum, one bit each (the label is its
 * name, the code its byte, so 平板车 is -128).
 */
public interface ServiceFormatter {

	ServiceFormatter OTHER_SERVICE_WITH_CAR = OtherServicesEnum.OTHER_SERVICE_WITH_CAR;
	ServiceFormatter OTHER_SERVICE_SMALL_TRAILER = OtherServicesEnum.OTHER_SERVICE_SMALL_TRAILER;
	ServiceFormatter OTHER_SERVICE_ASSIST_HANDLING = OtherServicesEnum.OTHER_SERVICE_ASSIST_HANDLING;
	ServiceFormatter OTHER_SERVICE_RECEIPT = OtherServicesEnum.OTHER_SERVICE_RECEIPT;
	ServiceFormatter OTHER_SERVICE_OPEN_ROOF = OtherServicesEnum.OTHER_SERVICE_OPEN_ROOF;
	ServiceFormatter OTHER_SERVICE_VAN = OtherServicesEnum.OTHER_SERVICE_VAN;
	ServiceFormatter OTHER_SERVICE_TAIL_PLATE = OtherServicesEnum.OTHER_SERVICE_TAIL_PLATE;
	ServiceFormatter OTHER_SERVICE_FALT_CAR = OtherServicesEnum.OTHER_SERVICE_FALT_CAR;

	String getLabel();

	byte getCode();

	/** Whether the service's bit is set in the selection. */
	static boolean isSelected(int selected, ServiceFormatter service) {
		return (selected & service.getCode() & 0xFF) == (service.getCode() & 0xFF);
	}
}
