/*
 * Pairs a display name with a PublishType so it can be listed wherever a NamedOption is expected.
 * The static array() builds the option list from each PublishType's title.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.callback.NamedOption;
import com.zaltatro.mobile.constants.enums.PublishType;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区发布列表项
 */

public class PublishOption implements NamedOption{

    private String name;
    private PublishType type;

    public PublishOption(String name, PublishType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public PublishType getType() {
        return type;
    }

    /**
     * Returns a new mutable list on each call, with Moment first and Issue second; each name comes
     * from that type's getTitle(), so the labels follow the enum.
     */
    public static List<NamedOption> array(){
        List<NamedOption> list = new ArrayList<>();
        list.add(new PublishOption(PublishType.Moment.getTitle(), PublishType.Moment));
        list.add(new PublishOption(PublishType.Issue.getTitle(), PublishType.Issue));
        return list;
    }

}
