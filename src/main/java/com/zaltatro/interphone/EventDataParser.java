/*
 * Copies intent extras into Payloads objects; a missing extra takes its default, so absent fields
 * read as a false flag, code 0 and a null message.
 */
package com.zaltatro.interphone;

import android.content.Intent;

/**
 * Reads the payloads of voice SDK event intents: "result" (0 = ok), "error_info" and, for mic and
 * speaker events, "enabled".
 */
class EventDataParser {

    static Payloads.FlagPayload parseFlag(Intent data) {
        Payloads.FlagPayload payload = new Payloads.FlagPayload();
        payload.enabled = data.getBooleanExtra("enabled", false);
        // The same "result" extra is read as state here and as code in parseCodeMessage.
        payload.state = data.getIntExtra("result", 0);
        return payload;
    }

    static Payloads.CodeMessagePayload parseCodeMessage(Intent data) {
        Payloads.CodeMessagePayload payload = new Payloads.CodeMessagePayload();
        payload.code = data.getIntExtra("result", 0);
        payload.message = data.getStringExtra("error_info");
        return payload;
    }
}
