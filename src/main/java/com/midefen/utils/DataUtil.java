package com.midefen.utils;

/** The devices' command frames and result parsing: the health-monitor module's DataUtil. */
public class DataUtil extends com.selverio.midefen.utils.DataUtil {
}
