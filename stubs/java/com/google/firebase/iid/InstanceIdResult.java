// Stand-in for com.google.firebase:firebase-iid (InstanceIdResult), which is not served on the registry.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
