/*
 * Describes one truck type: city id, type code, a start price that includes a start mileage, a
 * per-kilometre price, size data and an image file name. Every field has an initializer, so the
 * no-argument constructor yields a complete default profile, while the full constructor replaces
 * all fourteen values. The ...Str getters build Chinese display labels from the current field
 * values on each call, so a setter change shows up in the next label. Being Serializable lets it
 * travel inside a serialized Order.
 */
package com.meltelix.tchy.module;

import java.io.Serializable;

public class TruckType implements Serializable{
    /**
     * A default instance has id 0, cityId "1", start price 45 with start mileage 10, and price 4.
     */
    private int id = 0;
    private String cityId = "1";
    private int cartType = 0;
    private int startPrice = 45;
    private int startMileage = 10;
    private int price = 4;
    /**
     * No label reads volume; getVolumeStr uses volumeRange instead. Setting only one of the two
     * lets the int and the text disagree; the values 2 and "2.0立方" match only in the defaults.
     */
    private int volume = 2;
    private String carName = "小面包车";
    private String resName = "car_one.png";
    private String description = "小面包车";
    /**
     * Stored only; the class has no comparison or sorting logic that reads it.
     */
    private int order = 0;
    private String volumeRange = "2.0立方";
    private String carLength = "3.5米以下";
    private String goodsSize = "170*110*100";

    public TruckType() {
        super();
    }

    /**
     * Arguments are assigned in declaration order. cartType, startPrice, startMileage, price and
     * volume are consecutive ints, and carName, resName and description are consecutive Strings,
     * so a swapped pair still compiles.
     */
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

    /**
     * With the defaults, price 4 gives "超公里费：4元/公里".
     */
    public String getPriceStr() {
        return "超公里费：" + getPrice() + "元/公里";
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

    /**
     * Combines start price and start mileage; the defaults 45 and 10 give "起步价：45元(含10公里)".
     */
    public String getStartPriceStr() {
        return "起步价：" + getStartPrice() + "元" + "(含"
                + getStartMileage() + "公里)";
    }

    /**
     * A shorter form of the same pair: the defaults give "45/10公里", with no currency unit after
     * the price.
     */
    public String getStartPriceStr2() {
        return getStartPrice() + "/" + getStartMileage() + "公里";
    }

    public int getVolume() {
        return volume;
    }

    public String getVolumeRange() {
        return volumeRange;
    }

    /**
     * The default volumeRange gives "最大货物体积：2.0立方".
     */
    public String getVolumeStr() {
        return "最大货物体积：" + getVolumeRange();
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
        // Lists all fourteen fields but none of the derived label strings.
        return "TruckType [id=" + id + ", cityId=" + cityId + ", cartType="
                + cartType + ", startPrice=" + startPrice + ", startMileage="
                + startMileage + ", price=" + price + ", volume=" + volume
                + ", carName=" + carName + ", resName=" + resName
                + ", description=" + description + ", order=" + order
                + ", volumeRange=" + volumeRange + ", carLength=" + carLength
                + ", goodsSize=" + goodsSize + "]";
    }


    
}
