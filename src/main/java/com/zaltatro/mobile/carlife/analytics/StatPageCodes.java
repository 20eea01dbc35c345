/*
 * Event-code constants for analytics, added to those inherited from EventNames. Callers pass these
 * strings to the event tracker. The values are opaque identifiers that are used exactly as
 * written.
 */
package com.zaltatro.mobile.carlife.analytics;

import com.zaltatro.mobile.analytics.EventNames;

public interface StatPageCodes extends EventNames {
    String BIND_PAGE_ENTER = "87003101";
    String BIND_PAGE_SUBMIT = "87003102";

    String SCAN_PAGE_SHOW = "87005001";
    String CARD_PAGE_SHOW = "87006101";
    String SCAN_RESULT_SHOW = "87005002";
    String SCAN_FAIL_SHOW = "87005003";
    String SCAN_RETRY_CLICK = "87005004";

    String CARD_PAGE_BACK = "87006101";
    String CARD_UPLOAD_SHOW = "87006102";
    String CARD_UPLOAD_SUBMIT = "87006103";
    String CARD_UPLOAD_DONE = "87006104";
    String CARD_UPLOAD_FAIL = "87006105";
    String CARD_UPLOAD_RETRY = "87006106";

    String SKIP_STATE_SHOW = "87008000";

}
