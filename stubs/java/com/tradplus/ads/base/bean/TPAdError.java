// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// An ad that failed to load or show: a code and a message.
package com.tradplus.ads.base.bean;

public class TPAdError {
  private final int errorCode;
  private final String errorMsg;

  public TPAdError(String errorMsg) {
    this(0, errorMsg);
  }

  public TPAdError(int errorCode, String errorMsg) {
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }
}
