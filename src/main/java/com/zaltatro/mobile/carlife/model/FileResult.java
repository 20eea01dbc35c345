/*
 * Holds the list of media entries parsed from the car unit's file server reply.
 */
package com.zaltatro.mobile.carlife.model;

import java.io.Serializable;
import java.util.List;

/**
 * The media files the car unit's file server lists.
 */
public class FileResult implements Serializable {

    public List<ImageEntity> videos;
}
