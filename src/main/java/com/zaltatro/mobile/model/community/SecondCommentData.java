package com.zaltatro.mobile.model.community;

import java.io.Serializable;

public class SecondCommentData implements Serializable {
}
