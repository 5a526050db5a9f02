/*
 * Gives fragments a shared toolbar setup: initToolbar finds the toolbar and title view in the
 * fragment's layout, installs the toolbar as the host activity's action bar with its built-in
 * title hidden, and on KitKat and later makes the status bar translucent. applyColors and
 * setTitleText then work on the two views that initToolbar stored, so it has to run first.
 */
package com.talmelix.kaoyanword;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.ThemeManager;

public class ToolbarFragment extends Fragment {

    Toolbar toolbar ;
    /**
     * The host activity is cast to AppCompatActivity, so this fragment must sit inside one.
     */
    protected void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleView=(TextView)view.findViewById(R.id.title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            ((AppCompatActivity) getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    protected void applyColors(){
        // The null checks let this run before initToolbar or on a layout lacking either view; both
        // colours come from ThemeManager for the current activity.
        if(toolbar!=null)
        toolbar.setBackgroundColor(ThemeManager.getInstance().getColor(getActivity(),R.color.app_color));
        if(titleView!=null)
        titleView.setTextColor(ThemeManager.getInstance().getColor(getActivity(),R.color.title_text_color));
    }
    protected void setTitleText(String title){
        titleView.setText(title);
    }
    TextView titleView;
}
