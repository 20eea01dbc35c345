/*
 * Names the fences to remove for one device; fenceId is a list, so several fences go in one
 * request.
 */
package com.zaltatro.mobile.carlife.model.fence;

import java.util.List;

/**
 * The fence edit request (editType "delete" with the ids of the fences), sent as JSON in the
 * "data" form field.
 */
public class DeleteFence {

    public String userId;
    public String sn;
    public String editType;
    public List<String> fenceId;
}
