/*
 * Reads one field of an Android Address chosen by kind. A kind of 0 or 1 gives the sub-admin area,
 * and any other value gives the feature name. GeocoderHelper passes these as fallbacks for missing
 * address fields.
 */
package com.talrivel.video.controllers.location;

import reactive.Supplier;

import android.location.Address;

public final class AddressFieldSupplier implements Supplier<String> {
    public final Address address;
    public final int kind;

    public AddressFieldSupplier(Address address, int kind) {
        this.kind = kind;
        this.address = address;
    }

    @Override
    public String call() {
        switch (kind) {
            case 0:
                return address.getSubAdminArea();
            case 1:
                return address.getSubAdminArea();
            default:
                return address.getFeatureName();
        }
    }
}
