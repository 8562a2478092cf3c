package com.tencent.tinker.entry;

/**
 * Stand-in for Tinker (the hot-fix library Bugly's Beta.installTinker() drives; no registry here
 * serves it). The app declares no Tinker application, so Bugly only ever holds null of this type.
 */
public abstract class ApplicationLike {
}
