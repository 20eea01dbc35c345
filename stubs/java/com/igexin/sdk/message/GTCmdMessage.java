// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTCmdMessage): the result of a command.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
    /**
     * Nothing sets action in this stub, so getAction always gives 0; the Getui SDK fills it with
     * the command's action code.
     */
    private int action;

    public int getAction() {
        return action;
    }
}
