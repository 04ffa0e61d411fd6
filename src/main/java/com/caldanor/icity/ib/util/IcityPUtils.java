package com.caldanor.icity.ib.util;

/**
 * The picture loader under the name some modules call it by; PictureUtils does the loading.
 */
public class IcityPUtils extends PictureUtils {
}
