/*
 * Stand-in for the InMobi ad SDK's ad request; the ad service is not rebuilt here.
 */
package com.inmobi.androidsdk;

public class IMAdRequest {
}
