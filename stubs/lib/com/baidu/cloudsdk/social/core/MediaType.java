// Stands in for Baidu cloudsdk's MediaType: the platforms to share to.
package com.baidu.cloudsdk.social.core;

public enum MediaType {
	BAIDU
}
