// Stand-in for Google Play services App Indexing (com.google.android.gms:play-services-appindexing),
// which is not served here. Only the members the app calls: API, to add to a GoogleApiClient (its
// client connects at once, as there is no Play services host to bind to), and AppIndexApi, which
// keeps the actions in progress instead of sending them to an index.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class AppIndex {
    private AppIndex() {
    }

    private static final Api.ClientKey<IndexClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<IndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public IndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                                               Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks callbacks,
                                               GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new IndexClient(looper);
                }
            }, KEY);

    /** The actions started and not yet ended, oldest first. */
    public static final List<Action> ACTIVE = Collections.synchronizedList(new ArrayList<>());

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            if (!client.isConnected()) {
                return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
            }
            ACTIVE.add(action);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            ACTIVE.remove(action);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    /** The client of API: connected from connect() to disconnect(), with nothing to bind to. */
    static final class IndexClient implements Api.Client {
        private final Looper looper;
        private volatile boolean connected;

        IndexClient(Looper looper) {
            this.looper = looper;
        }

        /** Reports the binding on the client's looper, as a real client does once bound. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // Connection completes only when this posted task runs on the client's looper, so
            // under a paused looper, isConnected stays false and start answers API_NOT_CONNECTED
            // until that looper runs. A real client completes only after binding to the Google
            // Play services process.
            new Handler(looper).post(() -> {
                connected = true;
                callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
            });
        }

        @Override
        public void disconnect(String reason) {
            connected = false;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "AppIndex connected=" + connected);
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }
    }
}
