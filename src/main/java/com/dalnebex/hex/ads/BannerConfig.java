package com.dalnebex.hex.ads;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson fills this class from the recommendation banner JSON. Each field name is its JSON key;
 * image and link are paired by index. The no-arg constructor gives the disabled defaults, which
 * stay for any key the JSON omits.
 */
public class BannerConfig {
    @Expose private boolean enabled = false;
    @Expose private List<String> image;
    @Expose private List<String> link;


    public BannerConfig() {
        enabled = false;
        image = new ArrayList<String>();
        link = new ArrayList<String>();
    }


    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getImage() {
        return image;
    }

    public List<String> getLink() {
        return link;
    }


    /**
     * Each call returns a new, disabled instance with empty lists.
     */
    public static BannerConfig defaultConfig() {
        return new BannerConfig();
    }
}
