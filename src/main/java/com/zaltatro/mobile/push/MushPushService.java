/*
 * Subclasses the Getui SDK's PushService without changing any behaviour.
 */
package com.zaltatro.mobile.push;

import com.igexin.sdk.PushService;

public class MushPushService extends PushService {
}
