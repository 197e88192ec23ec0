// Stand-in for androidx.viewbinding (not served here): the generated binding classes only need this interface.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
