/*
 * Serializable record of one car brand: an id, a name, a logo URI and a prefix. Each is read
 * through a getter, and the class declares no setters.
 */
package com.zaltatro.mobile.license.model;

import java.io.Serializable;

public class CarBrandInfo implements Serializable {
    private String logoUri;
    private String brandId;
    private String brandName;
    private String brandPrefix;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getLogoUri() {
        return logoUri;
    }

    public String getBrandPrefix() {
        return brandPrefix;
    }
}
