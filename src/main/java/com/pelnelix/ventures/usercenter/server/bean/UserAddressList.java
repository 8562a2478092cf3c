/*
 * Holds the member's delivery addresses as parsed from the server; each entry can be edited in
 * place through its setters and sent back whole by TMLoginedUserAjaxModelImpl.addAddress or
 * editAddress, which serialize the bean.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import java.util.List;

/**
 * The member's delivery addresses.
 */
public class UserAddressList {
    /**
     * Stays null when the reply has no list, since Gson leaves absent fields unset and this field
     * has no initializer.
     */
    private List<UserAddressBean> list;

    public List<UserAddressBean> getList() {
        return list;
    }

    /**
     * One address; id is empty for a new one, is_default 1 = default address.
     */
    public static class UserAddressBean {
        private String id;
        private String real_name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String details;
        private int is_default;

        /**
         * id has no setter, so it keeps the parsed value, or null on a bean built with new;
         * deleteAddress takes such an id as text.
         */
        public String getId() {
            return id;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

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

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
