// Short name for the tasks API's failure listener (stand-in layer for the Storage stand-in):
// a(Exception) is called when an upload fails.
package com.google.android.gms.c;

public interface b {
    void a(Exception exception);
}
