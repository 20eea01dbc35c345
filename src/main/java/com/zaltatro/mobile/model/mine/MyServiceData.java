package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

public class MyServiceData implements Serializable {
}
