// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// The loaded ad object a splash listener is handed; the app only passes it by.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
