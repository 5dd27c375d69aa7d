// Stand-in for the Play billing client's SkuDetails: the game only names the type.
package com.android.billingclient.api;

public final class SkuDetails {
}
