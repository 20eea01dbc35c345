package com.zaltatro.mobile.model.community;

import java.io.Serializable;

public class ArticleListReplyData implements Serializable {
}
