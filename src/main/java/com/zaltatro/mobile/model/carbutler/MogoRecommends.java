/*
 * Describes a recommendation template made of a background image, several int fields, a template
 * code, name and order, and a list of MogoRecommend resources. It inherits title from
 * CarManagerModule. MogoCarOwnerService.Preferential repeats the same template fields without the
 * title.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;
import java.util.List;

/**
 * 热门推荐
 */
public class MogoRecommends  extends CarManagerModule{

    public String backgroundImage;
    public int addrCode;
    public int endpoint;
    public int whiteFlag;
    public int templateType;
    public int templateTab;
    public int id;
    public List<MogoRecommend> resourceInfoList;
    public String templateCode;
    public String templateName;
    public int templateOrder;

    public static class MogoRecommend implements Serializable {
        public int addrCode;
        public int endpoint;
        public int whiteFlag;
        public int resourceOrder;
        public String resourceDesc;
        /**
         * A String here, while the template's own id is an int.
         */
        public String id;
        public String resourceImage;
        public String resourceName;
        public String resourceUrl;
        public String resourceType;
    }

}
