package com.tencent.tinker.entry;

/**
 * Stand-in for Tinker (see ApplicationLike): the base of Bugly's TinkerApplicationLike.
 */
public class DefaultApplicationLike extends ApplicationLike {
}
