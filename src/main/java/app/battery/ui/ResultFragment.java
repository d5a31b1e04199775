/*
 * Shows the cooler's finished page by inflating its layout, with no logic of its own. The view is
 * returned unattached, so the fragment manager adds it to the container.
 */
package app.battery.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welrovan.plauncher.R;

/** The page shown when the cooler is done. */
public class ResultFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result, container, false);
    }
}
