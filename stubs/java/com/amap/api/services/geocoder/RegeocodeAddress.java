/*
 * Stand-in for AMap's RegeocodeAddress, read from an android.location.Address: the first address
 * line, the admin area as province, the locality as city, the sub-locality as district ("" when
 * unknown, as AMap gives).
 */
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final Address address;

    RegeocodeAddress(Address address) {
        this.address = address;
    }

    public String getFormatAddress() {
        return address.getAddressLine(0);
    }

    public String getProvince() {
        return orEmpty(address.getAdminArea());
    }

    public String getCity() {
        return orEmpty(address.getLocality());
    }

    public String getDistrict() {
        return orEmpty(address.getSubLocality());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
