// Stand-in for Matisse (com.zhihu.matisse), not the real library: written from its callers. The
// picker here is the system one, which draws its own thumbnails, so an engine is only passed in.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
