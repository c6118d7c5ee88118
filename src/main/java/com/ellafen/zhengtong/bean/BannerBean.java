/*
 * Serializable banner holding a single picture string, which is empty rather than null after the
 * no-arg constructor.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
    public BannerBean() {
    }

    public BannerBean(String picture) {
        this.picture = picture;
    }

    public String picture = "";
}
