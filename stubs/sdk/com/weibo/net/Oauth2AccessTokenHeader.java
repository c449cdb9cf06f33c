package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's OAuth 2 authorisation header (see Weibo).
 */
public class Oauth2AccessTokenHeader {
}
