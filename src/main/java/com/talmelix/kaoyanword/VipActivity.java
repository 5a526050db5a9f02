/*
 * Activity that only displays the vip_lay layout on top of BaseActivity.
 */
package com.talmelix.kaoyanword;

import android.os.Bundle;

public class VipActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is shown as is; no views are bound here.
        setContentView(R.layout.vip_lay);
    }
}
