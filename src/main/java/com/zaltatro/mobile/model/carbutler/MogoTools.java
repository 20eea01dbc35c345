/*
 * Holds a titled list of tools, each with an id, logo, title, content, image and jump link.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;
import java.util.List;

public class MogoTools extends CarManagerModule implements Serializable{

    /**
     * Holds the list of MogoTool entries, not a single link; each entry has its own imageUrl
     * string.
     */
    public List<MogoTool> imageUrl;

    public static class MogoTool implements Serializable {
        public String id;
        public String logoUrl;
        public String imageTitle;
        public String imageContent;
        public String imageUrl;
        public String jumpUrl;
    }
}
