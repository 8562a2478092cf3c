// Stand-in for CityPicker (com.lljjcoder), not the real library: written from its callers.
package com.lljjcoder.citywheel;

public class CityConfig {

    /** Colour (#rrggbb) of the confirm button. */
    public final String confirmTextColor;
    /** The names the wheels start on. */
    public final String province;
    public final String city;
    public final String district;

    private CityConfig(Builder builder) {
        confirmTextColor = builder.confirmTextColor;
        province = builder.province;
        city = builder.city;
        district = builder.district;
    }

    public static class Builder {

        private String confirmTextColor;
        private String province;
        private String city;
        private String district;

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
