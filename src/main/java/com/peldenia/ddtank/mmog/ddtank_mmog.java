package com.peldenia.ddtank.mmog;

import com.sdk.common.MmogGameSdkActivity;

/** The launcher activity; notifications open it. */
public class ddtank_mmog extends MmogGameSdkActivity {
}
