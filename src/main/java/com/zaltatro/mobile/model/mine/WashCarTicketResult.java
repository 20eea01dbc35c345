package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

public class WashCarTicketResult extends BaseData2 {
}
