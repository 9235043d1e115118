/*
 * Builds one S3 client and a TransferUtility around it when constructed. Credentials come from the
 * application object, the endpoint from shared preferences, and the bucket from the caller. Upload
 * jobs then use transferUtility together with bucket.
 */
package s3upload;

import android.app.Activity;
import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.brireza.helper.MyApplication;

import app.ads.SharedPrefs;


public final class S3UploadClient 
{
    public TransferUtility transferUtility;
    public String accessKey;
    public String secretKey;
    public String endpoint;
    public String bucket;

    public S3UploadClient(Context context, String bucketName) 
    {
        // The context must be the application itself or an Activity; any other Context throws
        // ClassCastException.
        MyApplication application = context instanceof MyApplication
                ? (MyApplication) context
                : (MyApplication) ((Activity) context).getApplication();
        accessKey = application.s3AccessKey;
        secretKey = application.s3SecretKey;
        endpoint = SharedPrefs.getString(context, "linode_end_point", null);
        bucket = bucketName;

        ClientConfiguration configuration = new ClientConfiguration();
        // Retries are off, so a failed request is reported at once instead of being repeated.
        configuration.setMaxErrorRetry(0);
        // Both timeouts are 3600000 ms, one hour, which still fits in an int.
        configuration.setSocketTimeout((int) 3600000L);
        configuration.setConnectionTimeout((int) 3600000L);

        BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

        AmazonS3Client s3client = new AmazonS3Client(new StaticCredentialsProvider(credentials), configuration);
        // The region is fixed rather than configurable. The setEndpoint call below comes after
        // setRegion, so the stored endpoint replaces the host that the region would set.
        Region region = RegionUtils.getRegion("us-east-1");
        if (region == null)
            throw new IllegalArgumentException("No region provided");
        s3client.setRegion(region);

        s3client.setEndpoint(endpoint);
        // Objects are addressed as <endpoint>/<bucket>/<key> (S3-compatible storage).
        s3client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());

        // the SDK (2.16) transfers only once its network-loss handler exists (it pauses and resumes transfers)
        TransferNetworkLossHandler.getInstance(context.getApplicationContext());
        // The application context is used so the utility does not keep an Activity alive.
        transferUtility = TransferUtility.builder().context(context.getApplicationContext()).s3Client(s3client).build();
    }
}
