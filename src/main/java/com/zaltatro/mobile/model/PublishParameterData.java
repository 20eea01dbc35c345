/*
 * Serializable bundle of a PublishType, a TopicListData.Topic and an image path, all public.
 */
package com.zaltatro.mobile.model;

import com.zaltatro.mobile.constants.enums.PublishType;

import java.io.Serializable;

public class PublishParameterData implements Serializable {

    public PublishType mType;

    public TopicListData.Topic mTopic;

    public String mImagePath;
}
