package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class EnvironmentalProtectMetalData implements Serializable {
}
