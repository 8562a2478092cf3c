package com.pelnelix.ventures.bean;

import android.location.Location;

/**
 * Result of a location request: the location (null when it failed, then errorCode tells why)
 * and the address it lies in.
 */
public class TMLocationInfo {
    private Location location;
    private int errorCode;
    private final AddressComponent addressComponent = new AddressComponent();

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    /**
     * Province, city and district names of the location.
     */
    public static class AddressComponent {
        private String province;
        private String city;
        private String district;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
    }
}
