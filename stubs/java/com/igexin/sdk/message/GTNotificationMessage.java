// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTNotificationMessage): a notification
// that arrived or was clicked.
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * This class is empty in this stub; the Getui class carries the notification's fields, such as its
 * title and content.
 */
public class GTNotificationMessage implements Serializable {
}
