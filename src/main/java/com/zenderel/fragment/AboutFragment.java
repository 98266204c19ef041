/*
 * Inflates the about layout and fills its version line with this app's own version name, read from
 * the PackageManager and formatted into the version string resource.
 */
package com.zenderel.fragment;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderel.R;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tv_version = (TextView) v.findViewById(R.id.tv_version);
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tv_version.setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is logged and the version text keeps its
            // layout default.
            e.printStackTrace();
        }
        return v;
    }
}
