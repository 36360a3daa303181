package com.pelrono.crop.config;

/**
 * 选取图片后的裁剪设置；选图回调 onSelectImageCallback 的第二个参数，不裁剪时为 null
 */
public class CropProperty {
}
