/*
 * Stand-in for Matisse (com.zhihu.matisse): thumbnails loaded with Glide 4.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class Glide4Engine implements ImageEngine {
}
