package com.zaltatro.mobile.model;

import java.io.Serializable;

public class FileResult implements Serializable {
}
