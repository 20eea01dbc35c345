/*
 * Adds nothing to PushService; every behaviour is inherited from the OPPO SDK class.
 */
package com.zaltatro.pushsdk.oppo;

import com.coloros.mcssdk.PushService;

public class OppoPushMessageReceiver extends PushService {
}
