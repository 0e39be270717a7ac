/*
 * Holds the local file path of an image, passed from picking to cropping and back to callers.
 */
package com.dorderex.phoenix.book.pub.common.album;

/**
 * 选取/裁剪得到的图片
 */
public class PickImage {
    public String imagePath;    // 本地文件路径

    public PickImage(String imagePath) {
        this.imagePath = imagePath;
    }
}
