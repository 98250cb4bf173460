// Stand-in for an outside SDK that the app starts at launch, whose work this project does not
// show, so it does nothing.
package phb.yuho.mxita;

import android.content.Context;

public class ewcp {
	public static void init(Context context) {
	}
}
