/*
 * Holds one location city name and two arrays of city names, all set together in the constructor.
 * The constructor, setters and getters pass the array references through without copying, so a
 * caller that changes an array afterwards also changes what this cache returns.
 */
package com.meltelix.tchy.module;

/**
 * the module for cache switch city
 */
public class SwitchCityCache {
    private String locationCity;
    private String[] oftenCity;
    private String[] hotCity;

    public SwitchCityCache(String locationCity, String[] oftenCity, String[] hotCity) {
        this.locationCity = locationCity;
        this.oftenCity = oftenCity;
        this.hotCity = hotCity;
    }

    public String[] getHotCity() {
        return hotCity;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String[] getOftenCity() {
        return oftenCity;
    }

    public void setHotCity(String[] hotCity) {
        this.hotCity = hotCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public void setOftenCity(String[] oftenCity) {
        this.oftenCity = oftenCity;
    }
}
