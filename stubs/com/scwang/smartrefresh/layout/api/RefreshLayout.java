// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not the real library:
// written from its callers, which only pass it to their listener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
