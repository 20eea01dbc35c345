/*
 * Defines the int pair 0 for off and 1 for on.
 */
package com.zaltatro.mobile.constants;

/**
 * 开关类状态位，0：关，1：开
 */
public interface ToggleFlags
{
    int OFF = 0;
    int ON  = 1;
}
