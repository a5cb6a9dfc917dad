// Stands in for Baidu cloudsdk's BaiduException: an error reported to an IBaiduListener.
package com.baidu.cloudsdk;

public class BaiduException extends Exception {
}
