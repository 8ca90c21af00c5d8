// Short name for the tasks API's success listener (stand-in layer for the Storage stand-in):
// a(result) is called when an upload succeeds.
package com.google.android.gms.c;

public interface c<T> {
    void a(T result);
}
