package com.zaltatro.mobile.model.common;

import java.io.Serializable;

public class ADItemData implements Serializable {
}
