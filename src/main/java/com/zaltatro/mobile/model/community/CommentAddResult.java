package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

public class CommentAddResult extends BaseData2 {
}
