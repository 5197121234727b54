// Stand-in for com.google.firebase:firebase-iid (FirebaseInstanceId), which is not served on the registry.
// Registration needs Google's servers, so the id and token are made on the device (random UUIDs, kept for the process).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();
    private final String token = "stub-" + UUID.randomUUID().toString();

    /**
     * Needs no FirebaseApp, whereas the library's getInstance throws when the default app has not
     * been initialized.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * An already completed task; its listeners run on the main thread.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
