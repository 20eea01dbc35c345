// Stand-in for the OPPO push SDK (com.coloros.mcssdk.mode.SubscribeResult): one alias or tag.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private String content;

    @Override
    public String toString() {
        return content;
    }
}
