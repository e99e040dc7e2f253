package com.ixriza.sdk.core.serverconfig;

/**
 * 服务端下发的H5资源预加载项（节点 preloadList 的列表项）。ServerConfig holds the list; no code in
 * this tree reads a field of it, so none is declared.
 */
public class WebResourcePreloadConfig {
}
