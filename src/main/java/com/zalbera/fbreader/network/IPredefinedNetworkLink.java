/*
 * Network link that also reports a predefined id.
 */
package com.zalbera.fbreader.network;

/**
 * 预定义的网络链接接口
 */
public interface IPredefinedNetworkLink extends INetworkLink {
	String getPredefinedId();
}
