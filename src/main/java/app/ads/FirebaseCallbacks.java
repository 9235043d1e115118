package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.abt.AbtException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import auth.TokenRequest;
import background.WorkRunner;
import background.WorkService;
import cache.CachedResource;
import configcache.ConfigCache;
import configcache.ConfigSnapshot;
import configcache.ConfigStorage;
import converters.ResourceConverter;
import drawables.LazyDrawableResource;
import options.LoadOptions;
import remoteconfig.ConfigClient;
import requestfactory.PoolFactory;
import requests.RequestPool;

/**
 * One class covers several callback roles. The source field must hold the type that the invoked
 * method casts it to.
 */
public final class FirebaseCallbacks implements Continuation, ResourceConverter, OnSuccessListener, OnCompleteListener {
    public static FirebaseCallbacks instance;
    public static Context appContext;
    public Object source;

    public FirebaseCallbacks(int i) {
        this.source = new SparseArray();
    }

    public FirebaseCallbacks(Object obj) {
        this.source = obj;
    }

    /**
     * The field is still null here, so a new pool is always built from the application context.
     */
    public FirebaseCallbacks(Context context) {
        appContext = context;
        if (((RequestPool) this.source) == null) {
            this.source = PoolFactory.create(context.getApplicationContext());
        }
        this.source = (RequestPool) this.source;
    }

    @Override
    public final CachedResource convert(CachedResource resource, LoadOptions options) {
        Resources resources = (Resources) this.source;
        // A null resource yields null rather than a wrapped drawable.
        return resource == null ? null : new LazyDrawableResource(resources, resource);
    }

    @Override
    public final void onComplete(Task task) {
        int i = WorkService.jobCount;
        ((WorkRunner.Job) this.source).completionSource.trySetResult(null);
    }

    @Override
    public final void onSuccess(Object obj) {
        ConfigClient client = (ConfigClient) this.source;
        ConfigSnapshot snapshot = (ConfigSnapshot) obj;
        ConfigCache configCache = client.fetchedCache;
        // The cached task and the storage file are cleared one after the other, each under its own
        // lock.
        synchronized (configCache) {
            configCache.cachedTask = Tasks.forResult(null);
        }
        ConfigStorage storage = configCache.storage;
        synchronized (storage) {
            storage.context.deleteFile(storage.fileName);
        }
        JSONArray jSONArray = snapshot.experimentsJson;
        // Experiments are updated only when an ABT client exists. Parse and update errors are
        // logged, not rethrown.
        if (client.experiments != null) {
            try {
                ArrayList list = ConfigClient.toExperimentList(jSONArray);
                client.experiments.update(list);
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
            } catch (AbtException e2) {
                Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e2);
            }
        }
    }

    @Override
    public final Object then(Task task) {
        String str;
        TokenRequest tokenRequest = (TokenRequest) this.source;
        // A failed task still produces a request, carrying the fixed "NO_RECAPTCHA" string in
        // place of a token.
        if (!task.isSuccessful()) {
            Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + Preconditions.checkNotNull(task.getException()).getMessage() + "\n\n Failing open with a fake token.");
            str = "NO_RECAPTCHA";
        } else {
            str = (String) task.getResult();
        }
        return tokenRequest.withToken(str);
    }

    public FirebaseCallbacks(Resources resources) {
        this.source = resources;
    }
}
