// Stand-in for the Cast SDK's MiniControllerFragment: a cast framework with no device (see README, stubs/).
package com.google.android.gms.cast.framework.media.widget;

import androidx.fragment.app.Fragment;

public class MiniControllerFragment extends Fragment {
}
