/*
 * Describes one vehicle type with its pricing, capacity and display data, and builds the display
 * strings for those prices. The no-argument constructor keeps the field initializers, which
 * describe a small van at 45 yuan including 10 km, plus 4 yuan per extra km, while the full
 * constructor replaces all fourteen fields. The Str getters read their values through the plain
 * getters at call time, so a later setter call changes their output.
 */
package com.meltelix.tchy.model;

public class TruckType{
	
	private int id = 0;
	private String cityId = "1";
	private int cartType = 0;
	private int startPrice = 45;
	private int startMileage = 10;
	private int price = 4;
	/**
	 * volume is a plain int kept apart from volumeRange. getVolumeStr reads only volumeRange, so
	 * changing volume does not change that text.
	 */
	private int volume = 2;
	private String carName = "小面包车";
	private String resName = "car_one.png";
	private String description = "小面包车";
	private int order = 0;
	
	//在定义一个车的最大载货体积范围、车的长度 、货物的大小范围
	private String volumeRange = "2.0立方";
	private String carLength = "3.5米以下";
	private String goodsSize = "170*110*100";
	
	public TruckType() {
		super();
	}

	public TruckType(int id, String cityId, int cartType, int startPrice,
			int startMileage, int price, int volume, String carName,
			String resName, String description, int order, String volumeRange,
			String carLength, String goodsSize) {
		super();
		this.id = id;
		this.cityId = cityId;
		this.cartType = cartType;
		this.startPrice = startPrice;
		this.startMileage = startMileage;
		this.price = price;
		this.volume = volume;
		this.carName = carName;
		this.resName = resName;
		this.description = description;
		this.order = order;
		this.volumeRange = volumeRange;
		this.carLength = carLength;
		this.goodsSize = goodsSize;
	}

	public String getCarLength() {
		return carLength;
	}
	public String getCarName() {
		return carName;
	}
	public int getCartType() {
		return cartType;
	}
	public String getCityId() {
		return cityId;
	}
	public String getDescription() {
		return description;
	}
	public String getGoodsSize() {
		return goodsSize;
	}
	public int getId() {
		return id;
	}
	public int getOrder() {
		return order;
	}
	public int getPrice() {
		return price;
	}
	
	public String getPriceStr() {
		// With the defaults this returns "超公里费：4元/公里".
		return "超公里费："+getPrice()+"元/公里";
	}
	public String getResName() {
		return resName;
	}
	public int getStartMileage() {
		return startMileage;
	}
	public int getStartPrice() {
		return startPrice;
	}
	public String getStartPriceStr() {
		// With the defaults this gives "起步价：45元(含10公里)", and getStartPriceStr2 below gives "45元 /
		// 10公里".
		return "起步价："+getStartPrice()+"元(含"+getStartMileage()+"公里)";
	}
	public String getStartPriceStr2() {
		return getStartPrice()+"元 / "+getStartMileage()+"公里";
	}
	public int getVolume() {
		return volume;
	}
	
	public String getVolumeRange() {
		return volumeRange;
	}
	public String getVolumeStr() {
		// With the defaults this gives "最大货物体积：2.0立方".
		return "最大货物体积："+getVolumeRange();
	}
	
	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public void setCartType(int cartType) {
		this.cartType = cartType;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGoodsSize(String goodsSize) {
		this.goodsSize = goodsSize;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public void setStartMileage(int startMileage) {
		this.startMileage = startMileage;
	}
	public void setStartPrice(int startPrice) {
		this.startPrice = startPrice;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public void setVolumeRange(String volumeRange) {
		this.volumeRange = volumeRange;
	}
	@Override
	public String toString() {
		return "TruckType [id=" + id + ", cityId=" + cityId + ", cartType="
				+ cartType + ", startPrice=" + startPrice + ", startMileage="
				+ startMileage + ", price=" + price + ", volume=" + volume
				+ ", carName=" + carName + ", resName=" + resName
				+ ", description=" + description + ", order=" + order
				+ ", volumeRange=" + volumeRange + ", carLength=" + carLength
				+ ", goodsSize=" + goodsSize + "]";
	}
	
}
