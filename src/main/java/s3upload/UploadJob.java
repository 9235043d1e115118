/*
 * Starts an upload through the client's TransferUtility into the client's bucket and forwards its
 * transfer events to three abstract hooks. The notifyStatus flag from each upload call is carried
 * unchanged into every hook call for that transfer.
 */
package s3upload;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;

public abstract class UploadJob 
{
    public S3UploadClient client;
    public Context context;

    public abstract void onStateChanged(TransferState state, boolean notifyStatus);

    public abstract void onStatusChanged(UploadState status, boolean notifyStatus);

    public abstract void onFailed(boolean notifyStatus);

    public UploadJob(S3UploadClient client, Context context, UploadCallback callback) 
    {
        this.client = client;
        this.context = context;
        this.callback = callback;
    }

    public UploadCallback callback;

    public interface UploadCallback 
    {
        void onSuccess(String url);

        void onError();
    }

    /**
     * contentType may be null. In that case the object is sent with empty metadata.
     */
    public final void upload(String key, File file, boolean notifyStatus, String contentType) 
    {
        ObjectMetadata metadata = null;
        if (contentType != null) 
        {
            metadata = new ObjectMetadata();
            metadata.setContentType(contentType);
        }
        TransferObserver observer = metadata != null
                ? this.client.transferUtility.upload(this.client.bucket, key, file, metadata)
                : this.client.transferUtility.upload(this.client.bucket, key, file, new ObjectMetadata());
        // Clears any listener already on this observer, so the listener below is the only one it
        // notifies.
        observer.cleanTransferListener();
        observer.setTransferListener(new TransferListener() 
        {
            @Override
            public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) 
            {
                // Every progress tick reports UPLOADING, and the byte counts are dropped.
                onStatusChanged(UploadState.UPLOADING, notifyStatus);
            }

            @Override
            public final void onError(int id, Exception ex) 
            {
                onFailed(notifyStatus);
            }

            @Override
            public final void onStateChanged(int id, TransferState state) 
            {
                // The outer-class qualifier is required. An unqualified call would resolve to this
                // listener's own two-argument onStateChanged and would not compile.
                UploadJob.this.onStateChanged(state, notifyStatus);
            }

        });
    }
}
