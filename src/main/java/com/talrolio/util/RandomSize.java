package com.talrolio.util;

import java.util.Random;

/**
 * 设置页显示的缓存大小
 */
public class RandomSize {

    public static String randomSizeMb() {
        return (new Random().nextInt(50) + 1) + "MB";
    }
}
