package com.zalbera.fbreader.network;

/**
 * 网络链接接口
 */
public interface INetworkLink {
}
