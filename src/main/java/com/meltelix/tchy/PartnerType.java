package com.meltelix.tchy;

/**
 * 支付方式: the value sent in the pay apply (8001) and kept as the order's pay type.
 */
public enum PartnerType {

	PARTNER_ID_CASH(0), PARTNER_ID_ALIPAY(1), PARTNER_ID_TENCENT(2);

	private final int value;

	private PartnerType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The order's pay type (Order.getPayType) for this partner. */
	public byte getId() {
		return (byte) value;
	}
}
